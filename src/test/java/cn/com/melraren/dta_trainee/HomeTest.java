/*
 * Exercises MainActivity's home tab and the screens it leads to: city pick, search, the sorted,
 * filtered and paged coach and field lists, banners, cards, notice pages, hotline, map search and
 * the message icon. Tests that want a located position set the system property baidu.location as
 * "lat,lng,city,district"; noFix clears it after each test, and without it the home falls back to
 * a default city. Rows are read by building each adapter view and taking the text of one view id,
 * so assertions compare ordered lists of names; assertRows waits for the wanted list, then
 * asserts. Some tests reach private fields by reflection to shrink pageSize or find the banner
 * timer.
 */
package cn.com.melraren.dta_trainee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cn.com.melraren.dta_trainee.dta.MainApplication;
import cn.com.melraren.dta_trainee.dta.activity.CoachDetailActivity;
import cn.com.melraren.dta_trainee.dta.activity.DivingDetailActivity;
import cn.com.melraren.dta_trainee.dta.activity.DivingSchollListActivity;
import cn.com.melraren.dta_trainee.dta.activity.GroupPayActivity;
import cn.com.melraren.dta_trainee.dta.activity.LinkImageActivity;
import cn.com.melraren.dta_trainee.dta.activity.MainActivity;
import cn.com.melraren.dta_trainee.dta.activity.MapSearchActivity;
import cn.com.melraren.dta_trainee.dta.activity.MessageActivity;
import cn.com.melraren.dta_trainee.dta.activity.SearchActivity;
import cn.com.melraren.dta_trainee.dta.activity.SearchResultActivity;
import cn.com.melraren.dta_trainee.dta.activity.SelectActivity;
import cn.com.melraren.dta_trainee.dta.activity.ShowWebActivity;
import cn.com.melraren.dta_trainee.dta.fragment.NewHomeFragment;
import cn.com.melraren.dta_trainee.dta.model.CoachModel;
import cn.com.melraren.dta_trainee.dta.util.Constant;
import cn.com.melraren.dta_trainee.dta.widget.MyTabGroupView;

/** The home tab (NewHomeFragment) and the screens it leads to, from MainActivity as the app starts. */
public class HomeTest extends AppTestBase {
	/** Beside the 虎丘 field in 苏州: by distance 虎丘, 木渎, 园区, 独墅湖; coaches 王芳, 陈伟, 张建国, 李明. */
	private static final String SUZHOU = "31.30,120.58,苏州市,苏州市姑苏区";

	@After
	public void noFix() {
		// The property is JVM-wide, so clearing it stops one test's position leaking into the
		// next.
		System.clearProperty("baidu.location");
	}

	/** MainActivity's home tab once its coach list has loaded. */
	private static NewHomeFragment home(MainActivity main) {
		// Tab 0 is the home tab; the wait needs more than one coach row before callers use the
		// list.
		NewHomeFragment home = (NewHomeFragment) StartTest.showTab(main, 0);
		assertTrue(waitFor(() -> rows(list(home), R.id.tv_coach_name).size() > 1));
		return home;
	}

	private static ListView list(NewHomeFragment home) {
		return ((PullToRefreshListView) home.getView().findViewById(R.id.pull_listview)).getRefreshableView();
	}

