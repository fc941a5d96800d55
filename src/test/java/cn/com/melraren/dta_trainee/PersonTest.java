/*
 * Drives the person tab of MainActivity and each screen it opens, against the server reached
 * through AppTestBase's post, register, enrol and logIn helpers. Each test makes its own trainee
 * with a fresh phone, usually through mainAs. mainAs leaves a logged-in MainActivity whose queue
 * of started intents is empty, so next then returns only what the test's own taps start. Server
 * state is set up with post before a screen opens. Screens are judged by the intent they start,
 * their view texts, their toasts and dialogs, or what the server returns afterwards.
 */
package cn.com.melraren.dta_trainee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.kymjs.kjframe.KJDB;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import cn.com.melraren.dta_trainee.common.Utils;
import cn.com.melraren.dta_trainee.dta.MainApplication;
import cn.com.melraren.dta_trainee.dta.activity.AboutActivity;
import cn.com.melraren.dta_trainee.dta.activity.AboutWeActivity;
import cn.com.melraren.dta_trainee.dta.activity.CoachCommentActivity;
import cn.com.melraren.dta_trainee.dta.activity.CoachDetailActivity;
import cn.com.melraren.dta_trainee.dta.activity.DivingCommentActivity;
import cn.com.melraren.dta_trainee.dta.activity.DivingDetailActivity;
import cn.com.melraren.dta_trainee.dta.activity.ImageShowActivity;
import cn.com.melraren.dta_trainee.dta.activity.LoginActivity;
import cn.com.melraren.dta_trainee.dta.activity.MainActivity;
import cn.com.melraren.dta_trainee.dta.activity.ModifyPasswordActivity;
import cn.com.melraren.dta_trainee.dta.activity.MyCollectActivity;
import cn.com.melraren.dta_trainee.dta.activity.MyOrderActivity;
import cn.com.melraren.dta_trainee.dta.activity.MyRedActivity;
import cn.com.melraren.dta_trainee.dta.activity.TrainfeeActivity;
import cn.com.melraren.dta_trainee.dta.data.CommentDate;
import cn.com.melraren.dta_trainee.dta.model.CollectCoachModel;

/** The person tab (个人中心) and the screens it opens. */
public class PersonTest extends AppTestBase {

	private static final String HOTLINE = "400-000-8182";

	/** A new trainee, enrolled with the coach unless null, logged in, on MainActivity with the hotline known. */
	private static MainActivity mainAs(String phone, String coachId) {
		String userId = register(phone, "abc123");
		if (coachId != null) {
			enrol(userId, coachId);
		}
		logIn(phone, "abc123");
		MainActivity main = start(MainActivity.class);
		assertTrue(waitFor(() -> HOTLINE.equals(MainApplication.getInstance().getHotlinePhone())));
		// Drains each intent already started on the main screen, such as those that logging in set
		// off, so the next call to next sees only intents the calling test causes.
		while (shadowOf(main).getNextStartedActivity() != null) {
			// what the login started before
		}
		return main;
	}

	private static void tap(Fragment tab, int id) {
		tab.getView().findViewById(id).performClick();
	}

	private static String screenOf(Intent intent) {
		return intent.getComponent().getClassName();
	}

	/** Rows of a pull list (its header row not counted). */
	private static int rows(PullToRefreshListView list) {
		// Subtracts both header and footer rows from the adapter count, since the pull list's
		// adapter counts them too; one header, no footer and two favourites give 3 - 1 - 0 = 2.
		return list.getRefreshableView().getAdapter().getCount() - list.getRefreshableView().getHeaderViewsCount()
				- list.getRefreshableView().getFooterViewsCount();
	}

