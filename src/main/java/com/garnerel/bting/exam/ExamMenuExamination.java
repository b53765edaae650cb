/*
 * Sets up a new exam from two wheels, one for the class and one for the question count, then opens
 * it in test mode. LoadDate and LoadNum build the wheel labels, and the change listeners keep
 * selectedIndex and selectedNumIndex in step with the wheels. StartTest records the choices in
 * paly, inserts a bt_exam row with grade, used time and limit time all set to 0, then opens the
 * examination with ExaminationCode true. The row is inserted with visible_flag 0, so ExamList's
 * query, which keeps only visible_flag=1, skips it as stored.
 */
package com.garnerel.bting.exam;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnerel.btenglish.R;
import com.garnerel.bting.config.Config;
import com.garnerel.bting.config.DateTime;
import com.garnerel.bting.config.PalyConfig;
import com.garnerel.bting.frame.BtingFrame;
import com.garnerel.bting.paly.BtingEnglishInfo;
import com.garnerel.widget.OnWheelChangedListener;
import com.garnerel.widget.WheelView;
import com.garnerel.widget.adapters.ArrayWheelAdapter;

public class ExamMenuExamination extends BtingFrame {

	/**
	 * 考试开始页 模拟考试开始窗口
	 * 
	 */
	BtingEnglishInfo frmMain = null;
	PalyConfig paly = null;
	WheelView wheelView = null;
	WheelView wheelViewNum = null;
	int selectedIndex = 0;
	int selectedNumIndex = 0;

	/**
	 * Question counts offered on the second wheel; selectedNumIndex indexes into this array.
	 */
	int[] Num = new int[] { 5, 10, 20, 30, 40, 50 };

	String[] ClassId = null;
	String[] ClassName = null;

	public ExamMenuExamination(Context self, boolean DoubleX) {
		super(self, R.layout.exam_menu_ks);
		frmMain = (BtingEnglishInfo) super.self;
		paly = frmMain.paly;
		init();
		LoadShowPage();
	}

	public void init() {

		wheelViewNum = (WheelView) contentView
				.findViewById(R.id.ExamWidgetDataNum);
		wheelViewNum.setVisibleItems(5);
		wheelViewNum.addChangingListener(new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				selectedNumIndex = newValue;
			}
		});

		wheelView = (WheelView) contentView.findViewById(R.id.ExamWidgetData);
		wheelView.setVisibleItems(5);
		wheelView.addChangingListener(new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				selectedIndex = newValue;
			}
		});

		TextView WidgetTitle = (TextView) contentView
				.findViewById(R.id.ExamWidgetTitle);
		WidgetTitle.setText(paly.ExamWidgetTitle);

		RelativeLayout GoBack = (RelativeLayout) contentView
				.findViewById(R.id.GoBack);
		GoBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Hide();
			}
		});

		Button WidgetBtn = (Button) contentView
				.findViewById(R.id.ExamWidgetBtn);
		WidgetBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				StartTest();
			}
		});
	}

	public void StartTest() {
		// The new exam id is one above the highest stored one, so ids stay unique after a delete;
		// after exam 4 the id is "5".
		paly.ExaminationId = getExamName();
		paly.ExamWidgetCodeIndex = selectedIndex;
		// The wheel index maps to a count through Num; for example, index 2 gives 20 questions.
		paly.ExaminationNum = Num[selectedNumIndex];
		paly.ExamWidgetCode = ClassId[selectedIndex];
		
		// The class name goes in as the bound argument for the single "?", while the other values
		// are joined into the text; exam_name is "Exam" plus the new id, and exam_date is the
		// current time in the format that ExamList splits on a space.
		String sql = "insert into bt_exam(exam_id,resource_id,class_id,class_name,exam_name,exam_date,exam_grade,used_time,total_num,limit_time,visible_flag)";
		sql += "values(" + paly.ExaminationId + ","
				+ paly.ClickResourceId + "," + ClassId[selectedIndex] + ",?,'Exam"
				+ paly.ExaminationId + "','"
				+ DateTime.getDate("yyyy-MM-dd HH:mm") + "',0,0,"
				+ paly.ExaminationNum + ",0,0)";
		Config.ManagerDb.ExcSQL(sql, ClassName[selectedIndex]);

		// The title shown during the exam matches the exam_name just stored.
		paly.ExamWidgetTitleName = "Exam" + paly.ExaminationId;
		paly.ExaminationCode = true;

		frmMain.OpenExamination();
		Hide();
	}

	/**
	 * ifnull turns an empty table into 0, so the first exam gets id "1"; a non-numeric maximum
	 * would make parseInt throw.
	 */
	public String getExamName() {
		String maxId = Config.ManagerDb
				.getData("select ifnull(max(exam_id),0) from bt_exam");
		return (Integer.parseInt(maxId) + 1) + "";
	}

	public String[] LoadDate() {
		Cursor cur = Config.DataDb
				.Query("select class_id,class_name from bt_class order by class_id");
		int Number = cur.getCount();
		// As in ExamMenu, two fixed entries ("0" and "1") lead and the bt_class rows start at
		// index 2.
		ClassId = new String[Number + 2];
		ClassName = new String[Number + 2];

		ClassId[0] = "0";
		ClassName[0] = contentView.getContext().getString(
				R.string.SentenceAll);
		ClassId[1] = "1";
		ClassName[1] = contentView.getContext().getString(R.string.PalyMainMyWrong);

		int i = 2;
		while (cur.moveToNext()) {
			ClassId[i] = cur.getString(0);
			ClassName[i] = cur.getString(1);
			i++;
		}

		cur.close();

		return ClassName;
	}

	public void LoadShowPage() {

		ArrayWheelAdapter<String> classAdapter = new ArrayWheelAdapter<String>(
				contentView.getContext(), LoadDate());
		classAdapter.setItemResource(R.drawable.wheel_text_item);
		wheelView.setViewAdapter(classAdapter);

		ArrayWheelAdapter<String> numAdapter = new ArrayWheelAdapter<String>(
				contentView.getContext(), LoadNum());
		numAdapter.setItemResource(R.drawable.wheel_text_item);
		wheelViewNum.setViewAdapter(numAdapter);

	}

	/**
	 * Builds one label per entry of Num, in the same order, by appending the ExamTestNum text; for
	 * example, 5 becomes "5" followed by that text. The labels are also kept in paly.WidgetNum.
	 */
	public String[] LoadNum() {
		paly.WidgetNum = new String[Num.length];

		for (int i = 0; i < Num.length; i++) {
			paly.WidgetNum[i] = (Num[i]) + ""
					+ contentView.getContext().getString(R.string.ExamTestNum);
		}

		return paly.WidgetNum;
	}
}
