package com.garnerel.bting.config;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Parses the daily-English feed and reads the ad switch.
 */
public class AnalysisJson {

	// 每日英语：image、txt、date
	public static ArrayList<Map<String, Object>> DailyEnglish(String str) {
		ArrayList<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		if (str.length() == 0)
			return data;
		try {
			JSONArray Arry = new JSONArray(str);
			for (int i = 0; i < Arry.length(); i++) {
				JSONObject MapDate = Arry.getJSONObject(i);
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("image", MapDate.getString("image"));
				map.put("txt", MapDate.getString("txt"));
				map.put("date", MapDate.getString("date"));
				data.add(map);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return data;
	}

	// 广告开关：返回地址应答的文字，取不到时为 ""
	public static String _AdmobShow(String url, String version) {
		String str = ExaminationUpdate.Examination(url);
		return str == null ? "" : str.trim();
	}
}
