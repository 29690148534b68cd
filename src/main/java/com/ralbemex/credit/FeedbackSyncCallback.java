/*
 * Redraws the comment list after a feedback sync sends or fetches comments. Neither callback
 * checks the exception argument, so the list is redrawn on failure as well as on success.
 */
package com.ralbemex.credit;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.feedback.Comment;
import com.avos.avoscloud.feedback.FeedbackThread;

import java.util.List;

class FeedbackSyncCallback implements FeedbackThread.SyncCallback {
    final FeedBackActivity activity;

    FeedbackSyncCallback(FeedBackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCommentsSend(List<Comment> comments, AVException e) {
        this.activity.commentAdapter.notifyDataSetChanged();
    }

    @Override
    public void onCommentsFetch(List<Comment> comments, AVException e) {
        this.activity.commentAdapter.notifyDataSetChanged();
    }
}
