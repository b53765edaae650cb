/*
 * Tests the coin features end to end under Robolectric: the product list of the billing screen,
 * orders that end unpaid or paid, the top-up and purchase histories, ordering a paid book with the
 * balance, and the share screens. By default the billing SDK does not complete an order, so the
 * balance stays unchanged; paid() installs PaidPurchase, which reports a paid order. After every
 * test the installed object is removed again. Balances are read back from the service's login
 * reply, and list contents are read by building each adapter row and joining its texts. The
 * refresh helper holds an exclusive database transaction to show that a list keeps its rows while
 * its cache write is blocked.
 */
package com.garnerel.user;

import static com.garnerel.user.AccountTest.account;
import static com.garnerel.user.AccountTest.click;
import static com.garnerel.user.AccountTest.find;
import static com.garnerel.user.AccountTest.login;
import static com.garnerel.user.AccountTest.newEmail;
import static com.garnerel.user.AccountTest.shown;
import static com.garnerel.user.AccountTest.toastOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.garnerel.btenglish.AppHost;
import com.garnerel.btenglish.BtingEnglish;
import com.garnerel.btenglish.BtingEnglishShare;
import com.garnerel.btenglish.R;
import com.garnerel.bting.config.Config;
import com.garnerel.bting.config.WebServices;
import com.garnerel.bting.mm.BtingMM;
import com.garnerel.share.ActivityShare;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import mm.purchasesdk.OnPurchaseListener;
import mm.purchasesdk.Purchase;

/** Coins: buying them, the top-up and purchase lists, ordering a paid book, sharing for a reward. */
@RunWith(RobolectricTestRunner.class)
public class CoinsTest {

	/** A paid order, which only tests make: it reports 102 with the order's details. */
	static class PaidPurchase extends Purchase {
		/**
		 * The reply is posted to the main looper, so the app sees the billing result after order
		 * returns, as with a real callback; nanoTime gives each order fresh ids.
		 */
		@Override
		public void order(Context context, String paycode, int count, OnPurchaseListener listener) {
			HashMap<String, String> info = new HashMap<String, String>();
			info.put("Paycode", paycode);
			info.put("OrderId", "TEST" + System.nanoTime());
			info.put("TradeID", "TEST" + System.nanoTime());
			new Handler(Looper.getMainLooper()).post(() -> listener.onBillingFinish(102, info));
		}
	}

	/** From now on, the billing SDK the app gets completes its orders as paid. */
	static void paid() {
		// The static field is set by reflection, so every caller that reads Purchase.instance
		// afterwards gets the paying object.
		ReflectionHelpers.setStaticField(Purchase.class, "instance", new PaidPurchase());
	}

	@After
	public void unpaid() {
		// Clearing the field after each test keeps a paid order from carrying into the next test.
		ReflectionHelpers.setStaticField(Purchase.class, "instance", null);
	}

	static List<String> rows(Activity activity, int listId) {
		ListView list = (ListView) find(activity, listId);
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			out.add(String.join(" ", AppHost.texts(list.getAdapter().getView(i, null, list))));
		return out;
	}

	static String money(String email, String pass) {
		// The fourth field of the "&##"-separated login reply holds the balance.
		return WebServices.UserLogin("d", "612", email, "0", pass).split("&##")[3];
	}

	/** From the user centre: opens the billing screen and orders the product of the given row. */
	static BtingMM buy(BtingEnglish main, int row) {
		click(main, R.id.BtnUserPly);
		BtingMM mm = AppHost.open(BtingMM.class);
		// The product list loads after the screen opens, so the product is ordered only once all
		// three rows are there.
		AppHost.waitUntil(() -> rows(mm, R.id.StudyData).size() == 3);
		ListView list = (ListView) mm.findViewById(R.id.StudyData);
		// Row 0 adds 20 coins, row 1 adds 50 and row 2 adds 100, as the balances in the tests
		// show.
		list.getAdapter().getView(row, null, list).findViewById(R.id.MMPaly).performClick();
		return mm;
	}

