/*
 * Shows the result summary of the exam whose id is in paly.ExaminationId. LoadPageShow reads that
 * bt_exam row into Data and fills the name, grade, class, question count and used time. It puts
 * each value into its string resource in place of every "1", wrapped in a colored font tag
 * rendered by Html.fromHtml. The ExamSunInfo button reopens the same exam for review: it clears
 * the test-mode flag, rewinds the question index, and calls GoBackAll before OpenExamination.
 */
package com.garnerel.bting.exam;

import android.content.Context;
import android.database.Cursor;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnerel.btenglish.R;
import com.garnerel.bting.config.Config;
import com.garnerel.bting.config.PalyConfig;
import com.garnerel.bting.frame.BtingFrame;
import com.garnerel.bting.paly.BtingEnglishInfo;

import java.util.HashMap;
import java.util.Map;

public class ExamSum extends BtingFrame {
	/**
	 * 考试总结
	 * 
	 */
	BtingEnglishInfo frmMain = null;
	PalyConfig paly = null;
	/**
	 * Column values of the shown exam, keyed by column name; it is empty when no row matches.
	 */
	Map<String, Object> Data = null;

	public ExamSum(Context self, boolean DoubleX) {
		super(self, R.layout.exam_ks_sum);
		frmMain = (BtingEnglishInfo) super.self;
		paly = frmMain.paly;
		init();
		LoadPageShow();
	}

	public void init() {
		Button ExamSunInfo = (Button) contentView.findViewById(R.id.ExamSunInfo);
		ExamSunInfo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Review mode, starting from the first question; GoBackAll runs first, before the
				// examination is opened again.
				paly.ExaminationCode = false;
				paly.ExamIndex = 0;
				frmMain.GoBackAll();
				frmMain.OpenExamination();
			}
		});

		RelativeLayout GoBack = (RelativeLayout) contentView.findViewById(R.id.GoBack);
		GoBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Hide();
			}
		});
	}

	public void LoadPageShow() {

		Data = new HashMap<String, Object>();

		Cursor cur = Config.ManagerDb
				.Query("select exam_id,resource_id,class_id,class_name,exam_name,exam_date,exam_grade,used_time,total_num,limit_time from bt_exam where exam_id="
						+ paly.ExaminationId);
		// When several rows match, the last one wins; when none match, Data stays empty and the
		// texts below are left unset.
		while (cur.moveToNext()) {
			Data.put("exam_id", cur.getString(0));
			Data.put("resource_id", cur.getString(1));
			Data.put("class_id", cur.getString(2));
			Data.put("class_name", cur.getString(3));
			Data.put("exam_name", cur.getString(4));
			Data.put("exam_date", cur.getString(5));
			Data.put("exam_grade", cur.getString(6));
			Data.put("used_time", cur.getString(7));
			Data.put("total_num", cur.getString(8));
			Data.put("limit_time", cur.getString(9));
		}

		cur.close();

		if(!Data.isEmpty()){
			TextView ExamSumName = (TextView) contentView
					.findViewById(R.id.ExamSumName);
			ExamSumName.setText(Data.get("exam_name").toString());

			TextView ExamSumRight = (TextView) contentView
					.findViewById(R.id.ExamSumRight);
			String Right = contentView.getContext().getString(
					R.string.ExamSumRight);
			// Every "1" in the ExamSumRight text becomes the grade in colored markup; for example,
			// grade 75 displays as "75%".
			ExamSumRight.setText(Html.fromHtml(Right.replace("1",
					"<font color=\"#fda803\">"
							+ Data.get("exam_grade").toString() + "%</font>")));

			TextView ExamSumData = (TextView) contentView
					.findViewById(R.id.ExamSumData);
			String SumData = contentView.getContext().getString(
					R.string.ExamSumData);
			ExamSumData.setText(Html.fromHtml(SumData.replace(
					"1",
					"<font color=\"#fda803\">"
							+ Data.get("class_name").toString() + "</font>")));

			TextView ExamSumNum = (TextView) contentView
					.findViewById(R.id.ExamSumNum);
			String SumNum = contentView.getContext()
					.getString(R.string.ExamSumNum);
			ExamSumNum.setText(Html.fromHtml(SumNum.replace(
					"1",
					"<font color=\"#fda803\">"
							+ Data.get("total_num").toString() + "</font>")));

			TextView ExamUsedTime = (TextView) contentView
					.findViewById(R.id.ExamUsedTime);
			String UsedTime = contentView.getContext().getString(
					R.string.ExamUsedTime);
			// The raw used_time value is formatted by paly.GetMTime before it is placed into the
			// ExamUsedTime text.
			String Used_Time = paly.GetMTime(Data.get("used_time").toString());
			ExamUsedTime.setText(Html.fromHtml(UsedTime.replace(
					"1",
					"<font color=\"#fda803\">" + Used_Time + "</font>")));
		}
	}
}
