/*
 * Follows the bill import calls against the StubServerRule after a login. It fetches the supported
 * bank list, then runs a mailbox update that asks for an image code, rejects a wrong one, accepts
 * the one read from the served captcha, and returns a task id that is polled. loadCaptcha and poll
 * repeat the app's captcha loading and task polling. The mailbox test calls them in that order
 * because the accepted code is whatever the server last drew.
 */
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
 * Bill import as FragmentCard runs it against the stub server: the supported banks, and a mailbox
 * update through its image code to a polled task that fails.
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
		// A one-element array lets the anonymous callback hand the bitmap back to this method.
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
		// The helper waits up to 10 seconds for onLoaded before asking the server for the code it
		// last drew.
		waitUntil(() -> loaded[0] != null, 10000);
		return stub.server().lastCaptcha();
	}

	/** Polls the task twice, as StartTaskRunnable does, and returns the two codes. */
	private int[] poll(String taskId) throws Exception {
		HashMap<String, String> p = new HashMap<String, String>();
		p.put("taskid", taskId);
		// Both polls send the same taskid. The second code is the one the test checks.
		int first = stub.run(new SimpleMessageParser(app, stub.handler(), config.getServerUrl(), p)).get(0).what;
		return new int[] {first, stub.run(new SimpleMessageParser(app, stub.handler(), config.getServerUrl(), p)).get(0).what};
	}

	@Test
	public void supportedBanksComeInGbkWithTheirLoginTypes() throws Exception {
		// Only the first message is read; its obj is the parsed list of SupportBankData.
		Message got = stub.run(new SupportBankThread(app, stub.handler(), config.getSupportBanksUrl())).get(0);
		@SuppressWarnings("unchecked")
		List<SupportBankData> banks = (List<SupportBankData>) got.obj;
		// The stub lists eight banks. The last one supports both ebank and email and needs an auth
		// code on its first account type, while the second bank has no ebank.
		assertEquals(8, banks.size());
		SupportBankData last = banks.get(7);
		assertEquals("招商银行", last.getBankName());
		assertTrue(last.getSupportEbank() && last.getSupportEmail());
		assertTrue(last.getLoginTypeList().get(0).getAccountTypeList().get(0).isShowAuthCode());
		assertFalse(banks.get(1).getSupportEbank());
		// Mail type 9 must be in EmailImportFragment's static set of unsupported types.
		assertTrue(EmailImportFragment.unsupportedMailTypes.contains("9"));
	}

	@Test
	public void mailboxUpdateWantsTheImageCodeAndEndsWithWrongPassword() throws Exception {
		stub.importCards();
		HashMap<String, String> p = new HashMap<String, String>();
		p.put("billId", "9004");
		p.put("mailType", "1");
		p.put("client", "0");
		p.put("type", "5");
		// The app id and access token are the ones stored by the login in logIn, and the mail
		// password is sent AES-encrypted.
		p.put("appId", config.getAppId());
		p.put("accessToken", config.getAccessToken());
		p.put("mailPwd", AESUtils.encrypt("not-it"));
		// The first submit is answered with 1048605, the reply that calls for an image code.
		assertEquals(1048605, stub.run(new ErrorCodeParser(app, stub.handler(), config.getEmailImportUrl(), p)).get(0).what);

		// A wrong code gives 1048611. The same params are then reused with the code read from the
		// captcha.
		p.put("code", "x");
		assertEquals(1048611, stub.run(new ConfirmRequest(app, stub.handler(), config.getSubmitImageCodeUrl(), p)).get(0).what);
		p.put("code", loadCaptcha(new ImageLoadTask(app, config.getCaptchaImageUrl(), p, null)));
		List<Message> got = stub.run(new ConfirmRequest(app, stub.handler(), config.getSubmitImageCodeUrl(), p));
		// The accepted code gives 1048610, with the task id in obj for polling.
		assertEquals(1048610, got.get(0).what);
		assertNotNull(got.get(0).obj);
		// The second poll must end with what 5, the wrong-password outcome this test expects.
		assertEquals(5, poll((String) got.get(0).obj)[1]);
	}
}
