/*
 * Drives the coach detail screen and the training-field detail screen under Robolectric, reaching
 * each the way a user does. homeRow shows MainActivity's home tab, taps the row for a coach id or
 * field id, and returns the Intent that tap started; the test then starts that screen itself with
 * this Intent. Expected texts are partly fixed strings and partly values read straight from the
 * backend with post, so counts, scores and distances are not hard-coded. The private helpers find
 * views by id, tag or text, count list rows and pager pages, and read the map marker by
 * reflection.
 */
package cn.com.melraren.dta_trainee;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.com.melraren.dta_trainee.dta.MainApplication;
import cn.com.melraren.dta_trainee.dta.activity.CoachDetailActivity;
import cn.com.melraren.dta_trainee.dta.activity.CoachPresenceImageListActivity;
import cn.com.melraren.dta_trainee.dta.activity.DivingDetailActivity;
import cn.com.melraren.dta_trainee.dta.activity.DivingFieldListActivity;
import cn.com.melraren.dta_trainee.dta.activity.GetMapActivity;
import cn.com.melraren.dta_trainee.dta.activity.IntroduceActivity;
import cn.com.melraren.dta_trainee.dta.activity.MainActivity;
import cn.com.melraren.dta_trainee.dta.activity.PhotoViewActivity;
import cn.com.melraren.dta_trainee.dta.activity.SendMessageActivity;
import cn.com.melraren.dta_trainee.dta.activity.TrainfeeCommentListActivity;
import cn.com.melraren.dta_trainee.dta.data.Info;
import cn.com.melraren.dta_trainee.dta.fragment.DivingCoachListFragment;
import cn.com.melraren.dta_trainee.dta.fragment.DivingDetailFragment;
import cn.com.melraren.dta_trainee.dta.model.CoachModel;
import cn.com.melraren.dta_trainee.dta.model.DrivingSchoolModel;
import cn.com.melraren.dta_trainee.dta.widget.MyTabGroupView;

/** Coach and school details, opened from a row of the home list (苏州: no location fix). */
public class DetailTest extends AppTestBase {

	// ---- coach ----

	@Test
	public void coachRowOpensTheDetail() {
		// With false, homeRow matches coach rows only, so this Intent comes from the coach list
		// and carries the row's totalFee.
		Intent row = homeRow(start(MainActivity.class), false, "co01");
		assertEquals(CoachDetailActivity.class.getName(), row.getComponent().getClassName());
		// The expected amounts below agree with this value: 4200 total less the 600 first payment
		// leaves the 3600 training fee.
		assertEquals(4200, row.getIntExtra("totalFee", 0));
		CoachDetailActivity coach = start(CoachDetailActivity.class, row);
		// The detail arrives asynchronously, so the test waits for the name before asserting;
		// every later assertion relies on the screen having been filled.
		assertTrue(waitFor(() -> "张建国".equals(text(coach, R.id.tv_coach_name))));
		// Fetches the same coach detail directly, with a zero user position, so the checks on
		// distance, score and review count follow whatever the backend holds.
		JsonObject detail = post("GET_COACHDETAILS", "coachId", "co01", "userLat", 0, "userLng", 0).getAsJsonObject("data");
		JsonArray reviews = detail.getAsJsonArray("evaluationList");
		// Only the shape is fixed: two digits followed by the suffix, whatever the years are.
		assertTrue(text(coach, R.id.tv_coach_time).matches("\\d{2}年教龄"));
		// Score is a float and the screen shows its whole part; the int cast truncates, so for
		// example 4.8 is expected as 4 followed by the suffix.
		assertEquals((int) detail.get("Score").getAsFloat() + "分", text(coach, R.id.tv_coach_mark));
		assertEquals("首付600", text(coach, R.id.tv_first_pay));
		assertEquals("总价4200", text(coach, R.id.tv_total_price));
		assertEquals("3600元", text(coach, R.id.tv_train_pay));
		assertEquals("4200元", text(coach, R.id.tv_total));
		assertEquals("600元", text(coach, R.id.tv_first));
		// label reads the first child of each amount's parent, so the three labels are joined in
		// this order: total, training fee, first payment.
		assertEquals("总价：培训费：首付：", label(coach.findViewById(R.id.tv_total)) + label(coach.findViewById(R.id.tv_train_pay))
				+ label(coach.findViewById(R.id.tv_first)));
		assertEquals("C1传统", text(coach, R.id.tv_diving_type));
		assertEquals("金鸡湖驾校  园区训练场", text(coach, R.id.tv_diving_name));
		assertEquals("苏州工业园区星湖街88号", text(coach, R.id.tv_traficc_info_site));
		assertEquals(detail.get("distanceText").getAsString(), text(coach, R.id.tv_traficc_info_distance));
		assertEquals("耐心细致，包教包会。", text(coach, R.id.tv_coach_introduce));
		assertEquals("免费接送;一人一车;", text(coach, R.id.tv_service));
		assertEquals("学员评价(" + detail.get("evaluationCount").getAsInt() + ")", text(coach, R.id.tv_train_comment));
		// The preview shows the first entry of evaluationList.
		assertEquals(reviews.get(0).getAsJsonObject().get("EvaluationContent").getAsString(), text(coach, R.id.tv_comment_content));
		// The empty placeholder stays hidden because the coach has reviews.
		assertEquals(View.GONE, coach.findViewById(R.id.tv_comment_empty).getVisibility());
		// pages counts pager adapter items: two teaching photos and one honour photo.
		assertEquals(2, pages(coach.findViewById(R.id.vp_image_teach)));
		assertEquals(1, pages(coach.findViewById(R.id.vp_image_honor)));
	}

