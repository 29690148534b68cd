package com.ralbemex.testing;

import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ralbemex.dao.DbReset;
import com.ralbemex.stubserver.StubServer;
import com.ralbemex.util.AppConfig;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

/**
 * Test helper for Robolectric tests: the stub API server (stubs/server) on a free 127.0.0.1 port
 * with a fresh state (data read anew, nobody logged in, fresh databases), and the app pointed at it
 * (Userinfo "server_base"). {@code @Rule public StubServerRule stub = new StubServerRule();}
 */
public class StubServerRule extends ExternalResource {
	/** The demo account in stubs/server/data/settings.xml; its bank accounts are in imports.xml. */
	public static final String DEMO_PHONE = "13800000000";
	public static final String DEMO_PASSWORD = "123456";

	private StubServer server;
	private File uploads;
	private final List<Message> messages = new ArrayList<Message>();
	private Handler handler;

	@Override
	protected void before() throws Throwable {
		DbReset.reset();
		uploads = Files.createTempDirectory("stub-uploads").toFile();
		server = new StubServer(0, new File("stubs/server/data"), uploads);
		AppConfig.getInstance(RuntimeEnvironment.getApplication()).putString("server_base", url(""));
	}

	@Override
	protected void after() {
		server.stop();
		File[] files = uploads.listFiles();
		for (File f : files == null ? new File[0] : files) {
			f.delete();
		}
		uploads.delete();
	}

	public StubServer server() {
		return server;
	}

	/** The folder where the server stores uploads and feedback. */
	public File uploads() {
		return uploads;
	}

	/** The server address of a path, e.g. url("cardList"). */
	public String url(String path) {
		return "http://127.0.0.1:" + server.getPort() + "/" + path;
	}

	/** Logs the demo user in on the server and keeps the session through the app's AppConfig. */
	public void login() {
		String[] session = server.login(DEMO_PHONE, DEMO_PASSWORD, "演示用户");
		AppConfig.getInstance(RuntimeEnvironment.getApplication()).setAccessTokenAndAppId(session[0], session[1]);
	}

	/** Gives the logged-in user all the demo cards (passwords kept), as if imported. */
	public void importCards() throws Exception {
		server.importAll(AppConfig.getInstance(RuntimeEnvironment.getApplication()).getAccessToken());
	}

	/** A Handler recording into messages(), for requests run with run(). */
	public Handler handler() {
		if (handler == null) {
			handler = recorder(messages);
		}
		return handler;
	}

	/** Runs a request thread to its end and returns (a copy of) what it posted to handler(). */
	public List<Message> run(Thread request) throws InterruptedException {
		messages.clear();
		request.start();
		request.join(10000);
		if (request.isAlive()) {
			throw new AssertionError("request still running");
		}
		shadowOf(Looper.getMainLooper()).idle();
		return new ArrayList<Message>(messages);
	}

	/** The first message of that kind, or null. */
	public static Message find(List<Message> messages, int what) {
		for (Message m : messages) {
			if (m.what == what) {
				return m;
			}
		}
		return null;
	}

	/** Request parameters from key, value, key, value, ... */
	public static HashMap<String, String> map(String... kv) {
		HashMap<String, String> m = new HashMap<String, String>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put(kv[i], kv[i + 1]);
		}
		return m;
	}

	/** A main-looper Handler that adds a copy of every message it gets to the list. */
	public static Handler recorder(final List<Message> into) {
		return new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				into.add(Message.obtain(msg));
			}
		};
	}

	/** Runs the main looper until the condition holds; fails after timeoutMs. */
	public static void waitUntil(BooleanSupplier condition, long timeoutMs) throws InterruptedException {
		long end = System.currentTimeMillis() + timeoutMs;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not met within " + timeoutMs + " ms");
			}
			Thread.sleep(10);
		}
	}
}
