/*
 * Runs the app's books from the main screen with Robolectric. It covers the bundled book's home
 * and panels, the sentence player and its settings, the lesson and list pickers, sentence search
 * and the dictionary, plus a book downloaded from the all-books list. The helpers drive the main
 * looper: run advances its clock so timed lyrics and clip ends fire, and row idles it so a list is
 * laid out before a shown row is taken. enter types text and presses Enter with the focus set by
 * hand, and player opens the player activity and restarts its MediaPlayer's timing. Assertions
 * read widgets, the player's fields and Config.ManagerDb tables.
 */
package com.garnerel.bting.paly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.garnerel.btenglish.AppHost;
import com.garnerel.btenglish.BtingEnglish;
import com.garnerel.btenglish.R;
import com.garnerel.bting.config.Config;
import com.garnerel.widget.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/** A book's home, its player and their panels, run from the start. */
@RunWith(RobolectricTestRunner.class)
public class BookTest {

	static void run(long ms) {
		// idleFor runs, in order, every task due within ms of virtual time. The lyric and clip-end
		// checks below depend on how far it moves.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	static List<String> texts(Activity a) {
		return AppHost.texts(a.getWindow().getDecorView());
	}

	/** The panel shown last in the activity's MainFrame. */
	static View top(Activity a) {
		ViewGroup frame = (ViewGroup) a.findViewById(R.id.MainFrame);
		// Each panel the book opens adds one child to the frame, so the last child is the one on
		// top.
		return frame.getChildAt(frame.getChildCount() - 1);
	}

	/** Main's "my books" row, touched as the user does. */
	static BtingEnglishInfo openBook(BtingEnglish main, int index) {
		AppHost.touch(row((ListView) main.findViewById(R.id.MainListData), index).findViewById(R.id.MainStyleBG));
		return AppHost.open(BtingEnglishInfo.class);
	}

	static BtingEnglishPalyMain player() {
		BtingEnglishPalyMain p = AppHost.open(BtingEnglishPalyMain.class);
		// Robolectric's MediaPlayer keeps the end event that start() scheduled while the first
		// seek was pending, and the activity's setup moves the clock before that seek completes,
		// so the file would end early; time it again from here, as a device plays it.
		ShadowMediaPlayer media = shadowOf(p.myPlayer);
		media.doStop();
		media.doStart();
		return p;
	}

	static String lyric(BtingEnglishPalyMain p) {
		return p.PalyLrc.getText().toString();
	}

	/** A shown row of the list. */
	static View row(ListView list, int index) {
		shadowOf(Looper.getMainLooper()).idle();
		// getChildAt counts only laid-out children, so the adapter index is offset by the first
		// visible position, e.g. index 3 with position 1 at the top is child 2.
		return list.getChildAt(index - list.getFirstVisiblePosition());
	}

	/** How many copies of the self-posting runnable wait in the main looper. */
	static int loops(Runnable loop) {
		StringBuilder queue = new StringBuilder();
		Looper.getMainLooper().dump(line -> queue.append(line).append('\n'), "");
		// dump writes one line per queued message. Splitting on the runnable's class name plus a
		// space gives n+1 pieces for n copies, and limit -1 keeps an empty last piece, hence the
		// -1.
		return queue.toString().split(Pattern.quote(loop.getClass().getName() + " "), -1).length - 1;
	}

	static void choose(View panel, int index) {
		((WheelView) panel.findViewById(R.id.WidgetData)).setCurrentItem(index);
		// The button is clicked without idling the looper, so callers idle or run it where they
		// need the result.
		panel.findViewById(R.id.WidgetBtn).performClick();
	}

	static void enter(View edit, String text) {
		((EditText) edit).setText(text);
		edit.requestFocus();
		// Robolectric's Activity.getCurrentFocus gives only what the test sets, not the focused view
		shadowOf((Activity) edit.getContext()).setCurrentFocus(edit);
		edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
	}