	@Test
	public void buyingCoinsShowsTheProductsAndEndsUnpaid() {
		String email = newEmail();
		account(email, "secret1");
		BtingEnglish main = login(email, "secret1");
		BtingMM mm = buy(main, 0);
		assertEquals("2元充值 支付2元，充入您的账户，用于下载课程 购买",
				rows(mm, R.id.StudyData).get(0));
		// Idling the main looper lets the unpaid order end: the dialog is closed, the message view
		// is hidden and the balance stays 0.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(View.GONE, mm.findViewById(R.id.MyMeg).getVisibility());
		assertEquals("0", money(email, "secret1"));
		// With no paid order, the service's purchase lookup answers with an error code instead of
		// rows.
		assertEquals("ERR:-10031", WebServices.GetUserPurchaseInfo(BtingEnglish.paly.UserDesc.get(0).get("account_id").toString(), "cn"));
	}

	@Test
	public void paidCoinsAreRegisteredAndTheShownBalanceGrows() {
		String email = newEmail();
		account(email, "secret1");
		BtingEnglish main = login(email, "secret1");
		paid();
		BtingMM mm = buy(main, 1);
		AppHost.waitUntil(() -> BtingEnglish.paly.UserDesc.get(0).get("money").equals("50"));
		AppHost.waitUntil(() -> mm.findViewById(R.id.MyMeg).getVisibility() == View.GONE);
		assertEquals("50", money(email, "secret1"));
		assertTrue(AppHost.texts(main.findViewById(R.id.MainUserLogin)).contains("50M"));
		assertEquals("50M", shown(main, R.id.UserMoneyNum));
	}

	@Test
	public void topUpHistoryListsTheServicesRowsAndRefreshes() throws Exception {
		String email = newEmail();
		account(email, "secret1");
		BtingEnglish main = login(email, "secret1");
		// A new account has no top-ups, so the list only shows a toast.
		assertEquals("暂无记录", toastOf(() -> click(main, R.id.UserPalyList)));
		click(main, R.id.GoBack);
		paid();
		BtingMM mm = buy(main, 0);
		AppHost.waitUntil(() -> BtingEnglish.paly.UserDesc.get(0).get("money").equals("20"));
		click(mm, R.id.GoBack);

		assertEquals("数据加载完成", toastOf(() -> click(main, R.id.UserPalyList)));
		AppHost.waitUntil(() -> rows(main, R.id.SufficientData).size() == 1);
		// The single row is the 2-yuan top-up that added 20 coins.
		assertTrue(rows(main, R.id.SufficientData).get(0).startsWith("充值： 20 产品：20M 价格：2 充值时间："));
		click(main, R.id.GoBack);

		click(buy(main, 2), R.id.GoBack);
		AppHost.waitUntil(() -> BtingEnglish.paly.UserDesc.get(0).get("money").equals("120"));
		click(main, R.id.UserPalyList);
		// After a second top-up, 20 + 100 = 120 coins, the list still shows its cached single row
		// until refreshed.
		assertEquals(1, rows(main, R.id.SufficientData).size());
		refresh(main, 1);
		AppHost.waitUntil(() -> rows(main, R.id.SufficientData).size() == 2);
	}

	/**
	 * Taps the list's refresh; while the app waits to write the reply to its cache, the list is laid
	 * out again (as when it scrolls) and keeps its rows.
	 */
	static void refresh(BtingEnglish main, int rows) throws InterruptedException {
		ListView list = (ListView) find(main, R.id.SufficientData);
		// The exclusive transaction blocks the app's write of the refreshed reply to its cache.
		Config.ManagerDb.ExcSQL("begin exclusive");
		click(main, R.id.SuUpdate);
		// The sleep gives the refresh time to fetch its reply and reach the blocked write.
		Thread.sleep(500);
		list.requestLayout();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(rows, list.getAdapter().getCount());
		// Committing releases the write, after which the refreshed rows can appear.
		Config.ManagerDb.ExcSQL("commit");
	}

