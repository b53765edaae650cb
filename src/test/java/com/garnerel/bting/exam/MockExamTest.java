/*
 * Takes mock exams in the bundled book and checks what they store. Book.start opens the exam from
 * a wheel item, Book.answer finds the shown question's right answer in bt_exam_lib, and Book.type
 * fills the answer boxes. The tests assert on the timer, the score sheet, the review screen, the
 * history list, and the bt_exam and bt_exam_detail rows in Config.ManagerDb. Exams are numbered 1,
 * 2, 3 in the order a test takes them, and the SQL checks use those ids.
 */
package com.garnerel.bting.exam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.view.View;
import android.widget.ListView;

import com.garnerel.btenglish.R;
import com.garnerel.bting.config.Config;
import com.garnerel.bting.paly.BtingEnglishInfo;

import com.garnerel.widget.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Mock exam (ExamMenuExamination -> Examination -> ExamSum) and its history (ExamList). */
@RunWith(RobolectricTestRunner.class)
public class MockExamTest {

	/** Takes a mock exam of 5 questions on all lessons, the first ones answered right; gives the score sheet. */
	static View take(BtingEnglishInfo info, int right) {
		// Wheel item 0 is the exam over all lessons. Questions after the first `right` ones get x,
		// which is judged wrong, so take(info, 3) scores 60%. The fifth click is Submit rather
		// than Next.
		View exam = Book.start(info, true, 0);
		for (int n = 1; n <= 5; n++) {
			Book.type(exam, n <= right ? Book.answer(exam) : "x");
			Book.click(exam, n < 5 ? R.id.ExamNext : R.id.ExamTestSubmit);
		}
		return Book.top(info);
	}

	@Test
	public void examShowsGradeAndTimeOnScoreSheet() {
		BtingEnglishInfo info = Book.open();
		View exam = Book.start(info, true, 0);
		for (int n = 1; n <= 5; n++) {
			assertEquals("第 " + n + "/5 题", Book.text(exam, R.id.PalyTitle));
			Book.pass(13);
			Book.type(exam, n <= 3 ? Book.answer(exam) : "x");
			// Next after the last question hands the exam in
			Book.click(exam, R.id.ExamNext);
		}
		// Five questions at 13 s each, plus the 5 s passed after hand-in, leave the timer at
		// 01:06, so time after hand-in is not counted.
		Book.pass(5);
		assertEquals("用时：01:06", Book.text(exam, R.id.ExaminationTime));
		View sum = Book.top(info);
		assertEquals("Exam1 正确率：60% 课程：全部 题数：5 用时：1分6秒",
				Book.text(sum, R.id.ExamSumName) + " " + Book.text(sum, R.id.ExamSumRight) + " "
						+ Book.text(sum, R.id.ExamSumData) + " " + Book.text(sum, R.id.ExamSumNum) + " "
						+ Book.text(sum, R.id.ExamUsedTime));
		Book.click(sum, R.id.ExamSunInfo);
		View review = Book.top(info);
		assertEquals("第 1/5 题", Book.text(review, R.id.PalyTitle));
		assertEquals(View.GONE, review.findViewById(R.id.ExamTestSubmit).getVisibility());
	}

