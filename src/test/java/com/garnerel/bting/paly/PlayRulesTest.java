/*
 * Drives the lesson player through its screen under Robolectric and checks its timing rules: lyric
 * time stamps, which lyric line belongs to a playback position, the sentence-repeat modes,
 * auto-next at a lesson's end and lesson looping. The helpers start the first lesson of book 0,
 * switch the play mode through the settings menu and read the title or position back. Positions
 * are checked within a window, because stepping the clock with run only lands near an exact
 * millisecond. Each window is worked out from the sentence bounds given in the comments.
 */
package com.garnerel.bting.paly;

import static com.garnerel.bting.paly.BookTest.choose;
import static com.garnerel.bting.paly.BookTest.loops;
import static com.garnerel.bting.paly.BookTest.openBook;
import static com.garnerel.bting.paly.BookTest.player;
import static com.garnerel.bting.paly.BookTest.run;
import static com.garnerel.bting.paly.BookTest.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.media.AudioManager;
import android.widget.TextView;

import com.garnerel.btenglish.AppHost;
import com.garnerel.btenglish.R;
import com.garnerel.bting.config.Config;
import com.garnerel.bting.config.Lrc;
import com.garnerel.bting.config.PalyConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The rules the player rests on: lyric times, the line for a position, play modes, auto-next. */
@RunWith(RobolectricTestRunner.class)
public class PlayRulesTest {

	static BtingEnglishPalyMain playFirstLesson() {
		// Book 0 is opened on a freshly started app, and tapping its title image starts the first
		// lesson; the player screen is then fetched with player().
		openBook(AppHost.start(), 0).findViewById(R.id.MainAmongImgTitle).performClick();
		return player();
	}

	/**
	 * The tests pass 1 for sentence repeat, 2 for repeat with a silent turn and 3 for lesson loop;
	 * the mode is picked from the menu that PalyMenuCode opens.
	 */
	static void setMode(BtingEnglishPalyMain p, int mode) {
		p.findViewById(R.id.PalySet).performClick();
		top(p).findViewById(R.id.PalyMenuCode).performClick();
		choose(top(p), mode);
	}

	static void assertAt(BtingEnglishPalyMain p, int from, int to) {
		int at = p.myPlayer.getCurrentPosition();
		// Both bounds are inclusive, and the failure message prints the window and the actual
		// position.
		assertTrue(from + " <= " + at + " <= " + to, at >= from && at <= to);
	}

	static String title(BtingEnglishPalyMain p) {
		return ((TextView) p.findViewById(R.id.PalyTitle)).getText().toString();
	}

	@Test
	public void lyricTimesAreMinutesSecondsAndHundredths() {
		// One minute, 2 seconds and 50 hundredths give 60000 + 2000 + 500 = 62500 ms; a stamp
		// without the hundredths part, an empty string and null all give 0.
		assertEquals(62500, (int) PalyConfig.getTime("[01:02.50]"));
		assertEquals(4800, (int) PalyConfig.getTime("[00:04.80]"));
		assertEquals(0, (int) PalyConfig.getTime("[00:04]"));
		assertEquals(0, (int) PalyConfig.getTime(""));
		assertEquals(0, (int) PalyConfig.getTime(null));
	}

	@Test
	public void lyricLineIsTheLastOneStartedAtThePosition() {
		openBook(AppHost.start(), 0);
		Lrc lrc = new Lrc("101");
		assertEquals(0, lrc.getIndex(0));
		assertEquals(0, lrc.getIndex(1999));
		assertEquals(1, lrc.getIndex(2000));
		assertEquals(3, lrc.getIndex(9000));
		assertEquals(5, lrc.getIndex(60000));
		assertEquals("Nice to meet you.", lrc.getHintText(2, false));
		assertEquals("Nice to meet you.\n很高兴认识你。", lrc.getHintText(2, true));
		assertEquals("", lrc.getHintText(6, true));
	}