	/** Opens the catalogue tab and touches the row of the book with this name. */
	static void openBook(BtingEnglish main, String name) {
		click(main, R.id.MainAllBook);
		ListView list = (ListView) main.findViewById(R.id.MainListData);
		int row = 0;
		// Rows are searched from the top until one of them shows the book's name.
		while (!AppHost.texts(list.getAdapter().getView(row, null, list)).contains(name))
			row++;
		AppHost.touch(list.getAdapter().getView(row, null, list).findViewById(R.id.MainStyleBG));
	}

	@Test
	public void paidBookOrderDeductsTheBalanceAndIsListed() throws Exception {
		String email = newEmail();
		account(email, "secret1");
		BtingEnglish main = login(email, "secret1");
		assertEquals("暂无记录", toastOf(() -> click(main, R.id.UserExpenseList)));
		main.GoBack();
		openBook(main, "职场英语");
		assertEquals("30M", shown(main, R.id.ProductDescPrice));
		// The book costs 30 and the new account holds 0, so the order is refused and no
		// my_resources row is written for resource 1003.
		assertEquals("余额不足，请先充值", toastOf(() -> click(main, R.id.ProductDescPlay)));
		assertEquals("", Config.ManagerDb.getData("select kind from my_resources where resource_id=1003"));

		main.GoBack();
		click(main, R.id.MainManager);
		paid();
		click(buy(main, 1), R.id.GoBack);
		AppHost.waitUntil(() -> BtingEnglish.paly.UserDesc.get(0).get("money").equals("50"));
		main.GoBack();
		openBook(main, "职场英语");
		click(main, R.id.ProductDescPlay);
		// 50 coins minus the 30 the book costs leave 20, and the book is now recorded with kind 1.
		assertEquals("20", money(email, "secret1"));
		assertEquals("1", Config.ManagerDb.getData("select kind from my_resources where resource_id=1003"));

		main.GoBack();
		click(main, R.id.MainManager);
		click(main, R.id.UserExpenseList);
		AppHost.waitUntil(() -> rows(main, R.id.SufficientData).size() == 1);
		assertTrue(rows(main, R.id.SufficientData).get(0).startsWith("消费： 30 课程：职场英语 支付：30 时间："));
		refresh(main, 1);
		// Load goes back to false once the refresh has finished.
		AppHost.waitUntil(() -> BtingEnglish.paly.Load == false);

		// the next account on this device sees none of these rows
		click(main, R.id.MainOut);
		String other = newEmail();
		account(other, "secret1");
		BtingEnglish next = login(other, "secret1");
		// The purchase list is tied to the account, so the second account gets the empty-list
		// toast.
		assertEquals("暂无记录", toastOf(() -> click(next, R.id.UserExpenseList)));
	}

	@Test
	public void shareForRewardEndsWithoutAShare() {
		String email = newEmail();
		account(email, "secret1");
		BtingEnglish main = login(email, "secret1");
		click(main, R.id.UserShare);
		ActivityShare share = AppHost.open(ActivityShare.class);
		// The share fails with the SDK's error toast, and no reward is paid, so the balance stays
		// 0.
		assertEquals("分享失败 : error code : 40000", toastOf(() -> click(share, R.id.ShareWX)));
		assertEquals("0", money(email, "secret1"));
		click(share, R.id.RelativeLayout1);
		// Tapping the outer layout closes the share screen.
		assertTrue(share.isFinishing());

		BtingEnglishShare unused = Robolectric.buildActivity(BtingEnglishShare.class).setup().get();
		// AppSExic closes the other share screen as well.
		click(unused, R.id.AppSExic);
		assertTrue(unused.isFinishing());
	}
}
