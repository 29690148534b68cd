// Stand-in for LeanCloud's FeedbackThread: the feedback conversation, its comments kept in memory for this process.
package com.avos.avoscloud.feedback;

import com.avos.avoscloud.AVException;

import java.util.ArrayList;
import java.util.List;

public class FeedbackThread {

	/** The comments of the one thread this process has. */
	static final List<Comment> comments = new ArrayList<>();

	public interface SyncCallback {

		void onCommentsSend(List<Comment> comments, AVException e);

		void onCommentsFetch(List<Comment> comments, AVException e);
	}
}
