/*
 * Checks MainActivity's four-tab start, the login that runs by itself from saved preferences, the
 * course tab and ActivityManage's list of open screens. showTab is shared with PersonTest: it
 * switches the tab host and waits until the fragment under the current tab's tag is found and
 * resumed. Work driven by time, such as message polling, is advanced explicitly on Robolectric's
 * main looper with idleFor.
 */
package cn.com.melraren.dta_trainee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import cn.com.melraren.dta_trainee.dta.MainApplication;
import cn.com.melraren.dta_trainee.dta.activity.CourseInfoActivity;
import cn.com.melraren.dta_trainee.dta.activity.LoginActivity;
import cn.com.melraren.dta_trainee.dta.activity.MainActivity;
import cn.com.melraren.dta_trainee.dta.activity.SendMessageActivity;
import cn.com.melraren.dta_trainee.dta.data.Info;
import cn.com.melraren.dta_trainee.dta.fragment.CourseFragment;
import cn.com.melraren.dta_trainee.dta.fragment.NewHomeFragment;
import cn.com.melraren.dta_trainee.dta.fragment.PersonFragment;
import cn.com.melraren.dta_trainee.dta.fragment.SubjectFragment;
import cn.com.melraren.dta_trainee.dta.util.ActivityManage;
import cn.com.melraren.dta_trainee.dta.util.Constant;

/** The start: MainActivity with its four tabs, the automatic login, the course tab. */
public class StartTest extends AppTestBase {

	static Fragment showTab(MainActivity main, int index) {
		FragmentTabHost tabs = main.findViewById(android.R.id.tabhost);
		tabs.setCurrentTab(index);
		// A one-slot array lets the lambda keep the fragment it finds; waitFor's result is not
		// checked, so a tab that never resumes yields whatever was last looked up, possibly null.
		Fragment[] shown = new Fragment[1];
		waitFor(() -> (shown[0] = main.getSupportFragmentManager().findFragmentByTag(tabs.getCurrentTabTag())) != null
				&& shown[0].isResumed());
		return shown[0];
	}

	@Test
	public void opensOnFourTabsAndEachShowsItsPage() {
		MainActivity main = start(MainActivity.class);
		FragmentTabHost tabs = main.findViewById(android.R.id.tabhost);
		// The host opens on the first tab, whose tag is the sign-up title.
		assertEquals("报名学车", tabs.getCurrentTabTag());
		assertTrue(showTab(main, 0) instanceof NewHomeFragment);
		Fragment subject = showTab(main, 1);
		assertTrue(subject instanceof SubjectFragment);
		assertEquals("模拟考试题库即将开放", ((TextView) subject.getView().findViewById(R.id.emptyText)).getText());
		assertTrue(showTab(main, 2) instanceof CourseFragment);
		assertTrue(showTab(main, 3) instanceof PersonFragment);
		assertEquals("个人中心", tabs.getCurrentTabTag());
	}

	@Test
	public void savedAccountLogsInByItselfThenPollsMessages() {
		String phone = newPhone();
		register(phone, "abc123");
		// What an earlier login left in the app's preferences.
		RuntimeEnvironment.getApplication().getSharedPreferences("account", Context.MODE_PRIVATE).edit()
				.putString(Constant.SpKey.ACCOUNT, phone).putString(Constant.SpKey.PASSWORD, "abc123")
				.putInt(Constant.SpKey.IDENTITY_TYPE, 2).commit();

		start(MainActivity.class);
		assertTrue(waitFor(() -> MainApplication.getInstance().isLogin()));
		assertTrue(waitFor(() -> "400-000-8182".equals(MainApplication.getInstance().getHotlinePhone())));

		// Moving the main looper's clock on five seconds lets the message poll run; its results
		// land in the static Info list checked next.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertTrue(waitFor(() -> Info.message_arr_send_name.contains("系统消息")));
	}

	@Test
	public void backOnceAsksForASecondPress() {
		MainActivity main = start(MainActivity.class);
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(toastShows("再按一次退出程序"));
		// One back press only shows the toast, and the screen stays open.
		assertTrue(!main.isFinishing());
	}

	@Test
	public void courseTabLoggedOutOpensTheLoginThatComesBack() {
		MainActivity main = start(MainActivity.class);
		showTab(main, 2);
		Intent login = next(main);
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		// The login intent started from the course tab carries flag 2.
		assertEquals(2, login.getIntExtra("flag", 0));
	}

	@Test
	public void courseTabListsTheScheduleAndARowLeadsToTheChat() {
		String phone = newPhone();
		enrol(register(phone, "abc123"), "co01");
		logIn(phone, "abc123");

		MainActivity main = start(MainActivity.class);
		Fragment course = showTab(main, 2);
		ListView lessons = course.getView().findViewById(R.id.lv_course);
		assertTrue(waitFor(() -> lessons.getAdapter().getCount() >= 2));
		// Position 0 is the first lesson, since this list has no header row.
		lessons.performItemClick(null, 0, 0);
		Intent info = next(main);
		assertEquals(CourseInfoActivity.class.getName(), info.getComponent().getClassName());

		CourseInfoActivity courseInfo = start(CourseInfoActivity.class, info);
		click(courseInfo, R.id.tv_course_send_message);
		assertEquals(SendMessageActivity.class.getName(), next(courseInfo).getComponent().getClassName());
		// Messaging from the course stores the lesson's coach id in a static Info field, co01 for
		// this enrolment.
		assertEquals("co01", Info.choose_message_arr_send_id);
	}

	@Test
	public void aScreenClosedWithBackIsNoLongerKept() {
		ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
		// setup puts the screen in ActivityManage's static list; back only finishes it, and the
		// entry goes only once destroy runs.
		assertTrue(ActivityManage.activitys.contains(login.get()));
		login.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(login.get().isFinishing());
		login.pause().stop().destroy();
		assertFalse(ActivityManage.activitys.contains(login.get()));
	}
}
