/*
 * Builds the play list of content rows for the class id held in the shared PalyConfig and shows
 * them in a ListView through MyAdapter. LoadShowPage fills mData with id, English text and
 * translation, read from Config.DataDb or Config.ManagerDb depending on paly.IsParentOrChild. A
 * Handler runnable polls once a second: it refreshes the colors and rows while PalyClassId is
 * unchanged, and reloads and rebinds when it changes. Row taps write the chosen content id and
 * click flags into PalyConfig for other code to act on, and the row whose id equals paly.contID is
 * highlighted.
 */
package com.garnerel.btenglish;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.garnerel.bting.config.Config;
import com.garnerel.bting.config.PalyConfig;
import com.garnerel.bting.frame.BtingFrame;
import com.garnerel.bting.paly.BtingEnglishPalyMain;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 播放列表
 * 
 */
public class BtingEnglishPalyChild extends BtingFrame {

	// 传递页面数据进来
	PalyConfig paly = null;

	public BtingEnglishPalyChild(Context context, boolean isPad) {
		super(context, R.layout.paly_child);
		// paly must be assigned and both views found before LoadShowPage and Bind use them;
		// posting the runnable starts the polling loop.
		frmMain = (BtingEnglishPalyMain) self;
		paly = frmMain.paly;
		list = (ListView) contentView.findViewById(R.id.PalyChildDate);
		ChildBg = (LinearLayout) contentView.findViewById(R.id.ChildBg);
		LoadShowPage();
		Bind();
		handler.post(_updateThread);

	}

	// 绑定数据
	public void Bind() {
		adapter = new MyAdapter(contentView.getContext());
		list.setAdapter(adapter);
	}

	/**
	 * 页面数据加载
	 */
	public void LoadShowPage() {

		// Bg caches the last applied color, so the background is only re-parsed when PaleMenuBg
		// changes; Color.parseColor throws IllegalArgumentException for a string it cannot parse.
		if (!Bg.equals(paly.PaleMenuBg)) {
			Bg = paly.PaleMenuBg;
			ChildBg.setBackgroundColor(Color.parseColor(Bg));
		}

		// Recorded so the polling runnable can detect a change of class id.
		PalyId = paly.PalyClassId;

		// An id of "-1" or a blank id skips loading, so mData keeps whatever rows it already had.
		if (!PalyId.equals("-1")) {
			if (PalyId.trim().length() == 0) {

			} else {

				// Cleared first so a reload replaces the previous class's rows instead of
				// appending to them.
				mData.clear();

				String sql = "select content_id,content,translation from bt_content where class_id = "
						+ paly.PalyClassId;

				Cursor cur = null;

				// IsParentOrChild picks the source: false reads bt_content by class_id, true reads
				// bt_picker_playinfo by picker_id from the manager database.
				if (!paly.IsParentOrChild) {
					sql = "select content_id,content,translation from bt_content where class_id = "
							+ paly.PalyClassId;
					cur = Config.DataDb.Query(sql);
				} else {
					sql = "\tselect content_id,content,translation from bt_picker_playinfo where picker_id="
							+ paly.PalyClassId;
					cur = Config.ManagerDb.Query(sql);
				}

				int num = 0;
				while (cur.moveToNext()) {
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("id", cur.getString(0));
					map.put("en", cur.getString(1));
					map.put("cn", cur.getString(2));
					// Only the first row gets the highlight value; later rows get the current menu
					// background.
					if (num == 0) {
						map.put("bg", "#53aafc");
					} else {
						map.put("bg", paly.PaleMenuBg);
					}
					num += 1;
					mData.add(map);
				}
				cur.close();

			}

		}

	}

	String PalyId = "";
	String Bg = "";
	ListView list;

	// 提供一个list集合，该集合供适配器使用
	ArrayList<Map<String, Object>> mData = new ArrayList<Map<String, Object>>();

	LinearLayout ChildBg;

	BtingEnglishPalyMain frmMain = null;

	MyAdapter adapter;

