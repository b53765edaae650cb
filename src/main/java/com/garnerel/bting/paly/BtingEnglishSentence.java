/*
 * Shows a searchable list of sentences from the bt_content table, filtered by the class held in
 * paly.SelectedId and by the text typed in the search box. A worker thread fills `loaded`.
 * `_runnable` then runs on the UI thread, moves that list into mData, rebuilds the adapter and
 * hides the loading layer. Pressing Enter in the search box runs the load again. Tapping a row's
 * text highlights it, stores its id and "en<br>cn" text in the shared PalyConfig and asks the host
 * to open the sentence player.
 */
package com.garnerel.bting.paly;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class BtingEnglishSentence extends BtingFrame {
	BtingEnglishInfo frmMain = null;
	LinearLayout SentenceLoad;
	EditText SentenceEdit;
	TextView SentenceAll;
	TextView SentenceSum;
	ListView list = null;
	MyAdapter adapter;
	PalyConfig paly = null;
	ArrayList<Map<String, Object>> mData = null;
	String SelectId = "0";
	Handler handler = new Handler();
	/**
	 * Posted to handler after each background load. mData stays null until the first run, and the
	 * adapter is only created here through BindmData, so the list never reads a null mData.
	 */
	Runnable _runnable = new Runnable() {
		@Override
		public void run() {
			mData = loaded;
			BindmData();
			SentenceLoad.setVisibility(View.GONE);
		}
	};
	// 加载层
	ImageView img;
	Animation operatingAnim;

	Handler handlerload = new Handler();
	/**
	 * Starts a constant-speed (linear) rotation on the Load image and sets the loading layer to
	 * GONE.
	 */
	Runnable load = new Runnable() {
		@Override
		public void run() {
			img = (ImageView) contentView.findViewById(R.id.Load);
			operatingAnim = AnimationUtils.loadAnimation(
					contentView.getContext(), R.anim.load_rotate);
			LinearInterpolator lin = new LinearInterpolator();
			operatingAnim.setInterpolator(lin);
			img.startAnimation(operatingAnim);

			SentenceLoad.setVisibility(View.GONE);
		}
	};

	// 后台加载数据
	public void _loadThread() {
		// The database query runs off the UI thread. Its result is only applied when _runnable
		// runs afterwards on handler's thread.
		Thread thread = new Thread() {
			@Override
			public void run() {
				LoadmData();
				handler.post(_runnable);
			}
		};
		thread.start();
	}

	// 后台动画加载层
	public void LoadAnimation() {
		// handlerload was created on the thread that built this object, so load still runs on that
		// thread even though it is posted from a new one.
		Thread thread = new Thread() {
			@Override
			public void run() {
				handlerload.post(load);
			}
		};
		thread.start();
	}

	public BtingEnglishSentence(Context context, boolean isPad) {
		super(context, R.layout.resource_sentence);
		// The frame's self must be a BtingEnglishInfo host, or this cast throws.
		frmMain = (BtingEnglishInfo) self;
		paly = BtingEnglishInfo.paly;
		// init must run first because load and _loadThread use SentenceLoad and SentenceEdit,
		// which it looks up.
		init();
		handlerload.post(load);
		_loadThread();
	}

	public void init() {
		SentenceLoad = (LinearLayout) contentView
				.findViewById(R.id.SentenceLoad);

		SentenceEdit = (EditText) contentView.findViewById(R.id.SentenceEdit);

		SentenceEdit.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View arg0, int arg1, KeyEvent arg2) {
				// Acting on every Enter action except ACTION_UP runs one search per press
				// instead of one for down and another for up.
				if (arg1 == KeyEvent.KEYCODE_ENTER && arg2.getAction() != KeyEvent.ACTION_UP) {
					((InputMethodManager)contentView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(contentView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					// The loading layer stays visible until _runnable hides it after the new
					// result is bound.
					SentenceLoad.setVisibility(View.VISIBLE);
					_loadThread();
					return true;
				}
				return false;
			}
		});

		SentenceAll = (TextView) contentView.findViewById(R.id.SentenceAll);
		SentenceSum = (TextView) contentView.findViewById(R.id.SentenceSum);

		list = (ListView) contentView.findViewById(R.id.ResourceDate);

		// 返回按钮
		ImageButton GoBack = (ImageButton) contentView.findViewById(R.id.GoBack);
		GoBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// 隐藏软键盘
				((InputMethodManager)contentView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(contentView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				
				Hide();
			}
		});

		// 列表按钮
		ImageView SentenceList = (ImageView) contentView
				.findViewById(R.id.SentenceList);
		SentenceList.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Opens the host's class wheel, code 3, for the class filter.
				paly.MainWidgetCode = 3;
				paly.WidgetTitle = contentView.getContext().getString(
						R.string.SentenceWidgetTitle);
				frmMain.OpenDownWidget();
			}
		});

		ImageView SentencePicker = (ImageView) contentView
				.findViewById(R.id.SentencePicker);
		SentencePicker.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

			}
		});
	}

	/**
	 * Every "10" in the SentenceSum string is replaced by the row count; for example, 37 rows turn
	 * each "10" into "37". A new adapter is set on each bind, so the list always follows the
	 * current mData reference.
	 */
	public void BindmData() {
		SentenceSum.setText(contentView.getContext().getString(
				R.string.SentenceSum)
				.replace("10", "" + mData.size() + ""));

		adapter = new MyAdapter(contentView.getContext());
		list.setAdapter(adapter);
	}

	// rows read by the worker thread, swapped into mData by _runnable on the UI thread
	ArrayList<Map<String, Object>> loaded;

	public void LoadmData() {
		// A new list is filled on every load and handed to mData on the UI thread, so the adapter
		// built in BindmData always reads a complete result set.
		loaded = new ArrayList<Map<String, Object>>();
		loaded.clear();
		// Rows whose is_title is 11, 10 or 20 are excluded from every search.
		String sql = "select content_id,content,translation,is_title from bt_content where is_title not in (11,10,20) ";

		String FindContent = SentenceEdit.getText().toString().trim();

		// "0" means no class filter. SelectedId is appended without quotes, so it has to be a
		// numeric id.
		if (!paly.SelectedId.equals("0")) {
			sql += " and class_id=" + paly.SelectedId + "";
		}

		// Single quotes in the search text are doubled so the SQL string literal stays intact;
		// "don't" becomes '%don''t%'. The text is matched against either the English content or
		// the translation.
		if (!FindContent.equals("")) {
			sql += " and (content like '%" + FindContent.replace("'", "''")
					+ "%' or translation like '%"
					+ FindContent.replace("'", "''") + "%')";
		}

		Cursor cur = Config.DataDb.Query(sql);
		// Columns are read by position: 0 is the id, 1 is the content stored as "en", 2 is the
		// translation stored as "cn", and 3 is is_title stored as "kind".
		while (cur.moveToNext()) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("id", cur.getString(0));
			map.put("en", cur.getString(1));
			map.put("cn", cur.getString(2));
			map.put("kind", cur.getString(3));
			loaded.add(map);
		}
		cur.close();
	}

	/**
	 * The id and text are written to PalyConfig before OpenSentencePaly, because the player's
	 * loadData reads SentencePalyContentId and SentencePalyContent to build its query.
	 */
	public void UpdateAdapter(String id, String name) {
		SelectId = id;
		adapter.notifyDataSetChanged();

		paly.SentencePalyContentId = id;
		paly.SentencePalyContent = name;
		frmMain.OpenSentencePaly();
	}

	/**
	 * Reads the outer mData on every call, so it shows whatever list _runnable last installed.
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
			// Each row is inflated and its views looked up only once; recycled rows get their
			// holder back from the view's tag.
			if (convertView == null) {

				holder = new ViewHolder();

				convertView = mInflater.inflate(R.layout.sentence_style, null);

				holder.Title = (TextView) convertView
						.findViewById(R.id.SentenceStyleTitle);
				holder.cn = (TextView) convertView
						.findViewById(R.id.SentenceStyleCN);
				holder.en = (TextView) convertView
						.findViewById(R.id.SentenceStyleEN);

				holder.bg = (RelativeLayout) convertView
						.findViewById(R.id.SentenceLayout);
				holder.bgen = (RelativeLayout) convertView
						.findViewById(R.id.SentenceLayoutEN);
				holder.bgcn = (RelativeLayout) convertView
						.findViewById(R.id.SentenceLayoutCN);
				holder.bgfg = (RelativeLayout) convertView
						.findViewById(R.id.SentenceLayoutFG);

				holder.Sentencebg = (LinearLayout) convertView
						.findViewById(R.id.Sentencebg);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder = (ViewHolder) convertView.getTag();

			// A row whose kind is "10" shows only the title layout; every other row shows the
			// English, Chinese and separator layouts.
			if (mData.get(position).get("kind").equals("10")) {
				holder.Title.setText((String) mData.get(position).get("en"));
				holder.bg.setVisibility(View.VISIBLE);
				holder.bgen.setVisibility(View.GONE);
				holder.bgcn.setVisibility(View.GONE);
				holder.bgfg.setVisibility(View.GONE);
			} else {
				holder.bg.setVisibility(View.GONE);
				holder.bgen.setVisibility(View.VISIBLE);
				holder.bgcn.setVisibility(View.VISIBLE);
				holder.bgfg.setVisibility(View.VISIBLE);

				holder.cn.setText((String) mData.get(position).get("cn"));
				holder.en.setText((String) mData.get(position).get("en"));
			}

			// The selected row gets a grey background (#dfdfdf) and the others get #f2f8fb. The
			// colour is set on every bind because rows are recycled.
			if (SelectId.equals(mData.get(position).get("id").toString())) {
				holder.Sentencebg.setBackgroundColor(Color
						.parseColor("#dfdfdf"));
			} else {
				holder.Sentencebg.setBackgroundColor(Color
						.parseColor("#f2f8fb"));
			}

			// All four tap targets send the same id and "en<br>cn" text; for example, en "Hello"
			// with cn "你好" gives "Hello<br>你好", which the player renders with Html.fromHtml.
			holder.cn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					UpdateAdapter(
							mData.get(position).get("id").toString(),
							mData.get(position).get("en").toString()
									+ "<br>"
									+ mData.get(position).get("cn").toString());
				}
			});

			holder.en.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					UpdateAdapter(
							mData.get(position).get("id").toString(),
							mData.get(position).get("en").toString()
									+ "<br>"
									+ mData.get(position).get("cn").toString());
				}
			});

			holder.bgcn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					UpdateAdapter(
							mData.get(position).get("id").toString(),
							mData.get(position).get("en").toString()
									+ "<br>"
									+ mData.get(position).get("cn").toString());
				}
			});

			holder.bgen.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					UpdateAdapter(
							mData.get(position).get("id").toString(),
							mData.get(position).get("en").toString()
									+ "<br>"
									+ mData.get(position).get("cn").toString());
				}
			});

			return convertView;
		}
	}

	/**
	 * Views of one sentence_style row, kept in the row's tag.
	 */
	public class ViewHolder {
		public TextView Title;
		public TextView cn;
		public TextView en;

		public RelativeLayout bg;
		public RelativeLayout bgen;
		public RelativeLayout bgcn;
		public RelativeLayout bgfg;

		public LinearLayout Sentencebg;
	}
}
