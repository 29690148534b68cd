package com.ralbemex.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Message;

import com.ralbemex.data.AppVersion;
import com.ralbemex.testing.StubServerRule;
import com.ralbemex.util.AppConfig;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * What the user sends in, against the stub server: file uploads; picture uploads, store error
 * reports and the app version (request classes with no caller yet, so their paths are named directly).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UploadRequestTest {
	@Rule
	public StubServerRule stub = new StubServerRule();

	private final Context app = RuntimeEnvironment.getApplication();

	@Test
	public void uploadedFileIsStoredAndAnEmptyUploadIsRefused() throws Exception {
		stub.login();
		File photo = new File(app.getCacheDir(), "avatar.png");
		Files.write(photo.toPath(), "png-bytes".getBytes(StandardCharsets.UTF_8));
		Message got = stub.run(new FileUploadRequest(app, stub.handler(), AppConfig.getInstance(app).getFileUploadUrl(), photo.getPath())).get(0);
		assertEquals(1048581, got.what);
		File stored = new File(stub.uploads(), (String) got.obj);
		assertEquals("png-bytes", new String(Files.readAllBytes(stored.toPath()), StandardCharsets.UTF_8));

		got = stub.run(new FileUploadRequest(app, stub.handler(), AppConfig.getInstance(app).getFileUploadUrl(), null)).get(0);
		assertEquals(1048589, got.what);
		assertEquals("没有收到文件", got.obj);
	}

	@Test
	public void offerPictureWithItsTextAndAStoreErrorReportAreKept() throws Exception {
		File photo = new File(app.getCacheDir(), "offer.jpg");
		Files.write(photo.toPath(), new byte[] {1, 2, 3});
		HashMap<String, String> p = new HashMap<String, String>();
		p.put("picturePath", photo.getPath());
		p.put("content", "新店开业八折");
		assertEquals(1048581, stub.run(new PicUploadRequest(app, stub.handler(), stub.url("picUpload"), p)).get(0).what);

		HashMap<String, String> wrong = new HashMap<String, String>();
		wrong.put("tel", "010-1234");
		assertEquals(1048582, stub.run(new StoreErrorReportRequest(app, stub.handler(), stub.url("storeErrorReport"), "1001", 5, wrong)).get(0).what);
		String log = new String(Files.readAllBytes(new File(stub.uploads(), "uploads.txt").toPath()), StandardCharsets.UTF_8)
				+ new String(Files.readAllBytes(new File(stub.uploads(), "storeerror.txt").toPath()), StandardCharsets.UTF_8);
		assertTrue(log.contains("content=新店开业八折"));
		assertTrue(log.contains("storeId=1001\twrongType=5") && log.contains("tel=010-1234"));
	}

	@Test
	public void appVersionComesFromTheServersSetting() throws Exception {
		Message got = stub.run(new AppVersionRequest(app, stub.handler(), stub.url("appVersion"), new HashMap<String, String>())).get(0);
		assertEquals(1048592, got.what);
		assertNotNull((AppVersion) got.obj);
	}
}
