/*
 * Runs the app's main screen: it lays out the views, shows a loading dialog, and loads data from
 * the local database on a background thread. When that thread finishes, it posts message 0 to
 * mHandler, and the UI thread then sets up the page, the recent-listening card, the resource list
 * and the stored user login. Most state lives in the static PalyConfig held in paly: the list
 * fills from paly.AllData, paly.LocaData or paly.LocaJsData, and the paly.isLocaResource flag
 * decides how each row looks and what a tap opens. Secondary screens are built as panels inside
 * the MainFrame layout, while playback, daily English, multimedia and sharing start separate
 * activities. A repeating runnable rotates a five-page header pager every 12 seconds.
 */
package com.garnerel.btenglish;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.os.PowerManager;
import android.speech.tts.TextToSpeech;
import android.speech.tts.TextToSpeech.OnInitListener;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.android.pushservice.CustomPushNotificationBuilder;
import com.baidu.android.pushservice.PushManager;
import com.garnerel.bting.config.AnalysisJson;
import com.garnerel.bting.config.Config;
import com.garnerel.bting.config.DateTime;
import com.garnerel.bting.config.ExaminationUpdate;
import com.garnerel.bting.config.ImgAction;
import com.garnerel.bting.config.MakeHtml;
import com.garnerel.bting.config.MyCopy;
import com.garnerel.bting.config.PalyConfig;
import com.garnerel.bting.config.TitlePageDownload;
import com.garnerel.bting.config.WebServices;
import com.garnerel.bting.mm.BtingMM;
import com.garnerel.bting.paly.BtingEnglishInfo;
import com.garnerel.share.ActivityShare;
import com.garnerel.user.BtingEnglishDownLoadList;
import com.garnerel.user.BtingEnglishSufficient;
import com.garnerel.user.BtingEnglishUpdateUserPass;
import com.garnerel.user.BtingEnglishUser;
import com.garnerel.user.BtingEnglishUserRegistration;
import com.garnerel.user.BtingEnglishUserTow;
import com.garnerel.user.BtingUserLogin;
import com.garnerel.user.UpdateUser;
import com.garnerel.widget.OnWheelChangedListener;
import com.garnerel.widget.WheelView;
import com.garnerel.widget.adapters.ArrayWheelAdapter;
import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdRequest.ErrorCode;
import com.google.ads.InterstitialAd;
import com.melnovio.baidupush.Utils;
import com.melnovio.myview.LogDialog;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Besides being an Activity, it is the text-to-speech init listener and the interstitial ad
 * listener, so onInit and the ad callbacks below arrive here.
 */
