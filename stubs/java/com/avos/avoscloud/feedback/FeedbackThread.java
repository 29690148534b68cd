// Stand-in for LeanCloud's FeedbackThread: the feedback conversation, its comments kept in memory for this process; sync posts the unsent ones to the stub server (<base>feedback).
package com.avos.avoscloud.feedback;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.avos.avoscloud.AVException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class FeedbackThread {

	/** The comments of the one thread this process has. */
	static final List<Comment> comments = new ArrayList<>();

	public interface SyncCallback {

		void onCommentsSend(List<Comment> comments, AVException e);

		void onCommentsFetch(List<Comment> comments, AVException e);
	}

	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());

	FeedbackThread(Context context) {
		this.context = context;
	}

	public List<Comment> getCommentsList() {
		return comments;
	}

	public void add(Comment comment) {
		comments.add(comment);
	}

	/** Sends the unsent comments in the background; the callback runs on the main thread. */
	public void sync(final SyncCallback callback) {
		final List<Comment> pending = new ArrayList<>();
		for (Comment c : comments) {
			if (!c.sent) {
				pending.add(c);
			}
		}
		final String url = baseUrl() + "feedback";
		new Thread(new Runnable() {
			@Override
			public void run() {
				AVException error = null;
				for (Comment c : pending) {
					try {
						post(url, "content=" + URLEncoder.encode(c.getContent(), "UTF-8"));
						c.sent = true;
					} catch (IOException e) {
						error = new AVException();
					}
				}
				final AVException e = error;
				handler.post(new Runnable() {
					@Override
					public void run() {
						callback.onCommentsSend(pending, e);
						// No comments are fetched from a server in this stub. The callback just
						// gets the local list back with no error, unlike LeanCloud, whose sync
						// also pulls the replies stored on its server.
						callback.onCommentsFetch(comments, null);
					}
				});
			}
		}).start();
	}

	private String baseUrl() {
		String base = context.getSharedPreferences("Userinfo", Context.MODE_PRIVATE).getString("server_base", null);
		if (TextUtils.isEmpty(base)) {
			base = context.getString(context.getResources().getIdentifier("server_base", "string",
					context.getPackageName()));
		}
		return base;
	}

	/** A reply other than HTTP 200 with code="1" counts as not sent. */
	private static void post(String url, String form) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = connection.getOutputStream();
			out.write(form.getBytes("UTF-8"));
			out.close();
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + connection.getResponseCode());
			}
			InputStream in = connection.getInputStream();
			byte[] buffer = new byte[4096];
			StringBuilder reply = new StringBuilder();
			int n;
			while ((n = in.read(buffer)) != -1) {
				reply.append(new String(buffer, 0, n, "UTF-8"));
			}
			in.close();
			if (!reply.toString().contains("code=\"1\"")) {
				throw new IOException("not taken");
			}
		} finally {
			connection.disconnect();
		}
	}
}
