package com.garnerel.bting.exam;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityThread;
import android.database.Cursor;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.garnerel.btenglish.AppHost;
import com.garnerel.btenglish.BtingEnglish;
import com.garnerel.btenglish.R;
import com.garnerel.bting.config.Config;
import com.garnerel.bting.config.DbManager;
import com.garnerel.bting.paly.BtingEnglishInfo;
import com.garnerel.widget.WheelView;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Shared steps of the practice and records tests: the bundled book's screen and its panels. */
class Book {

	/**
	 * Starts the app and opens the bundled book from the main screen's "my books" list. The window
	 * is in touch mode, as a device is once the user has tapped.
	 */
	static BtingEnglishInfo open() {
		((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation().setInTouchMode(true);
		BtingEnglish main = AppHost.start();
		ListView list = (ListView) main.findViewById(R.id.MainListData);
		View row = list.getChildAt(0).findViewById(R.id.MainStyleBG);
		AppHost.touch(row);
		return AppHost.open(BtingEnglishInfo.class);
	}

	/** The panel shown on top in the book screen's frame. */
	static View top(BtingEnglishInfo info) {
		ViewGroup frame = (ViewGroup) info.findViewById(R.id.MainFrame);
		return frame.getChildAt(frame.getChildCount() - 1);
	}

	static void click(View root, int id) {
		root.findViewById(id).performClick();
		idle();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void pass(int seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	/** Opens the practice (wheel "练一练") or the mock exam (true) on the wheel's item. */
	static View start(BtingEnglishInfo info, boolean exam, int item) {
		click(info.getWindow().getDecorView(), exam ? R.id.MainRightNextImgTitle : R.id.MainLeftNextImgTitle);
		View menu = top(info);
		((WheelView) menu.findViewById(R.id.ExamWidgetData)).setCurrentItem(item);
		click(menu, R.id.ExamWidgetBtn);
		return top(info);
	}

	/** The answer of the question shown, from the book's questions. */
	static String answer(View panel) {
		String html = shadowOf((WebView) panel.findViewById(R.id.ExamWebView)).getLastLoadDataWithBaseURL().data;
		Cursor c = Config.DataDb.Query("select question, answer from bt_exam_lib");
		try {
			while (c.moveToNext())
				if (html.contains(c.getString(0).replace("()", "_________")))
					return c.getString(1);
		} finally {
			c.close();
		}
		throw new AssertionError(html);
	}

	/** Types the parts of an answer ("a;b") into the answer boxes, as a user who taps each box. */
	static void type(View panel, String answer) {
		int[] boxes = { R.id.ExamAnswerEditOne, R.id.ExamAnswerEditTow, R.id.ExamAnswerEditThree };
		String[] parts = answer.split(";", -1);
		for (int i = 0; i < parts.length; i++)
			type((EditText) panel.findViewById(boxes[i]), parts[i]);
	}

	static void type(EditText box, String text) {
		box.requestFocus();
		shadowOf((Activity) box.getContext()).setCurrentFocus(box);
		box.setText(text);
	}

	/** Leaves no view with the focus, as after the keyboard is closed. */
	static void focusNone(View panel) {
		shadowOf((Activity) panel.getContext()).setCurrentFocus(null);
	}

	/** Presses Enter in a box. */
	static void enter(View box) {
		box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		idle();
	}

	static String text(View root, int id) {
		return String.join(" ", AppHost.texts(root.findViewById(id)));
	}

	static int count(String sql, String... args) {
		return Integer.parseInt(value(Config.ManagerDb, sql, args));
	}

	/** The first cell of a query's first row. */
	static String value(DbManager db, String sql, String... args) {
		Cursor c = db.Query(sql, args);
		try {
			c.moveToFirst();
			return c.getString(0);
		} finally {
			c.close();
		}
	}

	/** The texts of the rows a list shows, one string a row. */
	static List<String> rows(View list) {
		idle();
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < ((ListView) list).getChildCount(); i++)
			out.add(String.join(" ", AppHost.texts(((ListView) list).getChildAt(i))));
		return out;
	}
}
