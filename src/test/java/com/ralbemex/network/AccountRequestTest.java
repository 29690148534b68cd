package com.ralbemex.network;

import static com.ralbemex.testing.StubServerRule.DEMO_PASSWORD;
import static com.ralbemex.testing.StubServerRule.DEMO_PHONE;
import static com.ralbemex.testing.StubServerRule.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Message;

import com.crypto.lib.util.AESUtils;
import com.ralbemex.testing.StubServerRule;
import com.ralbemex.util.AppConfig;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Accounts against the stub server: login, register, profile changes and an ended session. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AccountRequestTest {
	@Rule
	public StubServerRule stub = new StubServerRule();

	private final Context app = RuntimeEnvironment.getApplication();

	private static HashMap<String, String> map(String... kv) {
		HashMap<String, String> m = new HashMap<String, String>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put(kv[i], kv[i + 1]);
		}
		return m;
	}

	@Test
	public void loginKeepsTheSessionAndAWrongPasswordIsRefused() throws Exception {
		AppConfig config = AppConfig.getInstance(app);
		List<Message> got = stub.run(new LoginTask(app, stub.handler(), config.getLoginRequestType(),
				map("username", DEMO_PHONE, "password", AESUtils.encrypt("wrong1"))));
		assertEquals(101, got.get(0).what);
		assertEquals("用户名或密码错误", got.get(0).obj);
		assertFalse(config.isLoggedIn());

		got = stub.run(new LoginTask(app, stub.handler(), config.getLoginRequestType(),
				map("username", DEMO_PHONE, "password", AESUtils.encrypt(DEMO_PASSWORD))));
		assertEquals(100, got.get(0).what);
		assertTrue(config.isLoggedIn());
		assertEquals(9001, stub.run(new ResultRequest(app, stub.handler(), config.getUserInfoUrl(), map())).get(0).what);
	}

	@Test
	public void registeringKeepsTheNewSessionOnceAndRefusesATakenPhone() throws Exception {
		AppConfig config = AppConfig.getInstance(app);
		List<Message> got = stub.run(new ResultRequest(app, stub.handler(), config.getRegisterRequestType(),
				map("username", "13600000009", "password", AESUtils.encrypt("secret9"))));
		assertEquals(9001, got.get(0).what);
		assertTrue(config.isLoggedIn());

		got = stub.run(new ResultRequest(app, stub.handler(), config.getRegisterRequestType(),
				map("username", DEMO_PHONE, "password", AESUtils.encrypt("secret9"))));
		assertEquals(9002, got.get(0).what);
		assertEquals("该手机号已注册", got.get(0).obj);
	}

	@Test
	public void passwordChangeNeedsTheOldOneAndANewNicknameShowsInTheUserInfo() throws Exception {
		stub.login();
		AppConfig config = AppConfig.getInstance(app);
		List<Message> got = stub.run(new ResultCodeTask(app, stub.handler(), config.getChangePasswordUrl(),
				map("oldPwd", "nope", "newPwd", "abcdef", "modifFlag", "0")));
		assertEquals(AppConfig.NETWORK_BACK, got.get(0).what);
		assertEquals("1", ((Map<?, ?>) got.get(0).obj).get("resultCode"));
		assertEquals("原密码错误", ((Map<?, ?>) got.get(0).obj).get("resultTip"));
		got = stub.run(new ResultCodeTask(app, stub.handler(), config.getChangePasswordUrl(),
				map("oldPwd", DEMO_PASSWORD, "newPwd", "abcdef", "modifFlag", "0")));
		assertEquals("0", ((Map<?, ?>) got.get(0).obj).get("resultCode"));

		assertEquals("0", ((Map<?, ?>) stub.run(new ResultCodeTask(app, stub.handler(), config.getChangeNicknameUrl(), map("uid", "小明"))).get(0).obj).get("resultCode"));
		got = stub.run(new BankBusinessListRequest(app, stub.handler(), config.getCardListUrl()));
		@SuppressWarnings("unchecked")
		Map<String, String> info = (Map<String, String>) find(got, 1048581).obj;
		assertEquals("小明", info.get("nickname"));
		assertEquals(DEMO_PHONE, info.get("phone"));
	}

	@Test
	public void anEndedSessionIsReportedAsExpired() throws Exception {
		stub.login();
		AppConfig config = AppConfig.getInstance(app);
		assertEquals(9001, stub.run(new ResultRequest(app, stub.handler(), stub.url("logout"), map())).get(0).what);

		List<Message> got = stub.run(new ResultRequest(app, stub.handler(), config.getUserInfoUrl(), map()));
		assertNotNull(find(got, 10000));
		assertEquals(9002, find(got, 1048576).arg1);
		assertEquals(null, find(got, 9001));
	}
}
