/*
 * Covers two requests that send data to the server: a file upload, which first needs the demo
 * login, and the app version query. The upload is checked end to end by reading back the bytes the
 * server wrote into the rule's uploads folder. The empty upload and the version query are checked
 * by their what code and payload.
 */
package com.ralbemex.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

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

/** What the user sends in, against the stub server: file uploads, and the app version. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UploadRequestTest {
	@Rule
	public StubServerRule stub = new StubServerRule();

	private final Context app = RuntimeEnvironment.getApplication();

	@Test
	public void uploadedFileIsStoredAndAnEmptyUploadIsRefused() throws Exception {
		// Logs the demo user in and keeps the session in AppConfig before any upload is sent.
		stub.login();
		// The file's nine ASCII bytes must come back unchanged from the server's uploads folder.
		File photo = new File(app.getCacheDir(), "avatar.png");
		Files.write(photo.toPath(), "png-bytes".getBytes(StandardCharsets.UTF_8));
		Message got = stub.run(new FileUploadRequest(app, stub.handler(), AppConfig.getInstance(app).getFileUploadUrl(), photo.getPath())).get(0);
		assertEquals(1048581, got.what);
		// On success, obj holds the name the server stored the file under, resolved against
		// uploads().
		File stored = new File(stub.uploads(), (String) got.obj);
		assertEquals("png-bytes", new String(Files.readAllBytes(stored.toPath()), StandardCharsets.UTF_8));

		// A null path sends no file, and the server answers with its own error code and text.
		got = stub.run(new FileUploadRequest(app, stub.handler(), AppConfig.getInstance(app).getFileUploadUrl(), null)).get(0);
		assertEquals(1048589, got.what);
		assertEquals("没有收到文件", got.obj);
	}

	@Test
	public void appVersionComesFromTheServersSetting() throws Exception {
		// Unlike the other requests, this address comes from the rule's url(), and the parameter
		// map is empty.
		Message got = stub.run(new AppVersionRequest(app, stub.handler(), stub.url("appVersion"), new HashMap<String, String>())).get(0);
		assertEquals(1048592, got.what);
		assertNotNull((AppVersion) got.obj);
	}
}