	Handler handler = new Handler();
	Runnable _updateThread = new Runnable() {
		public void run() {

			// While the class id is unchanged, only the background and the row highlighting are
			// refreshed.
			if (PalyId.equals(paly.PalyClassId)) {
				if (!Bg.equals(paly.PaleMenuBg)) {
					Bg = paly.PaleMenuBg;
					ChildBg.setBackgroundColor(Color.parseColor(Bg));
				}
				adapter.notifyDataSetChanged();

			} else {
				// On a class change, pending runs are dropped, the rows are reloaded, a new
				// adapter is bound and the runnable is posted again.
				handler.removeCallbacks(_updateThread);

				LoadShowPage();
				Bind();
				handler.post(_updateThread);
			}
			// Reschedules itself, which keeps the one-second polling going.
			handler.postDelayed(_updateThread, 1000); // 更新完毕，1秒后回调自身方法
		}
	};

	/**
	 * 适配器
	 * 
	 */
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
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder = null;
			// Inflates the row layout only when there is no recycled view and caches its three
			// child views in the tag; recycled views reuse the cached holder.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.paly_child_style, null);
				holder.en = (TextView) convertView
						.findViewById(R.id.PalyChildStyleEn);

				holder.cn = (TextView) convertView
						.findViewById(R.id.PalyChildStyleCn);

				holder.bg = (LinearLayout) convertView
						.findViewById(R.id.PalyChildStyleBg);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder = (ViewHolder) convertView.getTag();
			holder.en.setText(mData.get(position).get("en").toString());
			holder.cn.setText(mData.get(position).get("cn").toString());

			// Highlighting follows paly.contID, so a row turns highlighted or plain as that id
			// changes and the adapter refreshes.
			if (mData.get(position).get("id").toString()
					.equals(paly.contID)) {
				holder.bg.setBackgroundColor(Color.parseColor("#53aafc"));
			} else {
				holder.bg.setBackgroundColor(Color.parseColor(paly.PaleMenuBg));
			}

			// Listeners are set again on every getView call, so a recycled row always reports its
			// current position.
			holder.bg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// Tapping the row, its English text or its translation all do the same thing:
					// store the content id, raise ChildIsClick, set frmMain.isHand, raise
					// ChildIsClick2 when PalyOpenPageChild2 is 1, and then redraw.
					paly.PalyChildClickContentId = mData.get(position)
							.get("id").toString();

					paly.ChildIsClick = true;

					if (!frmMain.isHand) {
						frmMain.isHand = true;
					}

					if (paly.PalyOpenPageChild2 == 1) {
						paly.ChildIsClick2 = true;
					}

					adapter.notifyDataSetChanged();

				}
			});

			holder.en.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					paly.PalyChildClickContentId = mData.get(position)
							.get("id").toString();

					paly.ChildIsClick = true;

					if (!frmMain.isHand) {
						frmMain.isHand = true;
					}

					if (paly.PalyOpenPageChild2 == 1) {
						paly.ChildIsClick2 = true;
					}

					adapter.notifyDataSetChanged();
				}
			});

			holder.cn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					paly.PalyChildClickContentId = mData.get(position)
							.get("id").toString();

					paly.ChildIsClick = true;

					if (!frmMain.isHand) {
						frmMain.isHand = true;
					}

					if (paly.PalyOpenPageChild2 == 1) {
						paly.ChildIsClick2 = true;
					}

					adapter.notifyDataSetChanged();
				}
			});

			return convertView;
		}
	}

	public class ViewHolder {
		public LinearLayout bg;
		public TextView en;
		public TextView cn;
	}

	/**
	 * 从新获取第几个
	 * 
	 * @param id
	 */
	public void RestPlayIndex(String id) {

		// Sets PlayIndex to the first PalyArry entry whose content_id equals id; for example, ids
		// "7","9" and id "9" give PlayIndex 1. If nothing matches, PlayIndex is left unchanged.
		for (int i = 0; i < paly.PalyArry.size(); i++) {
			if (paly.PalyArry.get(i).get("content_id").toString().equals(id)) {
				paly.PlayIndex = i;
				break;
			}
		}

	}
}
