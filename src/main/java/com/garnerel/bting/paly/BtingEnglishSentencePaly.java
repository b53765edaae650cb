/*
 * Plays the audio clip of one sentence and lists related sentences below it. When the view is
 * built, loadData queries bt_playinfo, or bt_playinfo_withflag when paly.time_flag is non-zero,
 * for rows that match the start of the current text or the current id. The current row fills
 * PalyConfig's file name, text and start and end times, and the other rows become list entries.
 * The play button builds a fresh MediaPlayer, seeks to the start time and starts it, while
 * mUpdateResults polls until the end time and then EndPaly stops it. Tapping a listed row makes it
 * the current sentence and stops any playback.
 */
package com.garnerel.bting.paly;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnerel.btenglish.R;
import com.garnerel.bting.config.Config;
import com.garnerel.bting.config.PalyConfig;
import com.garnerel.bting.config.SetMediaPlayer;
import com.garnerel.bting.frame.BtingFrame;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class BtingEnglishSentencePaly extends BtingFrame {
	BtingEnglishInfo frmMain = null;
	ListView list = null;
	MyAdapter adapter;
	PalyConfig paly = null;
	ArrayList<Map<String, Object>> mData = null;
	String SelectId = "0";
	TextView PalyLrc;
	TextView SentencePalySum;
	ImageView SentencePaly;
	/**
	 * Set true by the play button and false by EndPaly; the polling loop checks it both before its
	 * end-time test and before it reposts itself.
	 */
	boolean ispalying = false;
	ImageView SentenceShare;

	// 初始化音频播放
	MediaPlayer myPlayer;
	/**
	 * Created on the constructing thread, so the polling loop runs on that thread's looper.
	 */
	Handler mHandler = new Handler();
	/**
	 * Checks the play position every 50 ms and stops at the end time; the loop posts itself
	 * again only while playing, so it ends with EndPaly.
	 */
	Runnable mUpdateResults = new Runnable() {
		public void run() {
			if(ispalying) {
				int _playerCurrentPosition = myPlayer.getCurrentPosition();
				if(_playerCurrentPosition >= paly.SentencePalyEndTime) {
					EndPaly();
				}
			}
			if(ispalying)
				mHandler.postDelayed(mUpdateResults, 50);
		}
	};

	// 加载层
	ImageView img;
	Animation operatingAnim;
	LinearLayout SentenceLoad;

	/**
	 * init must come before loadData, which writes to PalyLrc, and loadData must come before
	 * BindmData, which needs mData.
	 */
	public BtingEnglishSentencePaly(Context context, boolean isPad) {
		super(context, R.layout.sentence_paly);
		frmMain = (BtingEnglishInfo) self;
		paly = BtingEnglishInfo.paly;
		init();
		loadData();
		BindmData();
	}

	public void init() {
		// This first player is only a placeholder; each tap on play releases the current player
		// and replaces it.
		myPlayer = new MediaPlayer();

		PalyLrc = (TextView) contentView.findViewById(R.id.SentencePalyLrc);
		SentencePalySum = (TextView) contentView
				.findViewById(R.id.SentencePalySum);

		list = (ListView) contentView.findViewById(R.id.ResourceDate);

		// 返回按钮
		ImageButton GoBack = (ImageButton) contentView.findViewById(R.id.GoBack);
		GoBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if(myPlayer.isPlaying()) {
					myPlayer.stop();
				}
				Hide();
			}
		});

		// 播放
		SentencePaly = (ImageView) contentView
				.findViewById(R.id.SentencePaly);
		SentencePaly.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if(myPlayer.isPlaying()) {
					myPlayer.stop();
				}
				
				// The old player is released before a new one is made for the clip. Its path is
				// the bundle name without ".zip", then VersionUrl, then the file name; for
				// example, "unit1.zip" gives "unit1" followed by VersionUrl and the file.
				myPlayer.release();
				myPlayer = SetMediaPlayer.getMediaPlayer(contentView.getContext(), 
						paly.ResourceData.get("bundle_name").toString().replace(".zip", "")
                		+paly.VersionUrl +paly.SentencePalyFileName);
				
				// An end time of 0 means play to the end, so it is replaced by the clip's full
				// duration.
				if(paly.SentencePalyEndTime==0) {
					paly.SentencePalyEndTime = myPlayer.getDuration();
				}
				// Seeking before start makes playback begin at the sentence's offset. The times
				// are in the same milliseconds as getCurrentPosition, which the loop compares them
				// against.
				myPlayer.seekTo(paly.SentencePalyStartTime);
				
				myPlayer.start();
				
				// Shows the stop icon while playing; EndPaly restores the play icon.
				SentencePaly.setImageResource(R.drawable.bt_bt_sentence_stop);
				
				ispalying = true;
				// Starts the polling loop that enforces the end time; a loop from an earlier tap
				// is removed first.
				mHandler.removeCallbacks(mUpdateResults);
				mHandler.post(mUpdateResults);
			}
		});

		// 分享
		SentenceShare = (ImageView) contentView
				.findViewById(R.id.SentenceShare);
		SentenceShare.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
			}
		});
	}
	
	/**
	 * Can be called when nothing is playing. Clearing ispalying first keeps a loop run that is
	 * already under way from posting itself again.
	 */
	public void EndPaly() {
		ispalying = false;
		if(myPlayer.isPlaying())
			myPlayer.stop();
		SentencePaly.setImageResource(R.drawable.bt_btn_sentence_paly);
		mHandler.removeCallbacks(mUpdateResults);
	}

	public void loadData() {
		mData = new ArrayList<Map<String, Object>>();
		
		// Rows with is_title 10, 11 or 20 are excluded. The flagged table is also limited to the
		// current time_flag.
		String sql ="select content_id,content,translation,file_name,start_time,end_time from bt_playinfo where is_title not in(10,11,20) ";
		if(paly.time_flag!=0) {
			sql = "select content_id,content,translation,file_name,start_time,end_time from bt_playinfo_withflag where is_title not in(10,11,20) and time_flag="+paly.time_flag;
		}

		// Only the first 8 characters of the current text are matched; for example, "Good
		// morning<br>..." is cut to "Good mor", while shorter texts are used whole. The current id
		// is also matched directly through the OR.
		if(paly.SentencePalyContent.length() > 8) {
			sql += " and (content like '%"+paly.SentencePalyContent.substring(0, 8).replace("'", "''")+"%' or content_id="+paly.SentencePalyContentId+")";
		} else {
			sql += " and (content like '%"+paly.SentencePalyContent.replace("'", "''")+"%' or content_id="+paly.SentencePalyContentId+")";
		}
		
		Cursor cur = Config.DataDb.Query(sql);
		while (cur.moveToNext()) {
			// The current sentence's row is not listed; it updates PalyConfig instead. If no
			// returned row has that id, PalyConfig keeps the values set by the caller.
			if(cur.getString(0).equals(paly.SentencePalyContentId)) {
				paly.SentencePalyFileName = cur.getString(3);
				paly.SentencePalyContent = cur.getString(1) + "<br>" + cur.getString(2);
				paly.SentencePalyStartTime = (int)PalyConfig.getTime(cur.getString(4));
				paly.SentencePalyEndTime = (int)PalyConfig.getTime(cur.getString(5));
			} else {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("id", cur.getString(0));
				map.put("en", cur.getString(1));
				map.put("cn", cur.getString(2));
				map.put("file", cur.getString(3));
				map.put("start_time", cur.getString(4));
				map.put("end_time", cur.getString(5));
				mData.add(map);
			}
		}
		cur.close();
		
		// Rendered as HTML so that "<br>" splits the English and Chinese text onto two lines.
		PalyLrc.setText(Html.fromHtml(paly.SentencePalyContent));
	}

	/**
	 * Every "10" in the SentenceSum string is replaced by the number of listed rows.
	 */
	public void BindmData() {
		SentencePalySum.setText(contentView.getContext().getString(
				R.string.SentenceSum)
				.replace("10", "" + mData.size() + ""));
		adapter = new MyAdapter(contentView.getContext());
		list.setAdapter(adapter);
	}

	/**
	 * index is the row's position in mData. EndPaly stops the running clip, so the new file and
	 * times only apply on the next tap of play.
	 */
	public void UpdateAdapter(String id, int index) {
		paly.SentencePalyContentId = id;
		SelectId = id;
		adapter.notifyDataSetChanged();
		
		paly.SentencePalyFileName = mData.get(index).get("file").toString();
		paly.SentencePalyContent = mData.get(index).get("en").toString()+ "<br>"+ mData.get(index).get("cn").toString();
		paly.SentencePalyStartTime = (int)PalyConfig.getTime(mData.get(index).get("start_time").toString());
		paly.SentencePalyEndTime = (int)PalyConfig.getTime(mData.get(index).get("end_time").toString());
		EndPaly();
		PalyLrc.setText(Html.fromHtml(paly.SentencePalyContent));
	}

	/**
	 * Every row is shown as an English and Chinese pair; the title layout is always hidden here.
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

			holder.bg.setVisibility(View.GONE);
			holder.bgen.setVisibility(View.VISIBLE);
			holder.bgcn.setVisibility(View.VISIBLE);
			holder.bgfg.setVisibility(View.VISIBLE);

			holder.cn.setText((String) mData.get(position).get("cn"));
			holder.en.setText((String) mData.get(position).get("en"));

			// The row whose id equals SelectId is highlighted grey, and the others get the light
			// background.
			if (SelectId.equals(mData.get(position).get("id").toString())) {
				holder.Sentencebg.setBackgroundColor(Color
						.parseColor("#dfdfdf"));
			} else {
				holder.Sentencebg.setBackgroundColor(Color
						.parseColor("#f2f8fb"));
			}

			// Each tap target passes its position so UpdateAdapter can read that row's file and
			// times from mData.
			holder.cn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					UpdateAdapter(mData.get(position).get("id").toString(), position);
				}
			});

			holder.en.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					UpdateAdapter(mData.get(position).get("id").toString(), position);
				}
			});

			holder.bgcn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					UpdateAdapter(mData.get(position).get("id").toString(), position);
				}
			});

			holder.bgen.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					UpdateAdapter(mData.get(position).get("id").toString(), position);
				}
			});

			return convertView;
		}
	}

	/**
	 * Views of one sentence_style row, looked up once and kept in the row's tag.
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
