/*
 * Drives the trainee's messaging screens under Robolectric against the backend reached through
 * post, and also covers two screens that are started only directly. Fixtures seed a trainee whom
 * coaches co01 and co04 write to, log in, and open the message center from the home tab's icon.
 * Tests compare what the list adapters render, read through shown, with what the backend reports
 * through conversations and unread. They move the main looper's clock with tick so the screens'
 * timed polls run. The polls fill the static Info lists, so loggedInMessageCenter waits for a
 * known partner there before anything reads or clicks rows by position.
 */
package cn.com.melraren.dta_trainee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import cn.com.melraren.dta_trainee.dta.activity.FirstActivity;
import cn.com.melraren.dta_trainee.dta.activity.MainActivity;
import cn.com.melraren.dta_trainee.dta.activity.MessageActivity;
import cn.com.melraren.dta_trainee.dta.activity.SecondActivity;
import cn.com.melraren.dta_trainee.dta.activity.SendMessageActivity;
import cn.com.melraren.dta_trainee.dta.activity.SysMessageDetailAtivity;
import cn.com.melraren.dta_trainee.dta.activity.SystemActivity;
import cn.com.melraren.dta_trainee.dta.data.Info;

/** Messages and chat, and the two screens nothing in the app starts (FirstActivity, SecondActivity). */
public class MessageTest extends AppTestBase {

	/** A trainee enrolled with co01, to whom co01 wrote twice and co04 once in between; returns the id. */
	private static String traineeWithMessages(String phone) {
		// The three messages are posted in this order so co01's conversation ends with 明天上午练车 and
		// holds two unread lines, while co04's single line sits between them in time.
		String userId = register(phone, "abc123");
		enrol(userId, "co01");
		coachSays("co01", userId, "你好，我是张教练");
		coachSays("co04", userId, "欢迎咨询C2");
		coachSays("co01", userId, "明天上午练车");
		return userId;
	}

	private static void coachSays(String coachId, String userId, String text) {
		// MessageReceiveType 2 here matches the msgReceiveType 2 that conversations queries with,
		// so these messages show up in the rows it returns.
		post("SEND_CHAT_MESSAGE", "MessageSendId", coachId, "MessageReceiveId", userId, "MessageSendType", 1,
				"MessageReceiveType", 2, "MessageType", 1, "MessageContent", text);
	}

	/** The backend's conversation rows for the user, as another client sees them. */
	private static List<JsonObject> conversations(String userId) {
		// Copies the data array into JsonObjects so callers can loop over the rows directly.
		List<JsonObject> rows = new ArrayList<>();
		for (JsonElement e : post("GET_MESSAGEINFO", "msgReceiveId", userId, "msgReceiveType", 2).getAsJsonArray("data")) {
			rows.add(e.getAsJsonObject());
		}
		return rows;
	}

	private static String unread(String userId, String partner) {
		// System notices appear as the row whose partner is "0", so unread(userId, "0") gives the
		// notice count. A missing partner returns null, which keeps waitFor equality checks
		// waiting rather than throwing.
		for (JsonObject row : conversations(userId)) {
			if (row.get("msgChatToId").getAsString().equals(partner)) {
				return row.get("unreadCount").getAsString();
			}
		}
		return null;
	}

	private static void tick(int seconds) {
		// idleFor runs every main-looper task due within the span, so tick(5) fires a 5 s poll
		// once and tick(2) the chat's 2 s poll once.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	/** Opens the message center from the home tab's message icon, as the app does. */
	private static MessageActivity messageCenter(MainActivity main) {
		StartTest.showTab(main, 0).getView().findViewById(R.id.iv_right).performClick();
		Intent intent = next(main);
		assertEquals(MessageActivity.class.getName(), intent.getComponent().getClassName());
		// Checking the target before starting makes a wrong destination fail here with a clear
		// message.
		return start(MessageActivity.class, intent);
	}

	/** A logged-in trainee with messages, the poll has run once; returns the message center. */
	private static MessageActivity loggedInMessageCenter(String phone) {
		logIn(phone, "abc123");
		MainActivity main = start(MainActivity.class);
		// Moves past MainActivity's first 5 s poll. The wait on 陈伟, co04's name, confirms that
		// answer reached Info before the list is opened.
		tick(5);
		assertTrue(waitFor(() -> Info.message_arr_send_name.contains("陈伟")));
		return messageCenter(main);
	}

	/** The text of view id in each row the list shows (me: prefixes the trainee's own chat lines). */
	private static List<String> shown(ListView list, int id) {
		List<String> texts = new ArrayList<>();
		ListAdapter adapter = list.getAdapter();
		// Builds every row through the adapter instead of reading child views, so rows that are
		// not laid out are counted too.
		for (int i = 0; i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, list);
			TextView text = row.findViewById(id);
			// A chat row holds either the other side's text view or chatlist_text_me. A null
			// lookup therefore marks one of the trainee's own lines, which gets the me: prefix.
			if (text == null) {
				text = row.findViewById(R.id.chatlist_text_me);
			}
			texts.add((text.getId() == R.id.chatlist_text_me ? "me:" : "") + text.getText());
		}
		return texts;
	}