	/** The texts of view id in the list's rows, headers skipped. */
	private static List<String> rows(ListView list, int id) {
		List<String> out = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// getView is called with no recycled view, so each row is built fresh from the adapter
			// no matter what is on screen.
			View row = list.getAdapter().getView(i, null, list);
			// Headers and rows of other kinds lack the view id and are skipped.
			TextView text = row == null ? null : row.findViewById(id);
			if (text != null) {
				out.add(text.getText().toString());
			}
		}
		return out;
	}

	/** Waits until the rows read as expected. */
	private static void assertRows(ListView list, int id, String... expected) {
		// The wait's result is ignored on purpose: if it times out, assertEquals then reports
		// expected and actual lists.
		waitFor(() -> rows(list, id).equals(Arrays.asList(expected)));
		assertEquals(Arrays.asList(expected), rows(list, id));
	}

	/** Scrolls the list to its last row, as a finger would: the next layout tells the scroll listener. */
	private static void scrollToEnd(ListView list) {
		// Selects the last row before the footers; for example 8 items with one footer select
		// position 6.
		list.setSelection(list.getCount() - 1 - list.getFooterViewsCount());
		// Measuring and laying out at the current size forces a layout pass, which calls the
		// scroll listener.
		list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
		list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
	}

	private static void set(Object owner, String name, Object value) throws Exception {
		// getDeclaredField looks only at the runtime class, not its superclasses.
		Field f = owner.getClass().getDeclaredField(name);
		f.setAccessible(true);
		f.set(owner, value);
	}

	/** The content of the popup shown last. */
	private static View popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	private static String title(Activity screen) {
		return ((TextView) screen.findViewById(R.id.tv_title_text)).getText().toString();
	}

	private static void clickText(View root, String text) {
		// Unlike find in the detail tests, this keeps searching after a match and clicks every
		// Button with that text.
		if (root instanceof Button && text.equals(((Button) root).getText().toString())) {
			root.performClick();
		} else if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				clickText(((ViewGroup) root).getChildAt(i), text);
			}
		}
	}

	@Test
	public void withoutAFixTheHomeFallsBackToSuzhouAndLoads() {
		MainActivity main = start(MainActivity.class);
		NewHomeFragment home = home(main);
		// Without a position, the location failure toast shows and the home uses city code 320500.
		assertTrue(toastShows("定位失败"));
		View view = home.getView();
		assertEquals("苏州", ((TextView) view.findViewById(R.id.tv_left)).getText().toString());
		assertEquals("320500", MainApplication.getInstance().getCitycode());
		assertRows(list(home), R.id.tv_coach_name, "张建国", "陈伟", "李明", "王芳");
		// Two banner dots for two banners; the wait covers banners that load after the coach list.
		assertTrue(waitFor(() -> ((ViewGroup) view.findViewById(R.id.dotContainer)).getChildCount() == 2));
		assertEquals(View.GONE, view.findViewById(R.id.iv_ban).getVisibility());
		assertEquals("周同学在金鸡湖驾校报名成功", ((TextView) view.findViewById(R.id.myMessage)).getText().toString());
	}

	@Test
	public void theLocatedCityShowsItsOwnHome() {
		// Format: latitude, longitude, city, district.
		System.setProperty("baidu.location", "32.06,118.79,南京市,南京市玄武区");
		NewHomeFragment home = home(start(MainActivity.class));
		assertEquals("南京", ((TextView) home.getView().findViewById(R.id.tv_left)).getText().toString());
		assertEquals("320100", MainApplication.getInstance().getCitycode());
		assertRows(list(home), R.id.tv_coach_name, "刘强", "孙丽", "赵磊");
		// This city has a single banner, so a single dot.
		assertTrue(waitFor(() -> ((ViewGroup) home.getView().findViewById(R.id.dotContainer)).getChildCount() == 1));
	}

	/** Picks the city at row `index` of SelectActivity, started from the home title, and comes back. */
	private static Intent pickCity(ActivityController<MainActivity> controller, NewHomeFragment home, int index) {
		home.getView().findViewById(R.id.tv_left).performClick();
		Intent select = follow(controller.get(), SelectActivity.class);
		SelectActivity cities = start(SelectActivity.class, select);
		ListView lv = cities.findViewById(R.id.lv_city);
		// The city list holds three rows; the wait covers an adapter that is set only once the
		// list is loaded.
		assertTrue(waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 3));
		lv.performItemClick(null, index, index);
		// Picking a city finishes the picker at once.
		assertTrue(cities.isFinishing());
		// The home reloads on resume, so pausing and resuming MainActivity stands in for returning
		// from the picker.
		controller.pause().resume();
		// Returns the picker's Intent so callers can check the city it was opened with.
		return select;
	}

	@Test
	public void aPickedCityReloadsTheHomeCardsAndTheShownList() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		NewHomeFragment home = home(main);
		ListView lv = list(home);
		Intent select = pickCity(controller, home, 1);
		// The picker is opened with the current city and code, not the one about to be picked.
		assertEquals("苏州", select.getStringExtra("city"));
		assertEquals("320500", select.getStringExtra("code"));
		assertEquals("南京", ((TextView) home.getView().findViewById(R.id.tv_left)).getText().toString());
		assertTrue(waitFor(() -> ((ViewGroup) home.getView().findViewById(R.id.dotContainer)).getChildCount() == 1));
		assertRows(lv, R.id.tv_coach_name, "刘强", "孙丽", "赵磊");
		// Position 3 is the first data row below the list's headers.
		lv.performItemClick(null, 3, 0);
		assertEquals("co05", follow(main, CoachDetailActivity.class).getStringExtra("coachId"));

		// Switching to fields in the new city shows only that city's fields.
		click(main, R.id.rb_diving);
		assertRows(lv, R.id.tv_diving_site, "仙林训练场", "江宁训练场");
		// Row 0 goes back to the first city, and the field list now shown reloads for it.
		pickCity(controller, home, 0);
		assertRows(lv, R.id.tv_diving_site, "虎丘训练场", "园区训练场", "独墅湖训练场", "木渎训练场");
		lv.performItemClick(null, 3, 0);
		assertEquals("tf21", follow(main, DivingDetailActivity.class).getStringExtra("tfid"));
	}

	@Test
	public void searchListsMatchingCoachesSortedAndOpensOne() {
		System.setProperty("baidu.location", SUZHOU);
		MainActivity main = start(MainActivity.class);
		home(main).getView().findViewById(R.id.tv_search_title).performClick();
		SearchActivity search = start(SearchActivity.class, follow(main, SearchActivity.class));
		click(search, R.id.btn_search);
		// An empty query only toasts; no screen opens.
		assertTrue(toastShows("请输入搜索内容"));
		assertNull(shadowOf(search).getNextStartedActivity());

		type(search, R.id.et_search, "金鸡湖");
		click(search, R.id.btn_search);
		Intent result = follow(search, SearchResultActivity.class);
		assertEquals("金鸡湖", result.getStringExtra(Constant.ArgParam.SEARCH_KEY_WORD));
		// The coach type is sent unless the field radio button is checked.
		assertEquals("教练", result.getStringExtra(Constant.ArgParam.SEARCH_TYPE_NAME));
		SearchResultActivity found = start(SearchResultActivity.class, result);
		ListView lv = ((PullToRefreshListView) found.findViewById(R.id.pull_listview)).getRefreshableView();
		assertRows(lv, R.id.tv_coach_name, "张建国", "陈伟", "李明");
		((MyTabGroupView) found.findViewById(R.id.tab_coach_search)).setCurrentButton(1);
		// Sort button 1 reorders the same three coaches.
		assertRows(lv, R.id.tv_coach_name, "陈伟", "张建国", "李明");
		// co04 is the first row after sorting, so position 1 is the first data row below one
		// header.
		lv.performItemClick(null, 1, 0);
		assertEquals("co04", follow(found, CoachDetailActivity.class).getStringExtra("coachId"));
	}

	@Test
	public void searchListsMatchingSchoolsPagedAndOpensOne() {
		System.setProperty("baidu.location", SUZHOU);
		MainActivity main = start(MainActivity.class);
		home(main).getView().findViewById(R.id.tv_search_title).performClick();
		SearchActivity search = start(SearchActivity.class, follow(main, SearchActivity.class));
		type(search, R.id.et_search, "驾校");
		click(search, R.id.rb_search_diving);
		click(search, R.id.btn_search);
		SearchResultActivity found = start(SearchResultActivity.class, follow(search, SearchResultActivity.class));
		PullToRefreshListView pull = found.findViewById(R.id.pull_listview);
		ListView lv = pull.getRefreshableView();
		assertRows(lv, R.id.tv_diving_site, "虎丘训练场", "园区训练场", "独墅湖训练场", "木渎训练场");
		((MyTabGroupView) found.findViewById(R.id.tab_coach_search)).setCurrentButton(1);
		// The second sort order lists the four fields differently.
		assertRows(lv, R.id.tv_diving_site, "虎丘训练场", "木渎训练场", "园区训练场", "独墅湖训练场");
		// One pull finds no further page for four fields.
		pull(pull, false);
		assertTrue(toastShows("没有更多内容"));
		// Position 2 is the second sorted row, tf22.
		lv.performItemClick(null, 2, 0);
		assertEquals("tf22", follow(found, DivingDetailActivity.class).getStringExtra("tfid"));
	}

	@Test
	public void coachListSortsFiltersPagesAndOpensACoach() {
		System.setProperty("baidu.location", SUZHOU);
		MainActivity main = start(MainActivity.class);
		NewHomeFragment home = home(main);
		ListView lv = list(home);
		assertRows(lv, R.id.tv_coach_name, "张建国", "陈伟", "李明", "王芳");
		// The sort and filter tab groups are found inside the list, so they scroll with the rows.
		MyTabGroupView sort = lv.findViewById(R.id.tab_coach_search);
		sort.setCurrentButton(1);
		assertRows(lv, R.id.tv_coach_name, "王芳", "陈伟", "张建国", "李明");

		MyTabGroupView filter = lv.findViewById(R.id.tab_coach_filter);
		// The first filter button opens a popup; choosing C1 traditional leaves two coaches.
		filter.mRadioGroup.getChildAt(0).performClick();
		popup().findViewById(R.id.tv_coaching_type_c1_tradition).performClick();
		assertRows(lv, R.id.tv_coach_name, "王芳", "张建国");
		// A second filter bar outside the list shows the same choice.
		RadioButton floating = (RadioButton) ((MyTabGroupView) home.getView().findViewById(R.id.tab_home_coach_filter)).mRadioGroup.getChildAt(0);
		assertEquals("C1 传统", floating.getText().toString());

		filter.mRadioGroup.getChildAt(0).performClick();
		popup().findViewById(R.id.tv_coaching_type_c2_tradition).performClick();
		// No coach matches C2 traditional: a toast and no rows.
		assertTrue(toastShows("无搜索结果"));
		assertEquals(0, rows(lv, R.id.tv_coach_name).size());

		filter.mRadioGroup.getChildAt(0).performClick();
		// This choice removes the filter, and the sorted list of four comes back.
		popup().findViewById(R.id.tv_coaching_type).performClick();
		assertRows(lv, R.id.tv_coach_name, "王芳", "陈伟", "张建国", "李明");
		scrollToEnd(lv);
		// At the end of four rows the list asks for more and gets the no-more toast.
		assertTrue(toastShows("没有更多教练"));
		assertEquals(4, rows(lv, R.id.tv_coach_name).size());

		// Position 4 is the second data row, co04, in this sort.
		lv.performItemClick(null, 4, 0);
		assertEquals("co04", follow(main, CoachDetailActivity.class).getStringExtra("coachId"));
	}

	@Test
	public void schoolListPagesInItsOwnSortAndOpensASchool() throws Exception {
		System.setProperty("baidu.location", SUZHOU);
		MainActivity main = start(MainActivity.class);
		NewHomeFragment home = home(main);
		set(home, "pageSize", 2); // the code asks 6 a page: 2 makes the four 苏州 fields two pages
		ListView lv = list(home);
		click(main, R.id.rb_diving);
		// With pageSize 2 the first page shows two fields.
		assertRows(lv, R.id.tv_diving_site, "虎丘训练场", "园区训练场");
		// Reaching the end appends the second page, giving all four.
		scrollToEnd(lv);
		assertRows(lv, R.id.tv_diving_site, "虎丘训练场", "园区训练场", "独墅湖训练场", "木渎训练场");
		scrollToEnd(lv);
		assertTrue(toastShows("没有更多驾校"));

		((MyTabGroupView) lv.findViewById(R.id.tab_diving_search)).setCurrentButton(1);
		assertRows(lv, R.id.tv_diving_site, "虎丘训练场", "木渎训练场", "园区训练场", "独墅湖训练场");
		lv.performItemClick(null, 4, 0);
		assertEquals("tf22", follow(main, DivingDetailActivity.class).getStringExtra("tfid"));
	}

	@Test
	public void aBannerWithAPathOpensItsLinkAndOneWithoutItsSchool() {
		MainActivity main = start(MainActivity.class);
		NewHomeFragment home = home(main);
		ViewPager pager = home.getView().findViewById(R.id.vp_image);
		// Pager pages are created lazily; page finds one by its Integer tag.
		assertTrue(waitFor(() -> page(pager, 1) != null));
		page(pager, 0).performClick();
		Intent link = follow(main, LinkImageActivity.class);
		// API is the backend root, so the link path is built from it.
		assertEquals(API + "dta/page/banner1", link.getStringExtra("path"));
		LinkImageActivity linked = start(LinkImageActivity.class, link);
		assertEquals(API + "dta/page/banner1", shadowOf((WebView) linked.findViewById(R.id.wv_link)).getLastLoadedUrl());

		// A banner without a path opens its school's detail instead.
		page(pager, 1).performClick();
		Intent school = follow(main, DivingDetailActivity.class);
		assertEquals("tf21", school.getStringExtra("tfid"));
		assertEquals("ds02", school.getStringExtra("dsId"));
	}

	/** The pager's page showing banner index, if it has been made. */
	private static View page(ViewPager pager, int index) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (Integer.valueOf(index).equals(pager.getChildAt(i).getTag())) {
				return pager.getChildAt(i);
			}
		}
		return null;
	}

	/** Taps a card until its answer has come and the tap opens a screen. */
	private static void tapOnceLoaded(Activity from, View card) {
		assertTrue(waitFor(() -> {
			card.performClick();
			return shadowOf(from).peekNextStartedActivity() != null;
		}));
	}

	@Test
	public void theGroupCardListsItsFieldsAndTheFeaturedCardOpensItsSchool() throws Exception {
		MainActivity main = start(MainActivity.class);
		NewHomeFragment home = home(main);
		tapOnceLoaded(main, home.getView().findViewById(R.id.iv_group));
		Intent group = follow(main, GroupPayActivity.class);
		// The group card passes a school id as groupId.
		assertEquals("ds02", group.getStringExtra("groupId"));
		GroupPayActivity groupPay = start(GroupPayActivity.class, group);
		GridView grid = ((PullToRefreshGridView) groupPay.findViewById(R.id.pull_gridview)).getRefreshableView();
		// The grid lists that school's two fields.
		assertTrue(waitFor(() -> grid.getAdapter().getCount() == 2));
		assertTrue(pullEndsWhenItFails(groupPay.findViewById(R.id.pull_gridview), "SEARCH_TRAINFIELD_BY_SCHOOL"));
		grid.performItemClick(null, 1, 1);
		Intent tf22 = follow(groupPay, DivingDetailActivity.class);
		assertEquals("tf22", tf22.getStringExtra("tfid"));
		// Grid cell 1 is tf22, sent with its float coordinates.
		assertEquals(31.265f, tf22.getFloatExtra("lat", 0), 1e-4);
		assertEquals(120.511f, tf22.getFloatExtra("lng", 0), 1e-4);

		tapOnceLoaded(main, home.getView().findViewById(R.id.iv_school_style));
		Intent featured = follow(main, DivingDetailActivity.class);
		// The featured card opens tf12 of school ds01.
		assertEquals("tf12", featured.getStringExtra("tfid"));
		assertEquals("ds01", featured.getStringExtra("dsId"));
	}

	@Test
	public void theNoticeAndTheGuideOpenTheirPages() {
		MainActivity main = start(MainActivity.class);
		NewHomeFragment home = home(main);
		home.getView().findViewById(R.id.tv_diving_know).performClick();
		Intent notice = follow(main, ShowWebActivity.class);
		// flag 2 opens the notice page and flag 3 the guide; each screen's title tells them apart.
		assertEquals(2, notice.getIntExtra("flag", 0));
		assertEquals("报名须知", title(start(ShowWebActivity.class, notice)));
		home.getView().findViewById(R.id.tv_diving_train).performClick();
		Intent guide = follow(main, ShowWebActivity.class);
		assertEquals(3, guide.getIntExtra("flag", 0));
		assertEquals("学车指南", title(start(ShowWebActivity.class, guide)));
	}

	@Test
	public void theHotlineAsksThenCalls() {
		MainActivity main = start(MainActivity.class);
		NewHomeFragment home = home(main);
		// The dialog text includes this number, so the tap waits until the application holds it.
		assertTrue(waitFor(() -> "400-000-8182".equals(MainApplication.getInstance().getHotlinePhone())));
		home.getView().findViewById(R.id.tv_call).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		clickText(dialog.getWindow().getDecorView(), "确定");
		Intent call = next(main);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:400-000-8182", call.getDataString());
	}

	@Test
	public void mapSearchMarksTheSchoolsAndListsThemNearestFirst() throws Exception {
		System.setProperty("baidu.location", SUZHOU);
		MainActivity main = start(MainActivity.class);
		home(main).getView().findViewById(R.id.tv_map_search).performClick();
		MapSearchActivity map = start(MapSearchActivity.class, follow(main, MapSearchActivity.class));
		BaiduMap baiduMap = ((MapView) map.findViewById(R.id.bmapView)).getMap();
		List<?> overlays = (List<?>) field(baiduMap, "overlays");
		// The map shows six overlays once loading is done.
		assertTrue(waitFor(() -> overlays.size() == 6));
		((BaiduMap.OnMarkerClickListener) field(baiduMap, "onMarkerClickListener")).onMarkerClick((Marker) overlays.get(2));
		Intent tf21 = follow(map, DivingDetailActivity.class);
		assertEquals("tf21", tf21.getStringExtra("tfid"));
		assertEquals(31.333f, tf21.getFloatExtra("lat", 0), 1e-4);
		assertEquals(120.576f, tf21.getFloatExtra("lng", 0), 1e-4);

		// The right title button opens the same fields as a list.
		click(map, R.id.tv_right);
		DivingSchollListActivity schools = start(DivingSchollListActivity.class, follow(map, DivingSchollListActivity.class));
		PullToRefreshListView pull = schools.findViewById(R.id.pull_listview);
		ListView lv = pull.getRefreshableView();
		assertRows(lv, R.id.tv_diving_site, "虎丘训练场", "木渎训练场", "园区训练场", "独墅湖训练场");
		((MyTabGroupView) schools.findViewById(R.id.tab_diving_search)).setCurrentButton(1);
		// Sort button 1 gives the second order; a pull then finds no more.
		assertRows(lv, R.id.tv_diving_site, "虎丘训练场", "园区训练场", "独墅湖训练场", "木渎训练场");
		pull(pull, false);
		assertTrue(toastShows("没有更多驾校"));
		assertTrue(pullEndsWhenItFails(pull, "SEARCH_INDEX_SCHOOL"));
		// Position 2 in this order is tf11.
		lv.performItemClick(null, 2, 0);
		assertEquals("tf11", follow(schools, DivingDetailActivity.class).getStringExtra("tfid"));
	}

	@Test
	public void theMessageIconWantsALoginThenAnEnrolment() {
		MainActivity main = start(MainActivity.class);
		View icon = home(main).getView().findViewById(R.id.iv_right);
		icon.performClick();
		// Logged out, the icon asks for a login.
		assertTrue(toastShows("亲，你还没有登录，请先登录！"));

		String phone = newPhone();
		String userId = register(phone, "abc123");
		logIn(phone, "abc123");
		icon.performClick();
		// Logged in without an enrolment, it asks for an enrolment.
		assertTrue(toastShows("亲，你还没有报名,请先报名！"));

		// After enrolling, a second login refreshes the enrolment state held by MainApplication.
		enrol(userId, "co01");
		logIn(phone, "abc123");
		assertTrue(waitFor(() -> MainApplication.getInstance().getEnrollmentState() == 1));
		icon.performClick();
		// Once the state is 1 the icon opens the message screen.
		follow(main, MessageActivity.class);
	}

	/** Taps the row at that position, if the list still shows one there. */
	private static void tapIfShown(ListView list, int position) {
		// Taps only while that position is a data row, so a list emptied for reloading gets no
		// tap.
		if (position < list.getCount() - list.getFooterViewsCount()) {
			list.performItemClick(null, position, 0);
		}
	}

	@Test
	public void aRowTappedWhileTheNextListLoadsOpensTheRowShown() {
		System.setProperty("baidu.location", SUZHOU);
		MainActivity main = start(MainActivity.class);
		ListView lv = list(home(main));
		String coachId = ((CoachModel) lv.getItemAtPosition(3)).coachId;
		click(main, R.id.rb_diving);
		// The tap comes right after switching to fields, before they load, so it opens the coach
		// row still shown.
		lv.performItemClick(null, 3, 0);
		assertEquals(coachId, follow(main, CoachDetailActivity.class).getStringExtra("coachId"));
		assertRows(lv, R.id.tv_diving_site, "虎丘训练场", "园区训练场", "独墅湖训练场", "木渎训练场");
		((MyTabGroupView) lv.findViewById(R.id.tab_diving_search)).setCurrentButton(1);
		// After a resort the list reloads; a tap at row 3 now must start nothing.
		tapIfShown(lv, 3);
		assertNull(shadowOf(main).getNextStartedActivity());
		assertRows(lv, R.id.tv_diving_site, "虎丘训练场", "木渎训练场", "园区训练场", "独墅湖训练场");
	}

	@Test
	public void aSearchRowTappedWhileANewSortLoadsIsOneStillShown() {
		System.setProperty("baidu.location", SUZHOU);
		home(start(MainActivity.class));
		// Runs once for a coach search and once for a field search.
		for (String[] search : new String[][] {{"金鸡湖", "教练"}, {"驾校", "驾校"}}) {
			SearchResultActivity found = start(SearchResultActivity.class, new Intent()
					.putExtra(Constant.ArgParam.SEARCH_KEY_WORD, search[0]).putExtra(Constant.ArgParam.SEARCH_TYPE_NAME, search[1]));
			ListView lv = ((PullToRefreshListView) found.findViewById(R.id.pull_listview)).getRefreshableView();
			// Waits for more than two items, footers excluded, before resorting.
			assertTrue(waitFor(() -> lv.getCount() - lv.getFooterViewsCount() > 2));
			((MyTabGroupView) found.findViewById(R.id.tab_coach_search)).setCurrentButton(1);
			// Row 1 tapped during the new sort's load opens nothing.
			tapIfShown(lv, 1);
			assertNull(shadowOf(found).getNextStartedActivity());
		}
	}

	@Test
	public void aLongScrollAsksForTheNextPageOnce() throws Exception {
		System.setProperty("baidu.location", SUZHOU);
		MainActivity main = start(MainActivity.class);
		NewHomeFragment home = home(main);
		set(home, "pageSize", 2);
		ListView lv = list(home);
		click(main, R.id.rb_diving);
		assertRows(lv, R.id.tv_diving_site, "虎丘训练场", "园区训练场");
		scrollToEnd(lv); // the scroll listener hears the end more than once in one scroll
		scrollToEnd(lv);
		assertRows(lv, R.id.tv_diving_site, "虎丘训练场", "园区训练场", "独墅湖训练场", "木渎训练场");
		// settle lets any further request finish; the rows must still be the four, with no page
		// added twice.
		settle();
		assertEquals(Arrays.asList("虎丘训练场", "园区训练场", "独墅湖训练场", "木渎训练场"), rows(lv, R.id.tv_diving_site));
	}

	@Test
	public void leavingTheAppEndsTheBannerTimerAndDropsTheCardsStillOnTheirWay() throws Exception {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		// The home keeps its banner timer in the private field change as a Thread.
		Thread timer = (Thread) field(home(controller.get()), "change");
		assertTrue(timer.isAlive());
		// Back from a city pick the home asks for its cards again, and the app is left before they come.
		MainApplication.getInstance().setFlag(1);
		// The answer of this endpoint is held until the block closes, which comes after the
		// activity is destroyed.
		try (AutoCloseable held = holding("GET_GROUPPURCHASEINFO")) {
			// Runs MainActivity through its whole teardown, resuming once more so the home asks
			// for its cards.
			controller.pause().resume().pause().stop().destroy();
		}
		// Waits up to ten seconds for the timer to end.
		timer.join(10000);
		assertFalse(timer.isAlive());
		// settle lets the released answers arrive after the home is gone; the test expects this to
		// pass without failing.
		settle();
	}
}
