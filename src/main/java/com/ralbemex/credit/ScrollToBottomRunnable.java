/*
 * Smoothly scrolls the feedback list to its end, using the adapter's item count as the target
 * position.
 */
package com.ralbemex.credit;

class ScrollToBottomRunnable implements Runnable {
    final FeedBackActivity activity;

    ScrollToBottomRunnable(FeedBackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.listView.smoothScrollToPosition(this.activity.listView.getAdapter().getCount());
    }
}
