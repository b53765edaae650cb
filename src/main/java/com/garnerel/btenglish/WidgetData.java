/*
 * Shows a wheel picker for the play mode and saves the chosen index. When WidgetCode is 0,
 * LoadShowPage fills the wheel with PalyCodeName and preselects the entry equal to
 * WidgetSelectedName; scrolling records selectedIndex, and the confirm button stores it in the
 * shared PalyConfig, writes the play settings through Update, asks the owning BtingEnglishPalyMain
 * to refresh, and goes back. For any other WidgetCode the wheel gets no adapter and the button
 * only goes back.
 */
package com.garnerel.btenglish;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnerel.bting.config.Config;
import com.garnerel.bting.config.PalyConfig;
import com.garnerel.bting.frame.BtingFrame;
import com.garnerel.bting.paly.BtingEnglishPalyMain;
import com.garnerel.widget.OnWheelChangedListener;
import com.garnerel.widget.WheelView;
import com.garnerel.widget.adapters.ArrayWheelAdapter;

public class WidgetData extends BtingFrame {
 	BtingEnglishPalyMain frmMain = null;
	PalyConfig paly = null;
	WheelView wheelView = null;
    /**
     * Set only by the changing listener, which init registers before LoadShowPage sets the wheel's
     * current item.
     */
    int selectedIndex=0;
    
    String[] Code1ClassId=null;
    String[] Code1ClassName=null;
	
	public WidgetData(Context context, boolean isPad) {
		super(context, R.layout.widget);
		frmMain = (BtingEnglishPalyMain)self;
		paly = BtingEnglish.paly;
		init();
		LoadShowPage();
	}

	public void init() {
		 
		wheelView =(WheelView) contentView.findViewById(R.id.WidgetData);
		wheelView.setVisibleItems(5);
		wheelView.addChangingListener(new OnWheelChangedListener() {
			  @Override
			  public void onChanged(WheelView wheel, int oldValue, int newValue) {
				  selectedIndex=newValue;
			  }
			  });
		
		TextView WidgetTitle = (TextView) contentView.findViewById(R.id.WidgetTitle);
		WidgetTitle.setText(paly.WidgetTitle);
		
		RelativeLayout GoBack = (RelativeLayout) contentView.findViewById(R.id.GoBack);
		GoBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Hide();
			}
		});
		Button WidgetBtn = (Button) contentView.findViewById(R.id.WidgetBtn);
		WidgetBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(paly.WidgetCode==0){
					paly.palyCodeNameIndex=selectedIndex;
					
					Update(paly.palyCodeNameIndex+"");
					frmMain.UpdatePalyArry();
				}
				frmMain.GoBack();
			}
		});
	}
	

	// Stores the play menu settings as JSON in the "other" table
	public void Update(String v){
		// Replaces palyCode and reads the other five settings as they stand, building a
		// one-element JSON array in which each value is quoted as a string; for example v = "2"
		// gives "palyCode":"2". The result is written to the other row whose code is 2.
		paly.PalyMenuConfig.remove("palyCode");
		paly.PalyMenuConfig.put("palyCode", v);
		String josn="[{";
		josn+="\"Screen\":"+"\""+paly.PalyMenuConfig.get("Screen")+"\",";
		josn+="\"Next\":"+"\""+paly.PalyMenuConfig.get("Next")+"\",";
		josn+="\"palyCode\":"+"\""+paly.PalyMenuConfig.get("palyCode")+"\",";
		josn+="\"Lrc\":"+"\""+paly.PalyMenuConfig.get("Lrc")+"\",";
		josn+="\"bg\":"+"\""+paly.PalyMenuConfig.get("bg")+"\",";
		josn+="\"musicNumber\":"+"\""+paly.PalyMenuConfig.get("musicNumber")+"\"";
		josn+="}]";
		Config.ManagerDb
		.ExcSQL("update other set MyPlay='" + josn + "' where code=2");
	}
	
	
	public void LoadShowPage(){
		if(paly.WidgetCode==0){
			ArrayWheelAdapter<String> mData=new ArrayWheelAdapter<String>(contentView.getContext(),paly.PalyCodeName);
			// The initial position comes from WidgetSelectedId, so a name that is not in the list
			// starts the wheel at index 0.
			wheelView.setCurrentItem(WidgetSelectedId(paly.PalyCodeName,paly.WidgetSelectedName));
			mData.setItemResource(R.drawable.wheel_text_item);
			wheelView.setViewAdapter(mData);
		}
	}
	/**
	 * Linear search that returns the first index equal to name, or 0 when there is none; for
	 * {"A","B"}, "B" gives 1 and "C" gives 0.
	 */
	public int WidgetSelectedId(String[] data, String name) {
		for (int i = 0; i < data.length; i++) {
			if (data[i].equals(name)) {
				return i;
			}
		}
		return 0;
	}
}
