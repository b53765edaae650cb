package com.garnerel.bting.config;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Date helpers for study logs and the study calendar; dates are "yyyy-MM-dd" text.
 */
public class DateTime {

	public static String getDate(String pattern) {
		return new SimpleDateFormat(pattern).format(new Date());
	}

	// 两个 "yyyy-MM-dd HH:mm:ss" 之间的毫秒数，无法解析时为 0
	public static long GetSecond(String start, String end) {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			return f.parse(end).getTime() - f.parse(start).getTime();
		} catch (ParseException e) {
			return 0;
		}
	}

	// 最近 12 个月，本月在前，每项为 "yyyy-MM-01"
	public static String[] GetYuerId() {
		String[] months = new String[12];
		Calendar c = Calendar.getInstance();
		c.set(Calendar.DAY_OF_MONTH, 1);
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
		for (int i = 0; i < months.length; i++) {
			months[i] = f.format(c.getTime());
			c.add(Calendar.MONTH, -1);
		}
		return months;
	}

	// 星期几，星期日为 0
	public static int DateToWeek(String date) {
		return toCalendar(date).get(Calendar.DAY_OF_WEEK) - 1;
	}

	// date 之前 daysBack 天的日期
	public static String GetDateBefore(String date, int daysBack) {
		Calendar c = toCalendar(date);
		c.add(Calendar.DAY_OF_MONTH, -daysBack);
		return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
	}

	/**
	 * n days from begin: "date" (yyyy-MM-dd), "day" (day of month) and "IsYue" ("true" for days of
	 * the month shown, the month of the seventh day).
	 */
	public static ArrayList<Map<String, Object>> GetDateList(int n, String begin) {
		ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		Calendar c = toCalendar(begin);
		Calendar shown = toCalendar(begin);
		shown.add(Calendar.DAY_OF_MONTH, 6);
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
		for (int i = 0; i < n; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("date", f.format(c.getTime()));
			map.put("day", String.valueOf(c.get(Calendar.DAY_OF_MONTH)));
			map.put("IsYue", String.valueOf(c.get(Calendar.MONTH) == shown.get(Calendar.MONTH)));
			list.add(map);
			c.add(Calendar.DAY_OF_MONTH, 1);
		}
		return list;
	}

	private static Calendar toCalendar(String date) {
		Calendar c = Calendar.getInstance();
		try {
			c.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(date));
		} catch (ParseException e) {
			throw new IllegalArgumentException(date, e);
		}
		return c;
	}
}
