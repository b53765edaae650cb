package com.garnerel.bting.config;

import android.content.Context;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Shared state for the playback, resource, exam and user screens, held in public mutable fields.
 */
public class PalyConfig {

	// 主要窗口播放文件名称
	public String ResourceBundleName = "";
	// 主要窗口analysisClassId
	public String contID = "";
	// 资源地址文件夹路径
	public String VersionUrl = "/Contents/Resources/";
	public String VersionUrlTw = "/Contents/Resources/zh-hant.lproj/";
	// 手机语言 0=简体中文 1=繁体中文 2=英文
	public int local_dict = 0;
	// 读取时间
	public int time_flag = 0;
	// 判断是否是用户二
	public Boolean isUser2 = false;
	// 如果先判断会员等级 0=父母 1儿童二阶段 2儿童初阶
	public int version = 0;
	// 父母头部每天一词的内容
	public ArrayList<Map<String, Object>> DailyEnglish = new ArrayList<Map<String, Object>>();
	// 每日英语读取下标
	public int DailyIndex = 0;

	// 总文件
	public int fileSize = 0;
	// 已下载
	public int downLoadFileSize = 0;
	
	/*
	 * 资源窗口
	 */
	//是否从本地活去数据
	public Boolean isLocaResource=false;
	//总数据
	public ArrayList<Map<String, Object>> AllData=new ArrayList<Map<String, Object>>();
	//本地总文件
	public ArrayList<Map<String, Object>> LocaData=new ArrayList<Map<String, Object>>();		//存放本地数据
	//本地总js文件
	public ArrayList<Map<String, Object>> LocaJsData=new ArrayList<Map<String, Object>>();		//存放本地数据
	//本地json文件
	public ArrayList<Map<String, Object>> LocaJsonData=new ArrayList<Map<String, Object>>();	//存放本地数据
	//点击下标
	public String ClickResourceId="0";
	//网络图片文件路径
	public String ProductSelectedUrl="http://resources.example/Android/english/";
	//通过ApplyId 得到的当前产品Category：
	public String MyResourcesCode="0";		
	//通过ApplyId htmlStyle 判断最外层widget标签的show  2 隐藏  1 显示
	public int MainWidgetCode=0;	//如果为显示则需判断是播放 还是点读 0=无    1=播放     2=点读
	
	/*
	 * 播放页面
	 */
	//是否显示播放页面跟词页面   false不假载  true显示
	public Boolean _showLCR=true;	
	//判断是否加载
	public Boolean isLoadData=false;
	//播放
	//判断播放的片段下标
	public int PlayIndex = 0;
	//标题动画循环加载次数
	public int StartTime=0;
	public int EndTime=0;
	
	//用于各版块标题的加载
	public int isTitle=0;
	
	// 遮罩背景
	public String PaleMenuBg = "#f2f8fb";

	// 只有当用户点击的时候才执行修改
	public Boolean IsUpdatePaleBg = false;

	// 遮罩按钮文件名称
	public String[] PalyCodeName = new String[] { "正常播放", "单句循环(2次)",
			"跟读模式(2次1停顿)", "章节循环" };
	// 播放次数
	public int palyNumber = 0;
	// 文件名称下标
	public int palyCodeNameIndex = 0;
	// 背景路径下标
	public int palyBgIndex = 0;
	

	// 按钮距离右边距离
	public int maxMusic = 100;
	// 是否开启唱吧
	public Boolean PalyMenuPL = false;
	// 是否自动播放到下一曲
	public Boolean PalyMenuGoOn = false;

	// 遮罩菜单列表
	public Map<String, Object> PalyMenuConfig = new HashMap<String, Object>();

	// 是否加载用户数据
	public Boolean Load = false;

	// 用户编号 父母=0 儿童二阶段=1 儿童初阶段=2
	public int UpdateUserCode = 0;

	// 判断用户是否登录
	public Boolean isLogin = false;

	// 用户登录代表的编号：
	public String UserCode = "";
	// 用作是否注销用户
	public Boolean isLoginCode = false;

	// 儿童 侧滑菜单Id
	public int PalyOpenPageChild = 0;
	// 儿童 二阶段侧滑菜单Id
	public int PalyOpenPageChild2 = 0;
	// 父母 侧滑菜单Id
	public int PalyOpenPageMenu = 0;
	// 只能点击806
	public Boolean ChildIsClick2 = false;
	// 儿童 只能点击P01
	public Boolean ChildIsClick = false;