	@Test
	public void repeatModePlaysEachSentenceTwiceAndFollowModeAddsASilentTurn() {
		BtingEnglishPalyMain p = playFirstLesson();
		AudioManager audio = (AudioManager) p.getSystemService(Context.AUDIO_SERVICE);
		setMode(p, 1);
		// From 0 the sentence ends at 4800 and jumps back to 2000, then plays 700 ms more, so 5500
		// ms lands near 2700.
		run(5500); // sentence 1 (2.0-4.8 s) again
		assertAt(p, 2650, 2800);
		// 2100 ms finish the second pass at 4800, and the remaining 400 ms enter sentence 2, near
		// 5200.
		run(2500); // then sentence 2 (4.8-7.0 s)
		assertAt(p, 5100, 5300);

		setMode(p, 2);
		// From about 5200: 1800 ms reach 7000, a second pass takes 2200 ms, and 1000 ms into the
		// muted third pass the position is near 5800.
		run(5000); // sentence 2 a second time, then a third time without sound
		assertAt(p, 5600, 5900);
		assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		// 1200 ms end the silent pass at 7000 and 900 ms run into sentence 3, near 7900, with the
		// music volume back at 8.
		run(2100); // then sentence 3 with the sound back
		assertAt(p, 7600, 7900);
		assertEquals(8, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertEquals("I am a new student.\n我是一名新学生。", BookTest.lyric(p));
	}

	@Test
	public void repeatModeChosenDuringASentenceRepeatsThatSentence() {
		BtingEnglishPalyMain p = playFirstLesson();
		run(2600); // sentence 1 (2.0-4.8 s) in normal play
		setMode(p, 1);
		// The switch comes at 2600, inside sentence 1: 2200 ms reach 4800, playback goes back to
		// 2000, and 700 ms more give about 2700.
		run(2900); // sentence 1 again, not sentence 2
		assertAt(p, 2600, 2800);
	}

	@Test
	public void lessonEndsInAutoNextUntilTheLastLesson() {
		BtingEnglishPalyMain p = playFirstLesson();
		run(15000);
		assertEquals("Lesson 2 Is This Your Pen?", title(p));
		// Starting lesson 2 must leave exactly one update loop running on mUpdateResults.
		assertEquals(1, loops(p.mUpdateResults)); // one driver, however often playback starts
		assertTrue(p.myPlayer.isPlaying());
		assertAt(p, 300, 600);
		run(14000);
		assertEquals("Lesson 3 A Nice Day", title(p));
		run(14000);
		// Lesson 3 has no next lesson, so playback stops with a toast; each of the three lessons
		// has left one bt_actions row and its class id in bt_class_listen.
		assertEquals("已经是最后一课了", ShadowToast.getTextOfLatestToast());
		assertFalse(p.myPlayer.isPlaying());
		assertEquals(3, Config.ManagerDb.getNumber("select count(*) from bt_actions"));
		assertEquals("101,102,103", Config.ManagerDb.getData("select group_concat(class_id) from bt_class_listen"));
	}

	@Test
	public void lessonEndStopsWithoutAutoNextAndLoopsInLessonMode() {
		BtingEnglishPalyMain p = playFirstLesson();
		p.findViewById(R.id.PalySet).performClick();
		// PalyMenuNext turns auto-next off, so playback stops at the end of lesson 1 and the title
		// stays.
		top(p).findViewById(R.id.PalyMenuNext).performClick();
		run(15000);
		assertFalse(p.myPlayer.isPlaying());
		assertEquals("Lesson 1 Hello", title(p));

		// Mode 3 restarts the same lesson instead of moving on, so 15000 ms after the restart the
		// position is again 300 to 600 ms into lesson 1.
		setMode(p, 3);
		p.findViewById(R.id.PalyStart).performClick();
		run(15000);
		assertTrue(p.myPlayer.isPlaying());
		assertEquals("Lesson 1 Hello", title(p));
		assertAt(p, 300, 600);
		assertEquals(3, Config.ManagerDb.getNumber("select count(*) from bt_actions"));
	}
}
