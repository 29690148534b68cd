// Stand-in server's accounts: users, sessions, favourites, likes and what users send in (feedback, uploads).
package com.ralbemex.stubserver;

import com.ralbemex.stubserver.Data.Rec;
import com.ralbemex.stubserver.StubServer.Fail;
import com.ralbemex.stubserver.StubServer.Reply;
import com.ralbemex.stubserver.StubServer.Req;
import com.ralbemex.stubserver.StubServer.Route;
import com.ralbemex.stubserver.StubServer.Xml;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Holds the stub server's users and login sessions in memory and registers the handlers for
 * sign-up, login, profile, favourites, article likes and submissions. Users are seeded from the
 * data's "user" records and keyed by phone. Each sign-up or login creates a random token whose
 * session lasts for the "sessionMinutes" setting. Handlers that need a login call user(r), which
 * turns a bad token into a Fail with a code. Submissions are appended as tab-separated lines to
 * files in the server's upload dir. Every reply is Xml with code "1" for success or "0" for
 * failure.
 */
final class Accounts {

	static final class User {
		final String id;
		final String phone;
		/**
		 * Derived from the id, for example id "3" gives "app3".
		 */
		final String appId;
		String password;
		String nickname;
		String avatar = "";
		/** Favourites by collectType: "1" offers (shops and coupons), "2" cards to apply for. */
		final Map<String, Set<String>> collects = new HashMap<String, Set<String>>();
		final Set<String> praisedArticles = new HashSet<String>();
		final Set<String> collectedArticles = new LinkedHashSet<String>();
		/** The user's imported cards by card id (Imports). */
		final Map<String, Imports.Card> cards = new LinkedHashMap<String, Imports.Card>();
		/** Credit-report state (Credit). */
		int creditState = 100;
		String[] issuedQuestions = new String[0];

		User(String id, String phone, String password, String nickname) {
			this.id = id;
			this.phone = phone;
			this.password = password;
			this.nickname = nickname;
			this.appId = "app" + id;
		}

		/**
		 * Creates an empty insertion-ordered set the first time a type is asked for, so callers
		 * add or remove without a null check.
		 */
		Set<String> collected(String type) {
			return collects.computeIfAbsent(type, k -> new LinkedHashSet<String>());
		}
	}

	private static final class Session {
		final User user;
		final long expires;
		/**
		 * Set by /logout from one request thread and read by others; volatile makes the change
		 * visible without locking.
		 */
		volatile boolean ended;

		Session(User user, long expires) {
			this.user = user;
			this.expires = expires;
		}
	}

	private final StubServer server;
	/**
	 * Keyed by phone number, which is also the login username.
	 */
	private final Map<String, User> users = new ConcurrentHashMap<String, User>();
	/**
	 * Keyed by token; entries are only marked ended or left to expire, never removed.
	 */
	private final Map<String, Session> sessions = new ConcurrentHashMap<String, Session>();
	private final AtomicInteger nextId = new AtomicInteger(1);
	/** Likes and collects of all users per article id, on top of the counts in the data. */
	final Map<String, AtomicInteger> articlePraises = new ConcurrentHashMap<String, AtomicInteger>();
	final Map<String, AtomicInteger> articleCollects = new ConcurrentHashMap<String, AtomicInteger>();

	Accounts(StubServer server) {
		this.server = server;
		// Seeded users get ids 1, 2, … in data order; a later record with the same phone replaces
		// the earlier one but still uses up an id.
		for (Rec u : server.data.all("user")) {
			User user = new User(String.valueOf(nextId.getAndIncrement()), u.s("phone"), u.s("password"), u.s("nickname"));
			users.put(user.phone, user);
		}
	}