	@Test
	public void coachPhotosOpenTheViewerAndTheGrid() {
		MainActivity main = start(MainActivity.class);
		CoachDetailActivity coach = start(CoachDetailActivity.class, homeRow(main, false, "co01"));
		// clickPhoto looks for an ImageView tagged with the page index, so both pages must exist
		// before the tap.
		assertTrue(waitFor(() -> pages(coach.findViewById(R.id.vp_image_teach)) == 2));
		// Tapping page 1 opens the viewer at position 1, with the whole two-picture array rather
		// than the tapped picture alone.
		Intent photo = clickPhoto(coach, coach.findViewById(R.id.vp_image_teach), 1);
		assertEquals(PhotoViewActivity.class.getName(), photo.getComponent().getClassName());
		assertEquals(1, photo.getIntExtra("position", -1));
		assertEquals(2, photo.getStringArrayExtra("pics").length);
		// Starting the viewer shows that it accepts these extras without failing.
		start(PhotoViewActivity.class, photo);

		// The more link on the teaching photos opens the grid screen with a title and the same
		// pictures.
		click(coach, R.id.tv_teach_more);
		Intent more = next(coach);
		assertEquals("我的执教风采", more.getStringExtra("activityTitle"));
		CoachPresenceImageListActivity grid = start(CoachPresenceImageListActivity.class, more);
		GridView cells = grid.findViewById(R.id.gv_coach_presence_image_list);
		// The grid adapter holds one cell per picture in the pics extra.
		assertEquals(2, cells.getAdapter().getCount());
		// A second grid (another coach's one picture) leaves the first one its own.
		start(CoachPresenceImageListActivity.class, new Intent().putExtra("activityTitle", "我的荣誉")
				.putExtra("pics", new String[] {more.getStringArrayExtra("pics")[0]}));
		// cells was taken before the second screen started, so this reads the first grid's
		// adapter, which still has its two pictures.
		assertEquals(2, cells.getAdapter().getCount());
		// Taps cell 1, passing position 1 as the id too; the grid opens the large viewer at that
		// cell.
		cells.performItemClick(null, 1, 1);
		Intent big = next(grid);
		// The large viewer gets the grid's full array and the tapped index, not only the one
		// picture.
		assertArrayEquals(more.getStringArrayExtra("pics"), big.getStringArrayExtra("pics"));
		assertEquals(1, big.getIntExtra("position", -1));

		// co03 has no pictures: its more link only toasts, and its honour pager is GONE rather
		// than empty.
		CoachDetailActivity none = start(CoachDetailActivity.class, homeRow(main, false, "co03"));
		assertTrue(waitFor(() -> "王芳".equals(text(none, R.id.tv_coach_name))));
		click(none, R.id.tv_teach_more);
		assertTrue(toastShows("暂无图片"));
		assertEquals(View.GONE, none.findViewById(R.id.vp_image_honor).getVisibility());
	}

