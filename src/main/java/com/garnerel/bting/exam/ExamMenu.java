/*
 * Lets the user pick a class on a wheel and then opens the practice test for it. LoadDate fills
 * the parallel arrays ClassId and ClassName: two fixed entries come first, followed by the
 * bt_class rows, and the names feed the wheel. The wheel listener keeps selectedIndex current. The
 * button copies that index and the matching id and name into paly, then calls OpenExamTest and
 * hides.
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
import com.garnerel.bting.config.PalyConfig;
import com.garnerel.bting.frame.BtingFrame;
import com.garnerel.bting.paly.BtingEnglishInfo;
import com.garnerel.widget.OnWheelChangedListener;
import com.garnerel.widget.WheelView;
import com.garnerel.widget.adapters.ArrayWheelAdapter;

public class ExamMenu extends BtingFrame {

	/**
	 * 模拟考试开始窗口
	 * 
	 */
	BtingEnglishInfo frmMain = null;
	PalyConfig paly = null;
	WheelView wheelView = null;
	/**
	 * Wheel position, used as the index into both ClassId and ClassName.
	 */
	int selectedIndex = 0;
	String[] ClassId = null;
	String[] ClassName = null;

	public ExamMenu(Context self, boolean DoubleX) {
		super(self, R.layout.exam_menu);
		frmMain = (BtingEnglishInfo) super.self;
		paly = frmMain.paly;
		init();
		LoadShowPage();
	}

	public void init() {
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

		Button WidgetBtn = (Button) contentView.findViewById(R.id.ExamWidgetBtn);
		WidgetBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				paly.ExamWidgetCodeIndex = selectedIndex;
				// Both arrays share the wheel's order, so a single index selects the matching id
				// and display name.
				paly.ExamWidgetCode = ClassId[selectedIndex];
				paly.ExamWidgetTitleName = ClassName[selectedIndex];
				frmMain.OpenExamTest();
				Hide();
			}
		});
	}

	public String[] LoadDate() {
		Cursor cur = Config.DataDb
				.Query("select class_id,class_name from bt_class order by class_id");
		int Number =  cur.getCount();
		// Two slots are reserved for the fixed "0" and "1" entries; with 3 classes the arrays hold
		// 5 items, and the query rows fill indices 2 to 4.
		ClassId = new String[Number+2];
		ClassName = new String[Number+2];		
		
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

		ArrayWheelAdapter<String> classAdapter = new ArrayWheelAdapter<String>(contentView.getContext(),LoadDate()); 
		classAdapter.setItemResource(R.drawable.wheel_text_item);
		wheelView.setViewAdapter(classAdapter);
	}
}
