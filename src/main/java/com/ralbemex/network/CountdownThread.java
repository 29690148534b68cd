package com.ralbemex.network;

import android.os.Handler;
import android.os.Message;

/**
 * Counts down once a second. Each tick posts what = the starting seconds (60 or 300, so handlers
 * tell countdowns apart) and arg1 = the seconds left, from the start value down to 0.
 * stopCountdown ends it with no further tick.
 */
public class CountdownThread extends Thread {
	private final int seconds;
	private final Handler handler;
	private volatile boolean stopped = false;

	public CountdownThread(int seconds, Handler handler) {
		this.seconds = seconds;
		this.handler = handler;
	}

	@Override
	public void run() {
		for (int left = seconds; left >= 0 && !stopped; left--) {
			Message msg = Message.obtain();
			msg.what = seconds;
			msg.arg1 = left;
			handler.sendMessage(msg);
			if (left > 0) {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					return;
				}
			}
		}
	}

	public void stopCountdown() {
		stopped = true;
		interrupt();
	}
}