	@Test
	public void coachReviewsOpenTheListThatPages() throws Exception {
		MainActivity main = start(MainActivity.class);
		CoachDetailActivity coach = start(CoachDetailActivity.class, homeRow(main, false, "co01"));
		assertTrue(waitFor(() -> "张建国".equals(text(coach, R.id.tv_coach_name))));
		click(coach, R.id.tv_train_comment);
		Intent list = next(coach);
		assertEquals(TrainfeeCommentListActivity.class.getName(), list.getComponent().getClassName());
		// flag 1 marks a coach's reviews; the field page sends 2 for the same list screen.
		assertEquals(1, list.getIntExtra("flag", 0));
		assertEquals("co01", list.getStringExtra("evaluationObjectId"));
		TrainfeeCommentListActivity comments = start(TrainfeeCommentListActivity.class, list);
		// rows excludes header and footer views; at least two are expected, not an exact count.
		assertTrue(waitFor(() -> rows(comments.findViewById(R.id.pull_listview)) >= 2));

		// Paging: eleven more reviews of 孙丽 make a second page.
		String userId = register(newPhone(), "abc123");
		for (int i = 0; i < 11; i++) {
			post("SET_TRAINEEEVALUATION", "traineeId", userId, "evaluationObjectType", 2, "evaluationObjectId", "co07",
					"evaluationScore", 4, "evaluationContent", "第" + i + "次评价");
		}
		// all is the backend's full count, covering reviews that were there before plus the
		// eleven, so the expected total holds whatever the data started with.
		int all = post("GET_INDEX_TRAINEEEVALUATION", "evaluationObjectType", 2, "evaluationObjectId", "co07").getAsJsonArray("data").size();
		// The same Intent is reused with only the object id changed; flag stays 1.
		list.putExtra("evaluationObjectId", "co07");
		TrainfeeCommentListActivity paged = start(TrainfeeCommentListActivity.class, list);
		PullToRefreshListView pull = paged.findViewById(R.id.pull_listview);
		// The first page shows ten rows even though all is at least eleven.
		assertTrue(waitFor(() -> rows(pull) == 10));
		// This pull brings the next page; with eleven reviews, for example, the rows go from 10 to
		// 11.
		pull(pull, false);
		assertTrue(waitFor(() -> rows(pull) == all));
		// A further pull finds nothing more: it shows the end toast and leaves the row count at
		// all.
		pull(pull, false);
		assertTrue(toastShows("没有更多内容"));
		assertEquals(all, rows(pull));
		assertTrue(pullEndsWhenItFails(pull, "GET_INDEX_TRAINEEEVALUATION"));

		// Tapped while the detail cannot be had, the reviews entry opens the list, which asks for itself.
		Intent row = homeRow(main, false, "co01");
		// The detail endpoint fails only inside this block; try-with-resources closes the failure
		// on exit, even when an assertion throws.
		try (AutoCloseable failure = failing("GET_COACHDETAILS", true)) {
			CoachDetailActivity unknown = start(CoachDetailActivity.class, row);
			click(unknown, R.id.tv_train_comment);
			// The detail never arrived, so the list's object id can only have come from the row
			// Intent.
			assertEquals("co01", follow(unknown, TrainfeeCommentListActivity.class).getStringExtra("evaluationObjectId"));
		}

		CoachDetailActivity none = start(CoachDetailActivity.class, homeRow(main, false, "co03"));
		assertTrue(waitFor(() -> "王芳".equals(text(none, R.id.tv_coach_name))));
		// With no reviews the empty placeholder shows, and tapping the entry toasts instead of
		// opening the list.
		assertEquals(View.VISIBLE, none.findViewById(R.id.tv_comment_empty).getVisibility());
		click(none, R.id.tv_train_comment);
		assertTrue(toastShows("暂无评价"));
	}

	@Test
	public void coachMapMarksTheField() {
		Intent row = homeRow(start(MainActivity.class), false, "co01");
		CoachDetailActivity coach = start(CoachDetailActivity.class, row);
		assertTrue(waitFor(() -> "张建国".equals(text(coach, R.id.tv_coach_name))));
		// Tapping the distance opens the map screen, passing the school name.
		click(coach, R.id.tv_traficc_info_distance);
		Intent map = next(coach);
		assertEquals(GetMapActivity.class.getName(), map.getComponent().getClassName());
		assertEquals("金鸡湖驾校", map.getStringExtra("dsName"));
		// marker reads the first overlay on the map screen's map; latitude and longitude are
		// compared within 1e-4 degrees.
		LatLng marker = marker(start(GetMapActivity.class, map));
		assertEquals(31.3185, marker.latitude, 1e-4);
		assertEquals(120.713, marker.longitude, 1e-4);
	}

