/*
 * Shows up to five daily English entries from paly.DailyEnglish as swipeable pages in a
 * ScrollLayout, with a row of five dot images marking the current page and a date label. onCreate
 * calls init to find the views, inflate five placeholder pages and hook the scroll callbacks, and
 * then BindShow fills the layout and opens the first page through onClick. Each page becomes a
 * child activity only when its dot is tapped or swiped to. pageIndex tracks the visible page, so
 * the speak button reads that page's text through the TextToSpeech engine.
 */
package com.garnerel.btenglish;

import android.app.ActivityGroup;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnerel.bting.config.ImgAction;
import com.garnerel.bting.config.PalyConfig;
import com.melnovio.myview.ScrollLayout;
import com.melnovio.myview.ScrollLayoutChild;

import java.util.Locale;

/**
 * As an ActivityGroup it can host child activities whose decor views are placed straight into the
 * ScrollLayout.
 */
public class EnglishDaily extends ActivityGroup implements TextToSpeech.OnInitListener {
	ScrollLayout MyScrollLayout;
	TextView DayDate;
	ImageView llayout1, llayout2, llayout3, llayout4, llayout5;
	RelativeLayout OpenLayoutWeiXin;
	PalyConfig paly = null;
	BtingEnglish frmMain;
	public TextToSpeech tts;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.daily_english);
		paly = BtingEnglish.paly;
		frmMain = BtingEnglish.activity;
		init();
		BindShow(0);
	}

	/**
	 * Decor views of the started child pages, one per slot; null means the slot still holds its
	 * placeholder and the child must be started on its first visit.
	 */
	View VA1 = null;
	View VA2 = null;
	View VA3 = null;
	View VA4 = null;
	View VA5 = null;
	
	void init() {
		// The engine reports readiness to onInit on this activity, which then sets the language.
		tts = new TextToSpeech(this, this);
		tts.setSpeechRate(1.0f);
		OpenLayoutWeiXin = (RelativeLayout) findViewById(R.id.OpenLayoutWeiXin);
		DayDate = (TextView) findViewById(R.id.textView1);
		llayout1 = (ImageView) findViewById(R.id.llayout1);
		llayout2 = (ImageView) findViewById(R.id.llayout2);
		llayout3 = (ImageView) findViewById(R.id.llayout3);
		llayout4 = (ImageView) findViewById(R.id.llayout4);
		llayout5 = (ImageView) findViewById(R.id.llayout5);
		MyScrollLayout = (ScrollLayout) findViewById(R.id.ScrollLayout);
		LayoutInflater inflater = LayoutInflater.from(this);
		// Five copies of the same placeholder layout, one per possible day, so each slot holds a
		// view before its child activity exists.
		v = inflater.inflate(R.layout.daily_english_bg, null);
		v2 = inflater.inflate(R.layout.daily_english_bg, null);
		v3 = inflater.inflate(R.layout.daily_english_bg, null);
		v4 = inflater.inflate(R.layout.daily_english_bg, null);
		v5 = inflater.inflate(R.layout.daily_english_bg, null);
		MyScrollLayout.setOnScreenChangeCallBack(new ScrollLayout.OnScreenChanageCallBack() {

			@Override
			public void onScreenChanage(int screenIndex) {
				// Kept so the speak button reads the text of the page now shown, not of the last
				// tapped dot.
				pageIndex = screenIndex;
				BindViewStyle(GetImgView(screenIndex));
			}

			@Override
			public void glideNext(int index) {
				// Swipes go through onClick with the matching dot, so a page swiped to is built
				// the same way as one tapped; an index outside 0 to 4 does nothing.
				switch (index) {
				case 0:
					onClick(llayout1);
					break;
				case 1:
					onClick(llayout2);
					break;
				case 2:
					onClick(llayout3);
					break;
				case 3:
					onClick(llayout4);
					break;
				case 4:
					onClick(llayout5);
					break;
				}
			}
		});
	}

	int pageIndex = 0;
	View v;
	View v2;
	View v3;
	View v4;
	View v5;

	/**
	 * Dispatches clicks by view id; the five dot branches share one pattern, and the rest handle
	 * back, the share panel, speech and launching another app.
	 */
	public void onClick(View v) {
		int VID = v.getId();
		if (VID == R.id.GoBack) {
			finish();
		} else if (VID == R.id.llayout1) {
			// On the first visit only, the placeholder at slot 0 is swapped for the decor view of
			// a child activity started under id palyChild0, and later visits reuse it; for the
			// third dot the same steps use slot 2, id palyChild2 and GetIntent(2).
			if (VA1 == null) {
				MyScrollLayout.removeViewAt(0);
				VA1 = getLocalActivityManager().startActivity("palyChild0",GetIntent(0)).getDecorView();
				MyScrollLayout.addView(VA1, 0);
			}

			
			MyScrollLayout.moveToView(0);
			DayDate.setText(paly.DailyEnglish.get(0).get("date").toString());
			BindViewStyle(llayout1);
		} else if (VID == R.id.llayout2) {
			if (VA2 == null) {
				MyScrollLayout.removeViewAt(1);
				VA2 = getLocalActivityManager().startActivity("palyChild1",GetIntent(1)).getDecorView();
				MyScrollLayout.addView(VA2, 1);
			}
			DayDate.setText(paly.DailyEnglish.get(1).get("date").toString());
			
			MyScrollLayout.moveToView(1);
			BindViewStyle(llayout2);
		} else if (VID == R.id.llayout3) {
			if (VA3 == null) {
				MyScrollLayout.removeViewAt(2);
				VA3 = getLocalActivityManager().startActivity("palyChild2",GetIntent(2)).getDecorView();
				MyScrollLayout.addView(VA3, 2);
			}
			DayDate.setText(paly.DailyEnglish.get(2).get("date").toString());
			
			MyScrollLayout.moveToView(2);
			BindViewStyle(llayout3);
		} else if (VID == R.id.llayout4) {
			if (VA4 == null) {
				MyScrollLayout.removeViewAt(3);
				VA4 = getLocalActivityManager().startActivity("palyChild3",GetIntent(3)).getDecorView();
				MyScrollLayout.addView(VA4, 3);
			}
			DayDate.setText(paly.DailyEnglish.get(3).get("date").toString());

			MyScrollLayout.moveToView(3);
			BindViewStyle(llayout4);
		} else if (VID == R.id.llayout5) {
			if (VA5 == null) {
				MyScrollLayout.removeViewAt(4);
				VA5 = getLocalActivityManager().startActivity("palyChild4",GetIntent(4)).getDecorView();
				MyScrollLayout.addView(VA5, 4);
			}
			DayDate.setText(paly.DailyEnglish.get(4).get("date").toString());
			
			MyScrollLayout.moveToView(4);
			BindViewStyle(llayout5);
		} else if (VID == R.id.button1) {
			OpenLayoutWeiXin.setVisibility(View.VISIBLE);
		} else if (VID == R.id.DailySain) {
			// QUEUE_ADD appends to any speech still playing instead of cutting it off.
			tts.speak(paly.DailyEnglish.get(pageIndex).get("txt").toString(),
					TextToSpeech.QUEUE_ADD, null);
		} else if (VID == R.id.OpenWeiXin) {
			_OpenActivity("com.tencent.mm");
		} else if (VID == R.id.OpenLayoutWeiXin) {
			OpenLayoutWeiXin.setVisibility(View.GONE);
		}
	}

	public void _OpenActivity(String pageName) {
		// The launch intent is requested only after isAppExist has found the package; otherwise
		// paly.Meg gets the DayEnglishWex string.
		if (isAppExist(pageName)) {
			Intent i = getPackageManager().getLaunchIntentForPackage(pageName);
			startActivity(i);
		} else {
			paly.Meg(this, getString(R.string.DayEnglishWex));
		}
	}

	public Boolean isAppExist(String pageName) {
		try {
			// Only whether the lookup throws matters; the returned info is not used.
			this.getPackageManager().getPackageInfo(pageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
		return true;
	}

	// 创建当天图片链接地址
	Intent GetIntent(int index) {
		// Always returns an intent for ScrollLayoutChild, but the index, image and English extras
		// are added only when paly.DailyEnglish has that index; the index travels as a string,
		// e.g. "2".
		Intent i = new Intent();
		i.setClass(this, ScrollLayoutChild.class);
		if (paly.DailyEnglish.size() > index) {
			i.putExtra("index", index + "");
			i.putExtra("img", paly.DailyEnglish.get(index).get("image")
					.toString());
			i.putExtra("english", paly.DailyEnglish.get(index).get("txt")
					.toString());
		}
		return i;
	}

	// 获取当前正在显示图片item下方的点视图对象
	ImageView GetImgView(int page) {
		// Any page number outside 0 to 3 falls to the fifth dot, so 4 and anything larger map to
		// llayout5.
		return page == 0 ? llayout1 : page == 1 ? llayout2
				: page == 2 ? llayout3 : page == 3 ? llayout4 : llayout5;
	}

	// 设置当前点效果
	void BindViewStyle(ImageView v) {
		// All five dots are reset before the chosen one is focused; the other order would leave
		// the chosen dot unfocused, since it is one of the five.
		llayout1.setImageBitmap(ImgAction.GetBitmap(this,
				R.drawable.page_indicator_unfocused));
		llayout2.setImageBitmap(ImgAction.GetBitmap(this,
				R.drawable.page_indicator_unfocused));
		llayout3.setImageBitmap(ImgAction.GetBitmap(this,
				R.drawable.page_indicator_unfocused));
		llayout4.setImageBitmap(ImgAction.GetBitmap(this,
				R.drawable.page_indicator_unfocused));
		llayout5.setImageBitmap(ImgAction.GetBitmap(this,
				R.drawable.page_indicator_unfocused));
		v.setImageBitmap(ImgAction.GetBitmap(this,
				R.drawable.page_indicator_focused));
	}

	void BindShow(int index) {
		for (int i = 0; i < MyScrollLayout.getChildCount(); i++) {
			MyScrollLayout.removeViewAt(0);
		}
		// One placeholder per entry up to five, and the matching VA slot is nulled so the next
		// visit starts a fresh child; with three entries only v, v2 and v3 are added.
		if (paly.DailyEnglish.size() > 0) {
			AddView(v);
			VA1 = null;
		}

		if (paly.DailyEnglish.size() > 1) {
			AddView(v2);
			VA2 = null;
		}

		if (paly.DailyEnglish.size() > 2) {
			AddView(v3);
			VA3 = null;
		}

		if (paly.DailyEnglish.size() > 3) {
			AddView(v4);
			VA4 = null;
		}

		if (paly.DailyEnglish.size() > 4) {
			AddView(v5);
			VA5 = null;
		}

		// dots without a day are hidden, so no tap reaches a missing page
		for (int i = paly.DailyEnglish.size(); i < 5; i++)
			GetImgView(i).setVisibility(View.GONE);
		pageIndex = 0;
		BindViewStyle(llayout1);
		// Builds the first page and shows its date, so the screen does not open on a bare
		// placeholder.
		onClick(llayout1);
	}

	public void AddView(View v) {
		MyScrollLayout.addView(v);
	}

	@Override
	public void onInit(int arg0) {
		// The US locale is set only when the engine reports success.
		if (arg0 == TextToSpeech.SUCCESS) {
			tts.setLanguage(Locale.US);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The engine is released when the activity ends, while onPause only stops current speech
		// so the engine can be reused.
		if (tts != null) {
			tts.shutdown();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (tts != null) {
			tts.stop();
		}
	}
}
