/*
 * Walks a trainee through enrolment: the enrol buttons on the coach and school detail screens, the
 * two sign-up forms' checks, the confirm screen, and the Alipay and WeChat answers. It runs under
 * Robolectric against the backend reached through post. confirmWithCoach and confirmWithSchool
 * make a fresh logged-in trainee and fill a valid form in the order the forms need: the captcha is
 * requested before it is typed, and the class is chosen only after trainType arrives. pay then
 * clicks 确认. Each payment test checks the enrolment state in MainApplication and, through
 * laterLogin, the state a fresh login reports, so the two must agree.
 */
package cn.com.melraren.dta_trainee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.google.gson.JsonObject;

import java.lang.reflect.Field;
import java.util.Set;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import cn.com.melraren.dta_trainee.common.Utils;
import cn.com.melraren.dta_trainee.common.wxpay.AppRegister;
import cn.com.melraren.dta_trainee.common.wxpay.Constants;
import cn.com.melraren.dta_trainee.dta.MainApplication;
import cn.com.melraren.dta_trainee.dta.activity.CoachDetailActivity;
import cn.com.melraren.dta_trainee.dta.activity.ConfirmOrderActivity;
import cn.com.melraren.dta_trainee.dta.activity.DivingDetailActivity;
import cn.com.melraren.dta_trainee.dta.activity.MainActivity;
import cn.com.melraren.dta_trainee.dta.activity.MyOrderActivity;
import cn.com.melraren.dta_trainee.dta.activity.PaySuccessActivity;
import cn.com.melraren.dta_trainee.dta.activity.SignUpActivity;
import cn.com.melraren.dta_trainee.dta.activity.SignUpDivingActivity;
import cn.com.melraren.dta_trainee.dta.model.AccountSpModel;
import cn.com.melraren.dta_trainee.wxapi.WXPayEntryActivity;

/** Sign-up and payment: the enrol buttons, the two sign-up forms, the confirm screen, Alipay and WeChat. */
public class PayTest extends AppTestBase {

	/** A coach row of the home list: the extras NewHomeFragment puts. */
	private static CoachDetailActivity coach(String coachId, int totalFee) {
		return start(CoachDetailActivity.class, new Intent().putExtra("coachId", coachId).putExtra("lat", 31.3185)
				.putExtra("lng", 120.713).putExtra("dsName", "金鸡湖驾校").putExtra("tfName", "园区训练场").putExtra("totalFee", totalFee));
	}

	/** A school row of the home list. */
	private static DivingDetailActivity field(String dsId, String tfId, float total) {
		// The keys, and the float types for lat, lng and total, differ from coach's extras.
		return start(DivingDetailActivity.class, new Intent().putExtra("tfid", tfId).putExtra("dsname", "金鸡湖驾校")
				.putExtra("dsId", dsId).putExtra("tfname", "园区训练场").putExtra("url", "").putExtra("lat", 31.3185f)
				.putExtra("lng", 120.713f).putExtra("total", total));
	}

	private static void clickShows(View view, String toast) {
		// Clearing earlier toasts means only this click's toast can pass the check, and the
		// assertion message names the toast expected.
		ShadowToast.reset();
		view.performClick();
		assertTrue(toast, toastShows(toast));
	}

	private static void clickShows(Activity screen, int id, String toast) {
		clickShows(screen.findViewById(id), toast);
	}

	/** The activity's own enrol button (the detail tab, once loaded, has one of its own above it). */
	private static View enrolOf(DivingDetailActivity detail) {
		// Searching inside R.id.ll finds the activity's own button, not the one with the same id
		// that the loaded detail tab adds.
		return detail.findViewById(R.id.ll).findViewById(R.id.tv_enroll);
	}

	/** Waits for a screen's private field to be set by an answer, e.g. the code the server sent to the phone. */
	private static Object arrived(Activity screen, String name) {
		// The one-element array lets the lambda keep the last value read, since captured locals
		// must be effectively final. If waitFor gives up, the last value read, null, is returned.
		Object[] value = new Object[1];
		waitFor(() -> (value[0] = field(screen, name)) != null);
		return value[0];
	}