	@Test
	public void leavingEarlyAsksThenGradesOverAllQuestions() {
		BtingEnglishInfo info = Book.open();
		List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
		// Every MediaPlayer made from here on is collected, so the test can check that each one
		// ended when the exam closed.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		View exam = Book.start(info, true, 0);
		for (int n = 1; n <= 2; n++) {
			Book.type(exam, Book.answer(exam));
			Book.click(exam, R.id.ExamNext);
		}
		Book.type(exam, "");
		// With question 3 left empty, GoBack raises the MyMeg confirm box, and Cencan hides it
		// again while the exam stays open.
		Book.click(exam, R.id.GoBack);
		assertEquals(View.VISIBLE, exam.findViewById(R.id.MyMeg).getVisibility());
		Book.click(exam, R.id.Cencan);
		assertEquals(View.GONE, exam.findViewById(R.id.MyMeg).getVisibility());
		Book.focusNone(exam);
		Book.click(exam, R.id.GoBack);
		Book.click(exam, R.id.OK);
		// After OK, the exam panel is detached from the frame.
		assertEquals(null, exam.getParent());
		for (ShadowMediaPlayer player : players)
			assertEquals(ShadowMediaPlayer.State.END, player.getState());
		// Grading is over all 5 questions: 2 right of 5 is 40. Only the 3 questions reached have
		// detail rows, and visible_flag is 1.
		assertEquals("40 1 3", Config.ManagerDb.getData("select exam_grade||' '||visible_flag from bt_exam") + " "
				+ Book.count("select count(*) from bt_exam_detail where exam_id=1"));

		// Lesson 1 holds 4 questions: Next after the 4th hands in the exam of 5
		Config.DataDb.ExcSQL("update bt_class set class_name=? where class_id=101", "Lesson 1 Tom's Hello");
		exam = Book.start(info, true, 2);
		for (int n = 1; n <= 4; n++) {
			Book.type(exam, Book.answer(exam));
			Book.click(exam, R.id.ExamNext);
		}
		// 4 right over the exam's 5 is 80, and the exam row copies the class_name renamed above.
		assertEquals("80 4 Lesson 1 Tom's Hello", Config.ManagerDb.getData("select exam_grade from bt_exam where exam_id=2") + " "
				+ Book.count("select count(*) from bt_exam_detail where exam_id=2") + " "
				+ Config.ManagerDb.getData("select class_name from bt_exam where exam_id=2"));

		// Back on the last question hands in its answer too
		exam = Book.start(info, true, 0);
		for (int n = 1; n <= 5; n++) {
			Book.type(exam, Book.answer(exam));
			Book.click(exam, n < 5 ? R.id.ExamNext : R.id.GoBack);
		}
		// GoBack on question 5 hands in 5 right answers, for a grade of 100.
		assertEquals("100", Config.ManagerDb.getData("select exam_grade from bt_exam where exam_id=3"));
	}

	@Test
	public void historyReviewsDeletesAndClears() {
		BtingEnglishInfo info = Book.open();
		// Exam 1 gets 3 right (60%) and exam 2 gets all 5 right.
		take(info, 3);
		take(info, 5);
		View decor = info.getWindow().getDecorView();
		Book.click(decor, R.id.PalyMainExamination);
		View history = Book.top(info);
		ListView list = (ListView) history.findViewById(R.id.ExamListData);
		assertEquals("共 2 句", Book.text(history, R.id.ExamListAll));
		assertTrue(Book.rows(list).get(0).contains("Exam1"));
		assertTrue(Book.rows(list).get(0).contains("60%"));
		// a row drawn again, as on scrolling back up, keeps its date header
		assertEquals(View.VISIBLE, list.getAdapter().getView(0, null, list).findViewById(R.id.ExamListTitle).getVisibility());

		list.getChildAt(0).findViewById(R.id.ExamListLook).performClick();
		Book.idle();
		View review = Book.top(info);
		assertEquals("第 1/5 题", Book.text(review, R.id.PalyTitle));
		// getData takes the first row, which is question 1's user_answer. The review spreads its
		// ';'-separated parts over three answer texts, e.g. a;b shows as a and b with an empty
		// third.
		String typed = Config.ManagerDb.getData("select user_answer from bt_exam_detail where exam_id=1 order by id");
		assertEquals(typed.replace(";", " "), (Book.text(review, R.id.ExamAnswerOne) + " "
				+ Book.text(review, R.id.ExamAnswerTow) + " " + Book.text(review, R.id.ExamAnswerThree)).trim());
		Book.click(review, R.id.ExamNext);
		assertEquals("第 2/5 题", Book.text(review, R.id.PalyTitle));
		Book.click(review, R.id.GoBack);

		Book.click(decor, R.id.PalyMainExamination);
		history = Book.top(info);
		list = (ListView) history.findViewById(R.id.ExamListData);
		Book.click(history, R.id.ExamListDelete);
		Book.rows(list);
		// Row 0's delete button removes exam 1 with all its detail rows, while exam 2 keeps its 5.
		list.getChildAt(0).findViewById(R.id.Delete).performClick();
		assertEquals("共 1 句", Book.text(history, R.id.ExamListAll));
		assertEquals("0 5", Book.count("select count(*) from bt_exam_detail where exam_id=1") + " "
				+ Book.count("select count(*) from bt_exam_detail where exam_id=2"));
		Book.click(history, R.id.GoBack);
		// The next exam is named Exam3 after Exam1 was deleted and Exam2 kept.
		assertEquals("Exam3", Book.text(take(info, 0), R.id.ExamSumName));
		Book.click(decor, R.id.PalyMainExamination);
		history = Book.top(info);
		assertEquals("共 2 句", Book.text(history, R.id.ExamListAll));

		Book.click(history, R.id.ExamListClear);
		Book.click(history, R.id.OK);
		assertEquals("共 0 句", Book.text(history, R.id.ExamListAll));
		assertEquals(0, Book.count("select count(*) from bt_exam_detail"));
	}