	@Test
	public void loggedOutOpensLoginAndLoggedInShowsTheHeader() {
		MainActivity out = start(MainActivity.class);
		Fragment outTab = StartTest.showTab(out, 3);
		// Logged out, opening the person tab starts the login screen at once, and tapping the
		// header's right icon then only shows the not-logged-in toast.
		assertEquals(LoginActivity.class.getName(), screenOf(next(out)));
		tap(outTab, R.id.iv_right);
		assertTrue(toastShows("亲，你还没有登录，请先登录！"));

		String phone = newPhone();
		MainActivity main = mainAs(phone, null);
		String userId = MainApplication.getInstance().getUserId();
		// Uploads a picture for the user before the tab opens, so the header has an image address
		// to load.
		post("UPLOAD_TRAINEE_IMAGE", "businessId", userId, "businessType", 2, "imageData", "iVBORw0KGgo=");
		Fragment tab = StartTest.showTab(main, 3);
		// The header masks the phone as characters 0 to 2, four stars, then everything from index
		// 7, so an 11-digit number keeps its first three and last four digits.
		assertEquals(phone.substring(0, 3) + "****" + phone.substring(7), text(tab.getView(), R.id.tv_to_login));
		assertEquals(HOTLINE, text(tab.getView(), R.id.tv_call));
		// The head image address arrives asynchronously, hence the wait until it contains this
		// user's image path.
		assertTrue(waitFor(() -> String.valueOf(MainApplication.getInstance().getHeadImage()).contains("dta/image/" + userId)));
		// The evaluation times of this user, kept once.
		List<CommentDate> kept = KJDB.create(main).findAll(CommentDate.class);
		assertEquals(1, kept.size());
		assertEquals(userId, kept.get(0).getUid());
		// A new MainActivity showing the tab again must not store a second CommentDate row for the
		// same user.
		StartTest.showTab(start(MainActivity.class), 3);
		assertEquals(1, KJDB.create(main).findAll(CommentDate.class).size());
	}

	@Test
	public void avatarOpensTheProfileWhoseNewPictureGoesUpAndIntoTheHeader() throws Exception {
		// Enrolled with coach co01, so the profile has a school, field and coach to show.
		MainActivity main = mainAs(newPhone(), "co01");
		String userId = MainApplication.getInstance().getUserId();
		post("UPLOAD_TRAINEE_IMAGE", "businessId", userId, "businessType", 2, "imageData", "iVBORw0KGgo=");
		Fragment tab = StartTest.showTab(main, 3);
		assertTrue(waitFor(() -> String.valueOf(MainApplication.getInstance().getHeadImage()).contains("dta/image/")));

		tap(tab, R.id.img_user_center_headpic);
		Intent toProfile = next(main);
		assertEquals(TrainfeeActivity.class.getName(), screenOf(toProfile));
		// The profile is started with the exact intent the avatar tap produced, so any extras it
		// carries reach the screen.
		TrainfeeActivity profile = start(TrainfeeActivity.class, toProfile);
		assertEquals("王五", text(profile, R.id.tv_trainfee_name));
		assertEquals("320501199001011234", text(profile, R.id.tv_trainfee_idcard));
		assertEquals("金鸡湖驾校", text(profile, R.id.tv_trainfee_school));
		assertEquals("园区训练场", text(profile, R.id.tv_trainfee_field));
		assertEquals("张建国", text(profile, R.id.tv_trainfee_coach));
		long regTime = post("GET_XCLTRAINEEINFO", "tid", userId).getAsJsonObject("data").get("regTime").getAsLong();
		// regTime comes back in seconds; times 1000 gives the milliseconds Date expects, and the
		// yyyy-MM-dd text uses the JVM's default time zone.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date(regTime * 1000)), text(profile, R.id.tv_trainfee_regtime));

		click(profile, R.id.tv_modify_password);
		assertEquals(ModifyPasswordActivity.class.getName(), screenOf(next(profile)));

		// The device's picker answers with a picture of its own.
		click(profile, R.id.iv_trainfee_head);
		Intent pick = next(profile);
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// The app's own head drawable serves as the picked picture, so the bytes the screen sends
		// on can be compared exactly.
		byte[] png = Files.readAllBytes(Paths.get("src/main/res/drawable/ic_person_head.png"));
		Uri picture = Uri.parse("content://media/external/images/media/7");
		// Registering the stream with the shadow content resolver makes opening this content URI
		// return those bytes.
		shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(png));
		// Delivers the picker's answer straight to the profile, as if the user had chosen the
		// picture; the profile is then expected to finish with a result.
		shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
		assertTrue(waitFor(profile::isFinishing));
		assertEquals(Activity.RESULT_OK, shadowOf(profile).getResultCode());
		Intent result = shadowOf(profile).getResultIntent();
		// The profile hands back the picture as Base64 without line breaks under imgUrl, so the
		// same encoding of the file bytes must match it exactly.
		assertEquals(Base64.encodeToString(png, Base64.NO_WRAP), result.getStringExtra("imgUrl"));
		// After the upload posted before the tab opened and this one, the server's image address
		// for the user ends with v=2.
		assertTrue(post("GET_XCLTRAINEEINFO", "tid", userId).getAsJsonObject("data").get("imgUrl").getAsString().endsWith("v=2"));