	// 父母 播放器版块按钮
	public int WidgetCode = 0;

	// 用户的使用年限
	public ArrayList<Map<String, Object>> UserDesc = new ArrayList<Map<String, Object>>();

	// 选择资源的时候 封装一下 直接进入播放页面专用;包含ApplicationId 父母头版名称：ProductName；
	public Map<String, Object> ResourceData = new HashMap<String, Object>();

	// 判断是否是儿童版本跳进的播放 true 是 false 否
	public Boolean IsParentOrChild = false;
	// 儿童播放器ClcassId
	public String PalyClassId = "";
	// 儿童播放器名称
	public String PalyClassName = "";
	//儿童版播放压缩Id
	public String  PlayZipName="btingenglish_audition.zip";
	
	
	


	/*
	 * 儿童界面 父母跳转 底下下载版块
	 */
	// 版块名称
	public String WidgetSelectedName = "";
	// 版块title
	public String WidgetTitle = "";
	// 播放器Title;
	public String PlayTitle = "";
	// 获取播放下标
	public String PlayFlag = "";
	// 选择的播放classID
	public String WidSelectClassId = "";
	// 选择的播放classMyID
	public String WidSelectClassMyId = "";
	// 儿童用 ClassID
	public String PalyClassNextId = "";
	public String PalyClassLastId = "";

	// 判断返回儿童主界面是否是成功的
	public Boolean MainLaodResource = false;

	// 返回当前 对应列表的ContetId
	public String SelectedId = "0";

	// 判断是否是点读 和一句一句播放
	// 点读 句子
	public String SentencePalyContentId = "0";
	// 点读有读句子
	public String SentencePalyContent = "0";
	// 点读 文件地址
	public String SentencePalyFileName = "0";
	// 点读 开始时间
	public int SentencePalyStartTime = 0;
	// 点读结束时间
	public int SentencePalyEndTime = 0;

	// 判断是否 是返回列表 还是从句子界面返回 false 为句子界面返回 true 为列表界面返回
	public Boolean isReturnList = false;

	// 选择时间 标签Id
	public int PickerId = 0;

	// 判断是有否 有ExamWidgetCode 2 为无 1未有
	public int ExamCode = 0;
	// 试题所有下标
	public int ExamIndex = 0;
	// 判断有值的ExamWidgetCode 下标
	public int ExamWidgetCodeIndex = 0;
	// 试题的ExamWidgetCode
	public String ExamWidgetCode = "0";
	// 版块title
	public String ExamWidgetTitle = "";
	// 版块selected
	public String ExamWidgetTitleName = "";
	// 选中ExamId
	public String ExamId = "";
	// 选中ExaminationId
	public String ExaminationId = "";
	// 每个版块 对应练习题数量
	public String[] WidgetNum = null;

	// 判断选取的测试试题 是第几道
	public int ExaminationNum = 0;

	// 判断是否提交 闭合时间
	public Boolean ExaminationCode = true;

	// 当前播放ContentId
	public String PalyChildClickContentId = "0";
	// 儿童版初使值 选择栏目所有片段
	public ArrayList<Map<String, Object>> PalyArry = new ArrayList<Map<String, Object>>();
	public ArrayList<Map<String, Object>> PalyArry_o = new ArrayList<Map<String, Object>>();
	// 第一版
	public ArrayList<Map<String, Object>> PalyArry_one = new ArrayList<Map<String, Object>>();
	// 第二版本
	public ArrayList<Map<String, Object>> PalyArry_tow = new ArrayList<Map<String, Object>>();

	/**
	 * Shows msg as a long toast; it must be called on the UI thread.
	 */
	public void Meg(Context c, String msg) {
		Toast.makeText(c, msg, Toast.LENGTH_LONG).show();
	}

	/*
	 * 获取歌词时间戳
	 */