	/** All 10 questions once: right answers, and answers whose last box differs only in case. */
	@Test
	public void judgesOneTwoAndThreeBoxesExactly() {
		BtingEnglishInfo info = Book.open();
		Book.click(info.getWindow().getDecorView(), R.id.MainRightNextImgTitle);
		View menu = Book.top(info);
		((WheelView) menu.findViewById(R.id.ExamWidgetDataNum)).setCurrentItem(1);
		// Item 1 of the question-count wheel makes the exam 10 questions long.
		Book.click(menu, R.id.ExamWidgetBtn);
		View exam = Book.top(info);
		List<String> right = Arrays.asList("1", "2", "4", "6", "8");
		for (int n = 1; n <= 10; n++) {
			String answer = Book.answer(exam);
			// The answer's part count sets which boxes show: the second box only for 2 or more
			// parts, the third only for 3 or more.
			int boxes = answer.split(";").length;
			assertEquals(boxes > 1, exam.findViewById(R.id.ExamAnswerTow).getVisibility() == View.VISIBLE);
			assertEquals(boxes > 2, exam.findViewById(R.id.ExamAnswerThree).getVisibility() == View.VISIBLE);
			String lib = Book.value(Config.DataDb, "select lib_id from bt_exam_lib where answer=?", answer);
			// last is the index after the final ';', or 0 when there is none. For lib ids outside
			// right, the first letter there is upper-cased, e.g. a;pen becomes a;Pen.
			int last = answer.lastIndexOf(';') + 1;
			Book.type(exam, right.contains(lib) ? answer
					: answer.substring(0, last) + answer.substring(last, last + 1).toUpperCase() + answer.substring(last + 1));
			Book.click(exam, n < 10 ? R.id.ExamNext : R.id.ExamTestSubmit);
		}
		Cursor c = Config.ManagerDb.Query("select lib_id, right_flag from bt_exam_detail order by lib_id");
		String flags = "";
		while (c.moveToNext())
			flags += c.getString(0) + ":" + c.getString(1) + " ";
		c.close();
		// right_flag 0 marks a right answer. The five answers typed exactly get 0 and the five
		// with a changed case get 1, so judging keeps case and the grade is 5 of 10, which is 50.
		assertEquals("1:0 2:0 3:1 4:0 5:1 6:0 7:1 8:0 9:1 10:1 ", flags);
		assertEquals("50", Config.ManagerDb.getData("select exam_grade from bt_exam"));
	}
}
