package com.ralbemex.adapter;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Drags a row's surface sideways over its actions. On release the row opens when more than half
 * of the actions show, and closes otherwise.
 */
class SwipeTouchListener implements View.OnTouchListener {

	final BaseSwipeAdapter adapter;
	final View actions;
	final View surface;
	private float downX;
	private float startX;
	private boolean dragging;

	SwipeTouchListener(BaseSwipeAdapter adapter, View actions, View surface) {
		this.adapter = adapter;
		this.actions = actions;
		this.surface = surface;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		float dx = event.getRawX() - downX;
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getRawX();
			startX = surface.getTranslationX();
			dragging = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!dragging && Math.abs(dx) > ViewConfiguration.get(v.getContext()).getScaledTouchSlop()) {
				dragging = true;
				// From here on the list must not take the gesture as a scroll.
				v.getParent().requestDisallowInterceptTouchEvent(true);
			}
			if (dragging) {
				// The surface moves between 0 (closed) and minus the actions' width (open).
				surface.setTranslationX(Math.max(-actions.getWidth(), Math.min(0, startX + dx)));
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (surface.getTranslationX() < -actions.getWidth() / 2f) {
				surface.animate().translationX(-actions.getWidth());
				adapter.onRowOpened(this);
			} else {
				close();
			}
			return true;
		default:
			return false;
		}
	}

	void close() {
		surface.animate().translationX(0);
	}
}