	void register(Map<String, Route> routes) {
		routes.put("/registerRequestType", this::signUp);
		routes.put("/loginRequestType", this::login);
		routes.put("/logout", r -> {
			// Checking the session first turns an unknown or already ended token into 9001 or 9002
			// before the ended flag is set.
			user(r);
			sessions.get(r.p("accessToken")).ended = true;
			return ok("已退出登录");
		});
		routes.put("/userInfo", r -> Reply.xml(info(new Xml("1", "ok"), user(r))));
		routes.put("/changePassword", this::changePassword);
		routes.put("/changeNickname", this::changeNickname);
		routes.put("/collect", r -> collect(r, true));
		routes.put("/cancelCollect", r -> collect(r, false));
		routes.put("/articleAction", this::articleAction);
		routes.put("/action", this::articleAction);
		routes.put("/push", r -> store(r, "push.txt", "leanCloudId", "deviceType", "cityId", "bankId"));
		// /ad goes through location, which decodes info1 before storing it.
		routes.put("/ad", this::location);
		routes.put("/qqAccount", r -> store(r, "qq.txt", "qqAccountId"));
		routes.put("/qqService", r -> store(r, "qq.txt", "qqAccountId"));
		routes.put("/feedback", r -> store(r, "feedback.txt", "content", "contact"));
		routes.put("/storeErrorReport", r -> store(r, "storeerror.txt", "storeId", "wrongType"));
		routes.put("/fileUpload", this::upload);
		routes.put("/picUpload", this::upload);
		routes.put("/appVersion", r -> Reply.xml(new Xml("1", "").el("app", "type", server.data.setting("appType"),
				"content", server.data.setting("appContent"), "url", r.url(server.data.setting("appUrl")),
				"appversion", server.data.setting("appVersion"))));
	}

	/** The user of the request's session; 9001 for no or an unknown token, 9002 for an ended one. */
	User user(Req r) throws Fail {
		Session s = sessions.get(r.p("accessToken"));
		if (s == null) {
			throw new Fail("9001", "用户未登录");
		}
		// Expiry is checked on each request against the wall clock; with sessionMinutes 30,
		// expires is the login time plus 1,800,000 ms.
		if (s.ended || System.currentTimeMillis() > s.expires) {
			throw new Fail("9002", "登录已过期，请重新登录");
		}
		return s.user;
	}

	/** The user of a valid session, or null. */
	User userOrNull(Req r) {
		try {
			return user(r);
		} catch (Fail f) {
			return null;
		}
	}

	/** A test user, logged in: {accessToken, appId}. */
	String[] loginAs(String phone, String password, String nickname) {
		// An existing user with this phone is reused unchanged; the password and nickname given
		// apply only to a new one. A new session is made on every call.
		User u = users.computeIfAbsent(phone, p -> new User(String.valueOf(nextId.getAndIncrement()), p, password, nickname));
		return new String[] {newSession(u), u.appId};
	}

	private String newSession(User u) {
		String token = UUID.randomUUID().toString().replace("-", "");
		// Read for each new session, so a changed setting applies from the next login on.
		long minutes = Long.parseLong(server.data.setting("sessionMinutes"));
		sessions.put(token, new Session(u, System.currentTimeMillis() + minutes * 60000L));
		return token;
	}

	/** Fields username (an 11-digit phone), password (AESUtils-encrypted or plain), nickname (optional). */
	private Reply signUp(Req r) {
		String phone = r.p("username");
		String password = plain(r.p("password"));
		// "13800138000" passes; ten digits or a first digit other than 1 fails.
		if (!phone.matches("1\\d{10}")) {
			return fail("请输入11位手机号");
		}
		// Length is measured after decryption, on the password as typed.
		if (password.length() < 6) {
			return fail("密码至少6位");
		}
		// The default nickname is "用户" plus the last four digits, for example "用户8000". The id is
		// read without incrementing, so a rejected sign-up uses no id.
		User u = new User(String.valueOf(nextId.get()), phone, password, r.p("nickname", "用户" + phone.substring(7)));
		// putIfAbsent checks and inserts in one step, so a taken phone keeps its original user.
		if (users.putIfAbsent(phone, u) != null) {
			return fail("该手机号已注册");
		}
		nextId.incrementAndGet();
		return Reply.xml(info(new Xml("1", "注册成功", "accessToken", newSession(u), "appId", u.appId), u));
	}