	public String GetMTime(String seconds) {
		if (seconds.indexOf(".") != -1)
			seconds = seconds.substring(0, seconds.indexOf("."));
		int _t = Integer.parseInt(seconds);
		int m = 0, h = 0;
		if (_t >= 3600) {
			int T = _t / 3600;
			int y = _t % 3600;
			// This check always holds for non-negative values, so h is always T.
			if (T * 3600 + y == _t) {
				h = T;
			} else {
				h = T - 1;
			}
			_t = y;
		}
		if (_t >= 60) {
			int i = _t / 60;
			int e = _t % 60;
			if (i * 60 + e == _t) {
				m = i;
			} else {
				m = i - 1;
			}

			_t = e;

		}

		// Zero units are left out at the front only, e.g. 3605 gives 1小时0分5秒 and 0 gives 0秒.
		return (h > 0) ? h + "小时" + m + "分" + _t + "秒" : (h <= 0 && m > 0) ? m
				+ "分" + _t + "秒" : (m <= 0 && _t > 0) ? _t + "秒" : "0秒";

	}

	/**
	 * Takes characters 1 to 7, e.g. "[01:02.50]" gives "01:02.5", and returns milliseconds, 62500
	 * in that case. A string shorter than 8 characters gives 0.
	 */
	public static float getTime(String value) {
		// The != "" check compares references, not contents.
		if (value != null && value != "") {
			if (value.length() >= 8)
				return _getTime(value.substring(1, 8)) * 1000;
			else
				return 0.0f;

		} else {
			return 0.0f;
		}
	}

	public String getMinutes(int duration) {
		// Expects whole seconds, e.g. 125 gives "02:05"; minutes are not limited to 59.
		int min = (int) (duration / 60.0f);
		int sec = duration - min * 60;
		return String.format("%1$02d:%2$02d", min, sec);
	}

	/**
	 * Expects milliseconds; the extra milliseconds are dropped, e.g. 65500 gives "01:05".
	 */
	public String getTimemm(int time) {
		int minute = time / 1000 / 60;
		int ss = time / 1000 % 60;
		return String.format("%02d:%02d", minute, ss);
	}

	public String getTimemmW(int time) {
		int minute = time / 1000 / 60;
		int ss = time / 1000 % 60;
		// mm is the hundredths of a second, e.g. 65500 gives "01:05.50".
		int mm = time % 1000 / 10;
		return String.format("%02d:%02d.%02d", minute, ss, mm);
	}

	/**
	 * Reads "m:s" as seconds, e.g. "01:02.5" gives 62.5. Extra fields are ignored, and fewer than
	 * two give 0.
	 */
	private static float _getTime(String value) {
		if (value != null && value != "") {
			String[] data = value.split(":");
			if (data.length >= 2)
				return Float.parseFloat(data[0]) * 60
						+ Float.parseFloat(data[1]);
			else
				return 0.0f;
		} else {
			return 0.0f;
		}

	}

	/**
	 * Gives the difference from date1 to date2 as mm:ss, or "" when date2 comes first. Fractions
	 * are cut off before subtracting.
	 */
	public String getTime(String date1, String date2) {
		int time1 = (int) _getTime(date1);
		int time2 = (int) _getTime(date2);
		int time = time2 - time1;
		if (time >= 0) {
			return getTimemm(time * 1000);
		} else {
			return "";
		}

	}

	/**
	 * Expects milliseconds and prints hh:mm:ss, e.g. 3725000 gives "01:02:05".
	 */
	public String getDate(int time) {

		int second = time / 1000 / 60;
		int hour = second / 60;
		int ss = time / 1000 % 60;
		return String.format("%02d:%02d:%02d", hour, second % 60, ss);
	}

	/**
	 * Adds the two durations, unlike getTime, which subtracts. A total of 0 or less shows as
	 * "00:00:00".
	 */
	public String getTimeSum(String date1, String date2) {
		int time1 = (int) _getTimeWithHours(date1);
		int time2 = (int) _getTimeWithHours(date2);
		int time = time1 + time2;

		if (time > 0) {
			return getDate(time * 1000);
		} else {
			return "00:00:00";
		}

	}

	/**
	 * Two fields mean m:s and three mean h:m:s, e.g. "1:02:05" gives 3725; any other shape gives
	 * 0.
	 */
	private float _getTimeWithHours(String value) {
		float num = 0.0f;
		if (value != null && value != "") {
			String[] data = value.split(":");
			if (data.length >= 2) {
				if (data.length == 2)
					num = Float.parseFloat(data[0]) * 60
							+ Float.parseFloat(data[1]);
				else
					num = Float.parseFloat(data[0]) * 3600
							+ (Float.parseFloat(data[1]) * 60)
							+ Float.parseFloat(data[2]);
			}
		}

		return num;

	}

}
