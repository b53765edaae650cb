/*
 * Lists wrongly answered questions for the resource in paly.ClickResourceId, optionally narrowed
 * to one class picked on a wheel, with a class header wherever the class changes between
 * neighbouring rows and an error rate per question. RetWrong gathers lib_ids from bt_exam_error,
 * LoadShowPage uses them to read bt_exam_sum rows into mData, and MyAdapter renders mData.
 * LoadWidget fills the wheel from bt_class in DataDb. The wheel only records SelectedId; the list
 * is reloaded and rebound when WidgetBtn is pressed. Deleting one row or clearing all removes
 * bt_exam_error records and the matching mData entries.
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
import com.garnerel.widget.OnWheelChangedListener;
import com.garnerel.widget.WheelView;
import com.garnerel.widget.adapters.ArrayWheelAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class WrongList extends BtingFrame {
	BtingEnglishInfo frmMain = null;
	PalyConfig paly = null;
	ListView list = null;
	LinearLayout MyMenu;
	WheelView WrongWidgetData;
	/**
	 * Parallel arrays filled by LoadWidget: ClassName[i] is wheel item i and ClassId[i] its class
	 * id; index 0 is the "all" entry with id "0".
	 */
	String ClassId[];
	String ClassName[];
	TextView WrongNumAll;
	ArrayList<Map<String, Object>> mData;
	LinearLayout MyMeg;
	MyAdapter adapter;
	boolean IsDeleteCode = false;
	/**
	 * Class filter read by LoadShowPage; "0" means no class condition is added.
	 */
	String SelectedId = "0";
	/**
	 * Scratch value in getView for the previous row's class id, reset on each call.
	 */
	String classId = "";

	public WrongList(Context context, boolean isPad) {
		super(context, R.layout.wrong_list);
		frmMain = (BtingEnglishInfo) this.self;
		paly = frmMain.paly;
		init();
		LoadShowPage();
		Bind();
		// LoadShowPage runs before LoadWidget, so the first list uses the default SelectedId "0"
		// and covers every class.
		LoadWidget();
	}

	public void init() {
		WrongWidgetData = (WheelView) this.contentView
				.findViewById(R.id.WrongWidgetData);
		WrongWidgetData.setVisibleItems(5);
		// Only records the chosen class id; ClassId is indexed by wheel position, which lines up
		// because the wheel adapter is built from ClassName of the same length.
		WrongWidgetData.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				SelectedId = ClassId[newValue];
			}
		});

		MyMeg = (LinearLayout) this.contentView.findViewById(R.id.MyMeg);
		MyMenu = (LinearLayout) this.contentView.findViewById(R.id.MyMenu);
		WrongNumAll = (TextView) this.contentView
				.findViewById(R.id.WrongNumAll);
		list = (ListView) this.contentView.findViewById(R.id.WrongData);
		ImageButton GoBack = (ImageButton) this.contentView
				.findViewById(R.id.GoBack);
		GoBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Hide();
			}
		});

		RelativeLayout GOBACK = (RelativeLayout) this.contentView
				.findViewById(R.id.GOBACK);
		// GOBACK and WrongMenu hide and show the MyMenu panel that holds the class wheel.
		GOBACK.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MyMenu.setVisibility(View.GONE);
			}
		});

		ImageView WrongMenu = (ImageView) this.contentView
				.findViewById(R.id.WrongMenu);
		WrongMenu.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MyMenu.setVisibility(View.VISIBLE);
			}
		});

		final ImageView WrongDelete = (ImageView) this.contentView
				.findViewById(R.id.WrongDelete);
		WrongDelete.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				int ResourceId = R.drawable.bt_btn_exam_delete;
				if (IsDeleteCode) {
					ResourceId = R.drawable.bt_btn_exam_delete;
					IsDeleteCode = false;
				} else {
					ResourceId = R.drawable.bt_btn_complete;
					IsDeleteCode = true;

				}
				WrongDelete.setImageResource(ResourceId);
				adapter.notifyDataSetChanged();
			}
		});

		ImageView WrongClear = (ImageView) this.contentView
				.findViewById(R.id.WrongClear);
		WrongClear.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MyMeg.setVisibility(View.VISIBLE);
			}
		});

		Button OK = (Button) this.contentView.findViewById(R.id.OK);
		OK.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Config.ManagerDb
						.ExcSQL("delete from bt_exam_error where resource_id="
								+ paly.ClickResourceId);
				mData.clear();
				WrongNumAll.setText(contentView.getContext()
						.getString(R.string.SentenceSum)
						.replace("10", mData.size() + ""));
				adapter.notifyDataSetChanged();
				MyMeg.setVisibility(View.GONE);
			}
		});

		Button Cencan = (Button) this.contentView.findViewById(R.id.Cencan);
		Cencan.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MyMeg.setVisibility(View.GONE);
			}
		});
		
		Button WidgetBtn = (Button) this.contentView.findViewById(R.id.WidgetBtn);
		WidgetBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MyMenu.setVisibility(View.GONE);
				LoadShowPage();
				Bind();
			}
		});
		
	}

	public void LoadShowPage() {
		// class_id,lib_id,content_id,question,answer,answer_times,right_times
		String sql = "select class_id,lib_id,content_id,question,answer,answer_times,right_times from bt_exam_sum  where resource_id="
				+ paly.ClickResourceId + " and lib_id in (" + RetWrong() + ")";
		mData = new ArrayList<Map<String, Object>>();
		if (!SelectedId.equals("0")) {
			sql += " and class_id=" + SelectedId;
		}
		Cursor cur = Config.ManagerDb.Query(sql);
		while (cur.moveToNext()) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("class_id", cur.getString(0));
			map.put("lib_id", cur.getString(1));
			map.put("content_id", cur.getString(2));
			map.put("question", cur.getString(3));
			map.put("answer", cur.getString(4));
			map.put("answer_times", cur.getString(5));
			map.put("right_times", cur.getString(6));
			mData.add(map);
		}
		cur.close();
		WrongNumAll.setText(contentView.getContext()
				.getString(R.string.SentenceSum)
				.replace("10", mData.size() + ""));
	}

	public void LoadWidget() {
		String sql = "select class_id,class_name from bt_class  ";
		Cursor cur = Config.DataDb.Query(sql);
		// One extra slot is kept because index 0 is the "all" entry and bt_class rows start at
		// index 1; e.g. 4 classes give arrays of length 5.
		ClassId = new String[cur.getCount() + 1];
		ClassName = new String[cur.getCount() + 1];
		ClassId[0] = "0";
		ClassName[0] = this.contentView.getContext().getString(
				R.string.SentenceAll);
		int num = 1;
		while (cur.moveToNext()) {
			ClassId[num] = cur.getString(0);
			ClassName[num] = cur.getString(1);
			num++;
		}
		cur.close();
		ArrayWheelAdapter<String> classAdapter = new ArrayWheelAdapter<String>(
				this.contentView.getContext(), ClassName);
		WrongWidgetData.setCurrentItem(0);
		classAdapter.setItemResource(R.drawable.wheel_text_item);
		WrongWidgetData.setViewAdapter(classAdapter);
	}

	public void Bind() {
		adapter = new MyAdapter(this.contentView.getContext());
		list.setAdapter(adapter);
	}

	public String RetWrong() {
		// Builds a comma-separated list starting with "0", so the IN clause in LoadShowPage always
		// has at least one value; e.g. lib_ids 12 and 15 give "0,12,15".
		String sql = "SELECT lib_id FROM  bt_exam_error  WHERE resource_id  = "
				+ paly.ClickResourceId;
		Cursor cur = Config.ManagerDb.Query(sql);
		String wrong = "0";
		while (cur.moveToNext()) {
			wrong += "," + cur.getString(0);
		}
		cur.close();
		return wrong;
	}

	public class MyAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public MyAdapter(Context context) {
			this.mInflater = LayoutInflater.from(context);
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder = null;
			// A row view is inflated and its children cached in a ViewHolder tag only when
			// convertView is null; recycled views reuse the cached holder.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.wrong_style, null);
				holder.WrongStyleClassName = (TextView) convertView
						.findViewById(R.id.WrongStyleClassName);
				holder.WrongQuestion = (TextView) convertView
						.findViewById(R.id.WrongQuestion);
				holder.WrongDesc = (TextView) convertView
						.findViewById(R.id.WrongDesc);
				holder.Title = (RelativeLayout) convertView
						.findViewById(R.id.Title);
				holder.WDelete = (ImageView) convertView
						.findViewById(R.id.WDelete);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder = (ViewHolder) convertView.getTag();

			// A class header shows only when this row's class_id differs from the previous row's,
			// and only then is its name looked up in bt_class of DataDb; e.g. class ids 2, 2, 5
			// put headers on rows 0 and 2.
			classId = position > 0 ? mData.get(position - 1).get("class_id").toString() : "";
			if (!mData.get(position).get("class_id").toString()
					.equals(classId)) {
				classId = mData.get(position).get("class_id").toString();
				String sql = "select class_name from bt_class where class_id="
						+ mData.get(position).get("class_id").toString();
				String ClassName = Config.DataDb.getData(sql);
				holder.WrongStyleClassName.setText(ClassName);
				holder.Title.setVisibility(View.VISIBLE);
			} else {
				holder.Title.setVisibility(View.GONE);
			}
			// Each "()" in the question text is shown as "____".
			String question = mData.get(position).get("question").toString()
					.replace("()", "____");
			holder.WrongQuestion.setText(question);

			// Error rate is wrong answers over all answers, computed in float; e.g. answer_times 4
			// and right_times 1 give 3/4 = 0.75.
			float rate = (float) (Integer.parseInt(mData.get(position)
					.get("answer_times").toString()) - Integer.parseInt(mData
					.get(position).get("right_times").toString()))
					/ Integer.parseInt(mData.get(position).get("answer_times")
							.toString());
			// In WrongDesc, "cs" becomes the answer count, "cw" the right count and "%" the
			// rounded percentage, so 0.75 shows as "75%".
			String desc = contentView
					.getContext()
					.getString(R.string.WrongDesc)
					.replace("cs",
							mData.get(position).get("answer_times").toString())
					.replace("cw",
							mData.get(position).get("right_times").toString())
					.replace("%", Math.round(rate * 100) + "%");
			holder.WrongDesc.setText(desc);

			if (IsDeleteCode) {
				holder.WDelete.setVisibility(View.VISIBLE);
			} else {
				holder.WDelete.setVisibility(View.GONE);
			}

			// Deletes this question's bt_exam_error record by resource and lib_id, then removes
			// the entry at the captured position and refreshes the count and list.
			holder.WDelete.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Config.ManagerDb
							.ExcSQL("delete from bt_exam_error where resource_id="
									+ paly.ClickResourceId
									+ " and lib_id="
									+ mData.get(position).get("lib_id")
											.toString());
					mData.remove(position);
					WrongNumAll.setText(contentView.getContext()
							.getString(R.string.SentenceSum)
							.replace("10", mData.size() + ""));
					adapter.notifyDataSetChanged();
				}
			});
			return convertView;
		}
	}

	/**
	 * Cache of the child views of one wrong_style row, stored as that row view's tag.
	 */
	public class ViewHolder {
		public TextView WrongStyleClassName;
		public TextView WrongQuestion;
		public TextView WrongDesc;
		public RelativeLayout Title;
		public ImageView WDelete;
	}
}