	/** Fields username, password (AESUtils-encrypted or plain); the session goes back on Resp. */
	private Reply login(Req r) {
		User u = users.get(r.p("username"));
		// An unknown username and a wrong password give the same message.
		if (u == null || !u.password.equals(plain(r.p("password")))) {
			return fail("用户名或密码错误");
		}
		return Reply.xml(info(new Xml("1", "登录成功", "accessToken", newSession(u), "appId", u.appId), u));
	}

	/** {@code <info>} as BankBusinessListRequest reads it. */
	Xml info(Xml x, User u) {
		return x.el("info", "cusername", u.phone, "cnickid", u.nickname, "cphone", u.phone, "ctinyurl", u.avatar,
				"cards", String.valueOf(u.cards.size()));
	}

	private Reply changePassword(Req r) throws Fail {
		User u = user(r);
		// A wrong old password is reported before the new one is checked.
		if (!u.password.equals(plain(r.p("oldPwd")))) {
			return fail("原密码错误");
		}
		String pwd = plain(r.p("newPwd"));
		if (pwd.length() < 6) {
			return fail("新密码至少6位");
		}
		u.password = pwd;
		return ok("密码修改成功");
	}

	private Reply changeNickname(Req r) throws Fail {
		User u = user(r);
		// The new nickname arrives in the parameter "uid"; its length counts UTF-16 units.
		String name = r.p("uid");
		if (name.isEmpty() || name.length() > 16) {
			return fail("昵称应为1到16个字");
		}
		u.nickname = name;
		return ok("修改成功");
	}

	private Reply collect(Req r, boolean add) throws Fail {
		User u = user(r);
		String type = r.p("collectType", "1");
		String id = r.p("storeId");
		// Type "2" is checked against the "opencard" records, any other type (default "1") against
		// the catalog's offers. Unknown ids fail for removal too.
		boolean known = "2".equals(type) ? server.data.find("opencard", "id", id) != null : server.catalog.offerExists(id);
		if (!known) {
			return fail("收藏对象不存在");
		}
		if (add) {
			// Collecting twice, or removing an id that was never collected, still replies with
			// success.
			u.collected(type).add(id);
		} else {
			u.collected(type).remove(id);
		}
		return ok(add ? "收藏成功" : "已取消收藏");
	}

	/** active 1 = do, 0 = undo; type 1 = praise, 2 = collect. */
	private Reply articleAction(Req r) throws Fail {
		User u = user(r);
		String id = r.p("imsgid");
		if (server.data.find("article", "id", id) == null) {
			return fail("文章不存在");
		}
		boolean praise = "1".equals(r.p("type"));
		Set<String> mine = praise ? u.praisedArticles : u.collectedArticles;
		AtomicInteger count = (praise ? articlePraises : articleCollects).computeIfAbsent(id, k -> new AtomicInteger());
		// The shared count moves only when the user's own set changes. Liking twice adds 1 once,
		// and undoing a like that was never made leaves the count alone. Any active other than "0"
		// counts as do, and any type other than "1" as collect.
		boolean changed = "0".equals(r.p("active")) ? mine.remove(id) : mine.add(id);
		if (changed) {
			count.addAndGet("0".equals(r.p("active")) ? -1 : 1);
		}
		return ok(praise ? "点赞成功" : "收藏成功");
	}

	/** AdRequest: info1 = city pinyin and "lat,lng", each Base64 (the app's com.a.a.a.c), comma-joined. */
	private Reply location(Req r) throws IOException {
		StringBuilder info = new StringBuilder();
		// Each comma-separated part is decoded from Base64 on its own, and the results are joined
		// with spaces. A part that is not valid Base64 is kept as sent.
		for (String part : r.p("info1").split(",")) {
			try {
				info.append(info.length() == 0 ? "" : " ").append(new String(Base64.getDecoder().decode(part), StandardCharsets.UTF_8));
			} catch (IllegalArgumentException e) {
				info.append(info.length() == 0 ? "" : " ").append(part);
			}
		}
		// Replacing the parameter makes store write the decoded text.
		r.params.put("info1", info.toString());
		return store(r, "ad.txt", "uid", "info1", "type");
	}

