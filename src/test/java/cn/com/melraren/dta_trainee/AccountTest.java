/*
 * Drives the account screens end to end against the test backend. Each test uses a fresh phone
 * number and checks the toasts, dialogs, started intents and MainApplication login state that
 * follow. When a test only needs an account to exist, it creates it through register from the base
 * class, as another client would, so only the flow under test goes through the UI. Screens are
 * chained with follow, which asserts the next started activity, and start, which builds that
 * activity from the intent.
 */
package cn.com.melraren.dta_trainee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import cn.com.melraren.dta_trainee.common.Utils;
import cn.com.melraren.dta_trainee.dta.MainApplication;
import cn.com.melraren.dta_trainee.dta.activity.ForgetPasswordActivity;
import cn.com.melraren.dta_trainee.dta.activity.LoginActivity;
import cn.com.melraren.dta_trainee.dta.activity.MainActivity;
import cn.com.melraren.dta_trainee.dta.activity.ModifyPasswordActivity;
import cn.com.melraren.dta_trainee.dta.activity.RegisterActivity;
import cn.com.melraren.dta_trainee.dta.activity.ShowWebActivity;
import cn.com.melraren.dta_trainee.dta.activity.TrainfeeActivity;
import cn.com.melraren.dta_trainee.dta.model.AccountSpModel;

/** Account jobs: log in, register, reset and change the password, QQ login, the terms page. */
public class AccountTest extends AppTestBase {

	/** The SMS code: the backend sends it back to the screen, which keeps it to compare. */
	private static String code(Activity screen) {
		// A one-slot array lets the lambda hand back the value it read. waitFor keeps running the
		// main looper until the backend's answer sets the screen's private code field, and the
		// assertion fails if the wait runs out first.
		String[] code = new String[1];
		assertTrue(waitFor(() -> (code[0] = (String) field(screen, "code")) != null));
		return code[0];
	}

	private static LoginActivity loginFromPersonTab() {
		MainActivity main = start(MainActivity.class);
		// follow asserts that showing tab 3 leads to LoginActivity, and the intent it returns is
		// used to build that screen.
		StartTest.showTab(main, 3);
		return start(LoginActivity.class, follow(main, LoginActivity.class));
	}

	private static void submitLogin(LoginActivity login, String phone, String password) {
		type(login, R.id.login_user, phone);
		type(login, R.id.login_password, password);
		click(login, R.id.btn_login);
	}

