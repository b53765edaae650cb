/*
 * Drives the bottom menu of the play page: a volume seek bar bound to the music stream, three
 * on/off toggles (screen, next, lyrics), a play-code selector, two back areas and three background
 * swatches. The settings live in paly.PalyMenuConfig. LoadShowPage reads them from the myplay
 * column of table other (code=2) through ExaminationUpdate.GetPalyMenuConfig and copies them into
 * PalyConfig. Every change goes through Update, which rewrites the whole stored record. init must
 * run before LoadShowPage, which sets images on the views init finds and uses the AudioManager it
 * obtains.
 */
package com.garnerel.btenglish;

import android.content.Context;
import android.media.AudioManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.garnerel.bting.config.Config;
import com.garnerel.bting.config.ExaminationUpdate;
import com.garnerel.bting.config.ImgAction;
import com.garnerel.bting.config.PalyConfig;
import com.garnerel.bting.frame.BtingFrame;
import com.garnerel.bting.paly.BtingEnglishPalyMain;

/**
 * 主播放页面下方菜单播放操作
 * 
 * @category 主播放页面下方菜单播放操作
 */
public class BtingEnglishPalyMenu extends BtingFrame {

	public BtingEnglishPalyMenu(Context context, boolean isPad) {
		super(context, R.layout.paly_menu);
		frmMain = (BtingEnglishPalyMain) self;
		paly = frmMain.paly;
		init();
		LoadShowPage();
	}

	// 传递页面数据进来
	PalyConfig paly = null;

	SeekBar MenueekBar;

	ImageView PalyMenuGL;
	ImageView PalyMenuNext;
	ImageView PalyMenuChinaese;
	TextView PalyMenuCode;

	private int currentVolume;
	private int maxVolume;
	public AudioManager audiomanage;