	@Test
	public void coachSaveShowsOnTheNextVisitAndUnsaves() {
		String phone = newPhone();
		// register returns the user id that the favourites query needs.
		String userId = register(phone, "abc123");
		logIn(phone, "abc123");
		Intent row = homeRow(start(MainActivity.class), false, "co04");
		CoachDetailActivity coach = start(CoachDetailActivity.class, row);
		assertTrue(waitFor(() -> "陈伟".equals(text(coach, R.id.tv_coach_name))));
		click(coach, R.id.iv_collect);
		assertTrue(toastShows("收藏成功"));
		// Type 1 asks for saved coaches; the field test uses 2. contains is a plain substring test
		// on the JSON text.
		assertTrue(favourites(userId, 1).contains("co04"));

		// A second screen from the same Intent has to learn the saved state from the backend, not
		// from the first screen.
		CoachDetailActivity again = start(CoachDetailActivity.class, row);
		// Here ic_collect_normal is the icon of a saved coach and ic_collect that of an unsaved
		// one.
		assertTrue(waitFor(() -> icon(again.findViewById(R.id.iv_collect)) == R.drawable.ic_collect_normal));
		click(again, R.id.iv_collect);
		assertTrue(toastShows("取消收藏"));
		assertTrue(waitFor(() -> icon(again.findViewById(R.id.iv_collect)) == R.drawable.ic_collect));
		assertFalse(favourites(userId, 1).contains("co04"));
	}

	@Test
	public void coachShareReportsTheFailure() {
		String phone = newPhone();
		register(phone, "abc123");
		logIn(phone, "abc123");
		CoachDetailActivity coach = start(CoachDetailActivity.class, homeRow(start(MainActivity.class), false, "co02"));
		// Only the failure toast is asserted, so the test passes only while sharing fails in this
		// environment.
		click(coach, R.id.iv_share);
		assertTrue(toastShows("QQ 分享失败啦"));
	}

