/*
 * Shows a wheel picker whose items and confirm action depend on paly.MainWidgetCode: 1 picks a
 * lesson class, 3 picks a class with an extra "all" entry, and 2 picks a dictation person with an
 * extra "new" entry. The constructor wires the listeners in init, then LoadShowPage fills the
 * wheel through GetClass or LoadPicker, which rebuild the parallel id and name arrays. The confirm
 * button reads Code1ClassId at selectedIndex, writes the choice into the shared PalyConfig and
 * asks the BtingEnglishInfo host to open the next screen.
 */
package com.garnerel.bting.paly;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnerel.btenglish.R;
import com.garnerel.bting.config.Config;
import com.garnerel.bting.config.PalyConfig;
import com.garnerel.bting.frame.BtingFrame;
import com.garnerel.widget.OnWheelChangedListener;
import com.garnerel.widget.WheelView;
import com.garnerel.widget.adapters.ArrayWheelAdapter;

public class BtingWidget extends  BtingFrame{
	BtingEnglishInfo frmMain=null;
	PalyConfig paly=null;
	
	WheelView wheelView=null;
	
	
	 /**
	  * Wheel position used as an index into Code1ClassId; it starts at 0, so the first item is
	  * chosen if nothing sets it.
	  */
	 int selectedIndex=0;
	 
	 /**
	  * Parallel arrays of equal length, rebuilt on each GetClass or LoadPicker call; the names
	  * feed the wheel and the ids are read by the confirm button.
	  */
	 String[] Code1ClassId=null;
	 String[] Code1ClassName=null;
	    
	public BtingWidget(Context Contexts,boolean ispad) {
		super(Contexts, R.layout.widget_paly);
        // The host behind self must be a BtingEnglishInfo, or this cast throws ClassCastException.
        frmMain=(BtingEnglishInfo) self;
        paly=BtingEnglishInfo.paly;
        // init must come first, because LoadShowPage uses the wheelView that init looks up.
        init();
        LoadShowPage();
	}
	