	private static <T extends Activity> T open(Activity from, Class<T> screen) {
		return start(screen, follow(from, screen));
	}

	@Test
	public void messageIconListsTheConversationsOnceATraineeLogsInByHand() {
		String phone = newPhone();
		String userId = traineeWithMessages(phone);
		MainActivity launched = start(MainActivity.class);
		StartTest.showTab(launched, 0).getView().findViewById(R.id.iv_right).performClick();
		// Before login the icon only toasts and opens nothing.
		assertTrue(toastShows("亲，你还没有登录，请先登录！"));

		logIn(phone, "abc123");
		// A second MainActivity starts after login, and the one launched above keeps polling as
		// well.
		MessageActivity messages = messageCenter(start(MainActivity.class));
		ListView list = messages.findViewById(R.id.lv_message);
		tick(5);
		// The system row comes first, then the conversations by latest message. co01 wrote last,
		// so 张建国 comes before 陈伟.
		assertTrue(waitFor(() -> shown(list, R.id.tv_message_name).equals(Arrays.asList("系统消息", "张建国", "陈伟"))));
		assertEquals(Arrays.asList("七月起科目一考试改为每周三、周五。", "明天上午练车", "欢迎咨询C2"), shown(list, R.id.tv_message_content));
		// Row 1 is co01's, with its two unread lines.
		assertEquals("2", shown(list, R.id.tv_message_unread).get(1));

		// co04 writes again: the rows change order and each keeps its own avatar, though both main
		// screens (the launched one and the one the login starts) poll.
		coachSays("co04", userId, "周末有空位");
		tick(5);
		assertTrue(waitFor(() -> shown(list, R.id.tv_message_name).equals(Arrays.asList("系统消息", "陈伟", "张建国"))));
		tick(5); // the list's own 5 s refresh
		// getChildCount counts laid-out rows, so this checks that the ListView itself shows three
		// rows after its refresh, not just that the adapter has three.
		assertEquals(3, list.getChildCount());
		assertEquals("陈伟", ((TextView) list.getChildAt(1).findViewById(R.id.tv_message_name)).getText());
		List<String> heads = new ArrayList<>();
		// Info.message_head must equal the backend's avatar URLs in the backend's row order, so
		// each name keeps its own picture after the reorder.
		for (JsonObject row : conversations(userId)) {
			heads.add(row.get("msgSendUrl").getAsString());
		}
		assertEquals(heads, Info.message_head);
	}

	@Test
	public void aConversationShowsTheChatOnceMarksItReadAndSendsOnlyText() {
		String phone = newPhone();
		String userId = traineeWithMessages(phone);
		MessageActivity messages = loggedInMessageCenter(phone);
		((ListView) messages.findViewById(R.id.lv_message)).performItemClick(null, Info.message_arr_send_name.indexOf("张建国"), 0);
		// The row above is clicked at the index Info gives 张建国, because the list order follows the
		// latest message.
		SendMessageActivity chat = open(messages, SendMessageActivity.class);
		assertEquals("张建国", ((TextView) chat.findViewById(R.id.chat_title_people)).getText());
		ListView lines = chat.findViewById(R.id.lv_chating_eacher);
		// Only co01's two lines appear, not co04's.
		assertTrue(waitFor(() -> Arrays.asList("你好，我是张教练", "明天上午练车").equals(shown(lines, R.id.chatlist_text_other))));
		// Opening the chat resets co01's unread count on the backend to 0.
		assertTrue(waitFor(() -> "0".equals(unread(userId, "co01"))));

		// This first click happens with an empty box. The later count of three history lines shows
		// that it sent nothing.
		click(chat, R.id.btn_send_message);
		type(chat, R.id.dt_send_message_01, "收到");
		click(chat, R.id.btn_send_message);
		assertEquals(Arrays.asList("你好，我是张教练", "明天上午练车", "me:收到"), shown(lines, R.id.chatlist_text_other));
		assertTrue(waitFor(() -> post("GET_CHATINFO", "msgReceiveID", userId, "msgSendID", "co01").getAsJsonArray("data").size() == 3));

		// The 2 s poll shows the history as it is, each time.
		for (int i = 0; i < 2; i++) {
			// Each poll installs a new adapter, so waiting for a different instance proves the
			// poll ran. The check after the loop shows that repeated reloads do not duplicate
			// lines.
			ListAdapter before = lines.getAdapter();
			tick(2);
			assertTrue(waitFor(() -> lines.getAdapter() != before));
		}
		assertEquals(Arrays.asList("你好，我是张教练", "明天上午练车", "me:收到"), shown(lines, R.id.chatlist_text_other));
	}

