/*
 * Shows a study log as a list and lets the user delete one entry or all of them. LoadShowPage
 * reads grouped rows from bt_actions_info into mData, a list of string maps, and MyAdapter draws
 * each map with a date header, an action label and a formatted duration. The constructor needs the
 * order init, LoadShowPage, Bind: LoadShowPage writes to StudyAll, which init finds, and the
 * adapter counts mData, which LoadShowPage fills. IsDeleteCode is shared by the toggle icon and
 * getView, and both delete paths change the database and mData together so the list matches
 * without a reload.
 */
package com.garnerel.btenglish;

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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnerel.bting.config.Config;
import com.garnerel.bting.config.PalyConfig;
import com.garnerel.bting.frame.BtingFrame;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class StudyLogMain extends BtingFrame {
	BtingEnglish frmMain = null;
	PalyConfig paly = null;
	MyAdapter adapter;
	ArrayList<Map<String, Object>> mData;
	ListView list = null;
	/**
	 * True while the per-row delete icons are shown, and flipped only by the StudyDelete toggle.
	 */
	boolean IsDeleteCode = false;

	/**
	 * Date of the row before the one drawn ("" for the first row), used to show a date header only
	 * where the date changes.
	 */
	String Date = "";
	TextView StudyAll;
	LinearLayout MyMeg;
	LinearLayout MyMenu;

	public StudyLogMain(Context context, boolean isPad) {
		super(context, R.layout.study);
		frmMain = (BtingEnglish) self;
		paly = BtingEnglish.paly;
		init();
		LoadShowPage();
		Bind();
	}

	public void Bind() {
		adapter = new MyAdapter(contentView.getContext());
		list.setAdapter(adapter);
	}

	public void init() {

		list = (ListView) contentView.findViewById(R.id.StudyData);
		StudyAll = (TextView) contentView.findViewById(R.id.StudyNumAll);
		MyMeg = (LinearLayout) contentView.findViewById(R.id.MyMeg);
		ImageButton GoBack = (ImageButton) contentView
				.findViewById(R.id.GoBack);
		GoBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Hide();
			}
		});

		final ImageView StudyDelete = (ImageView) contentView
				.findViewById(R.id.StudyDelete);

		// Toggles the delete mode of the list
		StudyDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When delete mode is on, it turns off and the icon goes back to the delete image;
				// otherwise it turns on with the complete image. notifyDataSetChanged redraws the
				// rows so each one shows or hides its icon.
				int NewResource = R.drawable.bt_btn_complete;
				if (IsDeleteCode) {
					NewResource = R.drawable.bt_btn_exam_delete;
					IsDeleteCode = false;
				} else {
					NewResource = R.drawable.bt_btn_complete;
					IsDeleteCode = true;
				}
				StudyDelete.setImageResource(NewResource);
				adapter.notifyDataSetChanged();
			}
		});

		ImageView StudyClear = (ImageView) contentView
				.findViewById(R.id.StudyClear);
		StudyClear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only opens the confirm panel; the delete runs from OK, and Cencan closes the
				// panel without changing anything.
				MyMeg.setVisibility(View.VISIBLE);
			}
		});

		Button OK = (Button) contentView.findViewById(R.id.OK);
		OK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Deletes all actions, then empties the in-memory list so the view matches without a
				// reload.
				Config.ManagerDb.ExcSQL("delete from bt_actions");
				mData.clear();

				// Every "10" in the SentenceSum text is replaced by the current count, so after a
				// clear the text shows 0 in that place.
				StudyAll.setText(contentView
						.getContext()
						.getString(R.string.SentenceSum)
						.replace("10", mData.size() + ""));
				adapter.notifyDataSetChanged();
				MyMeg.setVisibility(View.GONE);
			}
		});
		Button Cencan = (Button) contentView.findViewById(R.id.Cencan);
		Cencan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyMeg.setVisibility(View.GONE);
			}
		});
	}

	public void LoadShowPage() {
		mData = new ArrayList<Map<String, Object>>();
		// Rows with the same resource, data name, date, others and type merge into one entry whose
		// duration is summed and whose rows are counted; entries are ordered by id, highest first.
		Cursor cur = Config.ManagerDb
				.Query("select resource_name,action_type,data_name,action_date,sum(duration),others,count(*),id from bt_actions_info group by resource_name,data_name,action_date,others,action_type order by id desc ");
		while (cur.moveToNext()) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("resource_name", cur.getString(0));
			map.put("action_type", cur.getString(1));
			map.put("data_name", cur.getString(2));
			map.put("action_date", cur.getString(3));
			// The summed duration is kept as a string and formatted by GetMTime only when the row
			// is drawn.
			map.put("sum", cur.getString(4));
			map.put("others", cur.getString(5));
			map.put("num", cur.getString(6));
			map.put("id", cur.getString(7));
			mData.add(map);
		}
		cur.close();

		StudyAll.setText(contentView
				.getContext()
				.getString(R.string.SentenceSum)
				.replace("10", mData.size() + ""));
	}

	/**
	 * Caches the views of one inflated row in its tag so a recycled row skips the findViewById
	 * lookups.
	 */
	public class ViewHolder {
		public TextView StudyTitle;
		public TextView StudyTime;
		public TextView StudyName;
		public TextView StudyDesc;
		public TextView StudyGroud;
		public TextView StudyData;
		public TextView StudyDataLY;
		public ImageView StudyDelete;
		public RelativeLayout Title;
	}

	public class MyAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public MyAdapter(Context context) {
			this.mInflater = LayoutInflater.from(context);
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

		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;

			// A new row is inflated only when the list has none to recycle; otherwise the holder
			// stored in the tag is reused.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.study_style, null);
				holder = new ViewHolder();
				holder.StudyTitle = (TextView) convertView
						.findViewById(R.id.StudyTitle);
				holder.StudyTime = (TextView) convertView
						.findViewById(R.id.StudyTime);
				holder.StudyName = (TextView) convertView
						.findViewById(R.id.StudyName);
				holder.StudyGroud = (TextView) convertView
						.findViewById(R.id.StudyGroud);
				holder.StudyData = (TextView) convertView
						.findViewById(R.id.StudyData);
				holder.StudyDesc = (TextView) convertView
						.findViewById(R.id.StudyDesc);

				holder.Title = (RelativeLayout) convertView
						.findViewById(R.id.Title);

				holder.StudyDelete = (ImageView) convertView
						.findViewById(R.id.StudyDelete);
				holder.StudyDataLY = (TextView) convertView
						.findViewById(R.id.StudyDataLY);
				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder = (ViewHolder) convertView.getTag();

			// Show the date header only on the first row of each date
			Date = position > 0 ? mData.get(position - 1).get("action_date").toString() : "";
			// The date is taken from the previous row each time, so the result does not depend on
			// drawing order. Example with dates A, A, B: row 0 compares "" with A and shows a
			// header, row 1 finds A equal to A and hides it, and row 2 compares A with B and shows
			// header B.
			if (!Date.equals(mData.get(position).get("action_date").toString())) {
				Date = mData.get(position).get("action_date").toString();
				holder.StudyTitle.setText(Date);
				holder.Title.setVisibility(View.VISIBLE);
			} else {
				holder.Title.setVisibility(View.GONE);
			}

			holder.StudyDataLY.setText(mData.get(position).get("data_name")
					.toString());

			holder.StudyTime
					.setText(mData.get(position).get("others").toString());

			holder.StudyData.setText(mData.get(position).get("resource_name")
					.toString());

			// GetMTime formats the summed duration string for display.
			holder.StudyGroud
					.setText(paly.GetMTime(mData.get(position).get("sum")
							.toString()));

			String stName = "";
			// Types "1", "2" and "3" get their own labels, and any other value falls back to
			// StudyTypeFour.
			if (mData.get(position).get("action_type").toString().equals("1")) {
				stName = contentView.getContext().getString(
						R.string.StudyTypeOne);
			} else if (mData.get(position).get("action_type").toString()
					.equals("2")) {
				stName = contentView.getContext().getString(
						R.string.StudyTypeTow);
			} else if (mData.get(position).get("action_type").toString()
					.equals("3")) {
				stName = contentView.getContext().getString(
						R.string.StudyTypeThree);
			} else {
				stName = contentView.getContext().getString(
						R.string.StudyTypeFour);
			}
			holder.StudyName.setText(stName);

			if (IsDeleteCode) {
				holder.StudyDelete.setVisibility(View.VISIBLE);
			} else {
				holder.StudyDelete.setVisibility(View.GONE);
			}
			// The listener is set again each time a row is drawn, so a recycled row deletes the
			// entry at its current position rather than the one it first showed.
			holder.StudyDelete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Deletes the raw bt_actions rows behind this grouped entry by matching the
					// same five keys, with the resource name turned into resource_id through
					// my_resources; the arguments follow the order of the placeholders.
					Config.ManagerDb
							.ExcSQL("delete from bt_actions where resource_id in (select resource_id from my_resources where resource_name=?) and Data_name=? and action_date=? and others=? and action_type=?",
									mData.get(position).get("resource_name").toString(), mData.get(position).get("data_name").toString(),
									mData.get(position).get("action_date").toString(), mData.get(position).get("others").toString(),
									mData.get(position).get("action_type").toString());
					// Removing from mData shifts later rows down by one; the redraw recomputes
					// the headers.
					mData.remove(position);
					StudyAll.setText(contentView
							.getContext()
							.getString(R.string.SentenceSum)
							.replace("10", mData.size() + ""));
					adapter.notifyDataSetChanged();
				}
			});

			return convertView;
		}
	}
}
