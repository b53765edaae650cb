/*
 * Startup screen that prepares shared Config state and local data, then hands off to BtingEnglish.
 * onCreate copies the title and description extras, reads app settings into Config, and starts a
 * background thread. That thread opens the databases, ensures a Notice table, fetches the ad flag,
 * registers the device, checks the daily update, and loads resource data. It then messages
 * mHandler, which starts BtingEnglish with the saved extras and finishes this activity.
 */
package com.garnerel.btenglish;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.provider.Settings;
import android.util.Log;

import com.garnerel.bting.config.AnalysisJson;
import com.garnerel.bting.config.Config;
import com.garnerel.bting.config.DbManager;
import com.garnerel.bting.config.ExaminationUpdate;
import com.garnerel.bting.config.MyCopy;
import com.garnerel.bting.config.WebServices;

import java.lang.reflect.Method;

public class LoadWebData extends Activity {
	String description="0";
	String title="0";
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.log);
		ApplicationInfo appInfo = this.getApplicationInfo();
		int appFlags = appInfo.flags;
		// Only debuggable builds turn on StrictMode defaults. Reflection lets a missing API be
		// logged instead of crashing.
		if ((appFlags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {

			try {
				Class<?> sMode = Class.forName("android.os.StrictMode");
				Method enableDefaults = sMode.getMethod("enableDefaults");
				enableDefaults.invoke(null);
			} catch (Exception e) {
				Log.v("StrictMode", "... not supported. Skipping...");
			}
		}

		// Replaces any thread policy set above with permitAll, so disk and network access on this
		// thread is not flagged.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.permitAll().build();
		StrictMode.setThreadPolicy(policy);
		if(this.getIntent() != null)
		{
			// A missing extra concatenates to the text "null", which the test below treats as
			// absent.
			title="" + this.getIntent().getStringExtra("title");
			description="" + this.getIntent().getStringExtra("description");
			
			if(title.equals("null"))
			{
				// Without a title both values fall back to "0". A title with no description still
				// passes "null" as the description.
				title=("0");
				description=("0");
			}else
			{
				title="" + this.getIntent().getStringExtra("title");
				description="" + this.getIntent().getStringExtra("description");
			}
		}
	
		 // Must run before the thread starts, because the steps on that thread read
		 // Config.AppCode, PageNameParent and IsLocdApp.
		 SetConfig();
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Runs first since every later step uses Config.ManagerDb.
				inputDatabase();
				CreatePush();
				GetAdmobShow();
				UserRegistration();
				//判断创建日英更新提示
				DayEnglish();
				//数据初始化
				initData();
				
				mHandler.sendEmptyMessage(0);
			}
		}).start();

	}

	/**
	 * Created during construction on the main thread, so handleMessage, and the activity switch it
	 * makes, run there.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				
				Intent intent = new Intent(LoadWebData.this, BtingEnglish.class);
				intent.putExtra("description", description);
				intent.putExtra("title", title);
				startActivity(intent);
				LoadWebData.this.finish();
				break;
			}
		}
	};
	public void SetConfig()
	{
		Config.AppCode = getString(R.string.FuncId);
		Config.db_url=Config.db_url2+"/"+getString(R.string.DbUrl);
		String db_url3=Environment.getExternalStorageDirectory().toString();
		Config.db_url3=db_url3+Config.db_url;
		Config.PageNameParent = getString(R.string.PageName);
		Config.WeiXmlAppId = getString(R.string.WeiXmlAppId);
		Config.IsBanner = getString(R.string.IsBanner);
		Config.IsLocdApp = getString(R.string.IsLocdApp);
		Config.AppIsKzNumber=getString(R.string.MainKuoZhanNum);
	}
	void GetAdmobShow()
	{
		// A reply of exactly "false" hides ads. Any other reply shows them.
		String url="http://www.lingo-app.example/bting/android.net/app/BtingAdmob/"+Config.PageNameParent+".1.tif";
		String reply=AnalysisJson._AdmobShow(url, _loadVersion());
		if(reply.equals("false"))
		{
			Config.IsShowAdmob=false;
		}else
		{
			Config.IsShowAdmob=true;
		}
	}
	 /**
	  * Returns "1.0" if the package's own info cannot be found.
	  */
	 public String _loadVersion() {
			String Version = "1.0";
			try {
				PackageManager packageManager = getPackageManager();
				PackageInfo packInfo = packageManager.getPackageInfo( getPackageName(), 0);
				Version = packInfo.versionName;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			return Version;
	    }
	/**
	 * "no" and "new" copy the default data and check the resource version. "all" unzips the title
	 * images and does the same check. Any other value unzips the images and seeds the resource
	 * JSON from assets.
	 */
	public void initData() {
		if (Config.IsLocdApp.equals("no")) {
			MyCopy.Copy(this);
			this.ExaminationResourceData();
		} else if (Config.IsLocdApp.equals("all")) {
			MyCopy.Copy(this, "", "TitlePageImage.zip", true);
			this.ExaminationResourceData();
		} else if (Config.IsLocdApp.equals("new")) {
			MyCopy.Copy(this);
			this.ExaminationResourceData();
		} else {
			Config.DownIconImg = 0;
			// 解压缩标题图片
			MyCopy.Copy(this, "", "TitlePageImage.zip", true);
			this.ReaderLoacJson();
		}
	}

	// 读取数据库
	public void inputDatabase() {
		String DbName = getString(R.string.DataBaseName);
		// App code 612 uses the DataBaseName string as it is. The others get ".db" appended. The
		// raw resource id is always looked up without the ".db" suffix.
		if (!Config.AppCode.equals("612"))
			DbName += ".db";
		int dataBaseId = Config.getResourceId(this, DbName.replace(".db", ""),"raw", Config.PageNameParent);
		
		Config.ManagerDb = new DbManager(this, dataBaseId, DbName);
		Config.dict = new DbManager(this, R.raw.dict, "dict.db");
		
	}

	// 注册用户信息
	public void UserRegistration() {
		// 判断用户是否注册
		Config.UserDeviceId = Config.ManagerDb.getData("select userId from userdesc ");
		// An empty id or the text "null" means unregistered. Clearing the table keeps at most one
		// userdesc row.
		if (Config.UserDeviceId.equals("") || Config.UserDeviceId.equals("null")) {
			Config.ManagerDb.ExcSQL("delete from userdesc");
		 
			String UserOnly = Settings.Secure.getString(getContentResolver(),Settings.Secure.ANDROID_ID);
			// 用户没有注册就注册用户
			Config.UserDeviceId =WebServices.GetUser_byID(UserOnly,Config.AppCode,"3");

			// String.valueOf turns a null reply into "null", which is stored and matches the check
			// above, so registration is retried on the next start.
			String sql = "insert into userdesc(UserJosn,userId) values('',"+"'" + String.valueOf(Config.UserDeviceId).replace("'", "''") + "'" + ")";
			Config.ManagerDb.ExcSQL(sql);
		}
	}

	private void DayEnglish() {
		ExaminationUpdate.ExaminationDayEnglish(getString(R.string.SystenLag));
	}

	// v判断加载本地文件
	public void ExaminationResourceData() {
		String version = Config.ManagerDb.getData("select version from  BD_RESOURCE where isdown='"+ getString(R.string.SystenLag) + "'");
		ExaminationUpdate.ExaminationResourceVersion(version,getString(R.string.SystenLag));
	}

	// 导入josn
	public void ReaderLoacJson() {
		String path = "";
		String SystenLag = getString(R.string.SystenLag);
		// With no content stored for the current language, the bundled trial.json is loaded.
		// Languages other than "cn" use the zh-hant.lproj copy. All BD_RESOURCE rows are replaced
		// by one row with version '1'.
		String ResourceIs = Config.ManagerDb.getDataOrNull("select content from BD_RESOURCE where isdown='"+ SystenLag + "'");
		if (ResourceIs.length() == 0) {
			path = "josn/";
			if (!SystenLag.equals("cn"))
				path += "zh-hant.lproj/";
			path += "trial.json";
			String Resource = MyCopy.getFromAssets(this, path);
			Config.ManagerDb.ExcSQL("delete from BD_RESOURCE");
			String sql = "insert into  BD_RESOURCE(isdown,content,version )values(?,?,'1')";
			Config.ManagerDb.ExcSQL(sql, getString(R.string.SystenLag), Resource);
		}
	}
	void CreatePush()
	{
		// Counts tables named Notice in sqlite_master and creates the table only when the count is
		// 0.
		int HasPush=Config.ManagerDb.getNumber("select count(*) from sqlite_master where type='table' and tbl_name='Notice'");
		if(HasPush==0)
		{
			Config.ManagerDb.ExcSQL("CREATE TABLE Notice(" +
									"id integer, title text,content text,desc text,code integer"+
									")");
		}
	}
}
