package cn.com.melraren.dta_trainee;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Protocol;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import okio.Buffer;

import backend.BackendServer;
import cn.com.melraren.dta_trainee.common.Utils;
import cn.com.melraren.dta_trainee.dta.MainApplication;
import cn.com.melraren.dta_trainee.dta.activity.LoginActivity;
import cn.com.melraren.dta_trainee.dta.network.MainClient;

/**
 * What the tests share: the backend stand-in, started once per JVM on a loopback port with the app
 * pointed at it (dta.api.url), the wait for answers on the paused main looper, and the app's own
 * login screen as the way in.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected static final String API;
	static {
		String url = System.getProperty("dta.api.url");
		if (url == null) {
			url = BackendServer.start(0);
			System.setProperty("dta.api.url", url);
		}
		API = url;
	}

	private static final AtomicInteger PHONES = new AtomicInteger((int) (System.nanoTime() % 10000));

	/** Runs the main looper until the condition holds; false after about ten seconds. */
	protected static boolean waitFor(BooleanSupplier condition) {
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return true;
			}
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		return false;
	}

	/** Lets the pending answers arrive for a while, for steps that must show nothing. */
	protected static void settle() {
		waitFor(() -> false);
	}

	protected static <T extends Activity> T start(Class<T> screen) {
		return start(screen, new Intent());
	}

	protected static <T extends Activity> T start(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Waits for the next screen the activity starts. */
	protected static Intent next(Activity from) {
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
		return next[0];
	}

	protected static boolean toastShows(String text) {
		return waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	protected static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	protected static void click(Activity screen, int id) {
		View view = screen.findViewById(id);
		view.performClick();
	}

	/** The screen `from` starts next, checked to be `screen`. */
	protected static Intent follow(Activity from, Class<? extends Activity> screen) {
		Intent intent = next(from);
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}

	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	protected static String text(Activity screen, int id) {
		return text(screen.getWindow().getDecorView(), id);
	}

	protected static boolean dialogSays(String message) {
		return waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& message.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
	}

	/** A private field of the app, a library or a stand-in, looked up in the class and its superclasses. */
	protected static Object field(Object owner, String name) {
		for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(owner);
			} catch (NoSuchFieldException e) {
				// look in the superclass
			} catch (IllegalAccessException e) {
				throw new AssertionError(e);
			}
		}
		throw new AssertionError("no field " + name);
	}

	/** A pull on a pull-to-refresh list, down (refresh) or up (more), as the list reports it on release. */
	@SuppressWarnings("unchecked")
	protected static void pull(PullToRefreshBase<?> list, boolean down) {
		PullToRefreshBase.OnRefreshListener2<View> listener =
				(PullToRefreshBase.OnRefreshListener2<View>) field(list, "mOnRefreshListener2");
		if (down) {
			listener.onPullDownToRefresh((PullToRefreshBase<View>) list);
		} else {
			listener.onPullUpToRefresh((PullToRefreshBase<View>) list);
		}
	}

	/** Until closed, the app's requests with this apicode go to the given interceptor instead of on their way. */
	private static AutoCloseable intercept(String apicode, Interceptor matched) {
		OkHttpClient client;
		try {
			Field f = MainClient.class.getDeclaredField("mOkHttpClient");
			f.setAccessible(true);
			client = (OkHttpClient) f.get(null);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
		Interceptor interceptor = chain -> {
			Buffer body = new Buffer();
			chain.request().body().writeTo(body);
			return body.readUtf8().contains("\"" + apicode + "\"") ? matched.intercept(chain) : chain.proceed(chain.request());
		};
		client.interceptors().add(interceptor);
		return () -> client.interceptors().remove(interceptor);
	}

	/**
	 * Until closed, the app's requests with this apicode fail: the backend answers retcode -1 (服务器繁忙), or with
	 * network, it cannot be reached.
	 */
	protected static AutoCloseable failing(String apicode, boolean network) {
		return intercept(apicode, chain -> {
			if (network) {
				throw new IOException("unreachable");
			}
			return new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200)
					.body(ResponseBody.create(MediaType.parse("application/json; charset=UTF-8"),
							"{\"retcode\":-1,\"msg\":{\"prompt\":\"\",\"error\":\"服务器繁忙\"},\"data\":null}"))
					.build();
		});
	}

	/** Until closed, the app's requests with this apicode wait unanswered; then they go on. */
	protected static AutoCloseable holding(String apicode) {
		CountDownLatch release = new CountDownLatch(1);
		AutoCloseable held = intercept(apicode, chain -> {
			try {
				release.await();
			} catch (InterruptedException e) {
				throw new IOException(e);
			}
			return chain.proceed(chain.request());
		});
		return () -> {
			held.close();
			release.countDown();
		};
	}

	/** A pull down on the list, released (refreshing), while its request fails, each way; true if the pull ended both times. */
	protected static boolean pullEndsWhenItFails(PullToRefreshBase<?> list, String apicode) throws Exception {
		for (boolean network : new boolean[] {false, true}) {
			try (AutoCloseable failure = failing(apicode, network)) {
				list.setRefreshing(false);
				pull(list, true);
				if (!waitFor(() -> !list.isRefreshing())) {
					return false;
				}
			}
		}
		return true;
	}

	protected static String newPhone() {
		return String.format("139%08d", PHONES.incrementAndGet());
	}

	/** Registers a trainee as another client would; returns the new user's id. */
	protected static String register(String phone, String password) {
		return post("REGISTER_STUDENT", "mobileNo", phone, "md5Password", Utils.MD5(password))
				.getAsJsonObject("data").get("userId").getAsString();
	}

	/** Records an enrolment with the coach, as the payment flow does after a payment. */
	protected static void enrol(String userId, String coachId) {
		post("UPDATE_ENROLLMENTINFO", "TraineeAccount", userId, "CoachId", coachId, "TraineeName", "王五",
				"IDCardType", 1, "IDCardNo", "320501199001011234", "Gender", 1, "AdvancePayment", 600);
	}

	/** Logs in through the app's login screen and waits for its own answer, the login screen closing. */
	protected static void logIn(String phone, String password) {
		LoginActivity login = start(LoginActivity.class);
		type(login, R.id.login_user, phone);
		type(login, R.id.login_password, password);
		click(login, R.id.btn_login);
		if (!waitFor(() -> login.isFinishing() && MainApplication.getInstance().isLogin())) {
			throw new AssertionError("login of " + phone + " failed");
		}
	}

	/** Posts an envelope to the backend stand-in as another client (a coach's app, or set-up). */
	protected static JsonObject post(String apicode, Object... keysAndValues) {
		Map<String, Object> args = new HashMap<>();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			args.put((String) keysAndValues[i], keysAndValues[i + 1]);
		}
		Map<String, Object> body = new HashMap<>();
		body.put("apicode", apicode);
		body.put("args", args);
		try {
			HttpURLConnection http = (HttpURLConnection) new URL(API + "dta/servicefun").openConnection();
			http.setRequestMethod("POST");
			http.setDoOutput(true);
			http.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
			try (OutputStream out = http.getOutputStream()) {
				out.write(new Gson().toJson(body).getBytes(StandardCharsets.UTF_8));
			}
			try (InputStream in = http.getInputStream()) {
				return new Gson().fromJson(new String(in.readAllBytes(), StandardCharsets.UTF_8), JsonObject.class);
			}
		} catch (Exception e) {
			throw new AssertionError(apicode, e);
		}
	}
}