public class BtingEnglish extends Activity implements OnInitListener,
		AdListener {
	/**
	 * Static reference to the most recently created instance, assigned in onCreate.
	 */
	public static BtingEnglish activity;
	/**
	 * Shared playback and data state, replaced by a fresh PalyConfig in each onCreate before any
	 * loading starts.
	 */
	public static PalyConfig paly = null;
	/**
	 * Rows the list adapter shows. BindLishView points it at one of the paly lists, so the adapter
	 * reads those same list objects rather than a copy.
	 */
	public ArrayList<Map<String, Object>> Data;
	ListView list = null;
	MyAdapter adapter;
	/**
	 * Most recently listened resource, filled by loadListen. It is empty when no resource with
	 * state=1 matches, and the MainLastEnglish click reads its resource_id.
	 */
	Map<String, Object> ListenMap;
	/**
	 * For kind 3 resources, holds the bt_class_listen row with is_picker=0 found by loadListen, or
	 * stays empty when there is none.
	 */
	Map<String, Object> MyBeginSturyMap;
	/**
	 * Same as MyBeginSturyMap but for rows with is_picker=1.
	 */
	Map<String, Object> MyPickerMap;
	Button MainUserBegin;
	ImageView MainBook;
	Animation operatingAnim;
	ImageView LoadDataImg;
	Button MainYuer;
	/**
	 * Wheel position last reported by the month picker. It is not reset when LoadLogData rebuilds
	 * the arrays.
	 */
	int selectedIndex = 0;
	String[] YuerId;
	String[] YuerName;
	LinearLayout MyMenu;
	ViewPager MainDayEnglishParent;
	LinearLayout MyGG;
	FrameLayout load;
	/**
	 * Set by ShowPage and passed to BindLishView right after, so true starts the list on local
	 * resources and false on the full catalogue.
	 */
	Boolean Is900 = false;
	TextView MainAllBook;
	TextView MainAllMyBook;
	public TextToSpeech tts;
	/**
	 * Header pager page index, 0 to 4. Both the rotation runnable and the MyOnClickListener
	 * constructor write it.
	 */
	private int TopIndex = 0;
	Dialog myDialog;
	public AudioManager audiomanage;
	/**
	 * Bright-screen wake lock created in onCreate. LoadPL acquires it and releases it again unless
	 * the keep-screen-on setting is on.
	 */
	PowerManager.WakeLock wakeLock;
	public UMSocialService mController = UMServiceFactory
			.getUMSocialService(Config.PageNameParent);

	/**
	 * Startup order matters. init() must bind the views before the background thread posts message
	 * 0, because the handler's ShowPage and BindLishView use those views; the loading dialog stays
	 * up until that handler dismisses it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.main);
		WindowManager wm = (WindowManager) this
				.getSystemService(Context.WINDOW_SERVICE);
		// Screen size is published through the static Config fields for other classes to use.
		Config.width = wm.getDefaultDisplay().getWidth();
		Config.height = wm.getDefaultDisplay().getHeight();
		PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
		// With ON_AFTER_RELEASE, the screen stays lit a short while after release rather than
		// going off at once.
		wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
				| PowerManager.ON_AFTER_RELEASE, "BtingEnglish");
		paly = new PalyConfig();
		activity = this;
		myDialog = LogDialog.createLoadingDialog(this, "数据加载中");
		myDialog.show();
		init();
		// Database reads run off the UI thread. LoadAllData comes before LoadLocaData because
		// LoadLocaData compares rows against paly.LocaJsonData, which LoadAssetsJsonData fills
		// inside LoadAllData.
		new Thread(new Runnable() {

			@Override
			public void run() {
				loadPush();
				LoadDayEnglish();
				LoadAllData();
				LoadLocaData();
				// mHandler was created on the UI thread as a field, so message 0 is handled there
				// and can touch views.
				mHandler.sendEmptyMessage(0);
			}

		}).start();

		// A launch that carries a push notice shows it in a dialog. A description equal to "0" or
		// missing means there is no notice.
		if (this.getIntent() != null) {
			if (this.getIntent().getStringExtra("description") != null) {
				if (!this.getIntent().getStringExtra("description").equals("0")) {
					NoticeDialog(this.getIntent().getStringExtra("description"),
							this.getIntent().getStringExtra("title"));
				}
			}
		}

		// post runs the runnable almost at once, so the header moves from page 0 to page 1 right
		// away and then every 12 seconds.
		handlerImg.post(runnablehandlerImg);
		ShowAdmob();
	}

	/**
	 * Starts the push service with the api_key meta value from the manifest, and registers a
	 * custom notification layout under builder id 1. Its layout and view ids are looked up by name
	 * at runtime, so renaming those resources makes getIdentifier return 0.
	 */
	void loadPush() {
		Resources resource = this.getResources();
		String pkgName = this.getPackageName();
		// 推送初始化
		PushManager.startWork(getApplicationContext(),
				0,
				Utils.getMetaValue(BtingEnglish.this, "api_key"));

		// Push: 设置自定义的通知样式
		CustomPushNotificationBuilder cBuilder = new CustomPushNotificationBuilder(
				getApplicationContext(),
				resource.getIdentifier("notification_custom_builder", "layout",
						pkgName),
				resource.getIdentifier("notification_icon", "id", pkgName),
				resource.getIdentifier("notification_title", "id", pkgName),
				resource.getIdentifier("notification_text", "id", pkgName));
		// Tapping the notification dismisses it, and it arrives with the default sound and
		// vibration.
		cBuilder.setNotificationFlags(Notification.FLAG_AUTO_CANCEL);
		cBuilder.setNotificationDefaults(Notification.DEFAULT_SOUND
				| Notification.DEFAULT_VIBRATE);
		cBuilder.setStatusbarIcon(this.getApplicationInfo().icon);
		cBuilder.setLayoutDrawable(resource.getIdentifier(
				"simple_notification_icon", "drawable", pkgName));
		PushManager.setNotificationBuilder(this, 1, cBuilder);

	}

	/**
	 * Chooses the screen mode from Config.IsLocdApp. "yes" is local-only, with no downloads and no
	 * "my books" tab. "all" unpacks bundled resources and also downloads cover images. "no" only
	 * downloads covers and leaves Is900 false, so the list starts on the catalogue. "new" starts
	 * on local resources and downloads covers. Any other value behaves like "yes" for the buttons
	 * but downloads covers.
	 */
	public void ShowPage() {
		tts = new TextToSpeech(BtingEnglish.this, BtingEnglish.this);
		tts.setSpeechRate(0.8f);
		// In this mode the begin button opens the dictionary instead of login; see the
		// MainUserBegin click in init.
		if (Config.IsLocdApp.equals("yes")) {
			Is900 = true;
			MainAllMyBook.setVisibility(View.GONE);
			MainUserBegin.setText(getString(R.string.FindWord));
			MainAllBook.setText(getString(R.string.MyMainResource));
			CopyAllResources();
		} else if (Config.IsLocdApp.equals("all")) {
			Is900 = true;
			CopyAllResources();
			DownImg();
			MainAllBook.setText(R.string.MainKuoZhan);
			MyEnglishResource(false);
		} else if (Config.IsLocdApp.equals("no")) {
			DownImg();
		} else if (Config.IsLocdApp.equals("new")) {
			Is900 = true;
			MyEnglishResource(false);
			DownImg();
		} else {
			tts = new TextToSpeech(BtingEnglish.this, BtingEnglish.this);
			tts.setSpeechRate(0.8f);
			Is900 = true;
			MainAllMyBook.setVisibility(View.GONE);
			MainUserBegin.setText(getString(R.string.FindWord));
			DownImg();
		}
	}

	/**
	 * Downloads one cover per catalogue entry into the TitlePageImage folder when
	 * Config.DownIconImg is 1. It then clears the flag so later calls skip the loop.
	 */
	public void DownImg() {
		new Thread() {
			public void run() {
				if (Config.DownIconImg == 1) {
					for (int i = 0; i < paly.AllData.size(); i++) {
						TitlePageDownload.DownImg(ExaminationUpdate.ResourceBooksImageUrl + paly.AllData.get(i).get("resource_pic").toString(), paly.AllData.get(i).get("resource_pic").toString(), "TitlePageImage", 8);
					}
					// Message 8 makes the list redraw with the new covers. mHandler handles
					// messages one at a time, so it cannot run before the message 0 handling that
					// created the adapter has finished.
					mHandler.sendEmptyMessage(8);
					Config.DownIconImg = 0;
				}
			}
		}.start();
	}

	/**
	 * setIntent first, so that getIntent returns the new intent. A NoticeId other than "0" shows a
	 * notice; otherwise a pending request to open the resource page is honoured.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		if (this.getIntent() != null) {
			if (!this.getIntent().getStringExtra("NoticeId").equals("0")) {
				NoticeDialog(this.getIntent().getStringExtra("description"),
						this.getIntent().getStringExtra("title"));
			} else {
				processExtraData();
			}
		}
	}

	/**
	 * Opens the resource panel once per request: the flag is cleared after opening so a repeated
	 * intent does nothing.
	 */
	private void processExtraData() {
		if (paly.MainLaodResource) {
			OpenResource();
			paly.MainLaodResource = false;
		}
	}

	/**
	 * Restores a saved login. The stored string is split on "&##". For "a&##b&##0" the fields are
	 * [a, b, 0]: "a" goes to GetUserInfo, "b" (second to last) goes to UserDesc, and "0" (last)
	 * becomes UserCode.
	 */
	public void UserLogin() {
		String str = Config.ManagerDb
				.getData("select UserJosn from USERDESC");
		// Ten characters or fewer counts as no saved user. The logout button blanks this column,
		// so after logout this check fails.
		if (str.length() > 10) {
			String[] UserInfo = str.split("&##");
			paly.UserCode = UserInfo[UserInfo.length - 1];
			// Appending "" turns a null reply into the text "null", which is only 4 characters and
			// so fails the length check below instead of throwing.
			String reply = WebServices.GetUserInfo(UserInfo[0], Config.AppCode)
					+ "";
			if (reply.length() > 20) {
				ExaminationUpdate
						.UserDesc(reply + " ", paly.UserDesc,
								UserInfo[UserInfo.length - 2], paly.UserCode);
				// UserCode "0" sets isLoginCode, and the MainManager button then opens the
				// personal centre instead of the other user panel.
				if (paly.UserCode.equals("0")) {
					paly.isLoginCode = true;
				} else {
					paly.isLoginCode = false;
				}
				paly.isLogin = true;
				LoadUserManager();
			}
		}
	}

	/**
	 * true shows installed resources (reloaded from the database first), false shows the whole
	 * catalogue. The flag is also stored in paly.isLocaResource, which MyAdapter and ItemClick
	 * read to decide a row's look and action.
	 */
	public void BindLishView(Boolean isTrue) {

		paly.isLocaResource = isTrue;
		if (isTrue == true) {
			LoadLocaData();
			if (Config.IsLocdApp.equals("all")) {
				Data = paly.LocaJsData;
			} else {
				Data = paly.LocaData;
			}
		} else {
			Data = paly.AllData;
		}
		// A new adapter is set each time, so the list re-reads Data from the start.
		adapter = new MyAdapter(BtingEnglish.this);
		list.setAdapter(adapter);
	}

	/**
	 * In "yes" mode only the bundled JSON is loaded and AllData stays empty after clear. In "all"
	 * mode both the bundled JSON and the catalogue from bd_resource are loaded. In every other
	 * mode only the catalogue is loaded.
	 */
	public void LoadAllData() {
		paly.AllData.clear();
		String str = Config.ManagerDb
				.getData("select  content  from bd_resource ");
		if (Config.IsLocdApp.equals("yes")) {
			LoadAssetsJsonData();
		} else if (Config.IsLocdApp.equals("all")) {
			LoadAssetsJsonData();
			paly.AllData = ExaminationUpdate.AllEnglishData(str);
		} else {
			paly.AllData = ExaminationUpdate.AllEnglishData(str);
		}
	}

	/**
	 * Rebuilds both local lists from my_resources_info. Every row goes into LocaData, and a row
	 * also goes into LocaJsData when its resource_id appears in paly.LocaJsonData. A query failure
	 * is printed and leaves the lists as far as they were filled.
	 */
	public void LoadLocaData() {
		paly.LocaData.clear();
		paly.LocaJsData.clear();
		Cursor cur = null;
		try {
			cur = Config.ManagerDb
					.Query("select resource_id,version,resource_name,keyword,resource_pic,resource_info,used_units,bundle_name,kind from my_resources_info");
			while (cur.moveToNext()) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("resource_id", cur.getString(0));
				map.put("version", cur.getString(1));
				map.put("resource_name", cur.getString(2));
				map.put("keyword", cur.getString(3));
				map.put("resource_pic", cur.getString(4));
				map.put("resource_info", cur.getString(5));
				map.put("used_units", cur.getString(6));
				map.put("bundle_name", cur.getString(7));
				map.put("kind", cur.getString(8));
				paly.LocaData.add(map);
				// The same map object is shared by both lists, so a change through one list shows
				// in the other.
				if (YZResourceID(cur.getString(0))) {
					paly.LocaJsData.add(map);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cur != null) {
				cur.close();
			}
		}
	}

	/**
	 * Linear search of the bundled JSON entries by resource_id. It returns false when LocaJsonData
	 * is null or has no match.
	 */
	public Boolean YZResourceID(String ResourceId) {
		if (paly.LocaJsonData != null) {
			for (int i = 0; i < paly.LocaJsonData.size(); i++) {
				if (paly.LocaJsonData.get(i).get("resource_id").toString()
						.equals(ResourceId)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Binds views and click handlers. It must run before any handler message, because ShowPage,
	 * BindLishView and loadListen use the views found here.
	 */
	public void init() {
		operatingAnim = AnimationUtils.loadAnimation(this, R.anim.load_rotate);

		// A linear interpolator keeps the loading spinner turning at a constant speed instead of
		// easing in and out.
		LinearInterpolator lin = new LinearInterpolator();
		operatingAnim.setInterpolator(lin);
		LoadDataImg = (ImageView) findViewById(R.id.Load);

		MyMenu = (LinearLayout) findViewById(R.id.MyMenu);
		MyGG = (LinearLayout) findViewById(R.id.MyGG);
		load = (FrameLayout) findViewById(R.id.load);
		load.setClickable(false);

		list = (ListView) findViewById(R.id.MainListData);

		MainYuer = (Button) findViewById(R.id.MainYuer);

		ImageView MainLastEnglish = (ImageView) findViewById(R.id.MainLastEnglish);
		MainDayEnglishParent = (ViewPager) findViewById(R.id.MainDayEnglishParent);
		// 创建要使用的View的数组
		listViews = new ArrayList<View>();

		LayoutInflater mInflater = getLayoutInflater();
		// Five separate inflations of one layout give the header pager five pages; MyPagerAdapter
		// and the rotation runnable both assume exactly five.
		listViews.add(mInflater
				.inflate(R.layout.activity_main_child, null));
		listViews.add(mInflater
				.inflate(R.layout.activity_main_child, null));
		listViews.add(mInflater
				.inflate(R.layout.activity_main_child, null));
		listViews.add(mInflater
				.inflate(R.layout.activity_main_child, null));
		listViews.add(mInflater
				.inflate(R.layout.activity_main_child, null));

		// 给ViewPager设置适配器
		MainDayEnglishParent.setAdapter(new MyPagerAdapter(listViews));
		MainDayEnglishParent.setCurrentItem(0);

		LinearLayout.LayoutParams linearParams2 = (LinearLayout.LayoutParams) MainDayEnglishParent
				.getLayoutParams(); // 取控件当前的布局参数
		// The pager is sized to the image frame height computed by ImgAction, so the daily images
		// fit without the pager's own height.
		linearParams2.height = ImgAction
				.getFrameHeight(BtingEnglish.this);// 高度设为图片框高度

		MainDayEnglishParent.setLayoutParams(linearParams2); // 使设置好的布局参数应用到控件

		MainAllBook = (TextView) findViewById(R.id.MainAllBook);
		// Each tab pairs a style change with a list rebind: MyEnglishResource only restyles the
		// two tabs, and BindLishView swaps the data.
		MainAllBook.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				MyEnglishResource(true);
				BindLishView(false);
			}
		});
		TextView MainLastTxt = (TextView) findViewById(R.id.MainLastTxt);
		MainLastTxt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MyEnglishLog(true);
			}
		});

		MainAllMyBook = (TextView) findViewById(R.id.MainAllMyBook);
		MainAllMyBook.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MyEnglishResource(false);
				BindLishView(true);

			}
		});

		MainUserBegin = (Button) findViewById(R.id.MainUserBegin);
		// In "yes" mode there is no login, and the button opens the dictionary instead.
		MainUserBegin.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (Config.IsLocdApp.equals("yes")) {
					OpenMainDict();
				} else {
					OpenBtingUserLogin();
				}
			}
		});

		Button MainManager = (Button) findViewById(R.id.MainManager);
		// isLoginCode comes from UserLogin (UserCode "0") and picks which user panel opens.
		MainManager.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (paly.isLoginCode) {
					OpenBtingEnglishUser();
				} else {
					OpenUserTow();
				}
			}
		});

		Button MainOut = (Button) findViewById(R.id.MainOut);
		// Logout clears the in-memory user, blanks the stored login so UserLogin finds nothing
		// next time, and clears the stored recharge and play fields of the code=1 row.
		// LoadUserManager then shows the logged-out layout.
		MainOut.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				paly.isLogin = false;
				paly.UserDesc.clear();
				Config.ManagerDb.ExcSQL("update USERDESC set userjosn=''");
				Config.ManagerDb.ExcSQL("update other set MySufficient='',MyPlay='' where code=1");
				LoadUserManager();
			}
		});
		ImageView MainAbout = (ImageView) findViewById(R.id.MainAbout);
		MainAbout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				OpenMainMenu();

			}

		});
		RelativeLayout GOBACK = (RelativeLayout) findViewById(R.id.GOBACK);
		GOBACK.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MyMenu.setVisibility(View.GONE);
			}
		});

		Button WidgetBtn = (Button) findViewById(R.id.WidgetBtn);

		WidgetBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// YuerId and YuerName are filled by LoadLogData, which the MainYuer click runs
				// when it opens this menu, and selectedIndex is the wheel's last position.
				MakeDateTime(YuerId[selectedIndex]);
				MyMenu.setVisibility(View.GONE);
				MainYuer.setText(YuerName[selectedIndex]);
			}
		});
		TextView MainLastRZ = (TextView) findViewById(R.id.MainLastRZ);
		MainLastRZ.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// An empty month id asks MakeHtml for the log without a chosen month, and the
				// button label shows the current year and month.
				MakeDateTime("");
				String str = DateTime.getDate("yyyy年MM月");
				MainYuer.setText(str);
				MyEnglishLog(false);
			}
		});
		ImageView MainMyStudLog = (ImageView) findViewById(R.id.MainMyStudLog);
		MainMyStudLog.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				OpenStudyLogMain();

			}
		});
		MainBook = (ImageView) findViewById(R.id.MainBook);
		MainBook.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				OpenResource();
			}
		});

		MainLastEnglish.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// ListenMap is filled by loadListen during message 0 handling.
				paly.ClickResourceId = ListenMap.get("resource_id").toString();
				OpenPlay();
			}
		});

		MainYuer = (Button) findViewById(R.id.MainYuer);
		// Opening the menu rebuilds the month list each time, so new months show up.
		MainYuer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				MyMenu.setVisibility(View.VISIBLE);
				LoadLogData();
			}

		});

		// 配置需要分享的相关平台
		new UMQQSsoHandler(this, "YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY")
				.addToSocialSDK();
		new SinaSsoHandler().addToSocialSDK();

	}

	/**
	 * Fills the month wheel with five visible rows. Each call registers one more change listener,
	 * but they all write the same selectedIndex.
	 */
	public void LoadLogData() {
		WheelView MainData = (WheelView) findViewById(R.id.MainData);
		MainData.setVisibleItems(5);
		MainData.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				selectedIndex = newValue;
			}
		});

		YuerId = DateTime.GetYuerId();
		YuerName = new String[YuerId.length];
		// Each id is split on "-" into year and month; an id "Y-M" becomes the label "Y年M月". An id
		// without "-" would make str[1] throw.
		for (int i = 0; i < YuerId.length; i++) {
			String[] str = YuerId[i].split("-");
			YuerName[i] = str[0] + "年" + str[1] + "月";
		}

		ArrayWheelAdapter<String> mData = new ArrayWheelAdapter<String>(
				BtingEnglish.this, YuerName);
		mData.setItemResource(R.drawable.wheel_text_item);
		MainData.setViewAdapter(mData);

	}

	/**
	 * Renders the study log for month id d into the WebView as HTML produced by MakeHtml.
	 */
	public void MakeDateTime(String d) {
		WebView WebViewLog = (WebView) findViewById(R.id.WebViewLog);
		WebViewLog.getSettings().setDefaultTextEncodingName("UTF-8");
		// Loading empty content first blanks the old log while the new HTML is built.
		WebViewLog.loadDataWithBaseURL("", "", "text/html", "UTF-8", "");

		String Html = MakeHtml.getMyStudyLog(BtingEnglish.this, d);
		WebViewLog.loadDataWithBaseURL("", Html, "text/html", "UTF-8", "");
	}

	// 每日英语
	public void OpenEnglishDaily() {
		Intent intent = new Intent(this, EnglishDaily.class);
		startActivity(intent);
	}

	/**
	 * true selects the "last" tab and hides the log list, and false selects the log tab and shows
	 * it. Only styles and visibility change here.
	 */
	public void MyEnglishLog(Boolean isShow) {
		LinearLayout MainMyListLog = (LinearLayout) findViewById(R.id.MainMyListLog);
		TextView MainLastRZ = (TextView) findViewById(R.id.MainLastRZ);
		TextView MainLastTxt = (TextView) findViewById(R.id.MainLastTxt);
		if (isShow) {
			MainLastTxt
					.setTextAppearance(this, R.style.MainLastBtnSelected);
			MainLastRZ.setTextAppearance(this, R.style.MainLastBtnNotSelected);
			MainMyListLog.setVisibility(View.GONE);
		} else {
			MainLastRZ.setTextAppearance(this, R.style.MainLastBtnSelected);
			MainLastTxt
					.setTextAppearance(this, R.style.MainLastBtnNotSelected);
			MainMyListLog.setVisibility(View.VISIBLE);

		}
	}

	/**
	 * Styles only: true highlights the all-books tab, false the my-books tab.
	 */
	public void MyEnglishResource(Boolean isShow) {

		TextView MainAllBook = (TextView) findViewById(R.id.MainAllBook);
		TextView MainAllMyBook = (TextView) findViewById(R.id.MainAllMyBook);

		if (isShow) {
			MainAllBook.setTextAppearance(this, R.style.MainLastBtnSelected);
			MainAllMyBook.setTextAppearance(this,
					R.style.MainLastBtnNotSelected);

		} else {
			MainAllMyBook.setTextAppearance(this, R.style.MainLastBtnSelected);
			MainAllBook.setTextAppearance(this, R.style.MainLastBtnNotSelected);
		}
	}

	/**
	 * Daily English entries are stored per language, keyed by the SystenLag string, and parsed by
	 * AnalysisJson into the list the header pager reads.
	 */
	public void LoadDayEnglish() {
		paly.DailyEnglish.clear();
		String str = Config.ManagerDb
				.getData("select content from  webo where lag='"
						+ getString(R.string.SystenLag) + "'");
		paly.DailyEnglish = AnalysisJson.DailyEnglish(str);
	}

	public void ShowDailyEnglish() {

	}

	/**
	 * Finds the resource the user last listened to. The newest bt_class_listen row (highest id)
	 * narrows the state=1 query to its resource_id. With no history, the query just returns the
	 * installed resource with the lowest resource_id.
	 */
	public void loadListen() {
		ListenMap = new HashMap<String, Object>();
		String sql = "select resource_id,bundle_name,resource_name,resource_pic,kind from my_resources_info where state=1 ";
		Cursor cur = null;
		try {
			cur = Config.ManagerDb
					.Query("select id,resource_id,class_id,class_name,is_picker from bt_class_listen order by id desc limit 1");
			while (cur.moveToNext()) {
				sql += " and resource_id=" + cur.getString(1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cur != null) {
				cur.close();
			}
		}
		// The SQL is built up in pieces, so the order clause must come after the optional
		// resource_id condition.
		sql += " order by resource_id limit 1";
		cur = null;
		try {
			cur = Config.ManagerDb.Query(sql);
			while (cur.moveToNext()) {
				ListenMap.put("resource_id", cur.getString(0));
				ListenMap.put("bundle_name", cur.getString(1));
				ListenMap.put("resource_name", cur.getString(2));
				ListenMap.put("resource_pic", cur.getString(3));
				ListenMap.put("kind", cur.getString(4));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cur != null) {
				cur.close();
			}
		}
		// An empty ListenMap leaves the card as laid out.
		if (ListenMap.size() > 0) {
			ImageView MainLastEnglish = (ImageView) findViewById(R.id.MainLastEnglish);
			// An empty cover name shows the app icon; otherwise the cover is loaded from the
			// downloaded TitlePageImage files.
			if (ListenMap.get("resource_pic").equals("")) {
				MainLastEnglish.setImageBitmap(ImgAction.GetBitmap(
						BtingEnglish.this, R.drawable.about_icon));
			} else {
				MainLastEnglish.setImageBitmap(ImgAction.getLoacalBitmap(
						BtingEnglish.this, ListenMap.get("resource_pic")
								.toString(), "TitlePageImage"));
			}
			TextView MainLastName = (TextView) findViewById(R.id.MainLastName);
			MainLastName.setText(ListenMap.get("resource_name").toString());
			TextView MainPlayLast = (TextView) findViewById(R.id.MainPlayLast);
			TextView MainPlayNext = (TextView) findViewById(R.id.MainPlayNext);
			// Only kind 3 resources show the started-lesson and picked-lesson labels.
			if (ListenMap.get("kind").toString().equals("3")) {

				MyBeginSturyMap = new HashMap<String, Object>();
				MyPickerMap = new HashMap<String, Object>();

				Cursor beginCur = null;

				try {
					beginCur = Config.ManagerDb
							.Query("select resource_id,class_id,class_name from bt_class_listen  where resource_id ="
									+ ListenMap.get("resource_id").toString()
									+ " and is_picker=0 order by id desc ");
					// The rows come newest first and each one overwrites the map, so the map ends
					// with the oldest matching row (the lowest id).
					while (beginCur.moveToNext()) {
						MyBeginSturyMap.put("resource_id", beginCur.getString(0));
						MyBeginSturyMap.put("class_id", beginCur.getString(1));
						MyBeginSturyMap.put("class_name", beginCur.getString(2));
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (beginCur != null) {
						beginCur.close();
					}
				}

				Cursor pickerCur = null;
				try {
					pickerCur = Config.ManagerDb
							.Query("select resource_id,class_id,class_name from bt_class_listen  where resource_id ="
									+ ListenMap.get("resource_id").toString()
									+ " and is_picker=1 order by id desc ");
					while (pickerCur.moveToNext()) {
						MyPickerMap.put("resource_id", pickerCur.getString(0));
						MyPickerMap.put("class_id", pickerCur.getString(1));
						MyPickerMap.put("class_name", pickerCur.getString(2));
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (pickerCur != null) {
						pickerCur.close();
					}
				}

				// With no matching row, the labels fall back to the default begin and new-study
				// strings.
				if (MyBeginSturyMap.size() > 0) {
					MainPlayLast.setText(MyBeginSturyMap.get("class_name")
							.toString());
				} else {
					MainPlayLast
							.setText(getString(R.string.MainBenginStury));
				}

				if (MyPickerMap.size() > 0) {
					MainPlayNext.setText(MyPickerMap.get("class_name")
							.toString());
				} else {
					MainPlayNext.setText(getString(R.string.MainNewStury));
				}

			}
		}

	}

	/**
	 * Records the tapped resource in paly for the next screen. Installed resources and every row
	 * in "yes" mode open the player activity; catalogue rows open the product description panel.
	 * index is a position in Data.
	 */
	public void ItemClick(int index) {
		paly.ClickResourceId = Data.get(index).get("resource_id").toString();
		paly.ResourceBundleName = Data.get(index).get("bundle_name").toString();
		if (Config.IsLocdApp.equals("yes")) {
			OpenPlay();
		} else {
			if (paly.isLocaResource) {
				OpenPlay();
			} else {
				OpenProductDesc();
			}
		}
	}

	/**
	 * Returns the position of the resource in paly.LocaData, or -1 when it is not installed;
	 * MyAdapter uses this to choose a catalogue row's button.
	 */
	public int DoWhileMyResource(String MyResourceId) {
		int i = 0;
		for (i = 0; i < paly.LocaData.size(); i++) {
			if (paly.LocaData.get(i).get("resource_id").toString()
					.equals(MyResourceId)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Returns the catalogue's child_units for a resource, or "0" when the id is not in
	 * paly.AllData.
	 */
	public String ChildUnits(String MyResourceId) {
		for (int i = 0; i < paly.AllData.size(); i++) {
			if (paly.AllData.get(i).get("resource_id").toString()
					.equals(MyResourceId)) {
				return paly.AllData.get(i).get("child_units").toString();
			}
		}
		return "0";
	}

	// 加载用户信息
	public void LoadUserManager() {
		// Only the first UserDesc entry is shown, so a logged-in state needs at least one entry,
		// which UserLogin's UserDesc call provides.
		LinearLayout MainBeginLayout = (LinearLayout) findViewById(R.id.MainBeginLayout);
		LinearLayout MainUserLogin = (LinearLayout) findViewById(R.id.MainUserLogin);

		if (paly.isLogin) {

			MainBeginLayout.setVisibility(View.GONE);
			MainUserLogin.setVisibility(View.VISIBLE);

			TextView MainUserName = (TextView) findViewById(R.id.MainUserName);
			MainUserName
					.setText(paly.UserDesc.get(0).get("nick_name").toString());

			TextView MainUserMoneyNum = (TextView) findViewById(R.id.MainUserMoneyNum);
			MainUserMoneyNum.setText(paly.UserDesc.get(0).get("money")
					.toString() + "M");

		} else {
			MainBeginLayout.setVisibility(View.VISIBLE);
			MainUserLogin.setVisibility(View.GONE);
		}
	}

	// 打开页面
	public void OpenProductDesc() {
		// Each Open method below that uses MainFrame builds its panel and hands the frame to
		// ShowInLayout. GoBack and Hide empty the frame again.
		EnglishProductDesc ProductDesc = new EnglishProductDesc(
				BtingEnglish.this, false);
		FrameLayout frame = (FrameLayout) findViewById(R.id.MainFrame);
		ProductDesc.ShowInLayout(frame);
	}

	public void OpenMainDict() {
		MainDict Dict = new MainDict(BtingEnglish.this, false);
		FrameLayout frame = (FrameLayout) findViewById(R.id.MainFrame);
		Dict.ShowInLayout(frame);
	}

	public void OpenBtingUpdateUser() {
		UpdateUser Update = new UpdateUser(BtingEnglish.this, false);
		FrameLayout frame = (FrameLayout) findViewById(R.id.MainFrame);
		Update.ShowInLayout(frame);
	}

	public void OpenUpdateUserPass() {
		BtingEnglishUpdateUserPass menu = new BtingEnglishUpdateUserPass(
				BtingEnglish.this, false);
		FrameLayout frame = (FrameLayout) findViewById(R.id.MainFrame);
		menu.ShowInLayout(frame);
	}

	// 页面英语文件下载
	public void OpenEnglishLoad() {
		EnglishLoad load = new EnglishLoad(BtingEnglish.this, false);
		FrameLayout frame = (FrameLayout) findViewById(R.id.MainFrame);
		load.ShowInLayout(frame);
	}

	// 充值
	public void OpenSufficient() {
		BtingEnglishSufficient Sufficient = new BtingEnglishSufficient(
				BtingEnglish.this, false);
		FrameLayout frame = (FrameLayout) findViewById(R.id.MainFrame);
		Sufficient.ShowInLayout(frame);
	}

	// 下载
	public void OpenDownLoadList() {
		BtingEnglishDownLoadList DownLoadList = new BtingEnglishDownLoadList(
				BtingEnglish.this, false);
		FrameLayout frame = (FrameLayout) findViewById(R.id.MainFrame);
		DownLoadList.ShowInLayout(frame);
	}

	// 注册
	public void OpenRegistration() {
		BtingEnglishUserRegistration Registration = new BtingEnglishUserRegistration(
				BtingEnglish.this, false);
		FrameLayout frame = (FrameLayout) findViewById(R.id.MainFrame);
		Registration.ShowInLayout(frame);
	}

	// 个人中心
	public void OpenBtingEnglishUser() {
		BtingEnglishUser User = new BtingEnglishUser(BtingEnglish.this, false);
		FrameLayout frame = (FrameLayout) findViewById(R.id.MainFrame);
		User.ShowInLayout(frame);
	}

	// 打开多媒体
	public void OpenBtingMM() {
		// Multimedia runs as its own activity rather than as a panel in MainFrame.
		Intent intent = new Intent(this, BtingMM.class);
		startActivity(intent);
	}

	public void OpenUserTow() {
		BtingEnglishUserTow menu = new BtingEnglishUserTow(BtingEnglish.this,
				false);
		FrameLayout frame = (FrameLayout) findViewById(R.id.MainFrame);
		menu.ShowInLayout(frame);
	}

	public void OpenBtingUserLogin() {
		BtingUserLogin UserLogin = new BtingUserLogin(BtingEnglish.this, false);
		FrameLayout frame = (FrameLayout) findViewById(R.id.MainFrame);
		UserLogin.ShowInLayout(frame);
	}

	// 返回
	public void GoBack() {
		// Removes every panel view, so any stack of opened panels closes at once.
		FrameLayout frame = (FrameLayout) findViewById(R.id.MainFrame);
		frame.removeAllViews();
	}

	public void OpenMainMenu() {
		MainMenu Down = new MainMenu(BtingEnglish.this, false);
		FrameLayout frame = (FrameLayout) findViewById(R.id.MainFrame);
		Down.ShowInLayout(frame);
	}

	public void OpenEnglishDown() {
		EnglishDown Down = new EnglishDown(BtingEnglish.this, false);
		FrameLayout frame = (FrameLayout) findViewById(R.id.MainFrame);
		Down.ShowInLayout(frame);
	}

	public void OpenAbout() {
		BtingEnglishAbout About = new BtingEnglishAbout(BtingEnglish.this,
				false);
		FrameLayout frame = (FrameLayout) findViewById(R.id.MainFrame);
		About.ShowInLayout(frame);
	}

	public void OpenStudyLogMain() {
		StudyLogMain menu = new StudyLogMain(BtingEnglish.this, false);
		FrameLayout frame = (FrameLayout) findViewById(R.id.MainFrame);
		menu.ShowInLayout(frame);
	}

	public void OpenResource() {
		BtingEnglishMainResource Resource = new BtingEnglishMainResource(
				BtingEnglish.this, false);
		FrameLayout frame = (FrameLayout) findViewById(R.id.MainFrame);
		Resource.ShowInLayout(frame);
	}

	public void OpenPlay() {
		Intent intent = new Intent(this, BtingEnglishInfo.class);
		startActivity(intent);
	}

	public void Hide() {
		FrameLayout frame = (FrameLayout) findViewById(R.id.MainFrame);
		frame.removeAllViews();
	}

	// 分享
	public void OpenShare(String isImg) {
		// Sharing opens only for the thirteen listed app codes; any other AppCode does nothing.
		if (Config.AppCode.equals("612")) {
			Intent share = new Intent(this, ActivityShare.class);
			share.putExtra("isImg", isImg);
			startActivity(share);
		} else if (Config.AppCode.equals("613")) {
			Intent share = new Intent(this, ActivityShare.class);
			share.putExtra("isImg", isImg);
			startActivity(share);
		} else if (Config.AppCode.equals("617")) {
			Intent share = new Intent(this, ActivityShare.class);
			share.putExtra("isImg", isImg);
			startActivity(share);
		} else if (Config.AppCode.equals("618")) {
			Intent share = new Intent(this, ActivityShare.class);
			share.putExtra("isImg", isImg);
			startActivity(share);
		} else if (Config.AppCode.equals("620")) {
			Intent share = new Intent(this, ActivityShare.class);
			share.putExtra("isImg", isImg);
			startActivity(share);
		} else if (Config.AppCode.equals("621")) {
			Intent share = new Intent(this, ActivityShare.class);
			share.putExtra("isImg", isImg);
			startActivity(share);
		} else if (Config.AppCode.equals("622")) {
			Intent share = new Intent(this, ActivityShare.class);
			share.putExtra("isImg", isImg);
			startActivity(share);
		} else if (Config.AppCode.equals("623")) {
			Intent share = new Intent(this, ActivityShare.class);
			share.putExtra("isImg", isImg);
			startActivity(share);
		} else if (Config.AppCode.equals("624")) {
			Intent share = new Intent(this, ActivityShare.class);
			share.putExtra("isImg", isImg);
			startActivity(share);
		} else if (Config.AppCode.equals("625")) {
			Intent share = new Intent(this, ActivityShare.class);
			share.putExtra("isImg", isImg);
			startActivity(share);
		} else if (Config.AppCode.equals("626")) {
			Intent share = new Intent(this, ActivityShare.class);
			share.putExtra("isImg", isImg);
			startActivity(share);
		} else if (Config.AppCode.equals("627")) {
			Intent share = new Intent(this, ActivityShare.class);
			share.putExtra("isImg", isImg);
			startActivity(share);
		} else if (Config.AppCode.equals("628")) {
			Intent share = new Intent(this, ActivityShare.class);
			share.putExtra("isImg", isImg);
			startActivity(share);
		}
	}

	/**
	 * A first back press is handed to LogDialog.MegOut and consumed. Repeat events from a held key
	 * go to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{

		int repeatCount = event.getRepeatCount();
		boolean flag = false;
		// 判断返回按钮，而且点击的连续性（0表示退出程序）
		if (keyCode == KeyEvent.KEYCODE_BACK && repeatCount == 0) {
			LogDialog.MegOut(this);
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	/**
	 * Time of the last accepted click, shared by every caller of isFastDoubleClick.
	 */
	private static long lastClickTime;

	// 得到当前时间的毫秒数，判断与上次点击时间之差，如果小于3秒则返回true，否则false
	public static boolean isFastDoubleClick() {
		// The time is updated only when a click is accepted, so the 3-second window counts from
		// the last accepted click. Clicks at 0, 2000 and 4000 ms return false, true, false,
		// because 4000 minus 0 is at least 3000.
		long time = System.currentTimeMillis();
		long timeD = time - lastClickTime;
		if (timeD < 3000) {
			return true;
		}
		lastClickTime = time;
		return false;
	}

	/**
	 * The five header pages inflated in init and handed to MyPagerAdapter.
	 */
	private List<View> listViews; // 页面列表

	// 全局获取一些配置
	public void SetPalyMenu() {
		// 播放配置
		audiomanage = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// The current music volume is the default, used when no saved play settings exist.
		paly.maxMusic = audiomanage
				.getStreamVolume(AudioManager.STREAM_MUSIC);
		// Saved settings are read from the code=2 row only once; later calls reuse the parsed map.
		if (paly.PalyMenuConfig.size() <= 0) {
			String MenuConfig = Config.ManagerDb
					.getData("SELECT myplay FROM other where code=2");
			paly.PalyMenuConfig = ExaminationUpdate
					.GetPalyMenuConfig(MenuConfig);
		}
		if (paly.PalyMenuConfig.size() > 0) {
			paly.PalyMenuPL = rtnBoolean(paly.PalyMenuConfig.get("Screen")
					.toString());
			paly.PalyMenuGoOn = rtnBoolean(paly.PalyMenuConfig.get("Next")
					.toString());
			paly._showLCR = rtnBoolean(paly.PalyMenuConfig.get("Lrc")
					.toString());
			// palyCode and musicNumber must be integer text, or parseInt throws
			// NumberFormatException.
			paly.palyCodeNameIndex = Integer.parseInt(paly.PalyMenuConfig.get(
					"palyCode").toString());
			paly.PaleMenuBg = paly.PalyMenuConfig.get("bg").toString();
			paly.PaleMenuBg = "#f2f8fb";
			paly.maxMusic = Integer.parseInt(paly.PalyMenuConfig.get(
					"musicNumber").toString());
			audiomanage.setStreamVolume(AudioManager.STREAM_MUSIC,
					paly.maxMusic, 0);
			LoadPL();
		}
		audiomanage.setStreamVolume(AudioManager.STREAM_MUSIC, paly.maxMusic, 0);
	}

	// 屏幕常亮设置
	public void LoadPL() {
		// Not reference counted, so the single release below frees the lock however many times it
		// was acquired. The screen stays lit only when PalyMenuPL is true.
		wakeLock.setReferenceCounted(false);
		wakeLock.acquire();
		if (!paly.PalyMenuPL) {
			if (wakeLock != null) {
				wakeLock.release();
			}
		}
	}

	/**
	 * Only the exact text "true" gives true; "True", "1" or "" give false, and a null argument
	 * throws.
	 */
	public Boolean rtnBoolean(String s) {
		if (s.equals("true")) {
			return true;
		} else {
			return false;
		}
	}

	protected InterstitialAd interstitial;

	/**
	 * Requests an interstitial ad with this activity as the listener; onReceiveAd decides whether
	 * to show it.
	 */
	public void ShowAdmob() {
		interstitial = new InterstitialAd(this,
				"YOUR_ADMOB_UNIT_ID");
		AdRequest adRequest = new AdRequest();
		interstitial.setAdListener(this); // To receive call back from listener
		interstitial.loadAd(adRequest);
	}

	public void onDismissScreen(Ad ad) {
	}

	public void onFailedToReceiveAd(Ad ad, ErrorCode error) {

	}

	public void onLeaveApplication(Ad ad) {

	}

	public void onPresentScreen(Ad ad) {

	}

	/**
	 * The ad is shown only when Config.IsShowAdmob allows it; the other ad callbacks do nothing.
	 */
	public void onReceiveAd(Ad ad) {
		if (Config.IsShowAdmob) {
			interstitial.show();
		}
	}

	/**
	 * Unpacks one resource bundle zip into "/Speech". Only when MyCopy reports 1 is the row in
	 * my_resources replaced with the fields from data, stored as kind 3 and state 1, and the local
	 * lists reloaded. resource_id and version go in unquoted, so they must be numeric text.
	 */
	public void BeginCopyResourcePage(Map<String, Object> data) {
		int rNum = MyCopy.Copy(this, "/Speech", data.get("bundle_name")
				.toString()
				+ ".zip", true);
		if (rNum == 1) {
			Config.ManagerDb.ExcSQL("delete from my_resources where resource_id="
					+ data.get("resource_id").toString());
			// Text values have single quotes doubled so they fit inside SQL string literals;
			// resource_desc is stored in the resource_info column.
			String sql = "insert into my_resources(resource_id,version,resource_name,keyword,resource_pic,resource_info,kind,bundle_name,state)";
			sql += "values(" + data.get("resource_id") + "," + data.get("version") + ",";
			sql += "'" + data.get("resource_name").toString().replace("'", "''") + "',";
			sql += "'" + sqlText(data.get("keyword")) + "','" + sqlText(data.get("resource_pic")) + "',";
			sql += "'" + data.get("resource_desc").toString().replace("'", "''") + "','3',";
			sql += "'" + sqlText(data.get("bundle_name")) + "',1)";
			Config.ManagerDb.ExcSQL(sql);
			LoadLocaData();
		}
	}

	/**
	 * Message 0 finishes startup on the UI thread. ShowPage must run before BindLishView because
	 * it sets Is900, and the dialog is dismissed last. Message 8 only redraws the list after cover
	 * downloads.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				ShowPage();
				loadListen();
				BindLishView(Is900);
				UserLogin();
				myDialog.dismiss();
			} else if (msg.what == 8) {
				adapter.notifyDataSetChanged();
			}
		};
	};

	/**
	 * The bundled archive is unpacked only when "/Speech" is not already present, so it happens
	 * once per install.
	 */
	public void CopyAllResources() {
		// 先检测文件是否已经copy过了
		if (!MyCopy.GetFile("/Speech")) {
			AnalyticalResource();
		}
	}

	/**
	 * After Speech.zip unpacks successfully (return 1), the bundled JSON entries are registered as
	 * installed resources.
	 */
	public void AnalyticalResource() {
		int rNum = MyCopy.Copy(this, "", "Speech.zip", true);
		if (rNum == 1) {
			LoadAssetsJson();
		}
	}

	/**
	 * Does for every bundled JSON entry what BeginCopyResourcePage does for one: delete and
	 * re-insert its row as kind 3 and state 1. The local lists are reloaded once, after all rows
	 * are written.
	 */
	public void LoadAssetsJson() {
		if (paly.LocaJsonData != null) {
			for (int i = 0; i < paly.LocaJsonData.size(); i++) {
				Map<String, Object> data = paly.LocaJsonData.get(i);
				Config.ManagerDb
						.ExcSQL("delete from my_resources where resource_id="
								+ data.get("resource_id").toString());
				String sql = "insert into my_resources(resource_id,version,resource_name,keyword,resource_pic,resource_info,kind,bundle_name,state)";
				sql += "values(" + data.get("resource_id") + ","
						+ data.get("version") + ",";
				sql += "'"
						+ data.get("resource_name").toString().replace("'", "''")
						+ "',";
				sql += "'" + sqlText(data.get("keyword")) + "','"
						+ sqlText(data.get("resource_pic")) + "',";
				sql += "'"
						+ data.get("resource_desc").toString().replace("'", "''")
						+ "','3',";
				sql += "'" + sqlText(data.get("bundle_name")) + "',1)";
				Config.ManagerDb.ExcSQL(sql);
			}
			LoadLocaData();
		}
	}

	/**
	 * String.valueOf turns null into the text "null", and each quote is doubled, so O'Neil becomes
	 * O''Neil.
	 */
	private static String sqlText(Object value) {
		return String.valueOf(value).replace("'", "''");
	}

	/**
	 * Reads the bundled trial catalogue from assets into paly.LocaJsonData, which YZResourceID and
	 * LoadAssetsJson rely on.
	 */
	public void LoadAssetsJsonData() {
		String lag = getString(R.string.SystenLag);
		String url = "josn/";
		// Language "cn" reads josn/trial.json; any other language reads
		// josn/zh-hant.lproj/trial.json.
		if (!lag.equals("cn")) {
			url += "zh-hant.lproj/";
		}
		// 加载json
		url = url + "trial.json";
		String Resource = MyCopy.getFromAssets(this, url);
		paly.LocaJsonData.clear();
		paly.LocaJsonData = ExaminationUpdate.AllEnglishData(Resource);
	}

	Handler handlerImg = new Handler();
	/**
	 * Header auto-rotation: the runnable re-posts itself before moving, so it keeps running every
	 * 12 seconds.
	 */
	Runnable runnablehandlerImg = new Runnable() {

		@Override
		public void run() {
			handlerImg.postDelayed(this, 12000);
			// The index cycles 0, 1, 2, 3, 4, 0; from 4 it wraps to the first page, matching the
			// five pages.
			if (TopIndex == 4) {
				TopIndex = 0;
			} else {
				TopIndex++;
			}
			MainDayEnglishParent.setCurrentItem(TopIndex);
		}
	};

	/**
	 * Text-to-speech is set to US English only when the engine starts successfully.
	 */
	@Override
	public void onInit(int status) {
		if (status == TextToSpeech.SUCCESS) {
			tts.setLanguage(Locale.US);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (tts != null) {
			tts.shutdown();
		}
		// The push log text kept in memory is saved before the activity goes away.
		Utils.setLogText(getApplicationContext(), Utils.logStringCache);
	}

	public void OpenUrl(String url) {
		Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// The intent names a browser activity by class, so it resolves only on devices that have
		// that activity.
		it.setClassName("com.android.browser",
				"com.android.browser.BrowserActivity");

		startActivity(it);
	}

	/**
	 * Dispatches by view id: GoogleColes hides the promotion strip, MyGG1 opens a fixed web page.
	 */
	public void onClick(View v) {
		int VID = v.getId();
		if (VID == R.id.GoogleColes) {
			MyGG.setVisibility(View.GONE);
		} else if (VID == R.id.MyGG1) {
			OpenUrl("http://zhushou.360.cn/detail/index/soft_id/1778894");
		}
	}

	/**
	 * Pager adapter for the five header pages, using the older View-container callbacks.
	 */
	public class MyPagerAdapter extends PagerAdapter {
		public List<View> mListViews;

		public MyPagerAdapter(List<View> mListViews) {
			this.mListViews = mListViews;
		}

		/**
		 * Removes the page that ViewPager drops off screen; instantiateItem adds it back when
		 * needed.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(mListViews.get(position));
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public int getCount() {
			return mListViews.size();
		}

		/**
		 * Adds the page at child index 0, so the container's findViewById calls below find the
		 * newly added page's views before the older pages' views.
		 */
		@Override
		public Object instantiateItem(View container, int position) {
			// 判断view是否已经添加显示
			if (position < 5) {
				((ViewPager) container).addView(mListViews.get(position % 5), 0);
			}
			// 对View自定义，内容展示等等
			ImageView llayout1 = (ImageView) container
					.findViewById(R.id.llayout1);
			ImageView llayout2 = (ImageView) container
					.findViewById(R.id.llayout2);
			ImageView llayout3 = (ImageView) container
					.findViewById(R.id.llayout3);
			ImageView llayout4 = (ImageView) container
					.findViewById(R.id.llayout4);
			ImageView llayout5 = (ImageView) container
					.findViewById(R.id.llayout5);

			// Pages without a matching daily entry keep their layout defaults, so fewer than five
			// entries leaves the later pages without image or text.
			if (paly.DailyEnglish.size() > position) {

				ImageView Img = (ImageView) container.findViewById(R.id.img);
				Img.setImageBitmap(ImgAction.getBitmap(BtingEnglish.this,
						paly.DailyEnglish.get(position).get("image").toString(),
						"DailyImage"));
				Img.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						OpenEnglishDaily();
					}
				});
				TextView txt = (TextView) container.findViewById(R.id.txt);
				txt.setText(paly.DailyEnglish.get(position).get("txt").toString());

				// Every dot is reset to unfocused first, then the switch marks the one for this
				// page; position 2 focuses llayout3.
				llayout1
						.setImageBitmap(ImgAction.GetBitmap(BtingEnglish.this,
								R.drawable.page_indicator_unfocused));
				llayout2
						.setImageBitmap(ImgAction.GetBitmap(BtingEnglish.this,
								R.drawable.page_indicator_unfocused));
				llayout3
						.setImageBitmap(ImgAction.GetBitmap(BtingEnglish.this,
								R.drawable.page_indicator_unfocused));
				llayout4
						.setImageBitmap(ImgAction.GetBitmap(BtingEnglish.this,
								R.drawable.page_indicator_unfocused));
				llayout5
						.setImageBitmap(ImgAction.GetBitmap(BtingEnglish.this,
								R.drawable.page_indicator_unfocused));

				switch (position) {
				case 0:
					llayout1.setImageBitmap(ImgAction.GetBitmap(
							BtingEnglish.this, R.drawable.page_indicator_focused));
					break;
				case 1:
					llayout2.setImageBitmap(ImgAction.GetBitmap(
							BtingEnglish.this, R.drawable.page_indicator_focused));
					break;
				case 2:
					llayout3.setImageBitmap(ImgAction.GetBitmap(
							BtingEnglish.this, R.drawable.page_indicator_focused));
					break;
				case 3:
					llayout4.setImageBitmap(ImgAction.GetBitmap(
							BtingEnglish.this, R.drawable.page_indicator_focused));
					break;
				case 4:
					llayout5.setImageBitmap(ImgAction.GetBitmap(
							BtingEnglish.this, R.drawable.page_indicator_focused));
					break;
				}
			}

			// Position is always below 5 here, so the modulo picks the same page that was added.
			return mListViews.get(position % 5);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}
	}

	/**
	 * Click handler for daily English. Its constructor writes the shared TopIndex, which moves the
	 * header rotation's position too.
	 */
	public class MyOnClickListener implements View.OnClickListener {

		public MyOnClickListener(int i) {
			TopIndex = i;
		}

		@Override
		public void onClick(View v) {
			OpenEnglishDaily();
		}
	}

	// 资源列表适配器
	public class MyAdapter extends BaseAdapter {
		/**
		 * List adapter over Data. Data must already point at a list, which BindLishView ensures by
		 * assigning it before creating the adapter.
		 */
		private LayoutInflater mInflater;

		public MyAdapter(Context context) {
			this.mInflater = LayoutInflater.from(context);
		}

		public int getCount() {
			return Data.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Builds one row per resource. Local rows show study progress and an open or download
		 * button; catalogue rows show downloads, units and price. A new view gets a ViewHolder
		 * stored as its tag, and a reused view brings its holder with it.
		 */
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			if (convertView == null) {
				ViewHolder holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.main_style, null);
				holder.Name = (TextView) convertView
						.findViewById(R.id.MainStyleName);
				holder.desc = (TextView) convertView
						.findViewById(R.id.MainStyleDesc);
				holder.item1 = (TextView) convertView
						.findViewById(R.id.MainStylezj);
				holder.item2 = (TextView) convertView
						.findViewById(R.id.MainStyleDown);
				holder.img = (ImageView) convertView
						.findViewById(R.id.MainStyleImg);
				holder.Upgrade = (ImageView) convertView
						.findViewById(R.id.MainStyleUpgrade);
				holder.Btn = (Button) convertView
						.findViewById(R.id.MainStyleBtn);
				holder.bg = (LinearLayout) convertView
						.findViewById(R.id.MainStyleBG);
				convertView.setTag(holder);
			} else {
				ViewHolder tag = (ViewHolder) convertView.getTag();
			}
			// The holder is read back from the tag on both paths, so new and reused rows are
			// filled the same way.
			final ViewHolder holder = (ViewHolder) convertView.getTag();

			holder.Name.setText((String) Data.get(position).get("resource_name"));
			// paly.isLocaResource matches what BindLishView last showed, so the row layout follows
			// the list in use.
			if (paly.isLocaResource) {
				holder.desc.setText(Data.get(position).get("resource_info")
						.toString().replace("<br>", ""));
				// Each "0" in the template is replaced by the red used_units value; a template "x
				// 0 y" with 7 units gives "x <font color=\"red\">7</font> y" before Html.fromHtml.
				String item = mInflater.getContext()
						.getString(R.string.MainXUexiNum)
						.replace(
								"0",
								"<font color=\"red\">"
										+ Data.get(position).get("used_units")
										+ "</font>");
				holder.item1.setText(Html.fromHtml(item));

				// Resource 88 takes its unit count from Config.AppIsKzNumber; all other ids look
				// it up in the catalogue through ChildUnits.
				String ChildNum = Config.AppIsKzNumber;
				if (!Data.get(position).get("resource_id").toString()
						.equals("88")) {
					ChildNum = ChildUnits(Data.get(position).get("resource_id")
							.toString());
				}

				String item2 = mInflater.getContext()
						.getString(R.string.MainZipSumNumber)
						.replace("0", ChildNum);
				holder.item2.setText(Html.fromHtml(item2));

				// Kinds 3, 5 and 2 get the plain next arrow, and kind 5 also shows the upgrade
				// badge. Any other kind shows the local download label.
				if (Data.get(position).get("kind").equals("3")) {
					holder.Upgrade.setVisibility(View.GONE);
					holder.Btn.setText("");
					holder.Btn
							.setBackgroundResource(R.drawable.bt_btn_next_main);
				} else if (Data.get(position).get("kind").equals("5")) {
					holder.Upgrade.setVisibility(View.VISIBLE);
					holder.Btn.setText("");
					holder.Btn
							.setBackgroundResource(R.drawable.bt_btn_next_main);
				} else if (Data.get(position).get("kind").equals("2")) {
					holder.Upgrade.setVisibility(View.GONE);
					holder.Btn.setText("");
					holder.Btn
							.setBackgroundResource(R.drawable.bt_btn_next_main);
				} else {
					holder.Upgrade.setVisibility(View.GONE);
					holder.Btn.setText(mInflater.getContext().getString(
							R.string.localdown));
					holder.Btn
							.setBackgroundResource(R.drawable.bt_btn_amin_button_bg);
				}
			} else {
				// Catalogue rows never show the upgrade badge, and their templates use "10" as the
				// placeholder for numbers.
				holder.Upgrade.setVisibility(View.GONE);
				holder.desc.setText(Html.fromHtml(Data.get(position)
						.get("resource_desc").toString().replace("<br>", "")));
				String item = mInflater
						.getContext()
						.getString(R.string.MainDownNum)
						.replace(
								"10",
								"<font color=\"red\">"
										+ Data.get(position).get("download_times")
										+ "</font>");
				holder.item2.setText(Html.fromHtml(item));
				String item2 = mInflater
						.getContext()
						.getString(R.string.MainZipZJ)
						.replace(
								"10",
								"<font color=\"red\">"
										+ Data.get(position).get("total_units")
										+ "</font>");
				holder.item1.setText(Html.fromHtml(item2));

				// A catalogue entry that is already installed takes its button from the installed
				// row's kind instead of its price.
				int ResourceFromLDateId = DoWhileMyResource(Data.get(position)
						.get("resource_id").toString());
				if (ResourceFromLDateId != -1) {
					if (paly.LocaData.get(ResourceFromLDateId).get("kind")
							.equals("3")) {
						holder.Btn.setText("");
						holder.Btn
								.setBackgroundResource(R.drawable.bt_btn_next_main);
					} else {
						holder.Btn.setText(mInflater.getContext().getString(
								R.string.localdown));
						holder.Btn
								.setBackgroundResource(R.drawable.bt_btn_amin_button_bg);
					}

				} else {
					// Price "0" shows the free label; otherwise the button shows the file size
					// followed by M.
					if (Data.get(position).get("price").toString().equals("0")) {
						holder.Btn.setText(mInflater.getContext().getString(
								R.string.NotPrice));
					} else {
						holder.Btn.setText(Data.get(position).get("file_size")
								.toString()
								+ "M");
					}

					holder.Btn
							.setBackgroundResource(R.drawable.bt_btn_amin_button_bg);
				}
			}

			// Resource 88 always uses the launcher icon instead of a downloaded cover.
			if (Data.get(position).get("resource_id").toString().equals("88")) {
				holder.img.setImageBitmap(ImgAction.GetBitmap(
						mInflater.getContext(), R.drawable.ic_launcher));
			} else {
				holder.img.setImageBitmap(ImgAction.getLoacalBitmap(
						mInflater.getContext(),
						Data.get(position).get("resource_pic").toString(),
						"TitlePageImage"));
			}

			// A new listener is set on every bind, so a reused row reports its current position.
			// It greys the row while pressed, and only a release runs ItemClick.
			holder.bg.setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						v.setBackgroundColor(Color.parseColor("#cccccc"));

						break;
					case MotionEvent.ACTION_UP:
						v.setBackgroundColor(Color.TRANSPARENT);
						ItemClick(position);
						break;
					case MotionEvent.ACTION_CANCEL:
						 v.setBackgroundColor(Color.TRANSPARENT);
						break;
					}
					// Returning true consumes every touch, so the row gets no separate click
					// events.
					return true;

				}
			});

			return convertView;
		}
	}

	/**
	 * Cached child views of one list row, stored as the row's tag.
	 */
	public class ViewHolder {
		public TextView Name;
		public TextView desc;
		public TextView item1;
		public TextView item2;
		public ImageView img;
		public ImageView Upgrade;
		public Button Btn;
		LinearLayout bg;

	}

	/**
	 * @功能描述 :弹出通知对话框
	 */
	void NoticeDialog(String description, String title) {
		// Shows a notice that cannot be cancelled; only the submit button closes it.
		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		// show() comes before setContentView because an AlertDialog builds its window content when
		// shown, which would replace a layout set earlier.
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.dialog);
		TextView meg = (TextView) window.findViewById(R.id.Title);
		meg.setText(title);
		TextView cont = (TextView) window.findViewById(R.id.Meg);
		cont.setText(description);
		dlg.setCancelable(false);
		window.findViewById(R.id.Dialog1Submit).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View view) {
						dlg.dismiss();
					}
				});
	}

	/**
	 * Registers the push device once: when the push log holds "errorCode=0", the text from
	 * "userId=" to the end is sent along with the device id, app code and language code ("cn" is
	 * 0, "tw" is 1, anything else 3).
	 */
	@Override
	public void onResume() {
		super.onResume();
		// 综合统计
		MobclickAgent.onResume(this);
		if (Config.IsUpload) {
			if (!Utils.logStringCache.equals("")) {
				if (Utils.logStringCache.indexOf("errorCode=0") > -1) {
					String Push = Utils.logStringCache.substring(Utils.logStringCache.indexOf("userId="));
					WebServices.registerDeviceToken(Config.UserDeviceId,
							Config.AppCode,
							getString(R.string.SystenLag).equals("cn") ? "0"
									: getString(R.string.SystenLag).equals("tw") ? "1"
											: "3", Push);
					// Clearing the flag stops later resumes from registering again.
					Config.IsUpload = false;
				}
			}

		}
	}

	/**
	 * Pairs with the analytics resume call in onResume, so session time is counted per visible
	 * period.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		// 综合统计
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// SSO授权回调
		super.onActivityResult(requestCode, resultCode, data);
		// Login results from the share sign-on screens come back here. The handler registered for
		// this request code, if any, finishes the authorization.
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}
}