	/** What a later login of the saved account reports as the enrolment state. */
	private static int laterLogin() {
		// Logs in through the backend with the latest saved account, hashing the password with
		// Utils.MD5, and returns data.enrollmentState from the answer.
		AccountSpModel account = MainApplication.getInstance().GetLatestAccount();
		return post("USER_LOGIN", "account", account.account, "passwordMd5", Utils.MD5(account.password), "identityType", 2)
				.getAsJsonObject("data").get("enrollmentState").getAsInt();
	}

	/** Fills a sign-up form well: the code asked for and typed, an 18-digit ID, the pay way. */
	private static void fill(Activity signUp, int payRow) {
		type(signUp, R.id.et_apply_name, "王五");
		type(signUp, R.id.et_apply_phone, newPhone());
		// The captcha must be requested before it is typed, so that arrived finds the code the
		// screen stored.
		click(signUp, R.id.btn_apply_captcha);
		type(signUp, R.id.et_apply_captcha, (String) arrived(signUp, "code"));
		// An 18-digit number passes with the default card type.
		type(signUp, R.id.et_apply_card_num, "320501199001011234");
		click(signUp, payRow);
	}

	/** A logged-in trainee, not enrolled, from the coach's 报名 to a good form's confirm screen. */
	private static ConfirmOrderActivity confirmWithCoach(int payRow) {
		String phone = newPhone();
		register(phone, "abc123");
		logIn(phone, "abc123");
		CoachDetailActivity detail = coach("co01", 4200);
		// The enrol click waits until the coach's details have loaded.
		assertTrue(waitFor(() -> "张建国".equals(text(detail, R.id.tv_coach_name))));
		click(detail, R.id.tv_enroll);
		SignUpActivity signUp = start(SignUpActivity.class, next(detail));
		fill(signUp, payRow);
		click(signUp, R.id.btn_pay);
		return start(ConfirmOrderActivity.class, next(signUp));
	}

	/** The same from a school's enrol, choosing the class at the given row. */
	private static ConfirmOrderActivity confirmWithSchool(int payRow, int classRow) {
		String phone = newPhone();
		register(phone, "abc123");
		logIn(phone, "abc123");
		DivingDetailActivity detail = field("ds01", "tf11", 3800f);
		// The school detail's model must be loaded before its enrol button is used.
		arrived(detail, "divingFieldModel");
		enrolOf(detail).performClick();
		SignUpDivingActivity signUp = start(SignUpDivingActivity.class, next(detail));
		// The class list must have arrived before the picker dialog is opened and a row is
		// clicked.
		arrived(signUp, "trainType");
		click(signUp, R.id.tv_training_mode);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(classRow);
		fill(signUp, payRow);
		click(signUp, R.id.btn_pay);
		return start(ConfirmOrderActivity.class, next(signUp));
	}