	/**
	 * 入口函数
	 */
	public void init() {
		MenueekBar = (SeekBar) contentView.findViewById(R.id.MenueekBar);

		// 获取当前音量
		audiomanage = (AudioManager) contentView.getContext().getSystemService(
				Context.AUDIO_SERVICE);
		// The seek bar range is 0..max music volume, so progress maps one to one onto the stream
		// volume index.
		maxVolume = audiomanage.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		MenueekBar.setMax(maxVolume);
		currentVolume = audiomanage.getStreamVolume(AudioManager.STREAM_MUSIC);
		// 设置当前音量

		MenueekBar.setProgress(paly.maxMusic);

		// 监听滚动条
		MenueekBar
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
					// fromUser is ignored, so programmatic progress changes also set the volume.
					// The actual stream volume is read back, shown, copied to paly.maxMusic and
					// saved as a string; for example, dragging to 10 stores "musicNumber" as "10".
					public void onProgressChanged(SeekBar seekBar, int progress,
							boolean fromUser) {
						audiomanage.setStreamVolume(AudioManager.STREAM_MUSIC,
								progress, 0);
						currentVolume = audiomanage
								.getStreamVolume(AudioManager.STREAM_MUSIC);

						MenueekBar.setProgress(currentVolume);
						paly.maxMusic = MenueekBar.getProgress();
						Update(null, "musicNumber", paly.maxMusic + "");

					}

					public void onStartTrackingTouch(SeekBar seekBar) {

					}

					public void onStopTrackingTouch(SeekBar seekBar) {

					}
				});

		PalyMenuGL = (ImageView) contentView.findViewById(R.id.PalyMenuGL);
		PalyMenuGL.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each toggle flips its PalyConfig flag, swaps the on/off image and persists the
				// new Boolean; this one also calls frmMain.LoadPL to apply the screen setting.
				if (paly.PalyMenuPL) {
					paly.PalyMenuPL = false;
				} else {
					paly.PalyMenuPL = true;
				}
				loadScreen(PalyMenuGL, paly.PalyMenuPL);
				Update(paly.PalyMenuPL, "Screen", "");
				frmMain.LoadPL();
			}
		});

		PalyMenuNext = (ImageView) contentView.findViewById(R.id.PalyMenuNext);
		PalyMenuNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (paly.PalyMenuGoOn) {
					paly.PalyMenuGoOn = false;
				} else {
					paly.PalyMenuGoOn = true;
				}
				loadScreen(PalyMenuNext, paly.PalyMenuGoOn);
				Update(paly.PalyMenuGoOn, "Next", "");
			}
		});

		PalyMenuChinaese = (ImageView) contentView
				.findViewById(R.id.PalyMenuChinaese);
		PalyMenuChinaese.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (paly._showLCR) {
					paly._showLCR = false;
				} else {
					paly._showLCR = true;
				}
				loadScreen(PalyMenuChinaese, paly._showLCR);
				Update(paly._showLCR, "Lrc", "");
			}
		});

		PalyMenuCode = (TextView) contentView.findViewById(R.id.PalyMenuCode);

		PalyMenuCode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Widget code, selected name and title are set before OpenDownWidget so the widget
				// can read them from paly.
				paly.WidgetCode = 0;

				paly.WidgetSelectedName = paly.PalyCodeName[paly.palyCodeNameIndex];

				paly.WidgetTitle = contentView.getContext().getString(
						R.string.WidGetPalyCode);

				frmMain.OpenDownWidget();

			}
		});

		RelativeLayout GoBack = (RelativeLayout) contentView
				.findViewById(R.id.GoBack);
		GoBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Marks the menu page as closed before hiding it; GoBack2 does the same.
				paly.PalyOpenPageMenu = 0;

				Hide();

			}
		});

		RelativeLayout GoBack2 = (RelativeLayout) contentView
				.findViewById(R.id.GoBack2);

		GoBack2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				paly.PalyOpenPageMenu = 0;

				Hide();

			}
		});

		bg1 = (RelativeLayout) contentView.findViewById(R.id.bg1);
		bg1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each swatch sets its color string and raises IsUpdatePaleBg for other views,
				// moves the check mark and saves the color under "bg"; the false passed to Update
				// is ignored because cnValue is not empty.
				paly.PaleMenuBg = "#f2f8fb";
				paly.IsUpdatePaleBg = true;

				LoadBg();
				Update(false, "bg", paly.PaleMenuBg);
			}
		});

		bg2 = (RelativeLayout) contentView.findViewById(R.id.bg2);
		bg2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				paly.PaleMenuBg = "#f8f8f8";
				paly.IsUpdatePaleBg = true;

				LoadBg();
				Update(false, "bg", paly.PaleMenuBg);

			}
		});

		bg3 = (RelativeLayout) contentView.findViewById(R.id.bg3);
		bg3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				paly.PaleMenuBg = "#a6cbba";
				paly.IsUpdatePaleBg = true;

				LoadBg();
				Update(false, "bg", paly.PaleMenuBg);
			}
		});

	}

	RelativeLayout bg1;
	RelativeLayout bg2;
	RelativeLayout bg3;

	public static int volume = 70;

	/**
	 * 页面加载
	 */
	public void LoadShowPage() {

		String MenuConfig = "";

		MenuConfig = Config.ManagerDb
				.getData("SELECT myplay FROM other where code=2");

		paly.PalyMenuConfig = ExaminationUpdate.GetPalyMenuConfig(MenuConfig);

		// An empty map leaves PalyConfig and the views untouched. Otherwise all six keys must be
		// present, because a missing one throws NullPointerException on toString, and the numeric
		// ones must parse as integers.
		if (paly.PalyMenuConfig.size() > 0) {

			paly.PalyMenuPL = rtnBoolean(paly.PalyMenuConfig.get("Screen")
					.toString());

			paly.PalyMenuGoOn = rtnBoolean(paly.PalyMenuConfig.get("Next")
					.toString());

			paly._showLCR = rtnBoolean(paly.PalyMenuConfig.get("Lrc")
					.toString());

			paly.palyCodeNameIndex = Integer.parseInt(paly.PalyMenuConfig.get(
					"palyCode").toString());

			paly.PaleMenuBg = paly.PalyMenuConfig.get("bg").toString();

			volume = Integer.parseInt(paly.PalyMenuConfig.get("musicNumber")
					.toString());

			loadScreen(PalyMenuGL, paly.PalyMenuPL);
			loadScreen(PalyMenuNext, paly.PalyMenuGoOn);
			loadScreen(PalyMenuChinaese, paly._showLCR);
			// palyCodeNameIndex must be a valid index into PalyCodeName, or this throws
			// ArrayIndexOutOfBoundsException.
			PalyMenuCode.setText(paly.PalyCodeName[paly.palyCodeNameIndex]);

			// Applies paly.maxMusic, not the musicNumber value parsed above, to the music stream.
			audiomanage.setStreamVolume(AudioManager.STREAM_MUSIC,
					paly.maxMusic, 0);

			LoadBg();

		}

	}

	/**
	 * 背景加载
	 */
	public void LoadBg() {
		// All three swatches are cleared and a single check image is added; any color other than
		// the first two marks the third, so "#f8f8f8" marks bg2 and an unknown color marks bg3.
		bg1.removeAllViews();
		bg2.removeAllViews();
		bg3.removeAllViews();

		ImageView img = new ImageView(contentView.getContext());
		img.setImageBitmap(ImgAction.GetBitmap(contentView.getContext(),
				R.drawable.bt_right));

		if (paly.PaleMenuBg.equals("#f2f8fb")) {
			bg1.addView(img);
		} else if (paly.PaleMenuBg.equals("#f8f8f8")) {
			bg2.addView(img);
		} else {
			bg3.addView(img);
		}

	}

	BtingEnglishPalyMain frmMain = (BtingEnglishPalyMain) self;

	/**
	 * string 转bool
	 * 
	 * @param text
	 * @return
	 */
	public Boolean rtnBoolean(String text) {

		Boolean flg = false;

		// Only the exact text "true" gives true; "True" or "1" give false, which matches how
		// Update writes Booleans back.
		if (text.equals("true")) {
			flg = true;
		} else {
			flg = false;
		}

		return flg;
	}

	/**
	 * 开关按钮改变状态方法
	 * 
	 * @param img
	 * @param isOn
	 */
	public void loadScreen(ImageView img, Boolean isOn) {
		int imageId = R.drawable.bt_btn_off;
		if (isOn) {
			imageId = R.drawable.bt_btn_on;
		}
		img.setImageResource(imageId);
	}

	/**
	 * 数据修改入库
	 */
	public void Update(Boolean btnView, String Name, String cnValue) {

		// An empty cnValue stores the Boolean btnView; otherwise the string value is stored.
		paly.PalyMenuConfig.remove(Name);

		if (cnValue.equals("")) {
			paly.PalyMenuConfig.put(Name, btnView);
		} else {
			paly.PalyMenuConfig.put(Name, cnValue);
		}

		// Serializes the six keys into a one-element JSON array with every value quoted as a
		// string, for example {"Screen":"true",...}; a key missing from the map is written as the
		// text null.
		String josn = "[{";
		josn = josn + "\"Screen\":\"" + paly.PalyMenuConfig.get("Screen")
				+ "\",";

		josn = josn + "\"Next\":\"" + paly.PalyMenuConfig.get("Next") + "\",";

		josn = josn + "\"palyCode\":\"" + paly.PalyMenuConfig.get("palyCode")
				+ "\",";

		josn = josn + "\"Lrc\":\"" + paly.PalyMenuConfig.get("Lrc") + "\",";

		josn = josn + "\"bg\":\"" + paly.PalyMenuConfig.get("bg") + "\",";

		josn = josn + "\"musicNumber\":\""
				+ paly.PalyMenuConfig.get("musicNumber") + "\"";
		josn = josn + "}]";

		Config.ManagerDb.ExcSQL("update other set MyPlay='" + josn
				+ "' where code=2");

	}

}
