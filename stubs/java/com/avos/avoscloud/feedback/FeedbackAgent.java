// Stand-in for LeanCloud's FeedbackAgent: entry point to the user's feedback thread, kept in this process.
package com.avos.avoscloud.feedback;

import android.content.Context;

public class FeedbackAgent {

	public FeedbackAgent(Context context) {
	}
}