	@Test
	public void logInFromThePersonTabChecksTheInputAndSavesTheAccount() {
		String phone = newPhone();
		String userId = register(phone, "abc123");
		LoginActivity login = loginFromPersonTab();

		// The checks run in this order: empty phone, a five-digit phone, then empty password, each
		// refused on the screen with a toast. A wrong password comes next; only the backend can
		// refuse it, so it shows as a dialog. None of these attempts may log in.
		submitLogin(login, "", "abc123");
		assertTrue(toastShows("手机号码不能为空"));
		submitLogin(login, "12345", "abc123");
		assertTrue(toastShows("手机号码输入错误"));
		submitLogin(login, phone, "");
		assertTrue(toastShows("密码不能为空"));
		submitLogin(login, phone, "abc999");
		assertTrue(dialogSays("密码错误"));
		assertFalse(MainApplication.getInstance().isLogin());

		submitLogin(login, phone, "abc123");
		assertTrue(toastShows("登录成功"));
		assertEquals(userId, MainApplication.getInstance().getUserId());
		follow(login, MainActivity.class);
		assertTrue(login.isFinishing());
		// What MainActivity's automatic login replays on a later start.
		AccountSpModel saved = MainApplication.getInstance().GetLatestAccount();
		assertEquals(phone, saved.account);
		assertEquals("abc123", saved.password);
		// The device log holds no request or answer body: neither the password's MD5 nor the token.
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			assertFalse(item.msg, item.msg.contains(Utils.MD5("abc123")) || item.msg.contains(MainApplication.getInstance().getToken()));
		}
	}

	@Test
	public void registerChecksCodeAndPasswordThenLogsInAndRefusesTheNumberAgain() {
		String phone = newPhone();
		LoginActivity login = start(LoginActivity.class);
		click(login, R.id.text_resign);
		RegisterActivity reg = start(RegisterActivity.class, follow(login, RegisterActivity.class));

		type(reg, R.id.et_phone, phone);
		click(reg, R.id.text_yanzhen);
		String code = code(reg);
		TextView button = reg.findViewById(R.id.text_yanzhen);
		// After a code is sent, the button is disabled and shows a 60-second countdown. idleFor
		// advances the paused main looper by the full 60 seconds, so every pending tick runs and
		// the button must return to its first text, enabled.
		assertFalse(button.isEnabled());
		assertEquals("60秒后重新获取", button.getText().toString());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		assertTrue(button.isEnabled());
		assertEquals("获取验证码", button.getText().toString());

		// Every field is filled so that only one check fails at a time. The first attempt uses a
		// code other than the one sent; the second uses the right code with a three-character
		// password, below the six-character minimum.
		type(reg, R.id.et_yanzhen, "12345");
		type(reg, R.id.password, "abc123");
		click(reg, R.id.btn_resign);
		assertTrue(toastShows("验证码错误"));
		type(reg, R.id.et_yanzhen, code);
		type(reg, R.id.password, "abc");
		click(reg, R.id.btn_resign);
		assertTrue(toastShows("密码设置错误，请输入6-16位数字字母"));

		type(reg, R.id.password, "abc123");
		click(reg, R.id.btn_resign);
		assertTrue(toastShows("注册成功"));
		assertTrue(MainApplication.getInstance().isLogin());
		Intent home = follow(reg, MainActivity.class);
		assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		// Registered with the MD5 of the password.
		assertEquals(MainApplication.getInstance().getUserId(), post("USER_LOGIN", "account", phone,
				"passwordMd5", "e9a5b934db6905019371cfe0d9a9ede8").getAsJsonObject("data").get("userId").getAsString());

		RegisterActivity again = start(RegisterActivity.class);
		type(again, R.id.et_phone, phone);
		click(again, R.id.text_yanzhen);
		assertTrue(dialogSays("该手机号已注册"));
		// The number is refused before any code is sent, so the new screen's code field stays
		// null.
		assertNull(field(again, "code"));
	}

	@Test
	public void termsLinkShowsTheTermsPage() {
		RegisterActivity reg = start(RegisterActivity.class);
		click(reg, R.id.text_tiaoli);
		Intent terms = follow(reg, ShowWebActivity.class);
		assertEquals(1, terms.getIntExtra("flag", 0));

		ShowWebActivity web = start(ShowWebActivity.class, terms);
		assertEquals("使用条例", ((TextView) web.findViewById(R.id.tv_title_text)).getText().toString());
		WebView page = web.findViewById(R.id.wv_show);
		// The terms page is loaded as data with a base URL, so the test waits for that call and
		// then looks for the terms sentence in its data.
		assertTrue(waitFor(() -> shadowOf(page).getLastLoadDataWithBaseURL() != null));
		assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("注册即表示您同意本平台的服务条款"));
	}

	@Test
	public void forgottenPasswordIsResetAndOnlyTheNewOneLogsIn() {
		String phone = newPhone();
		register(phone, "abc123");
		LoginActivity login = start(LoginActivity.class);
		click(login, R.id.tv_forget_password);
		ForgetPasswordActivity forget = start(ForgetPasswordActivity.class, follow(login, ForgetPasswordActivity.class));

		type(forget, R.id.et_phone, phone);
		click(forget, R.id.text_yanzhen);
		type(forget, R.id.et_yanzhen, code(forget));
		type(forget, R.id.password, "new456");
		click(forget, R.id.btn_resign_reset);
		assertTrue(dialogSays("密码重置成功，请重新登录"));

		LoginActivity again = start(LoginActivity.class, follow(forget, LoginActivity.class));
		submitLogin(again, phone, "abc123");
		assertTrue(dialogSays("密码错误"));
		submitLogin(again, phone, "new456");
		assertTrue(toastShows("登录成功"));
		follow(again, MainActivity.class);
	}

	@Test
	public void passwordIsChangedFromTheProfileAndTheNewOneLogsIn() {
		String phone = newPhone();
		register(phone, "abc123");
		logIn(phone, "abc123");
		MainActivity main = start(MainActivity.class);
		StartTest.showTab(main, 3).getView().findViewById(R.id.img_user_center_headpic).performClick();
		TrainfeeActivity profile = start(TrainfeeActivity.class, follow(main, TrainfeeActivity.class));
		click(profile, R.id.tv_modify_password);
		ModifyPasswordActivity modify = start(ModifyPasswordActivity.class, follow(profile, ModifyPasswordActivity.class));

		String[][] steps = {{"", "", "", "旧密码不能为空"}, {"abc123", "", "", "新密码不能为空"},
				{"abc123", "new", "", "请输入6-16为数字字母"}, {"abc123", "new789", "", "确认密码不能为空"},
				{"abc123", "new789", "new788", "确认密码输入错误"}};
		// Each row sets all three fields anew and names the toast it expects, from an empty old
		// password to a confirmation that differs by one character.
		for (String[] step : steps) {
			type(modify, R.id.et_current_password, step[0]);
			type(modify, R.id.et_new_password, step[1]);
			type(modify, R.id.et_confirm_password, step[2]);
			click(modify, R.id.tv_right);
			assertTrue(step[3], toastShows(step[3]));
		}
		// The new-password field still holds new789 from the last row. After this step only the
		// old password is wrong, and the backend refuses it with a dialog; the next attempt
		// changes only the old password, and it succeeds.
		type(modify, R.id.et_current_password, "abc999");
		type(modify, R.id.et_confirm_password, "new789");
		click(modify, R.id.tv_right);
		assertTrue(dialogSays("原密码错误"));

		type(modify, R.id.et_current_password, "abc123");
		click(modify, R.id.tv_right);
		assertTrue(toastShows("密码修改成功，请重新登录"));
		LoginActivity login = start(LoginActivity.class, follow(modify, LoginActivity.class));
		submitLogin(login, phone, "abc123");
		assertTrue(dialogSays("密码错误"));
		submitLogin(login, phone, "new789");
		assertTrue(toastShows("登录成功"));
	}

	@Test
	public void qqLoginShowsTheFailureAndChangesNothing() {
		LoginActivity login = start(LoginActivity.class);
		// The test expects the QQ authorization to fail and the failure to leave no login, no
		// started screen and no saved account.
		click(login, R.id.iv_qq_login);
		assertTrue(toastShows("Authorize fail"));
		assertFalse(MainApplication.getInstance().isLogin());
		assertNull(shadowOf(login).getNextStartedActivity());
		assertNull(MainApplication.getInstance().GetLatestAccount());
	}
}
