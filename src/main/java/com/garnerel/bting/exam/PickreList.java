/*
 * Lists the saved picker sets for the current resource (paly.ClickResourceId) and lets the user
 * delete one, clear them all, or start a new one. LoadShowPage reads the sets into mData, Bind
 * attaches an adapter over it, and IsDeleteCode decides whether each row's delete icon shows. The
 * clear icon opens the MyMeg prompt, and OK there removes the set records and their
 * bt_picker_playinfo rows together. PickerNew sets paly.isReturnList so that PickerChild returns
 * here after saving.
 */
package com.garnerel.bting.exam;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.garnerel.btenglish.R;
import com.garnerel.bting.config.Config;
import com.garnerel.bting.config.PalyConfig;
import com.garnerel.bting.frame.BtingFrame;
import com.garnerel.bting.paly.BtingEnglishInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/*************************************************************
 * 名称 : 划词列表  
 * 包含功能:划词列表，新增划词、清空划词、删除划词
 *************************************************************/
public class PickreList extends BtingFrame {
	
	BtingEnglishInfo frmMain = null;      // 父窗口		
	/**划词配置**/	
	PalyConfig paly = null;
	ListView list = null;
	MyAdapter adapter  ;	
	ArrayList<Map<String, Object>> mData;
	String  ExamDateTime = "";
	/**
	 * Delete mode flag toggled by the delete icon; getView reads it to show or hide each row's
	 * delete button.
	 */
	boolean IsDeleteCode = false;	
	LinearLayout MyMeg;    /**提示框**/
	
	public PickreList(Context parent, boolean IsFulled) {
		super(parent,R.layout.picker);
		frmMain = (BtingEnglishInfo) self;
		paly = BtingEnglishInfo.paly ;
		init() ;
		LoadShowPage();
		Bind();	
	}

	public void init() {	
		
		MyMeg = (LinearLayout) contentView.findViewById(R.id.MyMeg);
				
		TextView  PickerTitle = (TextView) contentView.findViewById(R.id.PickerTitle);
		PickerTitle.setText(contentView.getContext().getString(R.string.PickerTitle));
	
		list  =  (ListView)contentView.findViewById(R.id.StudyData) ;		
		
		ImageButton GoBack = (ImageButton) contentView.findViewById(R.id.GoBack);
		GoBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Hide();
			}
		});				
		
		ImageView PickerClear = (ImageView) contentView.findViewById(R.id.PickerClear);
		PickerClear.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
	             MyMeg.setVisibility(View.VISIBLE);
			}
		});	
		
		final ImageView ExamListDelete  = (ImageView) contentView.findViewById(R.id.PickerDelete);
		ExamListDelete.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ExamDateTime = "";
				// The icon shows the other state: entering delete mode shows the complete image,
				// leaving it shows the delete image.
				int imgId = R.drawable.bt_btn_complete;
				if (IsDeleteCode) {
					imgId = R.drawable.bt_btn_exam_delete;
					IsDeleteCode = false;
				} else {
					imgId = R.drawable.bt_btn_complete;
					IsDeleteCode = true;
				}
				ExamListDelete.setImageResource(imgId);
				adapter.notifyDataSetChanged();
			}
		});
		
		Button OK = (Button)  contentView.findViewById(R.id.OK);
		OK.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Config.ManagerDb.ExcSQL("delete from bt_picker where resource_id="+paly.ClickResourceId);
				// Starting the id list with "0" keeps the in() clause from being empty, e.g. ids 4
				// and 7 give "0,4,7".
				String id = "0" ;
				for(int i = 0;i<mData.size();i++){
					id += ","+mData.get(i).get("picker_id").toString() ;
				}
				// This must run before mData.clear(), because the ids come from the rows still
				// held in mData.
				Config.ManagerDb.ExcSQL("delete from bt_picker_playinfo where picker_id in("+id+")");
				mData.clear();
				adapter.notifyDataSetChanged();	
				MyMeg.setVisibility(View.GONE);
			}
		});
		Button Cencan = (Button)  contentView.findViewById(R.id.Cencan);
		Cencan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				 MyMeg.setVisibility(View.GONE);
			}
		});	
		
		
		Button PickerNew = (Button)  contentView.findViewById(R.id.PickerNew);
		PickerNew.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tells PickerChild to come back to this list after saving, rather than start
				// playback.
				paly.isReturnList = true ; 
				frmMain.OpenPickerChild();
				Hide();
			}
		});		
		
	}

	
	public void Bind() {
		adapter = new MyAdapter(contentView.getContext());
		list.setAdapter(adapter);
	}
	
	public void LoadShowPage() {
		mData = new ArrayList<Map<String, Object>>();
		// Only sets with b_valid=1 for the current resource are listed.
		Cursor cur = Config.ManagerDb.Query("select picker_id,name ,total_num from bt_picker_info where resource_id="+paly.ClickResourceId+" and b_valid=1");
		Map<String, Object> map ;
		while (cur.moveToNext()) {
			map = new HashMap<String, Object>();
			map.put("picker_id", cur.getString(0));
			map.put("name", cur.getString(1));
			map.put("total_num", cur.getString(2));		
			mData.add(map);
		}
		cur.close();
	}	
	
	
	
	public class MyAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public MyAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		public int getCount() {
			return mData.size();
		}

		public Object getItem(int arg0) {
			return null;
		}

		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			if (convertView == null) {
				ViewHolder holder = new ViewHolder();
				convertView = mInflater.inflate(
						R.layout.picker_style, null);
				holder.Name = (TextView) convertView
						.findViewById(R.id.PickerName);
				holder.desc = (TextView) convertView
						.findViewById(R.id.PickerDesc);
							
				holder.Delete = (ImageView) convertView.findViewById(R.id.StudyDelete);
				convertView.setTag(holder);
			}
			ViewHolder holder = (ViewHolder) convertView.getTag();
			holder.Name.setText((String) mData.get(position).get("name"));
            // Every "1" in the PickerDesc text is replaced by the sentence count, e.g. a count of
            // 12 puts "12" in place of each "1".
            String desc = contentView.getContext().getString(R.string.PickerDesc).replace("1", (String)mData.get(position).get("total_num"));			
			holder.desc.setText(desc);
			if (IsDeleteCode) {
				holder.Delete.setVisibility(View.VISIBLE);
			} else {
				holder.Delete.setVisibility(View.GONE);
			}
			holder.Delete.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Uses the position captured at bind time; after the removal,
					// notifyDataSetChanged rebinds the rows so their listeners get fresh
					// positions.
					Config.ManagerDb.ExcSQL("delete from bt_picker where resource_id="+paly.ClickResourceId+" and picker_id="+mData.get(position).get("picker_id").toString());
					Config.ManagerDb.ExcSQL("delete from bt_picker_playinfo where picker_id="+mData.get(position).get("picker_id").toString());					
					mData.remove(position);
					ExamDateTime = "";
					adapter.notifyDataSetChanged();								
				}
			});
			return convertView;
		}
	}

	


    /**
     * Caches each row's name, description and delete views so recycled rows skip findViewById.
     */
    public class ViewHolder {
		public TextView Name;
		public TextView desc;
		public ImageView Delete;
  }
	
}
