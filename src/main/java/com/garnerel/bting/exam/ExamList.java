/*
 * Lists the stored exam results for the resource in paly.ClickResourceId and lets the user review
 * or delete them. The constructor runs init, then LoadShowPage, then Bind. init wires the buttons
 * and finds ExamListAll, which LoadShowPage then fills. LoadShowPage builds mData, which the
 * adapter created in Bind reads. MyAdapter shares mData and the IsDeleteCode flag with the outer
 * class. The delete-mode toggle flips that flag and redraws, each row's Delete removes one exam,
 * and OK in the MyMeg panel removes all of this resource's exams. Look opens an exam through
 * frmMain.OpenExamination with ExaminationCode set to false.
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

public class ExamList extends BtingFrame {
	/**
	 * 模拟考试列表
	 * 
	 */
	BtingEnglishInfo frmMain = null;
	PalyConfig paly = null;
	/**
	 * Rows read from bt_exam, each a map from column name to its string value; the adapter draws
	 * it by position, and the delete handlers shrink it before calling notifyDataSetChanged.
	 */
	ArrayList<Map<String, Object>> mData;

	TextView ExamListAll;
	MyAdapter adapter;
	ListView list = null;
	/**
	 * Confirmation panel for clearing the whole list; the clear icon shows it, and OK or Cencan
	 * hide it.
	 */
	LinearLayout MyMeg;

	/**
	 * Date part of the row before the one getView draws ("" for the first row); a date header is
	 * shown where the row's date differs from it.
	 */
	String ExamDateTime = "";
	/**
	 * When true, every drawn row shows its Delete icon; ExamListDelete flips it.
	 */
	boolean IsDeleteCode = false;

	/**
	 * init must come before LoadShowPage, which writes into ExamListAll, and Bind comes last so
	 * the adapter starts from the loaded mData.
	 */
	public ExamList(Context self, boolean DoubleX) {
		super(self, R.layout.examlist);
		frmMain = (BtingEnglishInfo) super.self;
		paly = frmMain.paly;
		init();
		LoadShowPage();
		Bind();
	}

	public void init() {
		MyMeg = (LinearLayout) contentView.findViewById(R.id.MyMeg);
		ExamListAll = (TextView) contentView.findViewById(R.id.ExamListAll);
		list = (ListView) contentView.findViewById(R.id.ExamListData);
		ImageButton GoBack = (ImageButton) contentView
				.findViewById(R.id.GoBack);
		GoBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Hide();
			}
		});

		final ImageView ExamListClear = (ImageView) contentView
				.findViewById(R.id.ExamListClear);
		ExamListClear.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				MyMeg.setVisibility(View.VISIBLE);
			}

		});

		final ImageView ExamListDelete = (ImageView) contentView
				.findViewById(R.id.ExamListDelete);
		ExamListDelete.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// The icon is swapped on each tap: it shows bt_btn_complete while delete mode is
				// on and bt_btn_exam_delete after it is turned off.
				int imgId = R.drawable.bt_btn_complete;

				if (IsDeleteCode) {
					imgId = R.drawable.bt_btn_exam_delete;
					IsDeleteCode = false;
				} else {
					imgId = R.drawable.bt_btn_complete;
					IsDeleteCode = true;
				}

				ExamListDelete.setImageResource(imgId);
				// Redraws the visible rows so each picks up the new Delete visibility.
				adapter.notifyDataSetChanged();

			}
		});

		Button OK = (Button) contentView.findViewById(R.id.OK);
		OK.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Removes every exam of this resource from both tables, whatever its visible_flag,
				// then empties mData so the list matches.
				Config.ManagerDb.ExcSQL("delete from bt_exam where resource_id="
						+ paly.ClickResourceId);
				Config.ManagerDb
						.ExcSQL("delete from bt_exam_detail where resource_id="
								+ paly.ClickResourceId);
				mData.clear();
				// Each "10" in the SentenceSum text is replaced by the row count, which is 0 after
				// clearing.
				ExamListAll.setText(contentView
						.getContext()
						.getString(R.string.SentenceSum)
						.replace("10", mData.size() + ""));
				adapter.notifyDataSetChanged();
				MyMeg.setVisibility(View.GONE);
			}
		});

		Button Cencan = (Button) contentView.findViewById(R.id.Cencan);
		Cencan.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				MyMeg.setVisibility(View.GONE);
			}
		});

	}

	public void LoadShowPage() {
		// Only rows with visible_flag=1 are loaded, in the order the query returns them, since
		// there is no order by.
		mData = new ArrayList<Map<String, Object>>();
		String sql = "select exam_id,resource_id,class_id,Class_name,exam_name,exam_date,exam_grade,used_time,total_num,limit_time from bt_exam  where visible_flag=1 and resource_id="
				+ paly.ClickResourceId;
		Cursor cur = Config.ManagerDb.Query(sql);
		Map<String, Object> map;

		while (cur.moveToNext()) {
			map = new HashMap<String, Object>();
			map.put("exam_id", cur.getString(0));
			map.put("resource_id", cur.getString(1));
			map.put("class_id", cur.getString(2));
			map.put("Class_name", cur.getString(3));
			map.put("exam_name", cur.getString(4));
			map.put("exam_date", cur.getString(5));
			map.put("exam_grade", cur.getString(6));
			map.put("used_time", cur.getString(7));
			map.put("total_num", cur.getString(8));
			map.put("limit_time", cur.getString(9));
			mData.add(map);
		}
		cur.close();

		// Each "10" in SentenceSum is replaced by the number of loaded rows; for example, 3 rows
		// put "3" there.
		ExamListAll.setText(contentView
				.getContext()
				.getString(R.string.SentenceSum)
				.replace("10", mData.size() + ""));

	}

	public void Bind() {

		adapter = new MyAdapter(contentView.getContext());
		list.setAdapter(adapter);

	}

	/**
	 * getItem and getItemId return fixed values, so rows are addressed only by position into
	 * mData.
	 */
	public class MyAdapter extends BaseAdapter {

		private LayoutInflater mInflater;

		public MyAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		public int getCount() {
			return mData.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder = null;
			// A row layout is inflated only when the list has no recycled view; its child views
			// are looked up once and cached in the tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater
						.inflate(R.layout.exam_list_style, null);
				holder.ExamListData = (TextView) convertView
						.findViewById(R.id.ExamListData);
				holder.ExamListGroud = (TextView) convertView
						.findViewById(R.id.ExamListGroud);
				holder.ExamListHS = (TextView) convertView
						.findViewById(R.id.ExamListHS);
				holder.ExamListLook = (TextView) convertView
						.findViewById(R.id.ExamListLook);
				holder.ExamListName = (TextView) convertView
						.findViewById(R.id.ExamListName);
				holder.ExamListNum = (TextView) convertView
						.findViewById(R.id.ExamListNum);
				holder.ExamListTime = (TextView) convertView
						.findViewById(R.id.ExamListTime);
				holder.ExamListDate = (TextView) convertView
						.findViewById(R.id.ExamListDate);
				holder.ExamListTitle = (RelativeLayout) convertView
						.findViewById(R.id.ExamListTitle);
				holder.Delete = (ImageView)convertView
						.findViewById(R.id.Delete);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder = (ViewHolder) convertView.getTag();

			// StartTest stores exam_date as "yyyy-MM-dd HH:mm", so element 0 is the day used for
			// the header and element 1 is the time shown in ExamListTime; element 1 exists only if
			// the stored value has a space.
			String[] ExamDate = mData.get(position).get("exam_date").toString()
					.split(" ");
			// A header is shown only when the date differs from the previous row's, so rows from
			// the same day share one header, in whatever order the rows are drawn.
			ExamDateTime = position > 0 ? mData.get(position - 1).get("exam_date").toString().split(" ")[0] : "";
			if (ExamDate[0].equals(ExamDateTime)) {
				holder.ExamListTitle.setVisibility(View.GONE);
			} else {
				ExamDateTime = ExamDate[0];
				holder.ExamListTitle.setVisibility(View.VISIBLE);
				holder.ExamListDate.setText(ExamDate[0]);
			}

			holder.ExamListTime.setText(ExamDate[1]);
			holder.ExamListName.setText((String) mData.get(position)
					.get("exam_name"));
			// String.replace swaps every "1" in the ExamSumData text for the class name; the count
			// and used-time lines below follow the same pattern.
			String dataText = contentView.getContext().getString(R.string.ExamSumData)
					.replace("1",
							mData.get(position).get("Class_name").toString());
			holder.ExamListData.setText(dataText);

			String numText = contentView.getContext().getString(R.string.ExamSumNum)
					.replace("1",
							mData.get(position).get("total_num").toString());
			holder.ExamListNum.setText(numText);
			String Used_Time = paly.GetMTime(mData.get(position)
					.get("used_time").toString());
			String usedText = contentView.getContext().getString(R.string.ExamUsedTime).replace("1", Used_Time);
			holder.ExamListHS.setText(usedText);
			// The stored grade is shown as a percentage, for example "80" becomes "80%".
			holder.ExamListGroud.setText((String) mData.get(position)
					.get("exam_grade")
					+ "%");
			
			// Visibility is set on every bind because a recycled row keeps whatever state it had
			// before.
			if(IsDeleteCode){
				holder.Delete.setVisibility(View.VISIBLE);
			}else{
				holder.Delete.setVisibility(View.GONE);				
			}

			// The listener is replaced on each bind so it captures the row's current position;
			// ExaminationId and ExaminationCode are set before OpenExamination runs, and then the
			// list hides.
			holder.ExamListLook.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					paly.ExaminationId = mData.get(position).get("exam_id")
							.toString();
					paly.ExaminationCode = false;
					frmMain.OpenExamination();
					Hide();
				}
			});

			// 删除成绩
			holder.Delete.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// Deletes one exam and its answers in bt_exam_detail.
					Config.ManagerDb
							.ExcSQL("delete from bt_exam where resource_id="
									+ paly.ClickResourceId + " and exam_id="
									+ mData.get(position).get("exam_id")
											.toString());
					Config.ManagerDb
							.ExcSQL("delete from bt_exam_detail where exam_id="
									+ mData.get(position).get("exam_id")
											.toString());
					// Removing from mData shifts later positions down; notifyDataSetChanged
					// rebinds those rows, so their listeners capture the new positions.
					mData.remove(position);
					ExamListAll.setText(contentView
							.getContext()
							.getString(R.string.SentenceSum)
							.replace("10", mData.size() + ""));
					adapter.notifyDataSetChanged();
				}
			});
	
			return convertView;
		}

	}

	/**
	 * Holds one row's child views so that findViewById runs only when a row is inflated.
	 */
	public class ViewHolder {

		public ImageView Delete;
		
		public TextView ExamListData;
		public RelativeLayout ExamListTitle;
		public TextView ExamListDate;
		public TextView ExamListTime;
		public TextView ExamListName;
		public TextView ExamListNum;
		public TextView ExamListHS;
		public TextView ExamListGroud;
		public TextView ExamListLook;

	}

}
