package com.garnerel.bting.config;

import android.content.Context;
import android.os.Environment;

import java.util.regex.Pattern;

/**
 * Application-wide settings and shared databases, filled by LoadWebData.SetConfig.
 */
public class Config {
	// 主数据库、书本数据库、词典
	public static DbManager ManagerDb = null;
	public static DbManager DataDb = null;
	public static DbManager dict = null;
	// 屏幕尺寸
	public static int width = 0;
	public static int height = 0;
	// 1 = 标题图片需要下载
	public static int DownIconImg = 0;
	public static boolean IsShowAdmob = true;
	public static boolean IsUpload = true;
	public static String AppCode = "";
	public static String UserDeviceId = "";
	public static String PageNameParent = "";
	public static String IsLocdApp = "";
	public static String IsBanner = "";
	public static String AppIsKzNumber = "";
	public static String WeiXmlAppId = "";
	public static String ShareContent = "";
	// db_url 接在外部存储目录之后，以 "/" 开头
	public static String db_url = "";
	public static String db_url2 = "";
	// 外部存储目录 + db_url
	public static String db_url3 = Environment.getExternalStorageDirectory().toString();
	// 资源所在的包名
	public static String PageName = "com.garnerel.btenglish";

	/**
	 * 按名称查找资源编号，找不到返回 0。名称可写成 "@string/Name"。
	 */
	public static int getResourceId(Context c, String name, String defType, String defPackage) {
		if (name.startsWith("@"))
			name = name.substring(1);
		return c.getResources().getIdentifier(name, defType, defPackage);
	}

	private static final Pattern EMAIL = Pattern
			.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

	public static boolean isEmail(String email) {
		return EMAIL.matcher(email).matches();
	}
}
