/*
 * Tests the account screens end to end under Robolectric against the account web service: email
 * login and its restoration on the next start, registration and its field rules, password reset
 * mail, changing nickname, email and password, resending the verification mail, logout and the
 * second login button. Accounts are made directly through WebServices with a fresh address for
 * each test, so tests never share an account. The helpers find views in the topmost panel of
 * MainFrame and type into fields the way a tap would. They also wait for the toast an action leads
 * to and briefly point the service address at an unreachable port. Waits go through
 * AppHost.waitUntil, because the service replies arrive after the click returns.
 */
package com.garnerel.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.garnerel.btenglish.AppHost;
import com.garnerel.btenglish.BtingEnglish;
import com.garnerel.btenglish.R;
import com.garnerel.bting.config.Config;
import com.garnerel.bting.config.WebServices;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/** Login, registration, the user centres and the changes made from them, against the stand-in service. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	static String newEmail() {
		// The nanosecond clock makes each address unique, since accounts made by earlier tests or
		// runs stay registered with the service.
		return "u" + System.nanoTime() + "@test.example";
	}

	/** An account made earlier, through the service the app calls. */
	static void account(String email, String pass) {
		// The arguments follow the app's own registration call, with nickname "Nick", so the
		// header later shows "Nick".
		WebServices.RegisterToUser("earlier", "612", email, "0", pass, "Nick", "0");
	}

	static FrameLayout panel(BtingEnglish main) {
		return (FrameLayout) main.findViewById(R.id.MainFrame);
	}

	/** The view with this id in the topmost panel that has one, else on the screen itself. */
	public static View find(Activity activity, int id) {
		ViewGroup frame = (ViewGroup) activity.findViewById(R.id.MainFrame);
		// Children are searched from the last added, which lies on top, down to the first; when
		// the screen has no MainFrame the loop starts at -1 and is skipped.
		for (int i = frame == null ? -1 : frame.getChildCount() - 1; i >= 0; i--)
			if (frame.getChildAt(i).findViewById(id) != null)
				return frame.getChildAt(i).findViewById(id);
		return activity.findViewById(id);
	}

	/** Taps the field (it takes the focus, as on a device) and types the text. */
	static void type(Activity activity, int id, String text) {
		EditText edit = (EditText) find(activity, id);
		// Focus is asserted and also set on the shadow activity, because the screens may read
		// getCurrentFocus when a button is tapped.
		assertTrue(edit.requestFocus());
		shadowOf(activity).setCurrentFocus(edit);
		edit.setText(text);
	}

	/** The text of the view with this id in the topmost panel that has one; "" if none does. */
	static String shown(Activity activity, int id) {
		View view = find(activity, id);
		return view == null ? "" : ((TextView) view).getText().toString();
	}

	static void click(Activity activity, int id) {
		find(activity, id).performClick();
	}

	/** Runs the action and returns the text of the toast it leads to. */
	static String toastOf(Runnable action) {
		// The count is taken before the action so an earlier toast is not mistaken for this one;
		// the wait ends only once a new toast has been shown.
		int shown = ShadowToast.shownToastCount();
		action.run();
		AppHost.waitUntil(() -> ShadowToast.shownToastCount() > shown);
		return ShadowToast.getTextOfLatestToast();
	}

	/** Runs the action while the account service can't be reached. */
	static void serviceDown(Runnable action) {
		String url = WebServices.ServiceUrl;
		// Nothing is expected to listen on port 1 of the local host, so each service call fails to
		// connect.
		WebServices.ServiceUrl = "http://127.0.0.1:1/";
		try {
			action.run();
		} finally {
			// The address is restored in finally so a failed assertion inside the action does not
			// leave later tests pointing at the dead port.
			WebServices.ServiceUrl = url;
		}
	}

	/** Taps the panel's back button while no view holds the focus. */
	static void backWithNoFocus(Activity activity) {
		// Clearing the focus makes getCurrentFocus return null when the back button runs.
		shadowOf(activity).setCurrentFocus(null);
		click(activity, R.id.GoBack);
	}

	static List<String> header(BtingEnglish main) {
		// The header row holds the nickname, the balance with an M suffix, and the user-centre and
		// logout buttons.
		return AppHost.texts(main.findViewById(R.id.MainUserLogin));
	}

	static void submitLogin(BtingEnglish main, String email, String pass) {
		type(main, R.id.LoginUserName, email);
		type(main, R.id.LoginUserPass, pass);
		click(main, R.id.LoginUserLog);
	}

	/** Starts the app and logs in from the main screen's login button; the user centre opens. */
	static BtingEnglish login(String email, String pass) {
		BtingEnglish main = AppHost.start();
		click(main, R.id.MainUserBegin);
		submitLogin(main, email, pass);
		// Login finishes on a reply from the service, so the method returns only once the isLogin
		// flag of BtingEnglish.paly is set.
		AppHost.waitUntil(() -> BtingEnglish.paly.isLogin);
		return main;
	}

	@Test
	public void emailLoginShowsNicknameAndBalanceAndIsRestoredOnNextStart() {
		String email = newEmail();
		account(email, "secret1");
		BtingEnglish main = login(email, "secret1");
		// The balance of a new account is 0, shown as "0M".
		assertEquals(Arrays.asList("Nick", "0M", "个人中心", "退出"), header(main));
		assertEquals(email, shown(main, R.id.UserCountName));

		// A second start must read the saved login back and show the same header without a new
		// login.
		BtingEnglish again = AppHost.start();
		assertEquals(Arrays.asList("Nick", "0M", "个人中心", "退出"), header(again));
	}

	@Test
	public void loginShowsTheServicesAnswerForEachError() {
		String email = newEmail();
		account(email, "secret1");
		BtingEnglish main = AppHost.start();
		click(main, R.id.MainUserBegin);
		// Unknown address, wrong password and empty password each show the service's own message,
		// and none of them logs in or shows the header.
		assertEquals("用户不存在", toastOf(() -> submitLogin(main, "no" + email, "secret1")));
		assertEquals("密码错误", toastOf(() -> submitLogin(main, email, "secret2")));
		assertEquals("参数错误", toastOf(() -> submitLogin(main, email, "")));
		assertFalse(BtingEnglish.paly.isLogin);
		assertEquals(View.GONE, main.findViewById(R.id.MainUserLogin).getVisibility());
	}

	static void fillRegistration(BtingEnglish main, String email, String pass, String pass2, String nick) {
		type(main, R.id.UserRegistrationTxtName, email);
		type(main, R.id.UserRegistrationTxtPass, pass);
		type(main, R.id.UserRegistrationTowPwssTxt, pass2);
		type(main, R.id.UserRegistrationTxtNick, nick);
	}

	@Test
	public void registrationThenLoginWithTheNewAccount() {
		String email = newEmail();
		BtingEnglish main = AppHost.start();
		click(main, R.id.MainUserBegin);
		click(main, R.id.LoginNewAccount);
		fillRegistration(main, email, "secret1", "secret1", "Newbie");
		assertEquals("注册成功", toastOf(() -> click(main, R.id.UserRegistration)));
		// The registration panel closes after success, leaving the login panel on top for the next
		// step.
		AppHost.waitUntil(() -> panel(main).findViewById(R.id.UserRegistration) == null);

		submitLogin(main, email, "secret1");
		AppHost.waitUntil(() -> BtingEnglish.paly.isLogin);
		assertEquals("Newbie", header(main).get(0));
	}

	@Test
	public void registrationRefusesFieldsOutsideItsRules() {
		BtingEnglish main = AppHost.start();
		click(main, R.id.MainUserBegin);
		click(main, R.id.LoginNewAccount);
		// Each case breaks one rule: an address without an @, a 5-character password, a
		// 21-character password, two different passwords, a 1-character nickname and an
		// 8-character nickname.
		String[][] cases = {
				{ "not-an-email", "secret1", "secret1", "Nick", "请输入正确的邮箱地址" },
				{ newEmail(), "five5", "five5", "Nick", "密码须为6到20位，且两次输入一致" },
				{ newEmail(), "twenty-one-characters", "twenty-one-characters", "Nick", "密码须为6到20位，且两次输入一致" },
				{ newEmail(), "secret1", "secret2", "Nick", "密码须为6到20位，且两次输入一致" },
				{ newEmail(), "secret1", "secret1", "N", "请输入2到7个字的昵称" },
				{ newEmail(), "secret1", "secret1", "Eight888", "请输入2到7个字的昵称" } };
		for (String[] c : cases) {
			fillRegistration(main, c[0], c[1], c[2], c[3]);
			// The address is passed as the message, so a failure names the case that broke.
			assertEquals(c[0], c[4], toastOf(() -> click(main, R.id.UserRegistration)));
		}
		// the bounds pass: a 20-character password and a 7-character nickname
		String email = newEmail();
		fillRegistration(main, email, "twenty-characters-20", "twenty-characters-20", "Seven77");
		assertEquals("注册成功", toastOf(() -> click(main, R.id.UserRegistration)));
		// A login with the new password succeeds, and its reply carries the 7-character nickname,
		// so both upper bounds were accepted.
		assertTrue(WebServices.UserLogin("d", "612", email, "0", "twenty-characters-20").contains("Seven77"));
	}

	@Test
	public void registrationOfATakenEmailShowsTheServicesAnswer() {
		String email = newEmail();
		account(email, "secret1");
		BtingEnglish main = AppHost.start();
		click(main, R.id.MainUserBegin);
		click(main, R.id.LoginNewAccount);
		fillRegistration(main, email, "secret1", "secret1", "Nick");
		assertEquals("该账号已注册", toastOf(() -> click(main, R.id.UserRegistration)));
		// The first try closed the panel, so LoginNewAccount opens a fresh form for the second
		// try.
		click(main, R.id.LoginNewAccount);
		fillRegistration(main, newEmail(), "secret1", "secret1", "Nick");
		// With the service unreachable, registration shows the general failure toast instead of a
		// service answer.
		serviceDown(() -> assertEquals("操作失败，请稍后再试", toastOf(() -> click(main, R.id.UserRegistration))));
	}

	@Test
	public void forgottenPasswordSendsTheResetMail() {
		String email = newEmail();
		account(email, "secret1");
		BtingEnglish main = AppHost.start();
		click(main, R.id.MainUserBegin);
		click(main, R.id.LoginForgettingPass);
		assertEquals("找回密码", shown(main, R.id.UpdateName));
		type(main, R.id.UpdateUsetDesc, "no" + email);
		// An unknown address gets the service's refusal; a registered one gets the confirmation
		// that the mail was sent.
		assertEquals("该邮箱尚未注册", toastOf(() -> click(main, R.id.UpdateSumit)));
		type(main, R.id.UpdateUsetDesc, email);
		assertEquals("重置密码的邮件已发送，请查收邮箱", toastOf(() -> click(main, R.id.UpdateSumit)));
	}

	@Test
	public void changeNicknameAndEmailFromTheUserCentre() {
		String email = newEmail(), other = newEmail(), taken = newEmail();
		account(email, "secret1");
		account(taken, "secret1");
		BtingEnglish main = login(email, "secret1");
		click(main, R.id.UserWriting);
		backWithNoFocus(main);
		// Back closed the panel, so no UpdateName view is left and shown returns an empty string.
		assertEquals("", shown(main, R.id.UpdateName));
		click(main, R.id.UserWriting);
		assertEquals("修改昵称", shown(main, R.id.UpdateName));
		// One and eight characters fall just outside the 2 to 7 character nickname rule.
		for (String nick : new String[] { "N", "Eight888" }) {
			type(main, R.id.UpdateUsetDesc, nick);
			assertEquals("请输入2到7个字的昵称", toastOf(() -> click(main, R.id.UpdateSumit)));
		}
		type(main, R.id.UpdateUsetDesc, "Renamed");
		assertEquals("修改成功", toastOf(() -> click(main, R.id.UpdateSumit)));
		// The new nickname reaches the user centre and the main header only after the service
		// replies, hence the wait.
		AppHost.waitUntil(() -> shown(main, R.id.UserNickName).equals("Renamed"));
		assertEquals("Renamed", header(main).get(0));

		click(main, R.id.UserUpdateEmail);
		assertEquals("修改邮箱", shown(main, R.id.UpdateName));
		type(main, R.id.UpdateUsetDesc, "not-an-email");
		assertEquals("请输入正确的邮箱地址", toastOf(() -> click(main, R.id.UpdateSumit)));
		type(main, R.id.UpdateUsetDesc, taken);
		// An address already held by another account is refused by the service, not by the local
		// check.
		assertEquals("该邮箱已被使用", toastOf(() -> click(main, R.id.UpdateSumit)));
		type(main, R.id.UpdateUsetDesc, other);
		assertEquals("修改成功", toastOf(() -> click(main, R.id.UpdateSumit)));
		AppHost.waitUntil(() -> shown(main, R.id.UserCountName).equals(other));
	}

	@Test
	public void changePasswordChecksTheOldOne() {
		String email = newEmail();
		account(email, "secret1");
		BtingEnglish main = login(email, "secret1");
		click(main, R.id.UserUpdatPass);
		backWithNoFocus(main);
		// After back the password panel is closed, so the old-password field can no longer be
		// found.
		assertEquals(null, find(main, R.id.UserRegistrationTowOld));
		click(main, R.id.MainManager);
		click(main, R.id.UserUpdatPass);
		// A short old password and two different new ones give the combined message, while a short
		// new password repeated twice gives the length-only message.
		String[][] refused = { { "five5", "secret2", "secret2", "密码须为6到20位，且两次输入一致" },
				{ "secret1", "five5", "five5", "请输入6到20位的密码" },
				{ "secret1", "secret2", "secret3", "密码须为6到20位，且两次输入一致" } };
		for (String[] c : refused) {
			type(main, R.id.UserRegistrationTowOld, c[0]);
			type(main, R.id.UserRegistrationTowNew, c[1]);
			type(main, R.id.UserRegistrationTowPwss, c[2]);
			assertEquals(c[3], toastOf(() -> click(main, R.id.UpdateSumit)));
		}
		type(main, R.id.UserRegistrationTowOld, "secret9");
		type(main, R.id.UserRegistrationTowNew, "secret2");
		type(main, R.id.UserRegistrationTowPwss, "secret2");
		// The checks now pass, so the wrong old password reaches the service and gets its refusal.
		assertEquals("原密码错误", toastOf(() -> click(main, R.id.UpdateSumit)));
		type(main, R.id.UserRegistrationTowOld, "secret1");
		// The new-password fields keep their text, so only the old password is typed again.
		assertEquals("修改成功", toastOf(() -> click(main, R.id.UpdateSumit)));
		// A reply longer than 20 characters is taken as a full login, so the password is now
		// secret2.
		assertTrue(WebServices.UserLogin("d", "612", email, "0", "secret2").length() > 20);
	}

	@Test
	public void resendVerificationMail() {
		String email = newEmail();
		account(email, "secret1");
		BtingEnglish main = login(email, "secret1");
		assertEquals("验证邮件已发送，请查收邮箱", toastOf(() -> click(main, R.id.UserYZEamil)));
		serviceDown(() -> assertEquals("操作失败，请稍后再试", toastOf(() -> click(main, R.id.UserYZEamil))));
	}

	@Test
	public void logoutFromUserCentreAndFromMainHeader() {
		String email = newEmail();
		account(email, "secret1");
		BtingEnglish main = login(email, "secret1");
		click(main, R.id.UserOut);
		assertEquals(View.GONE, main.findViewById(R.id.MainUserLogin).getVisibility());
		// Logout empties the saved user record as well as hiding the header.
		assertEquals("", Config.ManagerDb.getData("select UserJosn from USERDESC"));

		click(main, R.id.MainUserBegin);
		submitLogin(main, email, "secret1");
		AppHost.waitUntil(() -> BtingEnglish.paly.isLogin);
		click(main, R.id.MainManager);
		assertEquals(email, shown(main, R.id.UserCountName));
		click(main, R.id.MainOut);
		assertEquals(View.GONE, main.findViewById(R.id.MainUserLogin).getVisibility());
		assertEquals("", Config.ManagerDb.getData("select UserJosn from USERDESC"));
		// With the saved record empty, a new start shows no header.
		assertEquals(View.GONE, AppHost.start().findViewById(R.id.MainUserLogin).getVisibility());
	}

	@Test
	public void sideMenuOpensLoginOrUserCentre() {
		String email = newEmail();
		account(email, "secret1");
		BtingEnglish main = AppHost.start();
		click(main, R.id.MainAbout);
		// Before login the side menu's personal entry opens the login panel; after login it opens
		// the user centre.
		click(main, R.id.MenuPersonal);
		submitLogin(main, email, "secret1");
		AppHost.waitUntil(() -> BtingEnglish.paly.isLogin);
		click(main, R.id.MainAbout);
		click(main, R.id.MenuPersonal);
		assertEquals(email, shown(main, R.id.UserCountName));
	}

	@Test
	public void qqLoginGoesToTheSecondUserCentreAndIsRestored() {
		BtingEnglish main = AppHost.start();
		click(main, R.id.MainUserBegin);
		click(main, R.id.LoginNewAccountQQ);
		AppHost.waitUntil(() -> BtingEnglish.paly.isLogin);
		String name = header(main).get(0);
		// The second login button logs in without a form, and the name it gets starts with "QQ ".
		assertTrue(name.startsWith("QQ "));
		assertEquals(Arrays.asList(name, "QQ用户"), AppHost.texts(panel(main)).subList(0, 2));

		BtingEnglish again = AppHost.start();
		assertEquals(name, header(again).get(0));
		click(again, R.id.MainManager);
		// On a new start the restored login opens the second user centre, whose kind field shows
		// the account type.
		assertEquals("QQ用户", shown(again, R.id.UserKindName));
		click(again, R.id.UserOut);
		assertEquals(View.GONE, again.findViewById(R.id.MainUserLogin).getVisibility());
	}
}
