/*
 * Drives the main screen's side panels and the daily English page through Robolectric. Every test
 * first calls AppHost.start, so the served data is loaded before any click. Tests click views by
 * id, then read back visible state: TextView texts, visibility, the HTML last loaded into a
 * WebView, text spoken by TTS, the latest toast or alert dialog, and rows in the app's database.
 * The helper study writes bt_actions rows directly, so the calendar and history tests decide
 * exactly how much study time falls on which day.
 */
package com.garnerel.btenglish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garnerel.bting.config.Config;
import com.garnerel.bting.config.DateTime;
import com.garnerel.bting.config.MakeHtml;
import com.garnerel.bting.paly.BtingEnglishInfo;
import com.garnerel.user.AccountTest;
import com.garnerel.widget.WheelView;
import com.melnovio.baidupush.Utils;
import com.melnovio.myview.ScrollLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainPanelsTest {

	/**
	 * Returns the HTML last passed to loadDataWithBaseURL on the view, which must be a WebView;
	 * the calendar and dictionary panels are checked through this string rather than through a
	 * rendered page.
	 */
	static String html(View web) {
		return shadowOf((WebView) web).getLastLoadDataWithBaseURL().data;
	}

	/**
	 * Adds one study record for book 1001 that lasts the given number of seconds. Both arguments
	 * are spliced into the SQL, so seconds must be a numeric literal and date must contain no
	 * single quote. The new id is one more than the current row count.
	 */
	static void study(String date, String seconds) {
		Config.ManagerDb.ExcSQL("insert into bt_actions(id,resource_id,action_type,data_id,Data_name,action_date,start_time,duration,others) values((select count(*)+1 from bt_actions),1001,1,101,'Lesson 1','"
				+ date + "',0," + seconds + ",'10:00:00')");
	}

	@Test
	public void dailyEnglishPagesOnDotsAndSwipeAndSpeaks() {
		BtingEnglish main = AppHost.start();
		// The img view on the main screen starts EnglishDaily, which AppHost.open then takes from
		// the started-activity queue.
		main.findViewById(R.id.img).performClick();
		EnglishDaily daily = AppHost.open(EnglishDaily.class);
		TextView date = (TextView) daily.findViewById(R.id.textView1);
		assertEquals("2024-05-05", date.getText().toString());
		// Clicking the third dot moves the page two entries away from the first, and the date
		// label follows.
		daily.findViewById(R.id.llayout3).performClick();
		assertEquals("2024-05-03", date.getText().toString());
		daily.findViewById(R.id.DailySain).performClick();
		// DailySain reads the shown sentence aloud through the page's TTS.
		assertEquals("Where there is a will, there is a way.", shadowOf(daily.tts).getLastSpokenText());

		ScrollLayout pages = (ScrollLayout) daily.findViewById(R.id.ScrollLayout);
		long t = SystemClock.uptimeMillis();
		// A leftward drag: down at x=600, moves to 550, 400, 250 and 100 ten milliseconds apart,
		// then up at 100. The date assertion below expects this to turn exactly one page.
		pages.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 600, 300, 0));
		for (int x = 550; x >= 100; x -= 150)
			pages.dispatchTouchEvent(MotionEvent.obtain(t, t += 10, MotionEvent.ACTION_MOVE, x, 300, 0));
		pages.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 100, 300, 0));
		// Advances the main looper's clock by two seconds so the page scroll can finish before the
		// date is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals("2024-05-02", date.getText().toString());

		// button1 shows the OpenLayoutWeiXin layout, and its inner button answers with the
		// DayEnglishWex toast.
		daily.findViewById(R.id.button1).performClick();
		assertEquals(View.VISIBLE, daily.findViewById(R.id.OpenLayoutWeiXin).getVisibility());
		daily.findViewById(R.id.OpenWeiXin).performClick();
		assertEquals(daily.getString(R.string.DayEnglishWex), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void dailyEnglishShowsNoDotForADayItLacks() {
		BtingEnglish main = AppHost.start();
		// Keeps only the first three entries of the shared daily list, so only three dots can have
		// a day; the fourth and fifth dot layouts must then be GONE while the third stays visible.
		BtingEnglish.paly.DailyEnglish.subList(3, BtingEnglish.paly.DailyEnglish.size()).clear();
		main.findViewById(R.id.img).performClick();
		EnglishDaily daily = AppHost.open(EnglishDaily.class);
		assertEquals(View.VISIBLE, daily.findViewById(R.id.llayout3).getVisibility());
		assertEquals(View.GONE, daily.findViewById(R.id.llayout4).getVisibility());
		assertEquals(View.GONE, daily.findViewById(R.id.llayout5).getVisibility());
	}

	@Test
	public void studyCalendarShowsBarsAndAnotherMonth() {
		BtingEnglish main = AppHost.start();
		// 900.5 seconds of study today, which the log panel below draws as a bar 50% wide.
		study(DateTime.getDate("yyyy-MM-dd"), "900.5");
		main.findViewById(R.id.MainLastRZ).performClick();
		assertEquals(View.VISIBLE, main.findViewById(R.id.MainMyListLog).getVisibility());
		assertTrue(html(main.findViewById(R.id.WebViewLog)).contains("width:50%;height:12px"));

		// Opens the month picker, selects wheel item 1 and confirms. The header then shows that
		// GetYuerId month, split at '-' into year and month, and today's 50% bar is no longer in
		// the page.
		main.findViewById(R.id.MainYuer).performClick();
		((WheelView) main.findViewById(R.id.MainData)).setCurrentItem(1);
		main.findViewById(R.id.WidgetBtn).performClick();
		String[] month = DateTime.GetYuerId()[1].split("-");
		assertEquals(month[0] + "年" + month[1] + "月", ((TextView) main.findViewById(R.id.MainYuer)).getText().toString());
		assertFalse(html(main.findViewById(R.id.WebViewLog)).contains("width:50%;height:12px"));
	}

	@Test
	public void calendarBarGrowsWithTimeStudied() {
		AppHost.start();
		String today = DateTime.getDate("yyyy-MM-dd");
		// With no record for today the bar is 0% wide; one record of 180 seconds makes it 10%. The
		// full style string also pins the bar's borders and colour.
		assertTrue(MakeHtml.getlog(today, "1", "true", 1).contains("width:0%"));
		study(today, "180");
		assertTrue(MakeHtml.getlog(today, "1", "true", 1).contains("width:10%;height:12px;border-left:solid 1px #dedede;border-top:solid 1px #dedede;border-bottom:solid 1px #dedede;background:#dedede;"));
	}

	@Test
	public void studyHistoryDeletesRowsOfEveryBook() {
		BtingEnglish main = AppHost.start();
		// Four records on three days, two of them sharing the last day; the history list groups
		// records per day, so it shows three entries.
		study("2026-01-02", "60");
		study("2026-01-03", "60");
		study("2026-01-04", "60");
		study("2026-01-04", "60");
		main.findViewById(R.id.MainMyStudLog).performClick();
		ListView list = (ListView) main.findViewById(R.id.StudyData);
		assertEquals(3, list.getAdapter().getCount());
		// Runs the work the list posted before row 2's title visibility is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, list.getAdapter().getView(2, null, list).findViewById(R.id.Title).getVisibility());
		// Clicking the panel's StudyDelete and then the first row's StudyDelete removes that
		// entry's day. The count falls from four to two, so the first entry is the day with two
		// records.
		main.findViewById(R.id.StudyDelete).performClick();
		list.getAdapter().getView(0, null, list).findViewById(R.id.StudyDelete).performClick();
		assertEquals(2, Config.ManagerDb.getNumber("select count(*) from bt_actions"));
		// StudyClear asks for confirmation, and OK empties bt_actions.
		main.findViewById(R.id.StudyClear).performClick();
		main.findViewById(R.id.OK).performClick();
		assertEquals(0, Config.ManagerDb.getNumber("select count(*) from bt_actions"));
	}

	@Test
	public void dictionaryLooksUpPrefixAndSpeaks() {
		BtingEnglish main = AppHost.start();
		// MainAbout opens the side menu, and its MenuDict item shows the dictionary panel.
		main.findViewById(R.id.MainAbout).performClick();
		main.findViewById(R.id.MenuDict).performClick();
		EditText word = (EditText) main.findViewById(R.id.DictEidtxt);
		// The field is made the current focus so that the Enter key sent to it runs the lookup.
		// The page lists 'hello' for the prefix, while TTS speaks the typed 'hel' itself.
		shadowOf(main).setCurrentFocus(word);
		word.setText("hel");
		word.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		word.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		assertTrue(html(main.findViewById(R.id.DictWebView)).contains("hello"));
		assertEquals("hel", shadowOf(main.tts).getLastSpokenText());
		// back closes it also when no view holds the focus
		shadowOf(main).setCurrentFocus(null);
		AccountTest.find(main, R.id.GoBack).performClick();
		// Back removes the dictionary panel from the view tree, so its field can no longer be
		// found.
		assertEquals(null, main.findViewById(R.id.DictEidtxt));
	}

	@Test
	public void sideMenuOpensBooksPageAndAboutPage() {
		BtingEnglish main = AppHost.start();
		main.findViewById(R.id.MainAbout).performClick();
		main.findViewById(R.id.MenuAbout).performClick();
		// The About page's version text begins with the app name.
		assertTrue(((TextView) main.findViewById(R.id.AboutVersion)).getText().toString().startsWith(main.getString(R.string.app_name)));
		main.findViewById(R.id.MenuBooks).performClick();
		ListView books = (ListView) main.findViewById(R.id.ResourceList);
		// The books page lists one book, and clicking its row starts BtingEnglishInfo for that
		// book.
		assertEquals(1, books.getAdapter().getCount());
		books.performItemClick(books.getAdapter().getView(0, null, books), 0, 0);
		BtingEnglishInfo book = AppHost.open(BtingEnglishInfo.class);
		assertEquals("日常英语口语（试听版）", ((TextView) book.findViewById(R.id.PalyMainPageName)).getText().toString());
	}

	@Test
	public void noticeFromPushIsShownAtStartAndBackAsksToLeave() {
		// The title and description extras go to the launcher activity, and the main screen shows
		// them in an alert at start.
		BtingEnglish main = AppHost.start(new Intent().putExtra("title", "新课上线").putExtra("description", "旅行英语已上架"));
		Dialog notice = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("新课上线", ((TextView) notice.findViewById(R.id.Title)).getText().toString());
		assertEquals("旅行英语已上架", ((TextView) notice.findViewById(R.id.Meg)).getText().toString());
		notice.findViewById(R.id.Dialog1Submit).performClick();
		assertFalse(notice.isShowing());

		// onKeyDown is called directly with BACK; it opens a leave dialog that names the app, and
		// DialogOut1 dismisses it.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Dialog out = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(((TextView) out.findViewById(R.id.D_MEG)).getText().toString().contains(main.getString(R.string.app_name)));
		out.findViewById(R.id.DialogOut1).performClick();
		assertFalse(out.isShowing());
	}

	@Test
	public void leaveDialogOpensTheDownloadPageInTheBrowser() {
		BtingEnglish main = AppHost.start();
		Intent page = new Intent(Intent.ACTION_VIEW, Uri.parse(main.getString(R.string.downUrl)));
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new ActivityInfo();
		browser.activityInfo.packageName = "org.example.browser";
		browser.activityInfo.name = "org.example.browser.Browser";
		shadowOf(main.getPackageManager()).addResolveInfoForIntent(page, browser);
		// With checkActivities(true), Robolectric refuses activity starts that nothing resolves,
		// so a browser entry for the download page's VIEW intent is registered first.
		shadowOf(main.getApplication()).checkActivities(true);
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.DialogOut2).performClick();
		// DialogOut2 starts that VIEW intent, and the started intent carries the same page
		// address.
		assertEquals(page.getData(), shadowOf(main).getNextStartedActivity().getData());
	}

	@Test
	@org.robolectric.annotation.Config(qualifiers = "w320dp-h480dp-mdpi")
	public void loadingDialogKeepsItsSizeOnNarrowScreens() {
		BtingEnglish main = AppHost.start();
		// At mdpi one dp equals one pixel, so the loading dialog's box keeps a width of 175 even
		// on a screen only 320 dp wide.
		View box = main.myDialog.findViewById(R.id.dialogView);
		assertEquals(175, box.getLayoutParams().width);
	}

	@Test
	public void adSwitchIsReadAndPushBindingIsUploadedOnResume() {
		AppHost.start();
		// Starting the app turns the ad switch on and records a push bind result with error code 0
		// in Utils.logStringCache.
		assertTrue(Config.IsShowAdmob);
		assertTrue(Utils.logStringCache.contains("errorCode=0"));
		// After a pause and resume of the main screen's controller, the test expects the binding
		// upload to be done, which leaves IsUpload false.
		AppHost.main.pause().resume();
		assertFalse(Config.IsUpload);
	}
}
