// Stand-in for LeanCloud's feedback Comment: one message of the feedback thread.
package com.avos.avoscloud.feedback;

public class Comment {

	private final String content;
	/** Set once the feedback server has taken it. */
	boolean sent;

	public Comment(String content) {
		this.content = content;
	}

	public String getContent() {
		return content;
	}

	public boolean isSent() {
		return sent;
	}
}