	@Test
	public void coachAskOpensTheChatWithThisCoach() {
		String phone = newPhone();
		register(phone, "abc123");
		logIn(phone, "abc123");
		CoachDetailActivity coach = start(CoachDetailActivity.class, homeRow(start(MainActivity.class), false, "co02"));
		assertTrue(waitFor(() -> "李明".equals(text(coach, R.id.tv_coach_name))));
		click(coach, R.id.tv_ask_phone);
		Intent chat = next(coach);
		assertEquals(SendMessageActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("co02", chat.getStringExtra("coachId"));
		// Besides the extra, the tap stores the coach id in a static field of Info, which later
		// screens read.
		assertEquals("co02", Info.choose_message_arr_send_id);
		assertEquals("李明", text(start(SendMessageActivity.class, chat), R.id.chat_title_people));
	}

	@Test
	public void loggedOutSaveShareAndAskAskForTheLogin() {
		MainActivity main = start(MainActivity.class);
		CoachDetailActivity coach = start(CoachDetailActivity.class, homeRow(main, false, "co01"));
		// Each of the three buttons is tried on its own; ShadowToast.reset clears the last toast
		// so the next check cannot match an earlier one.
		for (int id : new int[] {R.id.iv_collect, R.id.iv_share, R.id.tv_ask_phone}) {
			click(coach, id);
			assertTrue(toastShows("亲，你还没有登录，请先登录"));
			ShadowToast.reset();
		}
		DivingDetailActivity school = start(DivingDetailActivity.class, homeRow(main, true, "tf11"));
		// The field page has no ask button in this loop, only save and share.
		for (int id : new int[] {R.id.iv_collect, R.id.iv_share}) {
			click(school, id);
			assertTrue(toastShows("亲，你还没有登录，请先登录"));
			ShadowToast.reset();
		}
		// None of the coach taps started a screen; only the login toast showed.
		assertNull(shadowOf(coach).getNextStartedActivity());
	}

	// ---- school / training field ----

	@Test
	public void schoolRowOpensTheDetailAndItsCoachList() {
		// With true, homeRow switches to the field list, and the row Intent carries the school id
		// dsId besides the field id.
		Intent row = homeRow(start(MainActivity.class), true, "tf11");
		assertEquals(DivingDetailActivity.class.getName(), row.getComponent().getClassName());
		assertEquals("ds01", row.getStringExtra("dsId"));
		DivingDetailActivity school = start(DivingDetailActivity.class, row);
		// shown waits until the fragment is resumed and has a view, so getView is not null here.
		DivingDetailFragment detail = shown(school, DivingDetailFragment.class);
		View page = detail.getView();
		assertTrue(waitFor(() -> "3800元".equals(text(page, R.id.tv_fee_two))));
		assertEquals("4600元", text(page, R.id.tv_fee_three));
		assertEquals("3600元", text(page, R.id.tv_fee_four));
		assertEquals("4400元", text(page, R.id.tv_fee_five));
		// Reads the field's info straight from the backend to check the review count, the comment
		// and the distance as the screen shows them.
		JsonObject info = post("GET_DRIVINGSCHOOLINFO", "tfID", "tf11", "userLat", 0, "userLng", 0).getAsJsonObject("data");
		assertEquals("学员评价(" + info.get("teCount").getAsInt() + ")", text(page, R.id.tv_train_comment));
		assertEquals(info.get("teComment").getAsString(), text(page, R.id.tv_comment_content));
		assertEquals("苏州工业园区星湖街88号", text(page, R.id.tv_traficc_info_site));
		assertEquals(info.get("distanceText").getAsString(), text(page, R.id.tv_traficc_info_distance));
		assertEquals("金鸡湖驾校成立于2005年，教练车全部为新车，通过率高。", text(page, R.id.tv_diving_introduce));
		assertEquals("园区训练场", text(page, R.id.tv_diving_field_name));
		assertEquals(2, pages(page.findViewById(R.id.vp_image_diving)));
		assertEquals(2, pages(page.findViewById(R.id.vp_image_honor)));

		((MyTabGroupView) school.findViewById(R.id.tab_driving_school_search)).setCurrentButton(1);
		DivingCoachListFragment coaches = shown(school, DivingCoachListFragment.class);
		PullToRefreshListView list = coaches.getView().findViewById(R.id.pull_listview);
		assertTrue(waitFor(() -> rows(list) == 2));
		// The scan starts at position 1 and walks forward until a row's coachId is co04; it has no
		// bound, so it relies on co04 being listed.
		int at = 1;
		while (!"co04".equals(((CoachModel) list.getRefreshableView().getItemAtPosition(at)).coachId)) {
			at++;
		}
		// Passes the found position as both position and id.
		list.getRefreshableView().performItemClick(null, at, at);
		Intent coach = next(school);
		assertEquals(CoachDetailActivity.class.getName(), coach.getComponent().getClassName());
		assertEquals("co04", coach.getStringExtra("coachId"));
		// The coach list row supplies co04's own total fee, 4800, not the value from the home
		// list.
		assertEquals(4800, coach.getIntExtra("totalFee", 0));
	}

	@Test
	public void schoolPricesAreThisFieldsOnlyWhicheverFieldCameBefore() {
		DivingDetailActivity school = start(DivingDetailActivity.class, homeRow(start(MainActivity.class), true, "tf11"));
		View tf11 = shown(school, DivingDetailFragment.class).getView();
		// Waits for both the shared price cache in MainApplication and tf11's third price, so
		// tf21's page is built while the cache holds tf11's data.
		assertTrue(waitFor(() -> MainApplication.getInstance().getTrainPriceListModel() != null
				&& "4600元".equals(text(tf11, R.id.tv_fee_three))));
		// The next field's page, built while the cache still holds tf11's four prices; tf21 has two.
		DivingDetailFragment tf21 = DivingDetailFragment.newInstance(null, "tf21", "姑苏驾校", "虎丘训练场", "ds02", 0f, 0f);
		school.getSupportFragmentManager().beginTransaction().add(R.id.frame_container, tf21).commit();
		// executePendingTransactions runs the add now, so tf21's view exists before the wait
		// below.
		school.getSupportFragmentManager().executePendingTransactions();
		View page = tf21.getView();
		assertTrue(waitFor(() -> "3500元".equals(text(page, R.id.tv_fee_two))));
		assertEquals("3300元", text(page, R.id.tv_fee_four));
		// tf21 has no prices for the third and fifth kinds, so their rows are GONE instead of
		// keeping tf11's cached amounts.
		assertEquals(View.GONE, page.findViewById(R.id.ll_contain_three).getVisibility());
		assertEquals(View.GONE, page.findViewById(R.id.ll_contain_five).getVisibility());
		// The labels show which two kinds tf21's prices are.
		assertEquals("C1 传统", label(page.findViewById(R.id.tv_fee_two)));
		assertEquals("C2 传统", label(page.findViewById(R.id.tv_fee_four)));
	}

	@Test
	public void schoolIntrosAndPhotosOpenTheirScreens() {
		DivingDetailActivity school = start(DivingDetailActivity.class, homeRow(start(MainActivity.class), true, "tf11"));
		View page = shown(school, DivingDetailFragment.class).getView();
		// The more link beside the school introduction opens IntroduceActivity with the same text
		// as the page.
		click(page, R.id.tv_diving_more);
		Intent intro = next(school);
		assertEquals(IntroduceActivity.class.getName(), intro.getComponent().getClassName());
		assertEquals(text(page, R.id.tv_diving_introduce), text(start(IntroduceActivity.class, intro), R.id.tv_introduce));
		click(page, R.id.tv_honor_more);
		// The honour more link sends the field introduction text in the content extra.
		assertEquals(text(page, R.id.tv_diving_field_introduce), next(school).getStringExtra("content"));

		// Tapping the second school photo opens the viewer at position 1.
		Intent photo = clickPhoto(school, page.findViewById(R.id.vp_image_diving), 1);
		assertEquals(PhotoViewActivity.class.getName(), photo.getComponent().getClassName());
		assertEquals(1, photo.getIntExtra("position", -1));
		click(page, R.id.tv_diving_honor_more);
		Intent honours = next(school);
		assertEquals("驾校荣誉", honours.getStringExtra("activityTitle"));
		// The honours grid receives the same picture array as the school photo pager.
		assertArrayEquals(photo.getStringArrayExtra("pics"), honours.getStringArrayExtra("pics"));
		click(page, R.id.tv_diving_style_more);
		Intent field = next(school);
		assertEquals("训练场风采", field.getStringExtra("activityTitle"));
		// The field style grid gets two pictures of its own; starting it checks the screen opens
		// with them.
		assertEquals(2, field.getStringArrayExtra("pics").length);
		start(CoachPresenceImageListActivity.class, field);
	}

	@Test
	public void schoolReviewsMapAndOtherFields() throws Exception {
		MainActivity main = start(MainActivity.class);
		DivingDetailActivity school = start(DivingDetailActivity.class, homeRow(main, true, "tf11"));
		View page = shown(school, DivingDetailFragment.class).getView();
		click(page, R.id.tv_train_comment);
		Intent reviews = next(school);
		// flag 2 marks a field's reviews, keyed by the field id tf11.
		assertEquals(2, reviews.getIntExtra("flag", 0));
		assertEquals("tf11", reviews.getStringExtra("evaluationObjectId"));
		TrainfeeCommentListActivity comments = start(TrainfeeCommentListActivity.class, reviews);
		assertTrue(waitFor(() -> rows(comments.findViewById(R.id.pull_listview)) >= 2));

		click(page, R.id.tv_traficc_info_distance);
		// The field's map marker sits at the field's coordinates, again within 1e-4.
		LatLng marker = marker(start(GetMapActivity.class, next(school)));
		assertEquals(31.318, marker.latitude, 1e-4);
		assertEquals(120.712, marker.longitude, 1e-4);

		// The other fields row opens the list of fields that share this school id.
		click(page, R.id.rl_contain_field);
		Intent others = next(school);
		assertEquals(DivingFieldListActivity.class.getName(), others.getComponent().getClassName());
		assertEquals("ds01", others.getStringExtra("schoolId"));
		DivingFieldListActivity fields = start(DivingFieldListActivity.class, others);
		PullToRefreshListView list = fields.findViewById(R.id.pull_listview);
		assertTrue(waitFor(() -> rows(list) == 2));
		assertTrue(pullEndsWhenItFails(list, "SEARCH_TRAINFIELD_BY_SCHOOL"));
		int at = 1;
		// Walks forward from position 1 to the row whose tfID is tf12.
		while (!"tf12".equals(((DrivingSchoolModel) list.getRefreshableView().getItemAtPosition(at)).tfID)) {
			at++;
		}
		list.getRefreshableView().performItemClick(null, at, at);
		Intent tf12 = next(fields);
		// The field list sends tfid, the lowercase key, with float coordinates.
		assertEquals("tf12", tf12.getStringExtra("tfid"));
		assertEquals(31.27f, tf12.getFloatExtra("lat", 0), 1e-4);
		assertEquals(120.74f, tf12.getFloatExtra("lng", 0), 1e-4);
		// Opening that Intent shows tf12's page with its own field name.
		View other = shown(start(DivingDetailActivity.class, tf12), DivingDetailFragment.class).getView();
		assertEquals("独墅湖训练场", text(other, R.id.tv_diving_field_name));
	}

	@Test
	public void schoolSaveShareAndHotlineCall() {
		String phone = newPhone();
		String userId = register(phone, "abc123");
		logIn(phone, "abc123");
		MainActivity main = start(MainActivity.class);
		Intent row = homeRow(main, true, "tf21");
		DivingDetailActivity school = start(DivingDetailActivity.class, row);
		View page = shown(school, DivingDetailFragment.class).getView();
		// Save and share sit on the activity, while the ask button sits on the fragment page.
		click(school, R.id.iv_collect);
		assertTrue(toastShows("收藏成功"));
		// Type 2 asks for saved fields.
		assertTrue(favourites(userId, 2).contains("tf21"));
		DivingDetailActivity again = start(DivingDetailActivity.class, row);
		assertTrue(waitFor(() -> icon(again.findViewById(R.id.iv_collect)) == R.drawable.ic_collect_normal));
		click(again, R.id.iv_collect);
		assertTrue(toastShows("取消收藏"));
		assertFalse(favourites(userId, 2).contains("tf21"));

		// Share is tapped on the first screen, which is still alive after the second opened.
		click(school, R.id.iv_share);
		assertTrue(toastShows("QQ 分享失败啦"));

		// The confirm dialog's message embeds this hotline number, so the test waits until the
		// application holds it.
		assertTrue(waitFor(() -> "400-000-8182".equals(MainApplication.getInstance().getHotlinePhone())));
		click(page, R.id.tv_ask_phone);
		// The dialog is found through the latest one shown, then its confirm button by text.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertNotNull(find(dialog.getWindow().getDecorView(), "您确定拨打: 400-000-8182"));
		find(dialog.getWindow().getDecorView(), "确定").performClick();
		Intent call = next(school);
		// Confirming starts a direct call to a tel: URI, not a dial screen.
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:400-000-8182", call.getDataString());
	}

	// ---- helpers ----

	/** Opens the home tab (教练 or 驾校 list) and taps the row of that coach or field. */
	private static Intent homeRow(MainActivity main, boolean schools, String id) {
		// Tab 0 is the home tab.
		Fragment home = StartTest.showTab(main, 0);
		PullToRefreshListView pull = home.getView().findViewById(R.id.pull_listview);
		ListView list = pull.getRefreshableView();
		// A one-element array lets the lambda record the position it found, since a lambda can
		// change only effectively final holders.
		int[] at = {-1};
		// The first model row sits at position 3; the wait needs a coach there before it can
		// switch lists.
		assertTrue(waitFor(() -> list.getCount() > 3 && list.getItemAtPosition(3) instanceof CoachModel));
		if (schools) {
			((RadioButton) home.getView().findViewById(R.id.rb_home_diving)).setChecked(true);
		}
		// Both the model type and the mode must match, so a coach row still on screen after
		// switching to fields is not taken.
		assertTrue(waitFor(() -> {
			for (int i = 3; i < list.getCount(); i++) {
				Object item = list.getItemAtPosition(i);
				// && binds tighter than ||, so this reads as two alternatives: a coach in coach
				// mode, or a field in field mode.
				if (item instanceof CoachModel && !schools && id.equals(((CoachModel) item).coachId)
						|| item instanceof DrivingSchoolModel && schools && id.equals(((DrivingSchoolModel) item).tfID)) {
					at[0] = i;
					return true;
				}
			}
			return false;
		}));
		list.performItemClick(null, at[0], at[0]);
		// Returns the Intent the tap started, without starting the screen.
		return next(main);
	}

	private static <F extends Fragment> F shown(FragmentActivity screen, Class<F> type) {
		Object[] found = new Object[1];
		// found carries the match out of the lambda; the fragment must be resumed with a view so
		// callers can use getView at once.
		assertTrue(waitFor(() -> {
			List<Fragment> added = screen.getSupportFragmentManager().getFragments();
			// getFragments can return null, so an empty list is used in that case.
			for (Fragment f : added == null ? Collections.<Fragment>emptyList() : added) {
				if (type.isInstance(f) && f.isResumed() && f.getView() != null) {
					found[0] = f;
					return true;
				}
			}
			return false;
		}));
		return type.cast(found[0]);
	}

	private static void click(View root, int id) {
		root.findViewById(id).performClick();
	}

	private static int rows(PullToRefreshListView pull) {
		ListView list = pull.getRefreshableView();
		// Counts data rows only: for example 12 items with one header and one footer give 10.
		return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	private static int pages(View pager) {
		// The count of pages the pager's adapter offers, whether or not they have been created.
		return ((ViewPager) pager).getAdapter().getCount();
	}

	/** Taps the image of a photo pager at that page; returns the screen it opens. */
	private static Intent clickPhoto(Activity screen, View pager, int position) {
		View[] image = new View[1];
		// The assignment inside the lambda keeps the view that was found; position is boxed, so
		// the ImageView's tag must be an equal Integer.
		assertTrue(waitFor(() -> (image[0] = withTag((ViewGroup) pager, position)) != null));
		image[0].performClick();
		return next(screen);
	}

	private static View withTag(ViewGroup group, Object tag) {
		// Searches depth first and returns the first ImageView whose tag matches.
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof ImageView && tag.equals(child.getTag())) {
				return child;
			}
			View found = child instanceof ViewGroup ? withTag((ViewGroup) child, tag) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static View find(View root, String text) {
		// Button extends TextView, so this also finds dialog buttons such as the confirm one.
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = find(((ViewGroup) root).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static int icon(View image) {
		// The drawable's shadow holds the resource id it was built from, which is compared with
		// R.drawable ids.
		return shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId();
	}

	private static String favourites(String userId, int type) {
		// The data element becomes its JSON text, so callers test membership by substring.
		return post("GET_MYFAVORITEINFO", "tid", userId, "type", type).get("data").toString();
	}

	/** The plain label beside an amount. */
	private static String label(View amount) {
		// Assumes the label is the first child of the amount's parent.
		return ((TextView) ((ViewGroup) amount.getParent()).getChildAt(0)).getText().toString();
	}

	/** The position of the one marker the map screen put on its map. */
	private static LatLng marker(GetMapActivity map) {
		// field reads private fields: the screen's mBaiduMap, then that map's overlays list, whose
		// first entry is taken as the marker.
		Object marker = ((List<?>) field(field(map, "mBaiduMap"), "overlays")).get(0);
		return (LatLng) field(marker, "position");
	}

	@Test
	public void aSchoolPageTheSystemRecreatedTakesTapsOnItsLinks() {
		// Built with a controller so that the same activity can be recreated later.
		ActivityController<DivingDetailActivity> controller = Robolectric.buildActivity(DivingDetailActivity.class,
				homeRow(start(MainActivity.class), true, "tf11")).setup();
		shown(controller.get(), DivingDetailFragment.class);
		// Recreation destroys the activity and builds a new one, which also restores the fragments
		// it held.
		controller.recreate();
		DivingDetailActivity school = controller.get();
		View page = null;
		// The first DivingDetailFragment in the manager's list is the restored one; later ones are
		// skipped.
		for (Fragment f : school.getSupportFragmentManager().getFragments()) {
			if (page == null && f instanceof DivingDetailFragment) {
				page = f.getView(); // the page the system restored, before the activity's new one
			}
		}
		// Taps every link on the restored page, ending with the enrol button.
		for (int id : new int[] {R.id.tv_train_comment, R.id.tv_diving_more, R.id.tv_honor_more, R.id.rl_contain_field, R.id.tv_enroll}) {
			click(page, id);
		}
		// The only result checked is the latest toast, the one saying there is no introduction.
		assertEquals("暂无简介", ShadowToast.getTextOfLatestToast());
		// None of these taps started a screen.
		assertNull(shadowOf(school).getNextStartedActivity());
	}
}
