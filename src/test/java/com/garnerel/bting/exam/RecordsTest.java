/*
 * Checks the wrong-answer list and a book's study log after exams taken with MockExamTest.take and
 * practice opened with Book.start. For each panel, a test reads the shown rows and the 共 N 句
 * total. It then filters, deletes one row in delete mode, and clears with OK, checking the rows
 * left in bt_exam_error, bt_exam_detail or bt_actions.
 */
package com.garnerel.bting.exam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.garnerel.btenglish.R;
import com.garnerel.bting.config.Config;
import com.garnerel.bting.config.DateTime;
import com.garnerel.bting.paly.BtingEnglishInfo;
import com.garnerel.widget.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The wrong-answer list (WrongList) and a book's study log (StudyLog). */
@RunWith(RobolectricTestRunner.class)
public class RecordsTest {

	@Test
	public void wrongListFiltersDeletesAndClears() {
		BtingEnglishInfo info = Book.open();
		MockExamTest.take(info, 0);
		Book.click(info.getWindow().getDecorView(), R.id.PalyMainMyWrong);
		View wrong = Book.top(info);
		ListView list = (ListView) wrong.findViewById(R.id.WrongData);
		assertEquals("共 5 句", Book.text(wrong, R.id.WrongNumAll));
		// take(info, 0) answers all 5 wrong, so each row ends with 1 answer, 0 right and 100%
		// wrong.
		for (String row : Book.rows(list))
			assertTrue(row, row.endsWith("答题1次，答对0次，错误率100%"));

		String lesson = Config.ManagerDb.getData("select class_id from bt_exam_detail order by class_id");
		Book.click(wrong, R.id.WrongMenu);
		assertEquals(View.VISIBLE, wrong.findViewById(R.id.MyMenu).getVisibility());
		((WheelView) wrong.findViewById(R.id.WrongWidgetData)).setCurrentItem(Integer.parseInt(lesson) - 100);
		// The wheel item is the lowest answered class_id minus 100, e.g. class 101 is item 1. The
		// total then equals that class's detail rows, and the first row starts with its
		// class_name.
		Book.click(wrong, R.id.WidgetBtn);
		int inLesson = Book.count("select count(*) from bt_exam_detail where class_id=?", lesson);
		assertEquals("共 " + inLesson + " 句", Book.text(wrong, R.id.WrongNumAll));
		assertTrue(Book.rows(list).get(0).startsWith(
				Book.value(Config.DataDb, "select class_name from bt_class where class_id=?", lesson)));
		// Row 0, drawn afresh by getView, keeps its lesson header.
		assertEquals(View.VISIBLE, list.getAdapter().getView(0, null, list).findViewById(R.id.Title).getVisibility());

		Book.click(wrong, R.id.WrongDelete);
		Book.rows(list);
		list.getChildAt(0).findViewById(R.id.WDelete).performClick();
		assertEquals("共 " + (inLesson - 1) + " 句", Book.text(wrong, R.id.WrongNumAll));
		// Deleting one row removes one of the 5 bt_exam_error rows.
		assertEquals(4, Book.count("select count(*) from bt_exam_error"));

		Book.click(wrong, R.id.WrongClear);
		Book.click(wrong, R.id.OK);
		assertEquals("共 0 句", Book.text(wrong, R.id.WrongNumAll));
		assertEquals(0, Book.count("select count(*) from bt_exam_error"));
	}

	@Test
	public void wrongListCountsAnswersAndRightOnesAndRate() {
		BtingEnglishInfo info = Book.open();
		MockExamTest.take(info, 0);
		View mine = Book.start(info, false, 1);
		String answer = Book.answer(mine);
		Book.type(mine, answer);
		// Wheel item 1 practises the wrong answers. Answering its first one right moves that row
		// to 2 answers, 1 right and 50%, while the other four stay at 1, 0 and 100%.
		Book.click(mine, R.id.ExamTestSubmit);
		// The list shows the blank as four underscores, where the exam page uses nine.
		String question = Book.value(Config.DataDb, "select question from bt_exam_lib where answer=?", answer)
				.replace("()", "____");
		Book.click(info.getWindow().getDecorView(), R.id.PalyMainMyWrong);
		List<String> rows = Book.rows(Book.top(info).findViewById(R.id.WrongData));
		assertEquals(5, rows.size());
		for (String row : rows)
			assertTrue(row, row.endsWith(row.contains(question) ? "答题2次，答对1次，错误率50%" : "答题1次，答对0次，错误率100%"));
	}

	@Test
	public void studyLogListsPracticeAndExamThenDeletesAndClears() {
		BtingEnglishInfo info = Book.open();
		Book.start(info, false, 2);
		Book.pass(5);
		MockExamTest.take(info, 5);
		Book.click(info.getWindow().getDecorView(), R.id.PalyMainStudyLog);
		View log = Book.top(info);
		ListView list = (ListView) log.findViewById(R.id.StudyData);
		assertEquals("共 2 句", Book.text(log, R.id.StudyNumAll));
		List<String> rows = Book.rows(list);
		// Rows start with today's date. The exam (闯一闯) comes first and the Lesson 1 practice (练一练)
		// second.
		assertTrue(rows.get(0), rows.get(0).startsWith(DateTime.getDate("yyyy-MM-dd")));
		assertTrue(rows.get(0), rows.get(0).contains("Exam1 闯一闯"));
		assertTrue(rows.get(1), rows.get(1).contains("Lesson 1 Hello 练一练"));
		assertEquals(View.VISIBLE, list.getAdapter().getView(0, null, list).findViewById(R.id.Title).getVisibility());

		Book.click(log, R.id.StudyDelete);
		Book.rows(list);
		list.getChildAt(0).findViewById(R.id.StudyDelete).performClick();
		assertEquals("共 1 句", Book.text(log, R.id.StudyNumAll));
		// Deleting row 0 removes the exam's action, type 4.
		assertEquals(0, Book.count("select count(*) from bt_actions where action_type=4"));

		Book.click(log, R.id.StudyClear);
		Book.click(log, R.id.OK);
		assertEquals("共 0 句", Book.text(log, R.id.StudyNumAll));
		assertEquals(0, Book.count("select count(*) from bt_actions"));
	}
}