	@Test
	public void bookHomeShowsTheBookAndOpensItsPanels() {
		BtingEnglish main = AppHost.start();
		BtingEnglishInfo info = openBook(main, 0);
		List<String> shown = texts(info);
		// The home must show the title, 3 lessons with 0 studied, no previous lesson, Lesson 1,
		// and Lesson 2 as next.
		assertTrue(shown.toString(), shown.containsAll(List.of("日常英语口语（试听版）", "共3课，已学0课",
				"上一课： 没有了", "Lesson 1 Hello", "下一课： Lesson 2 Is This Your Pen?")));
		assertTrue(((ImageView) info.findViewById(R.id.PalyMainImgIcon)).getDrawable() != null);
		info.findViewById(R.id.PalyMainMenu2).performClick();
		View menu = top(info);
		ViewGroup frame = (ViewGroup) info.findViewById(R.id.MainFrame);
		for (int button : new int[] { R.id.MenuMygrade, R.id.MenuMyerror, R.id.MenuContent, R.id.MenuLog, R.id.MenuMyList }) {
			int shownPanels = frame.getChildCount();
			menu.findViewById(button).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			// Each menu button stacks exactly one new panel once the looper idles.
			assertEquals(shownPanels + 1, frame.getChildCount());
		}
		menu.findViewById(R.id.MenuBooks).performClick();
		// MenuBooks finishes the book screen and starts an intent for Main.
		assertTrue(info.isFinishing());
		// Main is singleTask: the host hands the intent to the running one
		Intent books = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		new Instrumentation().callActivityOnNewIntent(main, books);
		// The redelivered intent leaves Main with its resources panel on top.
		assertTrue(top(main).findViewById(R.id.ResourceList) != null);

		main.findViewById(R.id.MainLastEnglish).performClick();
		// MainLastEnglish reopens the last book, at Lesson 1.
		assertEquals("Lesson 1 Hello", ((TextView) AppHost.open(BtingEnglishInfo.class)
				.findViewById(R.id.PalyMainTitle)).getText().toString());
	}

	@Test
	public void bookWithoutItsFolderClosesWithoutShowingLessons() {
		BtingEnglish main = AppHost.start();
		openBook(main, 0).finish();
		File folder = new File(Environment.getExternalStorageDirectory() + Config.db_url + "/Speech/EverydayTalk");
		// The book's Contents/Resources folder under external storage is emptied and removed after
		// the book has been opened once.
		for (File f : new File(folder, "Contents/Resources").listFiles())
			f.delete();
		new File(folder, "Contents/Resources").delete();
		BtingEnglishInfo info = openBook(main, 0);
		assertTrue(info.isFinishing());
		assertEquals("课程文件不存在，请重新下载", ShadowToast.getTextOfLatestToast());
		assertEquals("", ((TextView) info.findViewById(R.id.PalyMainTitle)).getText().toString());
		// A missing folder finishes the book screen with a toast and no title, and resource 1001
		// keeps kind 1 in my_resources.
		assertEquals("1", Config.ManagerDb.getData("select kind from my_resources where resource_id=1001"));
	}

