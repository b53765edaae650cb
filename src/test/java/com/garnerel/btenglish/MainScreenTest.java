/*
 * Checks the main screen's catalogue and book flow from end to end: the data the splash stores,
 * book rows and their buttons, the detail page, ordering, downloading, unpacking and opening a
 * book, upgrades flagged at start, and the last-listened panel. Expected values come from the
 * served files under stubs/data and from the database the app writes, read back through
 * Config.ManagerDb. Several tests start the app a second time on the same storage and database to
 * see what a restart does with what the first run left. Helpers find views in the book list and
 * the main frame, tap rows as a finger does, and map app paths onto external storage.
 */
package com.garnerel.btenglish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garnerel.bting.config.Config;
import com.garnerel.bting.config.ExaminationUpdate;
import com.garnerel.bting.config.TitlePageDownload;
import com.garnerel.bting.paly.BtingEnglishInfo;
import com.garnerel.bting.paly.BtingEnglishPalyMain;
import com.garnerel.user.AccountTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	/**
	 * Reads a served stub as UTF-8 text with its newlines removed, which is the form the splash
	 * test expects the database to hold.
	 */
	static String served(String path) throws Exception {
		return new String(Files.readAllBytes(Paths.get("stubs/data", path)), StandardCharsets.UTF_8)
				.replace("\n", "");
	}

	/**
	 * Builds a fresh row view from the MainListData adapter rather than reading one on screen, so
	 * the row reflects the adapter's current data.
	 */
	static View row(BtingEnglish main, int position) {
		ListView list = (ListView) main.findViewById(R.id.MainListData);
		return list.getAdapter().getView(position, null, list);
	}

	/** A tap on a book row, whose touch listener opens it on ACTION_UP. */
	static void tapRow(BtingEnglish main, int position) {
		AppHost.touch(row(main, position).findViewById(R.id.MainStyleBG));
		// A condition that holds at once still idles the main looper and delivers manifest
		// broadcasts one time, so whatever the tap posted has run when this returns.
		AppHost.waitUntil(() -> true);
	}

	static View panel(BtingEnglish main) {
		// The panel the main frame shows now, such as the book detail page after a row tap.
		return ((FrameLayout) main.findViewById(R.id.MainFrame)).getChildAt(0);
	}

	static File storage(String path) {
		// Config.db_url is appended to the storage path with no separator added here, and path is
		// taken relative to it.
		return new File(Environment.getExternalStorageDirectory() + Config.db_url + "/" + path);
	}

	/** Orders a catalogue book from its detail page and waits until it is unpacked. */
	static List<String> download(BtingEnglish main, int position) throws InterruptedException {
		main.findViewById(R.id.MainAllBook).performClick();
		tapRow(main, position);
		main.findViewById(R.id.ProductDescPlay).performClick();
		TextView label = (TextView) main.findViewById(R.id.DownDing);
		List<String> labels = new ArrayList<String>();
		// Loops until the book's my_resources kind reads 3, the kind the owned bundled book 1001
		// holds in the upgrade test. The loop fails if that takes more than 30 seconds.
		long end = System.currentTimeMillis() + 30000;
		// one message at a time, to see each progress label
		while (!"3".equals(Config.ManagerDb.getData("select kind from my_resources where resource_id="
				+ BtingEnglish.paly.ClickResourceId))) {
			// An idle looper means the background download is still working, so the loop sleeps 5
			// ms instead of spinning.
			if (shadowOf(Looper.getMainLooper()).isIdle()) {
				assertTrue(System.currentTimeMillis() < end);
				Thread.sleep(5);
				continue;
			}
			// Each task may change the DownDing label, which is recorded right after the task.
			// Unlike AppHost.waitUntil, this loop delivers no manifest broadcasts.
			shadowOf(Looper.getMainLooper()).runOneTask();
			labels.add(label.getText().toString());
		}
		return labels;
	}

	@Test
	public void splashStoresServedCatalogueAndDailyFeed() throws Exception {
		BtingEnglish main = AppHost.start();
		// The catalogue and the daily feed are stored exactly as served, minus newlines, and the
		// first daily image is saved under DailyImage.
		assertEquals(served("books/cn/books-612.tif"), Config.ManagerDb.getData("select content from BD_RESOURCE"));
		assertEquals(served("weibo/cn/daily.tif"), Config.ManagerDb.getData("select content from webo where lag='cn'"));
		assertTrue(storage("DailyImage/daily1.png").exists());
		View page = main.findViewById(R.id.MainDayEnglishParent);
		assertTrue(AppHost.texts(page).contains("Where there is a will, there is a way."));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void unreadableDailyImageShowsTheDefaultPicture() throws Exception {
		AppHost.start();
		// Overwrites every saved daily image with text. NATIVE graphics decode the bytes for real,
		// so on the second start the image fails to load, and the img view must still end up with
		// a drawable.
		for (File image : storage("DailyImage").listFiles())
			Files.write(image.toPath(), "not a picture".getBytes(StandardCharsets.UTF_8));
		BtingEnglish main = AppHost.start();
		assertNotNull(((ImageView) main.findViewById(R.id.img)).getDrawable());
	}

	@Test
	public void catalogueTabListsServedBooksWithTheirButtons() {
		BtingEnglish main = AppHost.start();
		main.findViewById(R.id.MainAllBook).performClick();
		assertEquals(3, ((ListView) main.findViewById(R.id.MainListData)).getAdapter().getCount());
		assertEquals("旅行英语", ((TextView) row(main, 1).findViewById(R.id.MainStyleName)).getText().toString());
		// owned: next arrow; free: the free word; paid: its size
		assertEquals("", ((Button) row(main, 0).findViewById(R.id.MainStyleBtn)).getText().toString());
		assertEquals(main.getString(R.string.NotPrice), ((Button) row(main, 1).findViewById(R.id.MainStyleBtn)).getText().toString());
		assertEquals("0.1M", ((Button) row(main, 2).findViewById(R.id.MainStyleBtn)).getText().toString());
		// Title images arrive in the background after the list is shown, so the test waits for
		// book1003's file to exist.
		AppHost.waitUntil(() -> storage("TitlePageImage/book1003.png").exists());
		// a missing title image is fetched again at the next start
		storage("TitlePageImage/book1003.png").delete();
		AppHost.start();
		AppHost.waitUntil(() -> storage("TitlePageImage/book1003.png").exists());
	}

	@Test
	public void titleImageCutOffMidDownloadIsFetchedAgain() throws Exception {
		AppHost.start();
		// A one-shot server on a free loopback port reads the request up to the blank line that
		// ends its headers. It then sends a chunked 200 response with one 4-byte chunk and closes
		// the socket without the closing zero-length chunk, so the body stops mid-transfer.
		final ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		new Thread(() -> {
			try (Socket s = server.accept()) {
				BufferedReader request = new BufferedReader(new InputStreamReader(s.getInputStream()));
				while (!request.readLine().isEmpty())
					;
				s.getOutputStream().write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n4\r\nPNG!\r\n".getBytes());
			} catch (IOException e) {
			}
		}).start();
		// DownImg returns 0 for the cut-off transfer and leaves no partial cut.png. Fetching the
		// served book1003 image under the same name returns 8, the value passed as the last
		// argument.
		assertEquals(0, TitlePageDownload.DownImg("http://127.0.0.1:" + server.getLocalPort() + "/cut.png", "cut.png", "TitlePageImage", 8));
		server.close();
		assertFalse(storage("TitlePageImage/cut.png").exists());
		assertEquals(8, TitlePageDownload.DownImg(ExaminationUpdate.ResourceBooksImageUrl + "book1003.png", "cut.png", "TitlePageImage", 8));
	}

	@Test
	public void ownedBookIsFlaggedForUpgradeOnlyWhenItsVersionChanged() {
		AppHost.start();
		// a newer catalogue appears: the bundled book keeps its version, so no upgrade
		Config.ManagerDb.ExcSQL("update BD_RESOURCE set version='0'");
		AppHost.start();
		assertEquals("3", Config.ManagerDb.getData("select kind from my_resources where resource_id=1001"));
		Config.ManagerDb.ExcSQL("update BD_RESOURCE set version='0'");
		// The owned copy's version now differs from the catalogue's, so the next start marks it
		// kind 5 and its row shows the upgrade badge.
		Config.ManagerDb.ExcSQL("update my_resources set version='100' where resource_id=1001");
		BtingEnglish main = AppHost.start();
		assertEquals("5", Config.ManagerDb.getData("select kind from my_resources where resource_id=1001"));
		assertEquals(View.VISIBLE, row(main, 0).findViewById(R.id.MainStyleUpgrade).getVisibility());
	}

	@Test
	public void bookDetailShowsVersionAndSuitability() {
		BtingEnglish main = AppHost.start();
		main.findViewById(R.id.MainAllBook).performClick();
		tapRow(main, 0);
		View desc = panel(main);
		// Row 0's detail page shows version 2.5 in its own field and again inside the suitability
		// text.
		assertEquals("2.5", ((TextView) desc.findViewById(R.id.ProductDescVersion)).getText().toString());
		assertTrue(((TextView) desc.findViewById(R.id.ProductDescQuestion)).getText().toString().contains("2.5"));
	}

	@Test
	public void freeBookIsOrderedDownloadedUnpackedAndOpened() throws Exception {
		BtingEnglish main = AppHost.start();
		List<String> labels = download(main, 1);
		// The free book is unpacked under Speech/TravelTalk together with its own bting.db.
		assertTrue(storage("Speech/TravelTalk/Contents/Resources/bting.db").exists());
		boolean fraction = false;
		for (String label : labels)
			fraction |= label.matches("0\\.0*[1-9][0-9]*MB");
		assertTrue(labels.toString(), fraction);
		// ProductDownStart on the detail page opens the downloaded book.
		main.findViewById(R.id.ProductDownStart).performClick();
		BtingEnglishInfo book = AppHost.open(BtingEnglishInfo.class);
		assertEquals("旅行英语", ((TextView) book.findViewById(R.id.PalyMainPageName)).getText().toString());
	}

	/** The order with too little balance, once logged in, is in CoinsTest. */
	@Test
	public void paidBookNeedsLoginFirst() {
		BtingEnglish main = AppHost.start();
		main.findViewById(R.id.MainAllBook).performClick();
		tapRow(main, 2);
		main.findViewById(R.id.ProductDescPlay).performClick();
		// Ordering the paid row without a login only shows the DownPalyLogin toast. getData then
		// yields an empty string, because no my_resources row exists for 1003.
		assertEquals(main.getString(R.string.DownPalyLogin), ShadowToast.getTextOfLatestToast());
		assertEquals("", Config.ManagerDb.getData("select kind from my_resources where resource_id=1003"));
	}

	@Test
	public void lastListenedPanelShowsTheBookLastPlayed() throws Exception {
		BtingEnglish main = AppHost.start();
		download(main, 1);
		main.findViewById(R.id.ProductDownStart).performClick();
		BtingEnglishInfo book = AppHost.open(BtingEnglishInfo.class);
		// MainAmongImgTitle opens the play screen, which is finished at once; the main screen
		// recalls that play on the next start.
		book.findViewById(R.id.MainAmongImgTitle).performClick();
		AppHost.open(BtingEnglishPalyMain.class).finish();
		main = AppHost.start();
		assertEquals("旅行英语", ((TextView) main.findViewById(R.id.MainLastName)).getText().toString());
		// MainLastEnglish reopens the page of the same book.
		main.findViewById(R.id.MainLastEnglish).performClick();
		book = AppHost.open(BtingEnglishInfo.class);
		assertEquals("旅行英语", ((TextView) book.findViewById(R.id.PalyMainPageName)).getText().toString());
		// the book's own button goes back to a main screen started afresh, with no notice to show
		book.findViewById(R.id.MainManager).performClick();
		BtingEnglish back = AppHost.open(BtingEnglish.class);
		AppHost.waitUntil(() -> back.Data != null);
	}

	@Test
	public void failedDownloadIsShownAndLeavesTheBackButtonWorking() {
		BtingEnglish main = AppHost.start();
		// The test expects nothing to listen on loopback port 1, so the download request fails.
		BtingEnglish.paly.ProductSelectedUrl = "http://127.0.0.1:1/";
		main.findViewById(R.id.MainAllBook).performClick();
		tapRow(main, 1);
		main.findViewById(R.id.ProductDescPlay).performClick();
		// The failure is reported from the download's background work, so the test waits for the
		// DownWrong toast instead of checking at once.
		AppHost.waitUntil(() -> main.getString(R.string.DownWrong).equals(ShadowToast.getTextOfLatestToast()));
		AccountTest.find(main, R.id.GoBack).performClick();
		// GoBack then leaves the download view, so ProductDownStart is no longer in the tree.
		assertEquals(null, main.findViewById(R.id.ProductDownStart));
	}
}
