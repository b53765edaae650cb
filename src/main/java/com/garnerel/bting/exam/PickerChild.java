/*
 * Builds a new picker set from sentence rows in bt_playinfo. LoadShowPage queries rows into
 * mDataAll, filtered by the class chosen on the bottom wheel and by the search box text. A
 * ListView adapter then shows either mDataAll or only the ticked subset mDataMy, depending on
 * isAll. Ticking flips a row's "kind" between "0" and "1", and UpdateMyData and UpdateAllData keep
 * both lists in step. The constructor must run init first, because LoadShowPage, LoadWidget and
 * Bind read the views it finds. Finish writes every ticked row into bt_picker_playinfo under a new
 * picker id and adds a bt_picker record for it.
 */
package com.garnerel.bting.exam;

import android.content.Context;
import android.database.Cursor;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnerel.btenglish.R;
import com.garnerel.bting.config.Config;
import com.garnerel.bting.config.ImgAction;
import com.garnerel.bting.config.PalyConfig;
import com.garnerel.bting.frame.BtingFrame;
import com.garnerel.bting.paly.BtingEnglishInfo;
import com.garnerel.widget.OnWheelChangedListener;
import com.garnerel.widget.WheelView;
import com.garnerel.widget.adapters.ArrayWheelAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PickerChild extends BtingFrame {
	
	BtingEnglishInfo frmMain = null;      // 父窗口		
	/**划词配置**/
	PalyConfig paly = null;
	ListView list = null;
	MyAdapter adapter  ;	
	/**
	 * Rows of the latest query, each a map of column name to string plus "kind" ("1" ticked, "0"
	 * not); LoadShowPage replaces the whole list each time.
	 */
	ArrayList<Map<String, Object>> mDataAll;
	/**
	 * Ticked rows kept across reloads, so changing the filter does not lose picks; Finish saves
	 * every entry here.
	 */
	ArrayList<Map<String, Object>> mDataMy;
	
	Button PickerChildAll, PickerChildG;
	TextView PrckerShow;
	LinearLayout MyMenu;	
	RelativeLayout GOBACK;
	EditText SentenceEdit;
	
	/** 底部弹出标签选择框 **/
	WheelView WrongWidgetData ;
	/**
	 * Parallel arrays for the wheel: index 0 is the "all" entry with id "0", and index n holds the
	 * n-th bt_class row, so a wheel index maps straight to a class id.
	 */
	String[] ClassId ,ClassName  ;
	/**
	 * Set by the wheel listener but only applied by the next LoadShowPage, which WidgetBtn or the
	 * Enter key triggers.
	 */
	String SelectedId = "0";
	
	/**
	 * Class id of the row before the one getView draws ("" for the first row); getView compares
	 * against it to hide repeated headers.
	 */
	String classId = "";
	
	/**
	 * True shows mDataAll, false shows only mDataMy; getCount, getView and the tick handler all
	 * branch on it, so they must agree.
	 */
	Boolean  isAll = true ;
	
	public PickerChild(Context parent, boolean IsFulled) {
		super(parent, R.layout.picker_child);
		frmMain = (BtingEnglishInfo) self;
		paly = BtingEnglishInfo.paly ;
		init();
		LoadShowPage();
		LoadWidget();
		Bind();
	}
	public void LoadWidget(){		
		Cursor cur = Config.DataDb.Query("select class_id,class_name from bt_class  ");
		 // One extra slot for the "all" entry, e.g. 3 classes give arrays of length 4, with the
		 // classes at indexes 1 to 3.
		 ClassId = new String[cur.getCount()+1];
		 ClassName = new String[cur.getCount()+1]  ;
		 ClassId[0] = "0"  ;
		 ClassName[0] = contentView.getContext().getString(R.string.SentenceAll) ;
		 int num = 1 ;
		 while(cur.moveToNext()){
			 ClassId[num] = cur.getString(0) ;
			 ClassName[num]= cur.getString(1)  ;
			 num++ ;
		 }
		 cur.close();
		ArrayWheelAdapter<String> classAdapter = new ArrayWheelAdapter<String>(contentView.getContext(),ClassName);			
		// Index 0 is "all", matching the default SelectedId of "0".
		WrongWidgetData.setCurrentItem(0);
		classAdapter.setItemResource(R.drawable.wheel_text_item);
		WrongWidgetData.setViewAdapter(classAdapter);		 
	}
	public void init() {	
		WrongWidgetData = (WheelView) contentView.findViewById(R.id.WrongWidgetData);
		WrongWidgetData.setVisibleItems(5);
		WrongWidgetData.addChangingListener(new OnWheelChangedListener() {			
			public void onChanged(WheelView wheel, int oldValue, int newValue) {				
				// Wheel positions line up with ClassId, so the new index gives the class id
				// directly.
				SelectedId = ClassId[newValue];				
			}
		});			
		mDataMy  = new ArrayList<Map<String, Object>>();
		SentenceEdit = (EditText)contentView.findViewById(R.id.SentenceEdit);
		list  =  (ListView)contentView.findViewById(R.id.PrckerData) ;
		PrckerShow =  (TextView)contentView.findViewById(R.id.PrckerShow) ;
		PickerChildAll  =  (Button)contentView.findViewById(R.id.PickerChildAll) ;
		PickerChildG =  (Button)contentView.findViewById(R.id.PickerChildG) ;
		MyMenu =(LinearLayout) contentView.findViewById(R.id.MyMenu);
		RelativeLayout  GOBACK  = (RelativeLayout)contentView.findViewById(R.id.GOBACK) ;  /*返回主显示页面*/
		GOBACK.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {			    
				MyMenu.setVisibility(View.GONE);
			}
		});		
		ImageView PickerChildList  = (ImageView)contentView.findViewById(R.id.PickerChildList) ;  /*显示底部菜单*/
		PickerChildList.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {			    
				MyMenu.setVisibility(View.VISIBLE);  
			}
		});		
		PrckerShow.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// In "all" mode this ticks every row and makes mDataMy a copy of mDataAll, so
				// unticking a row later drops it from mDataMy only.
				if(isAll){ 
					AllSelected("1");					
					mDataMy =  new ArrayList<Map<String, Object>>(mDataAll);					
					adapter.notifyDataSetChanged();
				}else{  
					// Outside "all" mode the same label clears every tick, empties mDataMy and
					// requeries, then rebuilds the adapter.
					AllSelected("0");
			        mDataMy.clear(); 
			        LoadShowPage();
			        Bind();
				}
			}
		});	
		ImageButton GoBack = (ImageButton) contentView.findViewById(R.id.GoBack);
		GoBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {			
				Hide();
				// Leaves without calling Finish, so nothing picked here is saved.
				frmMain.OpenPickreList();
			}
		});
		PickerChildAll.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The label text also tells which action PrckerShow performs next: select all
				// here, clear in the other mode.
				isAll = true ;
				PrckerShow.setText(contentView.getContext().getString(R.string.PickerChildAllSelected)); 
				adapter.notifyDataSetChanged();
			}
		});
		
		PickerChildG.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Switches the list to show only the ticked rows.
				isAll = false ;
				PrckerShow.setText(contentView.getContext().getString(R.string.PickerChildAllCeler));
				adapter.notifyDataSetChanged();
			}
		});
		
		Button PickerNew = (Button) contentView.findViewById(R.id.PickerNew);
		PickerNew.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Finish must run before the navigation, because the else branch reads the
				// PickerId that Finish assigns.
				Finish();
				Hide();
				// PickreList sets isReturnList before opening this screen; otherwise the new set
				// plays at once, using its picker id as the class id.
				if(paly.isReturnList){
					frmMain.OpenPickreList();
				}else{
					paly.PalyClassId = String.valueOf(paly.PickerId) ;
					frmMain.OpenPaly();
				}		
			}
		});	
		
		Button WidgetBtn  = (Button)contentView.findViewById(R.id.WidgetBtn) ;
		WidgetBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Applies the wheel's class and the current search text, then rebuilds the adapter
				// and closes the menu.
				LoadShowPage();
				Bind();
				MyMenu.setVisibility(View.GONE); 
				
				
			}
		});
		
		SentenceEdit.setOnKeyListener(new View.OnKeyListener() {
            //重写onKey函数
			public boolean onKey(View v, int keyCode, KeyEvent event) {
            //如果是回车键，并且不是ACTION_DOWN(如果不判断，将会出现2次结果)
               if (keyCode == KeyEvent.KEYCODE_ENTER) {
            	   //将输入法隐藏
            	   InputMethodManager imm = (InputMethodManager) contentView.getContext().getSystemService(contentView.getContext().INPUT_METHOD_SERVICE);
            	   // The keyboard is hidden on both key down and key up, but the reload runs only
            	   // on ACTION_UP, so one press loads once; returning false leaves the key to the
            	   // EditText's own handling.
            	   imm.hideSoftInputFromWindow(contentView.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
	               if(event.getAction()== KeyEvent.ACTION_UP){                		                						
						LoadShowPage();
						Bind();
	               }
                }
                return false;
            }
        });
		
	}
	
	public void Finish(){				
		// New id is the highest stored picker_id plus 3, e.g. 7 gives 10; PickerId is updated even
		// when nothing is ticked, and the play branch reads it afterwards.
		paly.PickerId = Config.ManagerDb.getNumber("select picker_id from bt_picker order by picker_id desc limit  1 ") + 3 ;
		if(mDataMy.size()>0){
			String sql ; 
			for(int i= 0 ;i<mDataMy.size();i++){
				sql = "insert into bt_picker_playinfo(picker_id,content_id,class_id,content,translation,is_title,file_name,start_time,end_time)values" ;
				// content_id, class_id and is_title go in unquoted as numbers, while the text
				// columns are wrapped in single quotes.
				sql += "("+paly.PickerId+","+mDataMy.get(i).get("content_id").toString()+"," ;
				sql += mDataMy.get(i).get("class_id").toString()+",'";
				// Apostrophes are doubled to stay inside the SQL literal, e.g. "it's" becomes
				// "it''s".
				sql += mDataMy.get(i).get("content").toString().replace("'", "''")+"','" ;
				sql += mDataMy.get(i).get("translation").toString().replace("'", "''")+"'," ;
				sql +=mDataMy.get(i).get("is_title").toString()+",'" ;
				sql +=mDataMy.get(i).get("file_name").toString()+"','" ;
				sql +=mDataMy.get(i).get("start_time").toString()+"','" ;
				sql +=mDataMy.get(i).get("end_time").toString()+"')" ;				
				Config.ManagerDb.ExcSQL(sql);
			}
			// The set's name is the PickerTitle string followed by the id, e.g. id 10 gives that
			// title plus "10", and it is stored as valid (b_valid 1).
			Config.ManagerDb.ExcSQL("insert into bt_picker(picker_id,resource_id,name,b_valid)values("+paly.PickerId+","+paly.ClickResourceId+",'"+contentView.getContext().getString(R.string.PickerTitle)+paly.PickerId+"',1)");			
		}
	}	
	
	/**
	 * Sets "kind" on every loaded row; "0" also empties mDataMy, while "1" leaves mDataMy for the
	 * caller to fill.
	 */
	public void AllSelected(String kind){
		for(int i =0 ;i<mDataAll.size();i++){
			mDataAll.get(i).remove("kind");
			mDataAll.get(i).put("kind",kind);
		}
		if(kind.equals("0")){
			mDataMy.clear(); 
		}
	}
	
	/**
	 * Replaces mDataAll with a fresh query; rows already in mDataMy stay ticked. Rows whose is_title is
	 * 10, 11 or 20 are left out. SelectedId "0" means all classes, and a blank search box adds no
	 * text filter.
	 */
	public void LoadShowPage() {
		mDataAll = new ArrayList<Map<String, Object>>();
		String sql = "select  content_id,class_id,content,translation,is_title,file_name,start_time,end_time  from bt_playinfo   " ;
		   sql += "  where is_title not in(10,11,20)";  			   
		   if(!SelectedId.equals("0")){
			   sql += " and class_id="+SelectedId;
		   }
		// The trimmed text, with quotes doubled, is matched as a substring of either content or
		// translation.
		if(!SentenceEdit.getText().toString().trim().equals("")){
			sql += " and ( content like '%"+SentenceEdit.getText().toString().trim().replace("'", "''")+"%' or translation like '%"+SentenceEdit.getText().toString().trim().replace("'", "''")+"%')" ;
		}				
		Cursor cur = Config.DataDb.Query(sql);		 
		Map<String, Object> map ; 
		while (cur.moveToNext()) {
			map = new HashMap<String, Object>();
			map.put("content_id",cur.getString(0));
			map.put("class_id",cur.getString(1));			
			map.put("content",cur.getString(2));
			map.put("translation",cur.getString(3));
			map.put("is_title",cur.getString(4));
			map.put("file_name",cur.getString(5));
			map.put("start_time",cur.getString(6));
			map.put("end_time",cur.getString(7));
			map.put("kind","0");
			// A row counts as ticked when any entry in mDataMy has the same content_id, so picks
			// from earlier searches stay marked.
			for(int i =0 ;i<mDataMy.size();i++){
				if(mDataMy.get(i).get("content_id").toString().equals(cur.getString(0)))
					map.put("kind","1");
			}
			mDataAll.add(map);
		}
		cur.close();
	}

	/**
	 * Replaces the adapter after each reload; the click handlers call
	 * adapter.notifyDataSetChanged, so they rely on the constructor having run this once.
	 */
	public void Bind() {
		adapter = new MyAdapter(contentView.getContext());
		list.setAdapter(adapter);
	}
	
	/**
	 * Keeps mDataMy matched to a row's new kind: "0" removes the first entry with the same
	 * content_id, and any other value appends the row.
	 */
	public void UpdateMyData(Map<String, Object>  map){
		if(map.get("kind").equals("0")){
			for(int i =0 ;i<mDataMy.size();i++){
				if(mDataMy.get(i).get("content_id").toString().equals(map.get("content_id").toString())){
					mDataMy.remove(i);
					break ; 
				}
			}
		}else{
			// The same map object is shared with mDataAll, so a later kind change on it shows in
			// both lists.
			mDataMy.add(map);
		}
	}
	
	
	/**
	 * Unticks the first mDataAll row with this content_id; if the current filter left that row
	 * out, nothing changes.
	 */
	public void UpdateAllData(String contentId ){
		for(int i= 0 ;i<mDataAll.size();i++){
			if(mDataAll.get(i).get("content_id").toString().equals(contentId)){
				mDataAll.get(i).remove("kind") ; 
				mDataAll.get(i).put("kind","0");
				break ;
			}
		}
	}
	
	public class MyAdapter extends BaseAdapter {

		private LayoutInflater mInflater;

		public MyAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		public int getCount() {
			if(isAll){
				return mDataAll.size();
			}else{
				return mDataMy.size();
			}			
		}

		/**
		 * The adapter works by position only, reading mDataAll or mDataMy directly, so item and id
		 * lookups are not used.
		 */
		public Object getItem(int arg0) {
			return null;
		}

		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// A recycled view already carries its ViewHolder in the tag, so inflation and lookups
			// run only for new views.
			if (convertView == null) {
				ViewHolder holder = new ViewHolder();
				convertView = mInflater.inflate(
						R.layout.picker_child_style, null);
				holder.Name = (TextView) convertView
						.findViewById(R.id.SentenceStyleCN);
				holder.desc = (TextView) convertView
						.findViewById(R.id.SentenceStyleEN);
				holder.PickerChildTitle = (RelativeLayout) convertView.findViewById(R.id.PickerChildTitle);
				holder.PickerChildName = (TextView) convertView.findViewById(R.id.PickerChildName) ; 					
				holder.Check = (ImageView) convertView.findViewById(R.id.Check);
				convertView.setTag(holder);
			}
			ViewHolder holder = (ViewHolder) convertView.getTag();
			
			Map<String, Object> map ; 
			if(isAll){
				map = mDataAll.get(position) ; 
			}else{
				 map = mDataMy.get(position) ; 
			}		
			holder.Name.setText((String) map.get("content"));
			holder.desc.setText((String) map.get("translation"));			
			// Headers depend on the previous row in the list shown, not on the order rows are drawn.
			classId = position > 0 ? (isAll ? mDataAll : mDataMy).get(position - 1).get("class_id").toString() : "" ;
			if(map.get("class_id").toString().equals(classId)){
			holder.PickerChildTitle.setVisibility(View.GONE); 
			}else{
				classId = map.get("class_id").toString() ;
				holder.PickerChildTitle.setVisibility(View.VISIBLE);
				// Each visible header runs a bt_class query for its name.
				holder.PickerChildName.setText(Config.DataDb.getData("select  class_name from bt_class where class_id="+classId)); 
			}
			
			if(map.get("kind").equals("1")){
				holder.Check.setImageBitmap(ImgAction.GetBitmap(contentView.getContext(),R.drawable.checked_on));
			}else{
				holder.Check.setImageBitmap(ImgAction.GetBitmap(contentView.getContext(),R.drawable.checked_off));
			}
			// A listener is attached on every bind because recycled views would otherwise keep an
			// old position.
			holder.Check.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {	
					Map<String, Object>  map ; 
					if(isAll){
						map = mDataAll.get(position);
						String kind = "0" ; 
						if(map.get("kind").equals("0")){
							kind = "1" ;
						}
						map.remove("kind");
						map.put("kind",kind);
						// After the flip, UpdateMyData adds the row to mDataMy or removes it,
						// following the row's new kind.
						UpdateMyData(mDataAll.get(position));						
					}else{
						map = mDataMy.get(position);	
						// The row leaves mDataMy, and UpdateAllData unticks it in mDataAll.
						mDataMy.remove(position);
						UpdateAllData(map.get("content_id").toString());
					}
					adapter.notifyDataSetChanged();										
				}
			});
			return convertView;
		}
	}
    /**
     * Caches the row's child views so getView skips findViewById on recycled rows.
     */
    public class ViewHolder {
	public TextView Name;
	public TextView desc;
	public ImageView Check;
	public TextView PickerChildName ;
	public RelativeLayout PickerChildTitle;
  }	
}
