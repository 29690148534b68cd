// Stand-in for LeanCloud's FeedbackAgent: entry point to the user's feedback thread, kept in this process.
package com.avos.avoscloud.feedback;

import android.content.Context;

public class FeedbackAgent {

	private final Context context;

	public FeedbackAgent(Context context) {
		this.context = context.getApplicationContext();
	}

	public FeedbackThread getDefaultThread() {
		return new FeedbackThread(context);
	}
}
