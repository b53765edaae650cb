/*
 * Shows the study history for the resource in paly.ClickResourceId as a list with a date header
 * wherever the date changes between neighbouring rows. The constructor wires views and buttons in
 * init, fills mData in LoadShowPage, then attaches MyAdapter in Bind. mData, the delete-mode flag
 * IsDeleteCode and the count label StudyAll are shared by the button handlers and the adapter.
 * Deleting one row or clearing all removes database records and the matching mData entries, then
 * refreshes the count and list.
 */
package com.garnerel.bting.exam;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnerel.btenglish.R;
import com.garnerel.bting.config.Config;
import com.garnerel.bting.config.PalyConfig;
import com.garnerel.bting.frame.BtingFrame;
import com.garnerel.bting.paly.BtingEnglishInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class StudyLog extends BtingFrame {

	BtingEnglishInfo frmMain = null;
	PalyConfig paly = null;
	LinearLayout MyMeg;
	ListView list = null;
	LinearLayout MyMenu;
	TextView StudyAll;
	/**
	 * Row maps keyed by the names set in LoadShowPage; the adapter reads this field directly, so
	 * every change to it is followed by notifyDataSetChanged.
	 */
	ArrayList<Map<String, Object>> mData;
	MyAdapter adapter;
	boolean IsDeleteCode=false;
	/**
	 * Scratch value for getView: it holds the previous row's date, then the current one, and is
	 * reset on each call.
	 */
	String Date="";
	public StudyLog(Context context, boolean isPad) {
		super(context, R.layout.study);
		frmMain = (BtingEnglishInfo) this.self;
		paly = frmMain.paly;
		// init must run first because LoadShowPage writes to StudyAll and Bind uses list, both
		// looked up there; Bind comes after LoadShowPage because the adapter reads mData, which is
		// null until loaded.
		init();
		LoadShowPage();
		Bind();
	}

	public void Bind(){
		adapter=new MyAdapter(this.contentView.getContext());
		list.setAdapter(adapter);
	}
	
	public void init() {
		list = (ListView) this.contentView.findViewById(R.id.StudyData);
		StudyAll = (TextView) this.contentView.findViewById(R.id.StudyNumAll);
		MyMeg=(LinearLayout) this.contentView.findViewById(R.id.MyMeg);
		ImageButton GoBack = (ImageButton) this.contentView
				.findViewById(R.id.GoBack);
		GoBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Hide();
			}
		});

		final ImageView StudyDelete = (ImageView) this.contentView.findViewById(R.id.StudyDelete);
		StudyDelete.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				int ResourceId=R.drawable.bt_btn_exam_delete;
				if(IsDeleteCode){
					ResourceId=R.drawable.bt_btn_exam_delete;
					IsDeleteCode=false;
				}else{
					ResourceId=R.drawable.bt_btn_complete;
					IsDeleteCode=true;
					
				}
				StudyDelete.setImageResource(ResourceId);
				adapter.notifyDataSetChanged();
			}
		});
		
		ImageView StudyClear = (ImageView) this.contentView.findViewById(R.id.StudyClear);
		StudyClear.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MyMeg.setVisibility(View.VISIBLE);
			}
		});
		
		Button OK=(Button) this.contentView.findViewById(R.id.OK);
		OK.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Config.ManagerDb.ExcSQL("delete from bt_actions where resource_id="+paly.ClickResourceId);
				mData.clear();
				StudyAll.setText(contentView.getContext().getString(R.string.SentenceSum).replace("10", mData.size()+""));
				adapter.notifyDataSetChanged();
				MyMeg.setVisibility(View.GONE);
			}
		});
		
		Button Cencan=(Button) this.contentView.findViewById(R.id.Cencan);
		Cencan.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MyMeg.setVisibility(View.GONE);
			}
		});
	}

	public void LoadShowPage() {

		mData = new ArrayList<Map<String, Object>>();
		String sql = "select resource_name,action_type,data_name,action_date,sum(duration),others,count(*),id from bt_actions_info where resource_id="
				+ paly.ClickResourceId
				+ " group by resource_name,data_name,action_date,others,action_type order by id desc ";
		Cursor cur = Config.ManagerDb.Query(sql);
		while (cur.moveToNext()) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("resource_name", cur.getString(0));
			map.put("action_type", cur.getString(1));
			map.put("data_name", cur.getString(2));
			map.put("action_date", cur.getString(3));
			map.put("sum", cur.getString(4));
			map.put("others", cur.getString(5));
			map.put("num", cur.getString(6));
			map.put("id", cur.getString(7));
			mData.add(map);
		}
		cur.close();

		// Every "10" in the SentenceSum text is replaced by the row count, e.g. 7 rows turn "10"
		// into "7"; the same replacement follows each delete.
		StudyAll.setText(this.contentView.getContext()
				.getString(R.string.SentenceSum)
				.replace("10", mData.size() + ""));
	}
	
	public class MyAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		
		public MyAdapter(Context context){
			this.mInflater=LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return mData.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {	
		    // A row view is inflated and its children cached in a ViewHolder tag only when
		    // convertView is null; recycled views reuse the cached holder.
		    ViewHolder holder=null;
			if(convertView==null){
				holder=new ViewHolder ();
				convertView=mInflater.inflate(R.layout.study_style, null);
				holder.StudyTitle=(TextView) convertView.findViewById(R.id.StudyTitle);
				holder.StudyTime=(TextView) convertView.findViewById(R.id.StudyTime);
				holder.StudyName=(TextView) convertView.findViewById(R.id.StudyName);
				holder.StudyGroud=(TextView) convertView.findViewById(R.id.StudyGroud);
				holder.StudyData=(TextView) convertView.findViewById(R.id.StudyData);
				holder.StudyDesc=(TextView) convertView.findViewById(R.id.StudyDesc);
				holder.Title=(RelativeLayout) convertView.findViewById(R.id.Title);
				holder.StudyDelete=(ImageView) convertView.findViewById(R.id.StudyDelete);
				holder.StudyDataLY=(TextView) convertView.findViewById(R.id.StudyDataLY);
				convertView.setTag(holder);
			}else{
				holder=(ViewHolder) convertView.getTag();
			}
			holder=(ViewHolder) convertView.getTag();
			
			// A date header shows only when this row's action_date differs from the previous
			// row's; row 0 compares against an empty string. E.g. dates A, A, B give headers on
			// rows 0 and 2.
			Date=position>0?mData.get(position-1).get("action_date").toString():"";
			if(!Date.equals(mData.get(position).get("action_date").toString())){
				Date=mData.get(position).get("action_date").toString();
				holder.StudyTitle.setText(Date);
				holder.Title.setVisibility(View.VISIBLE);
			}else{
				holder.Title.setVisibility(View.GONE);
			}
			holder.StudyDataLY.setText(mData.get(position).get("data_name").toString());
			holder.StudyTime.setText(mData.get(position).get("others").toString());
			holder.StudyData.setText(mData.get(position).get("resource_name").toString());
			holder.StudyGroud.setText(paly.GetMTime(mData.get(position).get("sum").toString()));
			
			String StyleName="";
			
			// Types "1", "2" and "3" each pick their own label; any other value falls back to
			// StudyTypeFour.
			if(mData.get(position).get("action_type").toString().equals("1")){
				StyleName=contentView.getContext().getString(R.string.StudyTypeOne);
			}else if(mData.get(position).get("action_type").toString().equals("2")){
				StyleName=contentView.getContext().getString(R.string.StudyTypeTow);
			}else if(mData.get(position).get("action_type").toString().equals("3")){
				StyleName=contentView.getContext().getString(R.string.StudyTypeThree);
			}else{
				StyleName=contentView.getContext().getString(R.string.StudyTypeFour);
			}
			holder.StudyName.setText(StyleName);
			if(IsDeleteCode){
				holder.StudyDelete.setVisibility(View.VISIBLE);
			}else{
				holder.StudyDelete.setVisibility(View.GONE);
			}
			
			// Deletes the bt_actions records matching this row's grouping columns through bound
			// parameters, then drops the entry at the captured position and refreshes the count
			// and list.
			holder.StudyDelete.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
				    Config.ManagerDb.ExcSQL("delete from bt_actions where resource_id=? and Data_name=? and action_date=? and others=? and action_type=?",
								paly.ClickResourceId, mData.get(position).get("data_name").toString(),
								mData.get(position).get("action_date").toString(), mData.get(position).get("others").toString(),
								mData.get(position).get("action_type").toString());
				   mData.remove(position);
				   StudyAll.setText(contentView.getContext().getString(R.string.SentenceSum).replace("10", mData.size()+""));
				   adapter.notifyDataSetChanged();
				}
			});

			return convertView;
		}
	}

	public class ViewHolder{
		public TextView StudyTitle;
		public TextView StudyTime;
		public TextView StudyName;
		public TextView StudyGroud;
		public TextView StudyData;
		public TextView StudyDesc;
		public RelativeLayout Title;
		public ImageView StudyDelete;
		public TextView StudyDataLY;
	}
}
