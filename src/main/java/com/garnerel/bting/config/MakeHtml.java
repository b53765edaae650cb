/*
 * Builds an HTML study-log calendar page. getMyStudyLog moves the start date back by
 * DateTime.DateToWeek days, fetches 35 dates from DateTime.GetDateList, and writes a weekday
 * header table followed by a grid whose cells come from getlog. getlog sums the duration recorded
 * for one action_date in bt_actions_info through Config.ManagerDb and draws the day label above a
 * two-cell bar whose filled width is that total as a share of 30*60.
 */
package com.garnerel.bting.config;

import android.content.Context;

import java.util.ArrayList;
import java.util.Map;

public class MakeHtml {
	
	public static String getMyStudyLog(Context c, String BeginDate) {
		// An empty BeginDate means the first of the current month; the shift below then moves it
		// back so the first grid cell falls in the first header column (日), e.g. back 3 days when
		// DateToWeek returns 3.
		if (BeginDate.equals("")) {
			BeginDate = DateTime.getDate("yyyy-MM") + "-01";
		}
		int Week = DateTime.DateToWeek(BeginDate);
		BeginDate = DateTime.GetDateBefore(BeginDate, Week);
		ArrayList<Map<String, Object>> days = DateTime
				.GetDateList(35, BeginDate);
		String str = "<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\"><html><head><meta http-equiv=\"Content-Type\" content=\"text/html;charset=utf-8\" /></head><body margin=0>";

		str += "<table style=\"width:100%;\" border=\"0\" cellpadding=\"0\" cellspacing=\"0\">";

		str += "<tr><td style=\"width:15%;height:40px;color:#000000\" align=\"center\">日</td>";
		str += "<td style=\"width:14%;height:40px;color:#000000\" align=\"center\">一</td>";
		str += "<td style=\"width:14%;height:40px;color:#000000\" align=\"center\">二</td>";
		str += "<td style=\"width:14%;height:40px;color:#000000\" align=\"center\">三</td>";
		str += "<td style=\"width:14%;height:40px;color:#000000\" align=\"center\">四</td>";
		str += "<td style=\"width:14%;height:40px;color:#000000\" align=\"center\">五</td>";
		str += "<td style=\"width:15%;height:40px;color:#000000\" align=\"center\">六</td></tr></table>";
		str += "<table style=\"width:100%;border-left:solid 1px #dedede;border-top:solid 1px #dedede;\" border=\"0\" cellpadding=\"0\" cellspacing=\"0\">";
		// The first four rows always use entries 0-27; the last row takes whatever follows, so it
		// has days.size() - 28 cells, 7 when 35 dates come back.
		for (int i = 0; i < 4; i++) {
			str += "<tr>";
			for (int j = 0; j < 7; j++) {
				str += "<td style=\"height:40px;font-size:15px;border-right:solid 1px #dedede;border-bottom:solid 1px #dedede;color:#000000;\" valign=\"top\">"
						+ getlog(days.get(i * 7 + j).get("date").toString(),
								days.get(i * 7 + j).get("day").toString(),
								days.get(i * 7 + j).get("IsYue").toString(), j)
						+ "</td>";
			}
			str += "</tr>";
		}
		str += "<tr>";
		// Here i is both the column and the getlog column index, so the weekend check there still
		// sees 0 and 6 for the first and last columns.
		for (int i = 0; i < days.size() - 28; i++) {
			str += "<td style=\"height:40px;font-size:15px;border-right:solid 1px #dedede;border-bottom:solid 1px #dedede;color:#4a0f09;\" valign=\"top\">"
					+ getlog(days.get(i + 28).get("date").toString(),
							days.get(i + 28).get("day").toString(),
							days.get(i + 28).get("IsYue").toString(), i)
					+ "</td>";
		}
		str += "</tr>";
		str += "</table>";
		str += "</body></html>";
		return str;
	}
	public static String getlog(String date, String day, String IsYue, int num) {
		String Duration=Config.ManagerDb.getDataOrNull("select sum(duration) from bt_actions_info where  action_date='"+date+"'");
		String str = "<table style=\"width:80%;height:39px;\"  align=\"center\" border=\"0\" cellpadding=\"0\" cellspacing=\"0\">";
		// A null or empty sum, as for a date with no rows, counts as 0.
		if(Duration==null)
			Duration="0";
		else if(Duration.equals(""))
			Duration="0";
		// Share of 1800: a total of 900 gives 0.5, so d is 50 and d2 is 50, and the filled cell
		// takes half the bar.
		float UserDuration=Float.parseFloat(Duration)/(30*60);
		int d=(int)(UserDuration*100);
		int d2=100-d;
		// IsYue "true" days get the brown label except in columns 0 and 6, the 日 and 六 columns;
		// all others use grey.
		if (IsYue.equals("true") && num != 0 && num != 6)
			str += "<tr><td style=\"width:40px;height:26px;font-size:13px;color:#996644;\" colspan=\"2\" align=\"center\">"
					+ day + "</td></tr>";
		else
			str += "<tr><td style=\"width:40px;height:26px;font-size:13px;color:#999999;\" colspan=\"2\" align=\"center\">"
					+ day + "</td></tr>";
		String bg="background:#dedede;";
		// With a zero share the left cell gets no grey fill, so the bar shows only its outline.
		if(d==0) bg="";
		str +="<tr><td style=\"width:"+d+"%;height:12px;border-left:solid 1px #dedede;border-top:solid 1px #dedede;border-bottom:solid 1px #dedede;"+bg+"\" ></td>";
		str +="<td style=\"width:"+d2+"%;height:12px;border-right:solid 1px #dedede;border-top:solid 1px #dedede;border-bottom:solid 1px #dedede;\" ></td></tr>";
		str += "<tr><td style=\"width:40px;height:1px;font-size:13px;color:#996644;\" colspan=\"2\" align=\"center\">&nbsp;</td></tr>";
		str += "</table>";
		return str;
	}
	
}