	@Test
	public void lessonPlaysSentenceBySentenceAndLogsOneRowWithItsTime() throws Exception {
		BtingEnglish main = AppHost.start();
		openBook(main, 0).findViewById(R.id.MainAmongImgTitle).performClick();
		BtingEnglishPalyMain p = player();
		assertEquals("Lesson 1 Hello", ((TextView) p.findViewById(R.id.PalyTitle)).getText().toString());
		run(600);
		// At 600 ms the lyric is the lesson title with its Chinese line, and by 2.6 s it is the
		// first sentence.
		assertEquals("Lesson 1 Hello\n第一课 你好", lyric(p));
		run(2000);
		assertEquals("Hello, I am your new teacher.\n你好，我是你的新老师。", lyric(p));
		// Next and Last each move one sentence, shown 600 ms later.
		p.findViewById(R.id.PalyNext).performClick();
		run(600);
		assertEquals("Nice to meet you.\n很高兴认识你。", lyric(p));
		p.findViewById(R.id.PalyLast).performClick();
		run(600);
		assertEquals("Hello, I am your new teacher.\n你好，我是你的新老师。", lyric(p));

		p.findViewById(R.id.PalyMainFullscreen).performClick();
		assertEquals(View.GONE, p.findViewById(R.id.relativeLayout2).getVisibility());
		p.PalyLrc.performClick();
		// Fullscreen hides relativeLayout2, and a tap on the lyric shows it again.
		assertEquals(View.VISIBLE, p.findViewById(R.id.relativeLayout2).getVisibility());

		Thread.sleep(1000); // the study time is taken from the wall clock
		TelephonyManager phone = (TelephonyManager) p.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
		assertFalse(p.myPlayer.isPlaying());
		// A ringing call stops playback. By then bt_actions holds one row, type 1 for lesson 101,
		// lasting at least one second.
		assertEquals(1, Config.ManagerDb.getNumber("select count(*) from bt_actions"));
		assertTrue(Config.ManagerDb.getNumber("select duration from bt_actions where data_id=101 and action_type=1") >= 1);
		p.findViewById(R.id.PalyStart).performClick();
		// PalyStart resumes after the pause the call caused.
		assertTrue(p.myPlayer.isPlaying());
		// leaving the player frees it and the screen lock
		p.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Robolectric runs no further lifecycle step on its own after Back. onDestroy is therefore
		// called here before the player's END state and the released wake lock are checked.
		new Instrumentation().callActivityOnDestroy(p);
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(p.myPlayer).getState());
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
		run(1000);
	}

	@Test
	public void downloadedBookOpensAndPlays() {
		BtingEnglish main = AppHost.start();
		main.findViewById(R.id.MainAllBook).performClick();
		// MainAllBook lists all books; row 1 is the book to download, and ProductDescPlay starts
		// the download.
		AppHost.touch(row((ListView) main.findViewById(R.id.MainListData), 1).findViewById(R.id.MainStyleBG));
		main.findViewById(R.id.ProductDescPlay).performClick();
		// The test waits for my_resources to give book 1002 kind 3 before ProductDownStart opens
		// it.
		AppHost.waitUntil(() -> Config.ManagerDb.getData("select kind from my_resources where resource_id=1002").equals("3"));
		main.findViewById(R.id.ProductDownStart).performClick();
		BtingEnglishInfo info = AppHost.open(BtingEnglishInfo.class);
		assertTrue(texts(info).containsAll(List.of("旅行英语", "Lesson 1 At the Airport")));
		info.findViewById(R.id.MainAmongImgTitle).performClick();
		BtingEnglishPalyMain p = player();
		run(2600);
		// At 2.6 s the lyric has reached the first sentence after the title, and the player is
		// still running.
		assertEquals("Where is the gate?\n登机口在哪里？", lyric(p));
		assertTrue(p.myPlayer.isPlaying());
	}

	@Test
	public void playerSettingsAreSavedAndUsed() {
		BtingEnglish main = AppHost.start();
		openBook(main, 0).findViewById(R.id.MainAmongImgTitle).performClick();
		BtingEnglishPalyMain p = player();
		// The player holds a wake lock while the screen setting is on.
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		p.findViewById(R.id.PalySet).performClick();
		View menu = top(p);
		((SeekBar) menu.findViewById(R.id.MenueekBar)).setProgress(5);
		// Slider 5 sets the volume. GL, Next, Chinaese and bg2 each toggle one setting, and Code
		// opens the play-mode wheel, set to item 3. The JSON saved under other.code=2 records
		// Screen, Next and Lrc as false, bg as #f8f8f8, palyCode as 3 and musicNumber as 5.
		menu.findViewById(R.id.PalyMenuGL).performClick();
		menu.findViewById(R.id.PalyMenuNext).performClick();
		menu.findViewById(R.id.PalyMenuChinaese).performClick();
		menu.findViewById(R.id.bg2).performClick();
		menu.findViewById(R.id.PalyMenuCode).performClick();
		choose(top(p), 3);
		assertEquals("[{\"Screen\":\"false\",\"Next\":\"false\",\"palyCode\":\"3\",\"Lrc\":\"false\",\"bg\":\"#f8f8f8\",\"musicNumber\":\"5\"}]",
				Config.ManagerDb.getData("select MyPlay from other where code=2"));
		// Turning the screen setting off releases the wake lock.
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
		assertEquals(5, ((AudioManager) p.getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_MUSIC));
		run(2600);
		// With Lrc off, the lyric holds the English line alone.
		assertEquals("Hello, I am your new teacher.", lyric(p));
		// The saved bg colour is applied to relativeLayout3 as opaque #f8f8f8.
		assertEquals(0xfff8f8f8, ((ColorDrawable) p.findViewById(R.id.relativeLayout3).getBackground()).getColor());

		p.findViewById(R.id.PalySet).performClick();
		top(p).findViewById(R.id.PalyMenuCode).performClick();
		top(p).findViewById(R.id.WidgetBtn).performClick();
		// Reopening the play-mode wheel and pressing its button unchanged keeps index 3, so the
		// wheel opens on the saved item.
		assertEquals(3, p.paly.palyCodeNameIndex);
	}

	@Test
	public void tappedSentenceInTheListPlaysNext() {
		BtingEnglish main = AppHost.start();
		openBook(main, 0).findViewById(R.id.MainAmongImgTitle).performClick();
		BtingEnglishPalyMain p = player();
		p.findViewById(R.id.PalyMenu).performClick();
		ListView list = (ListView) p.findViewById(R.id.PalyChildDate);
		View row = row(list, 3);
		assertEquals("I am a new student.", ((TextView) row.findViewById(R.id.PalyChildStyleEn)).getText().toString());
		// Tapping the English text makes that sentence play next: it appears in the lyric within
		// 600 ms, with the player running.
		row.findViewById(R.id.PalyChildStyleEn).performClick();
		run(600);
		assertEquals("I am a new student.\n我是一名新学生。", lyric(p));
		assertTrue(p.myPlayer.isPlaying());
	}

	@Test
	public void lessonPickerOpensOnTheCurrentLessonAndPlaysIt() {
		BtingEnglish main = AppHost.start();
		openBook(main, 0).findViewById(R.id.PalyMainNast).performClick();
		BtingEnglishPalyMain p = player();
		// PalyMainNast opens the next lesson, class 102.
		assertEquals("102", p.paly.PalyClassId);
		p.findViewById(R.id.GoBack).performClick();
		BtingEnglishInfo info = openBook(main, 0);
		// Having played Lesson 2, the home counts 1 lesson studied and shows Lesson 2.
		assertTrue(texts(info).containsAll(List.of("共3课，已学1课", "Lesson 2 Is This Your Pen?")));
		info.findViewById(R.id.MainLeftUpImgTitle).performClick();
		// The lesson wheel opens on the current lesson, so pressing its button unchanged plays
		// Lesson 2.
		top(info).findViewById(R.id.WidgetBtn).performClick();
		assertEquals("Lesson 2 Is This Your Pen?", ((TextView) player().findViewById(R.id.PalyTitle)).getText().toString());
	}

	@Test
	public void listPickerMakesANewListThatPlays() {
		BtingEnglish main = AppHost.start();
		BtingEnglishInfo info = openBook(main, 0);
		info.findViewById(R.id.MainRightUpImgTitle).performClick();
		// Item 0 makes a new list. Ticking shown rows 1 and 3 and saving starts it as list 3 in
		// the player, beginning with row 1's sentence.
		choose(top(info), 0);
		View picker = top(info);
		ListView list = (ListView) picker.findViewById(R.id.PrckerData);
		row(list, 1).findViewById(R.id.Check).performClick();
		row(list, 3).findViewById(R.id.Check).performClick();
		picker.findViewById(R.id.PickerNew).performClick();
		BtingEnglishPalyMain p = player();
		assertEquals("自选课程3", ((TextView) p.findViewById(R.id.PalyTitle)).getText().toString());
		run(600);
		assertEquals("Nice to meet you.\n很高兴认识你。", lyric(p));
		p.findViewById(R.id.GoBack).performClick();

		info.findViewById(R.id.MainRightUpImgTitle).performClick();
		// Item 1 plays the saved list again.
		choose(top(info), 1);
		assertEquals("自选课程3", ((TextView) player().findViewById(R.id.PalyTitle)).getText().toString());

		// a book with no history, opened after the list, shows its first lesson
		main.findViewById(R.id.MainAllBook).performClick();
		AppHost.touch(row((ListView) main.findViewById(R.id.MainListData), 1).findViewById(R.id.MainStyleBG));
		main.findViewById(R.id.ProductDescPlay).performClick();
		AppHost.waitUntil(() -> Config.ManagerDb.getData("select kind from my_resources where resource_id=1002").equals("3"));
		main.findViewById(R.id.ProductDownStart).performClick();
		assertTrue(texts(AppHost.open(BtingEnglishInfo.class)).contains("Lesson 1 At the Airport"));
	}

	@Test
	public void sentenceSearchFiltersByTextAndClassAndPlaysOneSentence() {
		BtingEnglish main = AppHost.start();
		BtingEnglishInfo info = openBook(main, 0);
		info.findViewById(R.id.PalyMainzipContent).performClick();
		View search = top(info);
		TextView sum = (TextView) search.findViewById(R.id.SentenceSum);
		// The count is awaited with waitUntil rather than read once: 15 sentences in all, then 4
		// containing your.
		AppHost.waitUntil(() -> sum.getText().toString().equals("共 15 句"));
		enter(search.findViewById(R.id.SentenceEdit), "your");
		AppHost.waitUntil(() -> sum.getText().toString().equals("共 4 句"));

		search.findViewById(R.id.SentenceList).performClick();
		choose(top(info), 2);
		View filtered = top(info);
		TextView sum2 = (TextView) filtered.findViewById(R.id.SentenceSum);
		// Wheel item 2 of the SentenceList filter opens a new panel that counts 5 sentences.
		AppHost.waitUntil(() -> sum2.getText().toString().equals("共 5 句"));

		ListView list = (ListView) filtered.findViewById(R.id.ResourceDate);
		// players refuse calls in a state that a device refuses
		List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
		ShadowMediaPlayer.setCreateListener((player, shadow) -> {
			shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
			players.add(shadow);
		});
		// Tapping a row opens a one-sentence panel whose list offers related sentences, with Is
		// this your book? first.
		row(list, 0).findViewById(R.id.SentenceStyleEN).performClick();
		View one = top(info);
		assertEquals("Is this your pen?\n这是你的钢笔吗？", ((TextView) one.findViewById(R.id.SentencePalyLrc)).getText().toString());
		assertEquals("共 1 句", ((TextView) one.findViewById(R.id.SentencePalySum)).getText().toString());
		ListView similar = (ListView) one.findViewById(R.id.ResourceDate);
		assertEquals("Is this your book?", ((TextView) row(similar, 0)
				.findViewById(R.id.SentenceStyleEN)).getText().toString());
		// a row tapped before anything played is taken; then the pen again
		row(similar, 0).findViewById(R.id.SentenceStyleEN).performClick();
		assertTrue(((TextView) one.findViewById(R.id.SentencePalyLrc)).getText().toString().startsWith("Is this your book?"));
		for (int i = 0; i < similar.getCount(); i++)
			if (((TextView) row(similar, i).findViewById(R.id.SentenceStyleEN)).getText().toString().equals("Is this your pen?"))
				row(similar, i).findViewById(R.id.SentenceStyleEN).performClick();
		ImageView button = (ImageView) one.findViewById(R.id.SentencePaly);
		button.performClick();
		run(2000);
		// Play shows the stop image, and 2.4 s after the tap the clip has ended and the play image
		// is back.
		assertEquals(R.drawable.bt_bt_sentence_stop, shadowOf(button.getDrawable()).getCreatedFromResId());
		run(400);
		assertEquals(R.drawable.bt_btn_sentence_paly, shadowOf(button.getDrawable()).getCreatedFromResId());
		// each play takes a new player and frees the one before
		button.performClick();
		for (ShadowMediaPlayer before : players.subList(0, players.size() - 1))
			assertEquals(ShadowMediaPlayer.State.END, before.getState());
	}

	@Test
	public void dictionaryInThePlayerShowsTheTypedWord() {
		BtingEnglish main = AppHost.start();
		openBook(main, 0).findViewById(R.id.MainAmongImgTitle).performClick();
		BtingEnglishPalyMain p = player();
		// PalyFind opens the dictionary panel, and Enter on pen loads a page holding the word and
		// its 钢笔；笔 meaning.
		p.findViewById(R.id.PalyFind).performClick();
		enter(top(p).findViewById(R.id.DictEidtxt), "pen");
		String page = shadowOf((WebView) top(p).findViewById(R.id.DictWebView)).getLastLoadDataWithBaseURL().data;
		assertTrue(page, page.contains("pen") && page.contains("n. 钢笔；笔"));
	}
}
