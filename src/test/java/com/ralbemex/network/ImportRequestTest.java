package com.ralbemex.network;

import static com.ralbemex.testing.StubServerRule.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Message;

import com.crypto.lib.util.AESUtils;
import com.ralbemex.credit.EmailImportFragment;
import com.ralbemex.data.SupportBankData;
import com.ralbemex.testing.StubServerRule;
import com.ralbemex.util.AppConfig;

import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Bill import as FragmentCard runs it against the stub server: captcha image, import request, SMS
 * or image code, then the task polled until it ends.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ImportRequestTest {
	@Rule
	public StubServerRule stub = new StubServerRule();

	private final Context app = RuntimeEnvironment.getApplication();
	private AppConfig config;

	@Before
	public void logIn() {
		stub.login();
		config = AppConfig.getInstance(app);
	}

	/** Loads a captcha image the way FragmentCard does and returns what the server drew on it. */
	private String loadCaptcha(ImageLoadTask task) throws Exception {
		final Bitmap[] loaded = new Bitmap[1];
		task.setCallback(new ImageLoadTask.ImageLoadCallback() {
			public void onSuccess() {
			}

			public void onLoaded(Bitmap bitmap) {
				loaded[0] = bitmap;
			}

			public void onFailure() {
			}

			public void onStart() {
			}
		});
		task.execute();
		waitUntil(() -> loaded[0] != null, 10000);
		return stub.server().lastCaptcha();
	}

	/** Polls the task twice, as StartTaskRunnable does, and returns the two codes. */
	private int[] poll(String taskId) throws Exception {
		HashMap<String, String> p = new HashMap<String, String>();
		p.put("taskid", taskId);
		int first = stub.run(new SimpleMessageParser(app, stub.handler(), config.getServerUrl(), p)).get(0).what;
		return new int[] {first, stub.run(new SimpleMessageParser(app, stub.handler(), config.getServerUrl(), p)).get(0).what};
	}

	private HashMap<String, String> ebank(String bankId, String login, String password) {
		HashMap<String, String> p = new HashMap<String, String>();
		p.put("bankId", bankId);
		p.put("idCardNo", AESUtils.encrypt(login));
		p.put("bankPwd", AESUtils.encrypt(password));
		p.put("iskeep", "0");
		p.put("type", "1");
		return p;
	}

	@Test
	public void supportedBanksComeInGbkWithTheirLoginTypes() throws Exception {
		Message got = stub.run(new SupportBankThread(app, stub.handler(), config.getSupportBanksUrl())).get(0);
		@SuppressWarnings("unchecked")
		List<SupportBankData> banks = (List<SupportBankData>) got.obj;
		assertEquals(8, banks.size());
		SupportBankData last = banks.get(7);
		assertEquals("招商银行", last.getBankName());
		assertTrue(last.getSupportEbank() && last.getSupportEmail());
		assertTrue(last.getLoginTypeList().get(0).getAccountTypeList().get(0).isShowAuthCode());
		assertFalse(banks.get(1).getSupportEbank());
		assertTrue(EmailImportFragment.unsupportedMailTypes.contains("9"));
	}

	@Test
	public void ebankImportChecksTheCaptchaThenThePolledTaskEndsDone() throws Exception {
		HashMap<String, String> p = ebank("21", "6225000000001234", "123456");
		loadCaptcha(new ImageLoadTask(app, config.getBankInfoUrl(), "21", null));
		p.put("bankRand", "abcd");
		List<Message> got = stub.run(new ErrorCodeRequest(app, stub.handler(), config.getEbankImportUrl(), p));
		assertEquals(1048576, got.get(0).what);
		assertEquals("验证码错误，请重新输入", got.get(0).obj);

		p.put("bankRand", loadCaptcha(new ImageLoadTask(app, config.getBankInfoUrl(), "21", null)));
		got = stub.run(new ErrorCodeRequest(app, stub.handler(), config.getEbankImportUrl(), p));
		assertEquals(400, got.get(0).what);
		int[] codes = poll((String) got.get(0).obj);
		assertEquals(0, codes[0]);
		assertEquals(4, codes[1]);
	}

	@Test
	public void ebankAccountWithPhoneCodeAsksForTheSmsCodeItSent() throws Exception {
		HashMap<String, String> p = ebank("1", "110101199001010011", "654321");
		p.put("idCard6Num", "010011");
		assertEquals(1048598, stub.run(new ErrorCodeRequest(app, stub.handler(), config.getEbankImportUrl(), p)).get(0).what);

		HashMap<String, String> send = new HashMap<String, String>();
		send.put("bankId", "1");
		List<Message> got = stub.run(new PhoneQueryTask(app, stub.handler(), config.getSendSmsCodeUrl(), send));
		assertEquals(1048601, got.get(0).what);
		assertEquals("139****0001", got.get(0).obj);

		p.put("bankRand", "x");
		assertEquals(1048604, stub.run(new CancelRequest(app, stub.handler(), config.getSubmitSmsCodeUrl(), p)).get(0).what);
		stub.run(new PhoneQueryTask(app, stub.handler(), config.getSendSmsCodeUrl(), send));
		p.put("bankRand", stub.server().lastSms());
		got = stub.run(new CancelRequest(app, stub.handler(), config.getSubmitSmsCodeUrl(), p));
		assertEquals(1048603, got.get(0).what);
		assertEquals(4, poll((String) got.get(0).obj)[1]);
	}

	@Test
	public void mailboxUpdateWantsTheImageCodeAndEndsWithWrongPassword() throws Exception {
		stub.importCards();
		HashMap<String, String> p = new HashMap<String, String>();
		p.put("billId", "9004");
		p.put("mailType", "1");
		p.put("client", "0");
		p.put("type", "5");
		p.put("appId", config.getAppId());
		p.put("accessToken", config.getAccessToken());
		p.put("mailPwd", AESUtils.encrypt("not-it"));
		assertEquals(1048605, stub.run(new ErrorCodeParser(app, stub.handler(), config.getEmailImportUrl(), p)).get(0).what);

		p.put("code", "x");
		assertEquals(1048611, stub.run(new ConfirmRequest(app, stub.handler(), config.getSubmitImageCodeUrl(), p)).get(0).what);
		p.put("code", loadCaptcha(new ImageLoadTask(app, config.getCaptchaImageUrl(), p, null)));
		List<Message> got = stub.run(new ConfirmRequest(app, stub.handler(), config.getSubmitImageCodeUrl(), p));
		assertEquals(1048610, got.get(0).what);
		assertNotNull(got.get(0).obj);
		assertEquals(5, poll((String) got.get(0).obj)[1]);
	}
}