	/** Appends the named fields (and the user, if any) as one line to a file in the upload dir. */
	private Reply store(Req r, String file, String... fields) throws IOException {
		StringBuilder line = new StringBuilder(Data.today());
		User u = userOrNull(r);
		// The user id is empty when there is no valid session, so anonymous submissions are still
		// stored.
		line.append("\tuser=").append(u == null ? "" : u.id);
		for (String f : fields) {
			// Newlines become spaces so each submission stays on one line.
			line.append('\t').append(f).append('=').append(r.p(f).replace('\n', ' '));
		}
		for (Map.Entry<String, String> e : r.params.entrySet()) {
			// Other parameters are added too, except the listed common ones and any field already
			// written; the "\tkey=" check keeps a named field from appearing twice.
			if (!e.getKey().matches("appVersion|source|accessToken|appId|mtype|uuid") && !line.toString().contains("\t" + e.getKey() + "=")) {
				line.append('\t').append(e.getKey()).append('=').append(e.getValue().replace('\n', ' '));
			}
		}
		write(file, (line + "\n").getBytes(StandardCharsets.UTF_8), true);
		return ok("提交成功");
	}

	/** Multipart uploads: every file part is saved, the text parts are logged. */
	private Reply upload(Req r) throws IOException {
		if (r.files.isEmpty()) {
			return fail("没有收到文件");
		}
		StringBuilder names = new StringBuilder();
		User u = userOrNull(r);
		for (Map.Entry<String, byte[]> f : r.files.entrySet()) {
			// The current milliseconds prefix the name, and getName keeps only the last segment of
			// the client's file name, so the file lands directly in the upload dir.
			String name = System.currentTimeMillis() + "_" + new File(r.fileNames.get(f.getKey())).getName();
			write(name, f.getValue(), false);
			names.append(name);
			// FileUploadRequest's "upfile" is the user's new avatar.
			if (u != null && "upfile".equals(f.getKey())) {
				u.avatar = r.url("uploads/" + name);
			}
		}
		// The text parts of the upload are logged after the files are saved.
		store(r, "uploads.txt", "file");
		return ok(names.toString());
	}

	/** An uploaded file, as saved by upload. */
	Reply uploaded(Req r) throws IOException {
		// Only the last segment of the request path is used, so lookups stay inside the upload
		// dir.
		File f = new File(server.uploadDir, new File(r.path).getName());
		if (!f.isFile()) {
			return new Reply(404, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8));
		}
		return new Reply(200, "application/octet-stream", java.nio.file.Files.readAllBytes(f.toPath()));
	}

	/**
	 * Synchronized so appends from concurrent requests don't interleave within a file; mkdirs
	 * creates the dir on first use.
	 */
	private synchronized void write(String name, byte[] bytes, boolean append) throws IOException {
		server.uploadDir.mkdirs();
		try (OutputStream out = new FileOutputStream(new File(server.uploadDir, name), append)) {
			out.write(bytes);
		}
	}

	static Reply ok(String desc) {
		return Reply.xml(new Xml("1", desc));
	}

	static Reply fail(String desc) {
		return Reply.xml(new Xml("0", desc));
	}

	/**
	 * A password or ID number as typed: the app's AESUtils sends it AES/ECB/PKCS5-encrypted and
	 * Base64-encoded with the key below; a value that does not decrypt is taken as plain text.
	 */
	static String plain(String value) {
		try {
			Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
			// These bytes must equal AESUtils' KEY; for this ASCII key, UTF-8 and US-ASCII give
			// the same 16 bytes.
			c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(AES_KEY.getBytes(StandardCharsets.UTF_8), "AES"));
			return new String(c.doFinal(Base64.getDecoder().decode(value)), StandardCharsets.UTF_8);
		} catch (Exception e) {
			// Any failure, such as input that is not Base64 or bad padding, falls back to the raw
			// value, so plain passwords work.
			return value;
		}
	}

	/** The key of the app's AESUtils stand-in (stubs/java/com/crypto/lib/util/AESUtils.java). */
	static final String AES_KEY = "RalbemexStubKey1";
}
