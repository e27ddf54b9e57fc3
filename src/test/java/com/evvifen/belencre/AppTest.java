/*
 * Serves as the base for the app's Robolectric tests. A static block installs a default
 * ProxySelector that throws NetworkOnMainThreadException when the app's own code connects from the
 * main looper thread. startServer starts the stubs server once per JVM, points the app at it
 * through system properties and resets its data before every test. waitFor pumps the main looper
 * while background calls finish; started, click and toast build on it and on the shadow
 * singletons, so tests alternate an action, a wait and an assertion.
 */
package com.evvifen.belencre;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.NetworkOnMainThreadException;
import android.widget.EditText;

import com.evvifen.belencre.ui.usercenter.LoginActivity;

import server.Server;

/**
 * The app under Robolectric against stubs/server, started once on 127.0.0.1 and reset before each
 * test; the app's server setting points at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	public static final String MOBILE = "13800000001";
	public static final String PASSWORD = "123456";
	static Server server;
	protected BelencreApplication app;

	static {
		// as the platform does: the app's code opening a connection on the main thread throws (a
		// test's own calls to the server may)
		ProxySelector.setDefault(new ProxySelector() {
			@Override
			public List<Proxy> select(URI uri) {
				// Each connection consults the default ProxySelector, so this check runs for every
				// request the app makes.
				if (Looper.getMainLooper().isCurrentThread() && !byTest()) {
					throw new NetworkOnMainThreadException();
				}
				return Collections.singletonList(Proxy.NO_PROXY);
			}

			private boolean byTest() {
				// Walks the stack from the innermost frame. The first app-package frame that is
				// not this selector, Communication or ImageFetcher decides the result, and it
				// counts as the test's only when its class name, with any $ suffix cut off, ends
				// in Test.
				for (StackTraceElement e : new Throwable().getStackTrace()) {
					String c = e.getClassName().replaceAll("\\$.*", "");
					if (!e.getClassName().equals(getClass().getName()) && c.startsWith("com.evvifen.belencre.") && !c.endsWith(".Communication") && !c.endsWith(".ImageFetcher")) {
							return c.endsWith("Test");
					}
				}
				return false;
			}

			@Override
			public void connectFailed(URI uri, SocketAddress sa, IOException e) {
			}
		});
	}

	@Before
	public void startServer() {
		if (server == null) {
			// Port 0 lets the server take a free port, and its URL goes into the properties the
			// app reads for its server and privacy page addresses.
			server = Server.start(0);
			System.setProperty("belencre.server", server.url());
			System.setProperty("belencre.privacy", server.url().replace("api/", "exemption.html"));
		}
		server.reset();
		app = (BelencreApplication) RuntimeEnvironment.getApplication();
	}

	/** Pumps the main looper until the condition holds: the app's calls run on threads. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		// The wait gives up after ten seconds in all; each round runs the queued main-thread work,
		// then sleeps 10 ms so background threads can post their results.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			ShadowLooper.idleMainLooper();
			Thread.sleep(10);
		}
		// One more idle after the condition holds runs whatever the last result posted.
		ShadowLooper.idleMainLooper();
	}

	/** The next activity the app starts, waiting for it. */
	protected Intent started() throws Exception {
		final Intent[] next = new Intent[1];
		// getNextStartedActivity removes the intent it returns, so each call yields the next start
		// exactly once.
		waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
		return next[0];
	}

	/** Creates the activity an intent names, as the activity manager would. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T open(Intent intent) throws Exception {
		Class<T> c = (Class<T>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(c, intent).setup().get();
	}

	protected <T extends Activity> T open(Class<T> c) {
		return Robolectric.buildActivity(c, new Intent(app, c)).setup().get();
	}

	protected static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	protected static void click(Activity a, int id) {
		// Clearing toasts first makes toast() report only what this click produced, or null if it
		// produced none, which waits on toast() != null rely on.
		ShadowToast.reset();
		a.findViewById(id).performClick();
		ShadowLooper.idleMainLooper();
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Logs in through LoginActivity; gives the intent of the screen it opens. */
	protected Intent signIn(String mobile, String password) throws Exception {
		// Opens the login screen directly, fills both fields, and waits for the screen the login
		// starts.
		LoginActivity login = open(LoginActivity.class);
		type(login, R.id.et_username, mobile);
		type(login, R.id.et_password, password);
		click(login, R.id.btn_login);
		return started();
	}
}
