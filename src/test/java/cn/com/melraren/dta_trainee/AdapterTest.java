/*
 * Checks that list adapters replace a recycled row's picture when the row is rebound to an item
 * without one. Items are parsed from short JSON strings: the first points at a picture on the test
 * backend, the second has none. recycled binds item 0, waits for its download to show, then passes
 * the same row to getView for item 1. icon then reads which drawable resource the image shows. The
 * last test rebinds before the download arrives, so a late picture must not land on the reused
 * row.
 */
package cn.com.melraren.dta_trainee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

import cn.com.melraren.dta_trainee.dta.adapter.CoachAdapter;
import cn.com.melraren.dta_trainee.dta.adapter.CollectCoachAdapter;
import cn.com.melraren.dta_trainee.dta.adapter.CollectFieldAdapter;
import cn.com.melraren.dta_trainee.dta.adapter.CommentCoachAdapter;
import cn.com.melraren.dta_trainee.dta.adapter.CommentDivingAdapter;
import cn.com.melraren.dta_trainee.dta.adapter.DivingAdapter;
import cn.com.melraren.dta_trainee.dta.adapter.SystemMessageAdapter;
import cn.com.melraren.dta_trainee.dta.model.CoachCommentModel;
import cn.com.melraren.dta_trainee.dta.model.CoachModel;
import cn.com.melraren.dta_trainee.dta.model.CollectCoachModel;
import cn.com.melraren.dta_trainee.dta.model.DrivingSchoolModel;

/** List rows recycled as a list scrolls: a row first bound to an item with a picture, then to one without. */
public class AdapterTest extends AppTestBase {
	/**
	 * JUnit creates a new test instance for each test method, so every test gets its own activity
	 * to pass as the adapters' context.
	 */
	private final Activity screen = start(Activity.class);

	private static String picture(String name) {
		return API + "dta/img/" + name + ".png";
	}

	private static <T> ArrayList<T> items(Class<T> type, String... json) {
		ArrayList<T> items = new ArrayList<>();
		for (String item : json) {
			// Gson parses these strings leniently, so the single-quoted values and unquoted names
			// used in the tests are accepted.
			items.add(new Gson().fromJson(item, type));
		}
		return items;
	}

	/** Binds a new row to item 0 and, once its picture shows, hands the row back to getView for item 1. */
	private View recycled(BaseAdapter adapter, int image) {
		ListView list = new ListView(screen);
		View row = adapter.getView(0, null, list);
		assertTrue(waitFor(() -> loaded(row.findViewById(image))));
		// The adapter is required to reuse the row it is given; a freshly inflated row would not
		// test recycling at all.
		assertEquals(row, adapter.getView(1, row, list));
		return row;
	}

	/** True when the image shows a downloaded picture, not a resource. */
	private static boolean loaded(ImageView image) {
		Drawable d = image.getDrawable();
		// getCreatedFromResId is 0 or less when the drawable did not come from a resource, which
		// the test takes to mean the downloaded picture is showing.
		return d != null && shadowOf(d).getCreatedFromResId() <= 0;
	}

	private static int icon(View row, int image) {
		return shadowOf(((ImageView) row.findViewById(image)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void coachRowWithoutAvatarShowsTheDefaultHead() {
		CoachAdapter adapter = new CoachAdapter(screen);
		adapter.setData(items(CoachModel.class, "{coachImgUrl:'" + picture("coach-co01") + "'}", "{coachImgUrl:''}"));
		assertEquals(R.drawable.ic_defalut_headpic_small, icon(recycled(adapter, R.id.iv_head_coach), R.id.iv_head_coach));
	}

	@Test
	public void collectedCoachRowWithoutAvatarShowsTheDefaultHead() {
		CollectCoachAdapter adapter = new CollectCoachAdapter(screen);
		adapter.setData(items(CollectCoachModel.class, "{imgUrl:'" + picture("coach-co02") + "'}", "{}"));
		assertEquals(R.drawable.ic_defalut_headpic_small, icon(recycled(adapter, R.id.iv_head_coach), R.id.iv_head_coach));
	}

	@Test
	public void collectedFieldRowWithoutPictureOrDistanceShowsNeither() {
		CollectFieldAdapter adapter = new CollectFieldAdapter(screen);
		// The first item also has a distance text, so rebinding to the empty second item must
		// clear both the picture and tv_coach_distance.
		adapter.setData(items(CollectCoachModel.class, "{imgUrl:'" + picture("field-tf11-a") + "', distanceText:'1.2km'}", "{}"));
		View row = recycled(adapter, R.id.iv_head_coach);
		assertEquals(R.drawable.ic_normal_school, icon(row, R.id.iv_head_coach));
		assertEquals("", text(row, R.id.tv_coach_distance));
	}

	@Test
	public void commentRowWithoutStudentImageShowsTheDefaultHead() {
		ArrayList<CoachCommentModel> comments = items(CoachCommentModel.class,
				"{StudentImage:'" + picture("student-1") + "', EvaluationTimeString:'2016-05-01 10:00'}",
				"{EvaluationTimeString:'2016-05-02 10:00'}");
		CommentCoachAdapter coach = new CommentCoachAdapter(screen);
		coach.setData(comments);
		assertEquals(R.drawable.ic_defalut_headpic_small, icon(recycled(coach, R.id.iv_head_trainfee), R.id.iv_head_trainfee));
		CommentDivingAdapter school = new CommentDivingAdapter(screen);
		school.setData(comments);
		assertEquals(R.drawable.ic_defalut_headpic_small, icon(recycled(school, R.id.iv_head_trainfee), R.id.iv_head_trainfee));
	}

	@Test
	public void noticeRowWithoutIconShowsTheDefaultHead() {
		// This adapter takes parallel lists with one value per row from each; the null at index 1
		// is the row without an icon.
		SystemMessageAdapter adapter = new SystemMessageAdapter(screen, new ArrayList<>(Arrays.asList(picture("notice-1"), null)),
				new ArrayList<>(Arrays.asList("考试安排", "放假通知")), new ArrayList<>(Arrays.asList("05-01", "05-02")),
				new ArrayList<>(Arrays.asList("1", "1")));
		assertEquals(R.drawable.ic_defalut_headpic_small, icon(recycled(adapter, R.id.sys_head), R.id.sys_head));
	}

	@Test
	public void schoolRowReboundBeforeItsPictureCameKeepsThePlaceholder() {
		DivingAdapter adapter = new DivingAdapter(screen);
		adapter.setData(items(DrivingSchoolModel.class, "{imgUrl:'" + picture("school-scrolled-past") + "'}", "{}"));
		ListView list = new ListView(screen);
		// getView(0) starts the download for item 0, and the same row is rebound to item 1 at
		// once. settle then lets the late answer arrive, after which the row must still show the
		// school placeholder.
		View row = adapter.getView(1, adapter.getView(0, null, list), list);
		settle();
		assertEquals(R.drawable.ic_normal_school, icon(row, R.id.iv_head_coach));
	}
}