	/** 确认 in the "确认去支付吗" dialog. */
	private static void pay(ConfirmOrderActivity confirm) {
		// getNextStartedActivity removes each intent it returns, so the loop ends with the queue
		// empty. After that, next(confirm) sees only what paying starts.
		while (shadowOf(confirm).getNextStartedActivity() != null) {
			// earlier screens' starts (the login's MainActivity)
		}
		// Clearing toasts here makes a later 支付失败 check refer to this payment alone.
		ShadowToast.reset();
		click(confirm, R.id.btn_pay);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		// The positive button is the dialog's 确认.
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void enrolButtonsTurnAwayNoPriceLoggedOutRefundingAndEnrolled() {
		// A price of 99999 is what makes 报名 toast 暂无报价 here.
		clickShows(coach("co03", 99999), R.id.tv_enroll, "暂无报价");
		DivingDetailActivity noPrice = field("ds02", "tf22", 99999f);
		enrolOf(noPrice).performClick(); // the greyed-out button ignores the tap
		assertNull(shadowOf(noPrice).getNextStartedActivity());
		// Logged out, both kinds of detail screen answer with the login toast.
		clickShows(coach("co01", 4200), R.id.tv_enroll, "亲，你还没有登录，请先登录");
		clickShows(enrolOf(field("ds01", "tf11", 3800f)), "亲，你还没有登录，请先登录");

		String phone = newPhone();
		String userId = register(phone, "abc123");
		enrol(userId, "co01");
		logIn(phone, "abc123");
		// The enrolment is made on the backend before login, so the login brings state 1 into the
		// app.
		assertTrue(waitFor(() -> MainApplication.getInstance().getEnrollmentState() == 1));
		clickShows(coach("co02", 5200), R.id.tv_enroll, "您已报名");
		clickShows(enrolOf(field("ds01", "tf12", 3900f)), "您已报名");

		// A progress change on the backend reaches the app only through a new login. This is why
		// each change is followed by logIn and a wait for the new state.
		post("UPDATE_STUDENT_PROGRESS", "traineeId", userId, "progressStatus", 6);
		logIn(phone, "abc123");
		assertTrue(waitFor(() -> MainApplication.getInstance().getEnrollmentState() == 6));
		clickShows(coach("co02", 5200), R.id.tv_enroll, "正在申请退款中，请稍候再报名");
		clickShows(enrolOf(field("ds01", "tf12", 3900f)), "正在申请退款中，请稍候再报名");

		// Refunded (7): may sign up again.
		post("UPDATE_STUDENT_PROGRESS", "traineeId", userId, "progressStatus", 7);
		logIn(phone, "abc123");
		assertTrue(waitFor(() -> MainApplication.getInstance().getEnrollmentState() == 7));
		CoachDetailActivity again = coach("co02", 5200);
		// The coach's name must be loaded before the enrol click goes through.
		assertTrue(waitFor(() -> "李明".equals(text(again, R.id.tv_coach_name))));
		click(again, R.id.tv_enroll);
		assertEquals(SignUpActivity.class.getName(), next(again).getComponent().getClassName());
	}

	@Test
	public void coachFormShowsEachCheckThenTheSummary() {
		String phone = newPhone();
		register(phone, "abc123");
		logIn(phone, "abc123");
		CoachDetailActivity detail = coach("co01", 4200);
		assertTrue(waitFor(() -> "张建国".equals(text(detail, R.id.tv_coach_name))));
		click(detail, R.id.tv_enroll);
		Intent form = next(detail);
		assertEquals(SignUpActivity.class.getName(), form.getComponent().getClassName());
		SignUpActivity signUp = start(SignUpActivity.class, form);
		assertEquals("园区训练场", text(signUp, R.id.tv_coach_training_field));

		// Each click reports the first failing check, so the toasts follow the form's order of
		// checks: name, phone, captcha, then card number.
		clickShows(signUp, R.id.btn_pay, "姓名不能为空");
		type(signUp, R.id.et_apply_name, "欧阳司马青");
		// A five-character name is refused, while the two-character one below is accepted.
		clickShows(signUp, R.id.btn_pay, "姓名格式不正确");
		type(signUp, R.id.et_apply_name, "王五");
		clickShows(signUp, R.id.btn_pay, "手机号码不能为空");
		// The captcha button runs the same phone checks as the pay button.
		clickShows(signUp, R.id.btn_apply_captcha, "手机号码不能为空");
		type(signUp, R.id.et_apply_phone, "1234567");
		clickShows(signUp, R.id.btn_pay, "手机号码输入错误");
		clickShows(signUp, R.id.btn_apply_captcha, "手机号码输入错误");
		type(signUp, R.id.et_apply_phone, phone);
		clickShows(signUp, R.id.btn_pay, "验证码不能为空");
		click(signUp, R.id.btn_apply_captcha);
		String code = (String) arrived(signUp, "code");
		// The code with an extra leading character is refused.
		type(signUp, R.id.et_apply_captcha, "x" + code);
		clickShows(signUp, R.id.btn_pay, "验证码错误");
		type(signUp, R.id.et_apply_captcha, code);
		clickShows(signUp, R.id.btn_pay, "证件号码不能为空");
		// Ten digits are refused. The 15-digit number below is then accepted together with card
		// type row 1, which the confirm screen shows as 军官证.
		type(signUp, R.id.et_apply_card_num, "3205011990");
		clickShows(signUp, R.id.btn_pay, "证件号码填写错误");
		type(signUp, R.id.et_apply_card_num, "320501900101123");
		click(signUp, R.id.btn_apply_card_type);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		click(signUp, R.id.rb_apply_sex_female);
		// Choosing the WeChat row puts payType 1 into the confirm intent.
		click(signUp, R.id.rl_weiXin);
		click(signUp, R.id.btn_pay);

		Intent order = next(signUp);
		assertEquals(ConfirmOrderActivity.class.getName(), order.getComponent().getClassName());
		assertEquals(1, order.getIntExtra("payType", -1));
		ConfirmOrderActivity confirm = start(ConfirmOrderActivity.class, order);
		assertEquals("王五", text(confirm, R.id.tv_user_name));
		assertEquals("女", text(confirm, R.id.tv_user_sex));
		assertEquals(phone, text(confirm, R.id.tv_user_phone));
		assertEquals("军官证", text(confirm, R.id.tv_user_card_type));
		assertEquals("320501900101123", text(confirm, R.id.tv_user_card_num));
		assertEquals("报名教练", text(confirm, R.id.tv_two));
		assertEquals("张建国", text(confirm, R.id.tv_coach));
		assertEquals("传统", text(confirm, R.id.tv_coach_training_mode));
		assertEquals("C1", text(confirm, R.id.tv_driving_license_type));
		// The price shown is 600.0, not the coach's totalFee of 4200.
		assertEquals("¥ 600.0", text(confirm, R.id.tv_pay_price));
	}

	@Test
	public void schoolFormAsksForAClassThenSummarisesIt() {
		String phone = newPhone();
		register(phone, "abc123");
		logIn(phone, "abc123");
		DivingDetailActivity detail = field("ds01", "tf11", 3800f);
		arrived(detail, "divingFieldModel");
		enrolOf(detail).performClick();
		SignUpDivingActivity signUp = start(SignUpDivingActivity.class, next(detail));
		assertEquals("园区训练场", text(signUp, R.id.tv_coach_training_field));
		type(signUp, R.id.et_apply_name, "王五");
		// After a name, the class choice is checked before any other field.
		clickShows(signUp, R.id.btn_pay, "请先选择报名班型");

		arrived(signUp, "trainType");
		click(signUp, R.id.tv_training_mode);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		// Row 1 gives C1智慧, with a total of 4600 and an amount of 600 due now.
		assertEquals("C1智慧", text(signUp, R.id.tv_training_mode));
		assertEquals("¥ 4600.0", text(signUp, R.id.tv_coach_total_fee));
		assertEquals("¥ 600.0", text(signUp, R.id.tv_coach_apply_price));
		// Clearing the name shows that the name check still runs once a class is chosen.
		type(signUp, R.id.et_apply_name, "");
		clickShows(signUp, R.id.btn_pay, "姓名不能为空");
		fill(signUp, R.id.rl_Alipay);
		click(signUp, R.id.btn_pay);

		ConfirmOrderActivity confirm = start(ConfirmOrderActivity.class, next(signUp));
		assertEquals("报名驾校", text(confirm, R.id.tv_two));
		assertEquals("金鸡湖驾校", text(confirm, R.id.tv_coach));
		// The confirm screen splits C1智慧 into licence C1 and mode 智慧.
		assertEquals("智慧", text(confirm, R.id.tv_coach_training_mode));
		assertEquals("C1", text(confirm, R.id.tv_driving_license_type));
		assertEquals("¥ 600.0", text(confirm, R.id.tv_pay_price));
	}

	@Test
	public void alipayAnswersUnpaidSoTheTraineeStaysNotEnrolled() {
		ConfirmOrderActivity confirm = confirmWithCoach(R.id.rl_Alipay);
		pay(confirm);
		// Alipay answers unpaid here, so the failure toast shows, nothing starts, and both the app
		// and a later login keep state -1.
		assertTrue(toastShows("支付失败"));
		// Any pending answers are settled before the state is read.
		settle();
		assertEquals(-1, MainApplication.getInstance().getEnrollmentState());
		assertEquals(-1, laterLogin());
		assertEquals(null, shadowOf(confirm).getNextStartedActivity());
	}

	@Test
	public void wechatAnswersUnpaidToItsEntryScreen() {
		ConfirmOrderActivity confirm = confirmWithSchool(R.id.rl_weiXin, 0);
		pay(confirm);
		// WeChat's answer arrives as an intent for WXPayEntryActivity, which toasts the failure
		// and finishes.
		Intent answer = next(confirm);
		assertEquals(WXPayEntryActivity.class.getName(), answer.getComponent().getClassName());
		ShadowToast.reset();
		WXPayEntryActivity entry = start(WXPayEntryActivity.class, answer);
		assertTrue(toastShows("支付失败"));
		assertTrue(entry.isFinishing());
		settle();
		assertEquals(-1, MainApplication.getInstance().getEnrollmentState());
		assertEquals(-1, laterLogin());
	}

	@Test
	public void wechatPaidEnrolsAndTheOrderShowsUnderThePersonTab() {
		ConfirmOrderActivity confirm = confirmWithCoach(R.id.rl_weiXin);
		pay(confirm);
		// The unpaid answer's intent is discarded so that a paid answer can be started by hand.
		next(confirm);
		// errcode 0 is the answer the entry screen treats as paid: it records the enrolment and
		// opens PaySuccessActivity.
		WXPayEntryActivity entry = start(WXPayEntryActivity.class,
				new Intent().putExtra("_wxapi_baseresp_errcode", 0));
		Intent success = next(entry);
		assertEquals(PaySuccessActivity.class.getName(), success.getComponent().getClassName());
		assertEquals(1, MainApplication.getInstance().getEnrollmentState());
		assertEquals("co01", MainApplication.getInstance().getCoachId());
		PaySuccessActivity paid = start(PaySuccessActivity.class, success);
		click(paid, R.id.btn_to_home);
		Intent home = next(paid);
		assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
		// The home intent carries CLEAR_TOP.
		assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

		assertEquals(1, laterLogin());
		MainActivity main = start(MainActivity.class, home);
		// Tab 3 holds the my-order row.
		StartTest.showTab(main, 3);
		click(main, R.id.rl_my_order);
		MyOrderActivity order = start(MyOrderActivity.class, next(main));
		assertTrue(waitFor(() -> "张建国".equals(text(order, R.id.tv_coach))));
		assertEquals("金鸡湖驾校", text(order, R.id.tv_diving));
		assertEquals("园区训练场", text(order, R.id.tv_train_field));
		assertEquals("¥ 600.0", text(order, R.id.tv_refund_total));
	}

	@Test
	public void alipayPaidEnrolsAtTheSchoolAndALaterLoginSaysSo() {
		ConfirmOrderActivity confirm = confirmWithSchool(R.id.rl_Alipay, 2);
		pay(confirm);
		// Alipay still answers unpaid, so the test calls onPayCallback(true) directly to take the
		// paid path.
		assertTrue(toastShows("支付失败"));
		confirm.onPayCallback(true);
		Intent success = next(confirm);
		assertEquals(PaySuccessActivity.class.getName(), success.getComponent().getClassName());
		assertEquals(1, MainApplication.getInstance().getEnrollmentState());
		// A school enrolment records the training field tf11 rather than a coach.
		assertEquals("tf11", MainApplication.getInstance().getTrainingFieldId());

		assertEquals(1, laterLogin());
		JsonObject order = post("GET_TRAINEEORDERINFO", "tid", MainApplication.getInstance().getUserId())
				.getAsJsonObject("data");
		// The school order has an empty coach name, class row 2 gives C2, and the amount paid is
		// 500.
		assertEquals("", order.get("cname").getAsString());
		assertEquals("C2", order.get("type").getAsString());
		assertEquals(500, order.get("pay").getAsInt());
	}

	@Test
	public void appRegisterRegistersWithWechatWhenItsBroadcastArrives() throws Exception {
		Intent refresh = new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP");
		// AppRegister is the first receiver the manifest gives for the refresh action.
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(refresh).get(0) instanceof AppRegister);
		// The static registered set is read by reflection and emptied, so the final check shows
		// that this broadcast did the registering.
		Field field = Class.forName("com.tencent.mm.sdk.openapi.StandInWXAPI").getDeclaredField("registered");
		field.setAccessible(true);
		Set<?> registered = (Set<?>) field.get(null);
		registered.clear(); // the WeChat pay tests register too
		RuntimeEnvironment.getApplication().sendBroadcast(refresh);
		// idle delivers the broadcast on the main looper before the check.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(registered.contains(Constants.APP_ID));
	}
}
