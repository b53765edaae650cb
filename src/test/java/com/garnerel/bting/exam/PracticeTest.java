/*
 * Drives the bundled book's dictation practice. Book.start with false opens it from a wheel item,
 * where item 2 is a lesson of 4 questions and item 1 is the user's wrong answers, empty at first.
 * The tests check the counter, the delayed volume control and the answer shown after submit. They
 * also check the rows a submit writes to bt_exam_detail and bt_exam_error, and the timed
 * bt_actions rows of practice (type 3) and exam (type 4).
 */
package com.garnerel.bting.exam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.view.View;

import com.garnerel.btenglish.R;
import com.garnerel.bting.config.Config;
import com.garnerel.bting.paly.BtingEnglishInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;

/** Dictation practice: ExamMenu -> ExamTest. */
@RunWith(RobolectricTestRunner.class)
public class PracticeTest {

	@Test
	public void practiseLessonThenMyWrong() {
		BtingEnglishInfo info = Book.open();
		View empty = Book.start(info, false, 1);
		assertEquals(View.VISIBLE, empty.findViewById(R.id.NoDataMeg).getVisibility());
		Book.click(empty, R.id.NoDataOK);

		View test = Book.start(info, false, 2);
		assertEquals("第 1/4 题", Book.text(test, R.id.PalyTitle));
		assertEquals(View.GONE, test.findViewById(R.id.ExamTestVolume).getVisibility());
		Book.pass(5);
		// The volume control shows only once 5 simulated seconds have passed.
		assertEquals(View.VISIBLE, test.findViewById(R.id.ExamTestVolume).getVisibility());
		String right = Book.answer(test);
		Book.type(test, right);
		Book.click(test, R.id.ExamTestSubmit);
		String first = right.split(";")[0];
		// AnswerTxt gives the answer's first part and, on the next line, its phonetic from the
		// dictionary database.
		assertTrue(Book.text(test, R.id.AnswerTxt).contains(first + "\n"
				+ Book.value(Config.dict, "select phonetic from bt_dict where english=?", first)));
		// right_flag 0 is the right answer just submitted.
		assertEquals(1, Book.count("select count(*) from bt_exam_detail where right_flag=0"));

		Book.click(test, R.id.ExamNext);
		assertEquals("第 2/4 题", Book.text(test, R.id.PalyTitle));
		String wrong = Book.answer(test);
		Book.type(test, "x");
		Book.click(test, R.id.ExamTestSubmit);
		assertEquals(1, Book.count("select count(*) from bt_exam_error"));

		View mine = Book.start(info, false, 1);
		assertEquals("第 1/1 题", Book.text(mine, R.id.PalyTitle));
		// The wrong-answer item now serves the one missed question.
		assertEquals(wrong, Book.answer(mine));
	}

	@Test
	public void counterGoesInTurnAndStopsAtTheEnd() {
		BtingEnglishInfo info = Book.open();
		List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		View test = Book.start(info, false, 2);
		for (int n = 1; n <= 4; n++) {
			assertEquals("第 " + n + "/4 题", Book.text(test, R.id.PalyTitle));
			Book.type(test, Book.answer(test));
			Book.click(test, R.id.ExamTestSubmit);
			Book.click(test, R.id.ExamNext);
		}
		assertEquals("第 4/4 题", Book.text(test, R.id.PalyTitle));
		// Next on question 4 keeps the counter at 4/4, with the answer still shown.
		assertEquals(View.VISIBLE, test.findViewById(R.id.MyAnswer).getVisibility());
		Book.focusNone(test);
		Book.click(test, R.id.GoBack);
		for (ShadowMediaPlayer player : players)
			assertEquals(ShadowMediaPlayer.State.END, player.getState());
	}

	@Test
	public void practiceAndExamRowsTimeTheirClips() throws Exception {
		BtingEnglishInfo info = Book.open();
		Book.start(info, false, 2);
		Thread.sleep(1100);
		Book.pass(5);
		Book.start(info, true, 0);
		Thread.sleep(1100);
		Book.pass(5);
		for (int type = 3; type <= 4; type++) {
			Cursor row = Config.ManagerDb.Query("select start_time, duration from bt_actions where action_type=?", "" + type);
			assertTrue(row.moveToFirst());
			assertTrue(row.getLong(0) >= 1000 && row.getLong(0) < 10000);
			// Thread.sleep advances the wall clock the rows are timed by. Each type's start_time
			// must lie in [1000, 10000) and its duration must equal it in seconds, e.g. 1100 and
			// 1.1.
			assertEquals(row.getLong(0) / 1000f, row.getFloat(1), 0.001);
			row.close();
		}
	}
}