	@Test
	public void aLineSentBeforeTheHistoryArrivesShowsAtOnce() throws Exception {
		String phone = newPhone();
		traineeWithMessages(phone);
		MessageActivity messages = loggedInMessageCenter(phone);
		((ListView) messages.findViewById(R.id.lv_message)).performItemClick(null, Info.message_arr_send_name.indexOf("张建国"), 0);
		// The intent is taken before the failure is set up, so only the chat screen's own history
		// request fails.
		Intent toChat = follow(messages, SendMessageActivity.class);
		// While the history request fails inside this block, the sent line must still appear
		// locally on its own.
		try (AutoCloseable failure = failing("GET_CHATINFO", true)) {
			SendMessageActivity chat = start(SendMessageActivity.class, toChat);
			type(chat, R.id.dt_send_message_01, "马上到");
			click(chat, R.id.btn_send_message);
			assertEquals(Arrays.asList("me:马上到"), shown(chat.findViewById(R.id.lv_chating_eacher), R.id.chatlist_text_other));
		}
	}

	@Test
	public void leavingTheMainScreenOrTheMessageCenterStopsItsTimer() {
		// The private handler and runnable are read by reflection. After setup the timer must be
		// queued, and after destroy it must be gone, for each of both screens.
		for (Class<? extends Activity> screen : Arrays.asList(MainActivity.class, MessageActivity.class)) {
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen).setup();
			Handler handler = (Handler) field(controller.get(), "handler");
			Runnable timer = (Runnable) field(controller.get(), "runnable");
			assertTrue(handler.hasCallbacks(timer));
			controller.pause().stop().destroy();
			// The failure message names the screen that kept its timer.
			assertFalse(screen.getSimpleName(), handler.hasCallbacks(timer));
		}
	}

	@Test
	public void systemMessagesListTheNoticesAndTheDetailMarksOneRead() {
		String phone = newPhone();
		String userId = traineeWithMessages(phone);
		MessageActivity messages = loggedInMessageCenter(phone);
		// Both notices count as unread before either is opened.
		assertEquals("2", unread(userId, "0"));
		((ListView) messages.findViewById(R.id.lv_message)).performItemClick(null, 0, 0);
		// Row 0, clicked above, is the system row at the head of the list.
		SystemActivity system = open(messages, SystemActivity.class);
		ListView notices = system.findViewById(R.id.lv_system);
		// The notice list gets its adapter only once the answer arrives.
		assertTrue(waitFor(() -> notices.getAdapter() != null));
		assertEquals(Arrays.asList("七月起科目一考试改为每周三、周五。", "欢迎使用学车平台，报名即可预约教练。"), shown(notices, R.id.sys_content));

		notices.performItemClick(null, 1, 0);
		SysMessageDetailAtivity detail = open(system, SysMessageDetailAtivity.class);
		assertEquals("欢迎使用学车平台，报名即可预约教练。", ((TextView) detail.findViewById(R.id.tx_detail)).getText());
		// Opening one notice's detail lowers the system unread count from 2 to 1.
		assertTrue(waitFor(() -> "1".equals(unread(userId, "0"))));
	}

	@Test
	public void firstActivityShowsItsTitleAndClosesFromItsRightButton() {
		FirstActivity first = start(FirstActivity.class);
		assertEquals("FirstActivity", ((TextView) first.findViewById(R.id.tv_title_text)).getText());
		click(first, R.id.iv_right);
		assertTrue(first.isFinishing());
	}

	@Test
	public void secondActivityShowsTheDataItIsGiven() {
		SecondActivity second = start(SecondActivity.class, new Intent().putExtra("data", "第二页"));
		// The "data" extra ends up as the text of the fragment in fragmentContainer, whose root
		// view is a TextView.
		assertEquals("第二页", ((TextView) second.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer).getView()).getText());
	}
}