    public void init() {    	
		wheelView=(WheelView) contentView.findViewById(R.id.WidgetData);
		
		wheelView.setVisibleItems(5);
		wheelView.addChangingListener(new OnWheelChangedListener(){

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Also called by setCurrentItem, so an untouched wheel keeps the preselected index.
				selectedIndex=newValue;
			}
		
		});	
		TextView WidgetTitle=(TextView) contentView.findViewById(R.id.WidgetTitle);
		WidgetTitle.setText(paly.WidgetTitle);
		RelativeLayout GoBack=(RelativeLayout) contentView.findViewById(R.id.GoBack);
		GoBack.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View arg0) {
				Hide();
			}
		});
		

		Button WidgetBtn=(Button) contentView.findViewById(R.id.WidgetBtn);
		WidgetBtn.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				if(paly.MainWidgetCode==1)
				{
					paly.IsParentOrChild=false;
					if(Code1ClassId!=null)
					{
						paly.PalyClassId=Code1ClassId[selectedIndex];
						frmMain.OpenPaly();
						Hide();
					}
				} else if(paly.MainWidgetCode==3)
				{
					if(Code1ClassId!=null)
					{
						paly.SelectedId=Code1ClassId[selectedIndex];
						// Unlike the other branches, this one leaves the picker shown after
						// opening the sentence screen.
						frmMain.OpenSentence();
					}					
				}
				else if(paly.MainWidgetCode==2)
				{
					if(Code1ClassId!=null)
					{
						paly.IsParentOrChild=true;
						//首项"0"为新建听写者
						if(Code1ClassId[selectedIndex].equals("0"))
						{
							paly.isReturnList=false;
							frmMain.OpenPickerChild();
							Hide();
						}
						else
						{
							paly.PalyClassId=Code1ClassId[selectedIndex];
							frmMain.OpenPaly();
							Hide();
						}
					}					
				}			
			}
		});
    }
    
    public void LoadShowPage()
    {
		if(paly.MainWidgetCode==1)
		{  //选择课文类型
			ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(this.contentView.getContext(), GetClass(false));	
			// Code 1 preselects by matching WidgetSelectedName against class names; each GetClass
			// call reruns the query and rebuilds both arrays, so they stay aligned with the
			// adapter's list.
			wheelView.setCurrentItem(WidgetSelectedId(GetClass(false),paly.WidgetSelectedName));
			adapter.setItemResource(R.drawable.wheel_text_item);
			wheelView.setViewAdapter(adapter);
		}
		else if(paly.MainWidgetCode==3)
		{  //选择课文类型，含"全部"项
			ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(this.contentView.getContext(), GetClass(true));
			// Code 3 preselects by id, so this must follow the GetClass(true) call above, which
			// refilled Code1ClassId; an id matching no class, such as "0", gives index 0, the
			// "all" entry.
			wheelView.setCurrentItem(WidgetSelectedId(Code1ClassId,paly.SelectedId));
			adapter.setItemResource(R.drawable.wheel_text_item);
			wheelView.setViewAdapter(adapter);
		}
		else if(paly.MainWidgetCode==2)
		{//选择听写者
			// Nothing is preselected here, so selectedIndex keeps its value, 0 on a fresh widget,
			// which is the "new" entry.
			ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(this.contentView.getContext(), LoadPicker());
			adapter.setItemResource(R.drawable.wheel_text_item);
			wheelView.setViewAdapter(adapter);
		}
    }
    
    
    /**
	 * 从数据库得到当前资源的听写者名单，首项为新建
	 */
    public String[] LoadPicker()
    {
    	// Lists only rows with b_valid=1 for the resource in paly.ClickResourceId, whose value is
    	// concatenated into the SQL text.
    	Cursor cur=Config.ManagerDb.Query("select picker_id,name from bt_picker "+
    	" where resource_id="+paly.ClickResourceId+" and b_valid=1");
    	int Number=cur.getCount();
 
    	// One slot more than the row count, since slot 0 holds the "new" entry: 3 rows give arrays
    	// of length 4 with rows at 1 to 3.
    	Code1ClassId=new String[Number+1];
    	Code1ClassName=new String[Number+1];
    	int i=1;
    	Code1ClassId[0]="0";
    	Code1ClassName[0]=this.contentView.getContext().getString(R.string.PickerNew);
    	while(cur.moveToNext())
    	{
    	   Code1ClassId[i]=cur.getString(0);
    	   Code1ClassName[i]=cur.getString(1);
    	   i=i+1;
    	}
    	cur.close();
    	return Code1ClassName;
    }
    
    /**
     * 返回与Id相同的项的下标，找不到时返回0
     */
    public int WidgetSelectedId(String[] data,String Id)
    {
    	// Returns the first match, so with duplicate values the lowest index wins; a null element
    	// in data throws NullPointerException, while a null Id matches nothing and gives 0.
    	for(int i=0;i<data.length;i++)
		{
			if(data[i].equals(Id))
			{
				return i;
			}
		}
    	return 0;
    }
    
    
    /**
	 * 从数据库得到课文类型的名称
	 */
    public String[] GetClass(Boolean IsAddAll)
    {
    	Cursor cur=Config.DataDb.Query(
    			"select class_id,class_name from bt_class order by class_id");
    	int Number=cur.getCount();
    	int i=0;
    	if(IsAddAll)
    	{
	    	Code1ClassId=new String[Number+1];
	    	Code1ClassName=new String[Number+1];
	    	Code1ClassId[0]="0";
	    	Code1ClassName[0]=this.contentView.getContext().getString(R.string.SentenceAll);
	    	i=1;
    	}
    	else
    	{
    		Code1ClassId=new String[Number];
	    	Code1ClassName=new String[Number];
    	}
    	
    	
    	while(cur.moveToNext())
    	{
    	   Code1ClassId[i]=cur.getString(0);
    	   Code1ClassName[i]=cur.getString(1);
    	   i=i+1;
    	}
    	cur.close();
    	// Only the names are returned; the ids stay in Code1ClassId for the confirm button.
    	return Code1ClassName;
    }
}