		// Feeds the profile's result back to the main screen under the original intent; that is
		// what updates the header image view checked next.
		shadowOf(main).receiveResult(toProfile, Activity.RESULT_OK, result);
		ImageView head = tab.getView().findViewById(R.id.img_user_center_headpic);
		assertEquals(1000, head.getTag());
	}

	@Test
	public void favouritesListCoachesAndFieldsRefreshPageAndOpen() throws Exception {
		MainActivity main = mainAs(newPhone(), null);
		String userId = MainApplication.getInstance().getUserId();
		// Each pair is a favourite id and its type, 1 for the coaches and 2 for the fields,
		// matching the two pages the favourites screen shows.
		for (String[] fav : new String[][] {{"co01", "1"}, {"co02", "1"}, {"tf11", "2"}, {"tf12", "2"}}) {
			post("ADD_MYFAVORITE", "tid", userId, "myFavoriteID", fav[0], "type", Integer.parseInt(fav[1]), "cancelFlag", 0);
		}
		Fragment tab = StartTest.showTab(main, 3);
		tap(tab, R.id.rl_my_collection);
		Intent toFavourites = next(main);
		assertEquals(MyCollectActivity.class.getName(), screenOf(toFavourites));
		MyCollectActivity favourites = start(MyCollectActivity.class, toFavourites);
		ViewPager pager = favourites.findViewById(R.id.viewPager);
		assertEquals(2, pager.getAdapter().getCount());

		// The first page's fragment is already attached, so its list is read from the pager's
		// first child view.
		PullToRefreshListView coaches = pager.getChildAt(0).findViewById(R.id.pull_listview);
		assertTrue(waitFor(() -> rows(coaches) == 2));
		post("ADD_MYFAVORITE", "tid", userId, "myFavoriteID", "co04", "type", 1, "cancelFlag", 0);
		// A pull down reloads from the start and picks up co04, added on the server after the
		// first load; the pull up then finds no further page, shows the no-more toast and leaves
		// three rows.
		pull(coaches, true);
		assertTrue(waitFor(() -> rows(coaches) == 3));
		pull(coaches, false);
		assertTrue(toastShows("没有更多收藏教练"));
		assertEquals(3, rows(coaches));
		// Position 1 is the first row after the header, and it holds co04, the favourite added
		// last, so the list runs newest first.
		coaches.getRefreshableView().performItemClick(null, 1, 0);
		Intent coach = next(favourites);
		assertEquals(CoachDetailActivity.class.getName(), screenOf(coach));
		assertEquals("co04", coach.getStringExtra("coachId"));

		pager.setCurrentItem(1);
		// instantiateItem on a page that already exists returns its fragment rather than a new
		// one, which gives the second page's list.
		PullToRefreshListView fields = ((Fragment) pager.getAdapter().instantiateItem(pager, 1)).getView().findViewById(R.id.pull_listview);
		assertTrue(waitFor(() -> rows(fields) == 2));
		// Position 2 is the second data row, the older field tf11.
		fields.getRefreshableView().performItemClick(null, 2, 0);
		Intent field = next(favourites);
		assertEquals(DivingDetailActivity.class.getName(), screenOf(field));
		assertEquals("tf11", field.getStringExtra("tfid"));
	}

	@Test
	public void orderNeedsAnEnrolmentThenShowsAndRefunds() {
		MainActivity notEnrolled = mainAs(newPhone(), null);
		// Without an enrolment the order entry only shows a toast.
		tap(StartTest.showTab(notEnrolled, 3), R.id.rl_my_order);
		assertTrue(toastShows("还未报名"));

		MainActivity main = mainAs(newPhone(), "co01");
		String userId = MainApplication.getInstance().getUserId();
		Fragment tab = StartTest.showTab(main, 3);
		tap(tab, R.id.rl_my_order);
		Intent toOrder = next(main);
		assertEquals(MyOrderActivity.class.getName(), screenOf(toOrder));
		MyOrderActivity order = start(MyOrderActivity.class, toOrder);
		assertTrue(waitFor(() -> "张建国".equals(text(order, R.id.tv_coach))));
		assertEquals("金鸡湖驾校", text(order, R.id.tv_diving));
		assertEquals("园区训练场", text(order, R.id.tv_train_field));
		assertEquals("C1", text(order, R.id.tv_driving_license_type));
		assertEquals("¥ 600.0", text(order, R.id.tv_refund_total));

		// Asking for a refund moves the enrolment to state 6 both in the app and on the server,
		// which a fresh login answer confirms.
		click(order, R.id.tv_refund);
		assertTrue(toastShows("退款中，请耐心等候处理"));
		assertEquals(6, MainApplication.getInstance().getEnrollmentState());
		assertEquals(6, post("USER_LOGIN", "account", MainApplication.getInstance().GetLatestAccount().account,
				"passwordMd5", Utils.MD5("abc123")).getAsJsonObject("data").get("enrollmentState").getAsInt());

		// States 5 to 7 map to button texts by index state - 5, so state 6 shows texts[1]; each
		// pass opens a fresh order screen from the intent the tap starts.
		String[] texts = {"无法退款", "退款中", "退款完成"};
		for (int state = 5; state <= 7; state++) {
			MainApplication.getInstance().setEnrollmentState(state);
			tap(tab, R.id.rl_my_order);
			assertEquals(texts[state - 5], text(start(MyOrderActivity.class, next(main)), R.id.tv_refund));
		}
	}

	@Test
	public void couponDialogLeadsToTheWallet() {
		MainActivity main = mainAs(newPhone(), null);
		tap(StartTest.showTab(main, 3), R.id.rl_my_redpager);
		// The coupon entry opens an alert dialog rather than a screen; its positive button, with a
		// code typed, starts the wallet.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("优惠券", shadowOf(dialog).getTitle().toString());
		((EditText) dialog.findViewById(R.id.et_get_message)).setText("HB2016");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Intent wallet = next(main);
		assertEquals(MyRedActivity.class.getName(), screenOf(wallet));
		assertEquals("我的钱包", text(start(MyRedActivity.class, wallet), R.id.tv_title_text));
	}

	@Test
	public void reviewsNeedAnEnrolmentAndACoach() {
		MainActivity notEnrolled = mainAs(newPhone(), null);
		Fragment tab = StartTest.showTab(notEnrolled, 3);
		tap(tab, R.id.rl_evaluate_coach);
		assertTrue(toastShows("还未报名，不可评价"));
		tap(tab, R.id.rl_evaluate_diving);
		assertTrue(toastShows("还未报名，不可评价"));

		// Enrolled at a field without a coach.
		String phone = newPhone();
		// Enrols with an empty CoachId at field tf12, so the trainee is enrolled but has no coach;
		// register's return value is the trainee id sent as the account.
		post("UPDATE_ENROLLMENTINFO", "TraineeAccount", register(phone, "abc123"), "CoachId", "", "TrainingFieldId", "tf12",
				"TraineeName", "赵六", "IDCardType", 1, "IDCardNo", "320501199001011234", "Gender", 1, "AdvancePayment", 800);
		logIn(phone, "abc123");
		// A fresh MainActivity after logIn picks up the coachless enrolment.
		tap(StartTest.showTab(start(MainActivity.class), 3), R.id.rl_evaluate_coach);
		assertTrue(toastShows("未报名教练"));
	}

	@Test
	public void reviewTheCoachOnceADay() throws Exception {
		MainActivity main = mainAs(newPhone(), "co01");
		Fragment tab = StartTest.showTab(main, 3);
		tap(tab, R.id.rl_evaluate_coach);
		Intent toReview = next(main);
		assertEquals(CoachCommentActivity.class.getName(), screenOf(toReview));
		CoachCommentActivity review = start(CoachCommentActivity.class, toReview);
		PullToRefreshListView earlier = review.findViewById(R.id.pull_listview);
		// The screen first lists earlier reviews of the coach, and at least two must load before
		// the failing pull is tried.
		assertTrue(waitFor(() -> rows(earlier) >= 2));
		assertTrue(pullEndsWhenItFails(earlier, "GET_INDEX_TRAINEEEVALUATION"));

		// Sending checks the text before the rating: empty text gives one toast, text without a
		// rating another, and only both together send the review and finish the screen.
		click(review, R.id.tv_right);
		assertTrue(toastShows("评论内容不能为空"));
		type(review, R.id.et_comment_for_coach, "教练很耐心");
		click(review, R.id.tv_right);
		assertTrue(toastShows("请选择评分！"));
		((RatingBar) review.findViewById(R.id.rb_comment_grade_for_coach)).setRating(4);
		// The rating bar's value is echoed beside it as a whole number followed by 分.
		assertEquals("4分", text(review, R.id.tv_grade));
		click(review, R.id.tv_right);
		assertTrue(toastShows("评价成功"));
		assertTrue(review.isFinishing());
		// The new review comes first in the server's list for co01, with evaluationObjectType 2
		// for the coach.
		assertEquals("教练很耐心", post("GET_INDEX_TRAINEEEVALUATION", "evaluationObjectId", "co01", "evaluationObjectType", 2)
				.getAsJsonArray("data").get(0).getAsJsonObject().get("EvaluationContent").getAsString());

		tap(tab, R.id.rl_evaluate_coach);
		// A second coach review on the same day is refused with a dialog instead of a screen.
		assertTrue(dialogSays("抱歉！您今天已经评价过教练了，明天再来吧！"));
	}

	@Test
	public void reviewTheFieldOnceADay() throws Exception {
		MainActivity main = mainAs(newPhone(), "co01");
		Fragment tab = StartTest.showTab(main, 3);
		tap(tab, R.id.rl_evaluate_diving);
		Intent toReview = next(main);
		assertEquals(DivingCommentActivity.class.getName(), screenOf(toReview));
		DivingCommentActivity review = start(DivingCommentActivity.class, toReview);
		PullToRefreshListView earlier = review.findViewById(R.id.pull_listview);
		assertTrue(waitFor(() -> rows(earlier) >= 2));
		assertTrue(pullEndsWhenItFails(earlier, "GET_INDEX_TRAINEEEVALUATION"));

		// The field review screen reuses the coach screen's view ids for its text and rating.
		type(review, R.id.et_comment_for_coach, "场地宽敞");
		((RatingBar) review.findViewById(R.id.rb_comment_grade_for_coach)).setRating(5);
		click(review, R.id.tv_right);
		assertTrue(toastShows("评价成功"));
		assertTrue(review.isFinishing());

		tap(tab, R.id.rl_evaluate_diving);
		// The same-day limit also holds for the field, after that screen's own first review.
		assertTrue(dialogSays("抱歉！您今天已经评价过训练场了，明天再来吧！"));
	}

	@Test
	public void aboutShowsTheVersionTheGuideAndTheUpdateCheck() {
		MainActivity main = mainAs(newPhone(), null);
		tap(StartTest.showTab(main, 3), R.id.rl_about);
		Intent toAbout = next(main);
		assertEquals(AboutActivity.class.getName(), screenOf(toAbout));
		AboutActivity about = start(AboutActivity.class, toAbout);
		assertEquals("v 1.0", text(about, R.id.tv_app_version));

		click(about, R.id.rl_update);
		assertTrue(toastShows("已经是最新版本了"));
		click(about, R.id.rl_about_us);
		assertEquals(AboutWeActivity.class.getName(), screenOf(next(about)));
		click(about, R.id.rl_welcome);
		Intent toGuide = next(about);
		assertEquals(ImageShowActivity.class.getName(), screenOf(toGuide));
		ImageShowActivity guide = start(ImageShowActivity.class, toGuide);
		ViewPager pages = guide.findViewById(R.id.vp_image);
		// Only reaching page index 2 closes the guide; page 1 leaves it open.
		pages.setCurrentItem(1);
		assertTrue(!guide.isFinishing());
		pages.setCurrentItem(2);
		assertTrue(guide.isFinishing());
	}

	@Test
	public void customerServiceCallsTheHotline() {
		MainActivity main = mainAs(newPhone(), null);
		tap(StartTest.showTab(main, 3), R.id.rl_customer_service);
		Intent call = next(main);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// Customer service dials the hotline directly with ACTION_CALL and a tel: URI.
		assertEquals("tel:" + HOTLINE, call.getDataString());
	}

	/** The favourites a list shows, by coach or field id. */
	private static List<String> shownIds(PullToRefreshListView list, boolean fields) {
		ListView lv = list.getRefreshableView();
		List<String> ids = new ArrayList<>();
		// Walks only the data rows between headers and footers; each item is cast to
		// CollectCoachModel, and fields picks tfID instead of cid.
		for (int i = lv.getHeaderViewsCount(); i < lv.getCount() - lv.getFooterViewsCount(); i++) {
			CollectCoachModel row = (CollectCoachModel) lv.getItemAtPosition(i);
			ids.add(fields ? row.tfID : row.cid);
		}
		return ids;
	}

	@Test
	public void favouritesPageOnFromPageTwoAndALeftScreenTakesItsLateAnswersQuietly() throws Exception {
		String phone = newPhone();
		String userId = register(phone, "abc123");
		logIn(phone, "abc123");
		for (String[] fav : new String[][] {{"co01", "1"}, {"co02", "1"}, {"tf11", "2"}, {"tf12", "2"}}) {
			post("ADD_MYFAVORITE", "tid", userId, "myFavoriteID", fav[0], "type", Integer.parseInt(fav[1]), "cancelFlag", 0);
		}
		// Left right after a pull, before its answer.
		ActivityController<MyCollectActivity> left = Robolectric.buildActivity(MyCollectActivity.class).setup();
		pull(((ViewPager) left.get().findViewById(R.id.viewPager)).getChildAt(0).findViewById(R.id.pull_listview), true);
		left.pause().stop().destroy();
		settle();

		// Only create runs here, so each page fragment's pageSize is changed through reflection
		// before start and resume bring the first request.
		ActivityController<MyCollectActivity> controller = Robolectric.buildActivity(MyCollectActivity.class).create();
		for (Object list : (List<?>) field(controller.get(), "fragmentList")) {
			Field pageSize = list.getClass().getDeclaredField("pageSize");
			pageSize.setAccessible(true);
			pageSize.set(list, 1); // the code asks 10 a page: 1 makes two favourites two pages
		}
		controller.start().postCreate(null).resume().visible();
		ViewPager pager = controller.get().findViewById(R.id.viewPager);
		// Expected ids per page, newest first: the second favourite added, then the first.
		String[][] newestFirst = {{"co02", "co01"}, {"tf12", "tf11"}};
		for (int i = 0; i < 2; i++) {
			boolean fields = i == 1;
			List<String> expected = Arrays.asList(newestFirst[i]);
			PullToRefreshListView list = ((Fragment) pager.getAdapter().instantiateItem(pager, i)).getView().findViewById(R.id.pull_listview);
			// With one favourite a page the first load shows one row, and the pull up fetches page
			// two and appends the older one.
			assertTrue(waitFor(() -> rows(list) == 1));
			pull(list, false);
			assertTrue(waitFor(() -> expected.equals(shownIds(list, fields))));
		}
	}
}
