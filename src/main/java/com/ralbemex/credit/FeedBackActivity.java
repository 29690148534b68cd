/*
 * Shows the default feedback thread as a chat list and syncs it with the feedback service when the
 * screen opens and after each send. Sending needs non-empty trimmed text and a yes in a custom
 * confirm dialog; tapping a comment that is not yet sent offers a resend, which is just another
 * sync. The adapter shows the thread's own comment list, so comments added to the thread appear
 * after notifyDataSetChanged.
 */
package com.ralbemex.credit;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.avos.avoscloud.feedback.Comment;
import com.avos.avoscloud.feedback.FeedbackAgent;
import com.avos.avoscloud.feedback.FeedbackThread;
import com.huishuakapa33.credit.R;
import com.ralbemex.adapter.BaseListAdapter;

import java.util.List;

/**
 * 意见反馈: the feedback thread as a chat list. A comment is sent after a confirm dialog; tapping
 * one that failed to send offers to send it again.
 */
public class FeedBackActivity extends BaseActivity implements View.OnClickListener {

	ListView listView;
	EditText contentInput;
	BaseAdapter commentAdapter;
	/**
	 * Holds the most recent confirm dialog; each showDialog call replaces it.
	 */
	AlertDialog dialog;
	FeedbackThread thread;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		findViewById(R.id.header_back).setOnClickListener(this);
		((TextView) findViewById(R.id.header_title)).setText("意见反馈");
		listView = (ListView) findViewById(R.id.feedback_list);
		contentInput = (EditText) findViewById(R.id.feedback_input);
		findViewById(R.id.feedback_send).setOnClickListener(this);

		thread = new FeedbackAgent(this).getDefaultThread();
		// The adapter is built on the thread's own list, not a copy made here, so sendComment's
		// thread.add shows up after a refresh.
		commentAdapter = new CommentAdapter(thread.getCommentsList());
		listView.setAdapter(commentAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only unsent comments react to a tap; sent ones do nothing.
				if (!((Comment) commentAdapter.getItem(position)).isSent()) {
					showDialog("发送失败，是否重新发送？", new FeedbackRetryClickListener(FeedBackActivity.this));
				}
			}
		});
		// The first sync loads replies and sends anything still pending; FeedbackSyncCallback
		// handles the result.
		thread.sync(new FeedbackSyncCallback(this));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.feedback_send:
			// Text that is only spaces counts as empty, and no dialog opens.
			if (TextUtils.isEmpty(contentInput.getText().toString().trim())) {
				showToast("请输入反馈内容");
				return;
			}
			showDialog("确认发送反馈？", new FeedbackOkClickListener(this));
			break;
		case R.id.header_back:
			finish();
			break;
		default:
			break;
		}
	}

	private void showDialog(String text, View.OnClickListener sureListener) {
		// show() comes before setContentView, so the inflated layout replaces the dialog's own
		// content instead of being overwritten when it is shown.
		dialog = new AlertDialog.Builder(this).create();
		View container = LayoutInflater.from(this).inflate(R.layout.alert_dialog_notify, null);
		((TextView) container.findViewById(R.id.shop_error_type)).setText(text);
		container.findViewById(R.id.shoperror_notify_cancle).setOnClickListener(new FeedbackDismissClickListener(this));
		container.findViewById(R.id.shoperror_sure).setOnClickListener(sureListener);
		dialog.show();
		dialog.setContentView(container);
	}

	void sendComment() {
		// The text is read again here, when the confirm button is tapped, so edits made while the
		// dialog was open are included.
		thread.add(new Comment(contentInput.getText().toString().trim()));
		contentInput.setText("");
		commentAdapter.notifyDataSetChanged();
		// Posted so the scroll runs after the list has laid out the new row.
		listView.post(new ScrollToBottomRunnable(this));
		thread.sync(new FeedbackSyncCallback(this));
	}

	/** sync sends every comment not yet sent, the failed one among them. */
	void resendComment() {
		thread.sync(new FeedbackSyncCallback(this));
	}

	/** The user's comments on the right; one not yet sent is marked. */
	private class CommentAdapter extends BaseListAdapter<Comment> {

		CommentAdapter(List<Comment> comments) {
			super(FeedBackActivity.this, comments);
		}

		@Override
		public View getItemView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.feedback_item, parent, false);
			}
			Comment comment = getItem(position);
			((TextView) convertView.findViewById(R.id.feedback_item_content)).setText(comment.getContent());
			// Recycled rows are reset both ways, so a row reused for a sent comment loses the
			// failed marker.
			convertView.findViewById(R.id.feedback_item_failed).setVisibility(comment.isSent() ? View.GONE : View.VISIBLE);
			return convertView;
		}
	}
}
