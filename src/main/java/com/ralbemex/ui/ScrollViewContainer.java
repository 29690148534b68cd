package com.ralbemex.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Two pages stacked in one screen: the first child on top, the second below it. Pulling up past
 * the end of the top page crosses to the lower page and asks the listener to load its picture;
 * pulling down at the start of the lower page goes back.
 */
public class ScrollViewContainer extends ViewGroup {

	public interface ScrollListener {
		void loadCommodityImage();
	}

	private final Scroller scroller;
	private final int touchSlop;
	private ScrollListener listener;
	private boolean crossAble = true;
	private boolean showingLower;
	private float lastY;

	public ScrollViewContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/** false keeps the container on its top page. */
	public void setCrossAble(boolean crossAble) {
		this.crossAble = crossAble;
	}

	public void setOnLoadPictureListener(ScrollListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).layout(0, i * (b - t), r - l, (i + 1) * (b - t));
		}
		scrollTo(0, showingLower ? b - t : 0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			lastY = ev.getY();
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE && getChildCount() > 1) {
			float dy = ev.getY() - lastY;
			// The container takes the drag only where the page under the finger cannot scroll on.
			if (!showingLower) {
				return crossAble && dy < -touchSlop && !getChildAt(0).canScrollVertically(1);
			}
			return dy > touchSlop && !getChildAt(1).canScrollVertically(-1);
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			int target = getScrollY() - (int) (ev.getY() - lastY);
			scrollTo(0, Math.max(0, Math.min(crossAble ? getHeight() : 0, target)));
			lastY = ev.getY();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// A pull of a sixth of the height is enough to cross.
			boolean lower = showingLower ? getScrollY() > getHeight() * 5 / 6 : getScrollY() > getHeight() / 6;
			if (lower && !showingLower && listener != null) {
				listener.loadCommodityImage();
			}
			showingLower = lower;
			scroller.startScroll(0, getScrollY(), 0, (lower ? getHeight() : 0) - getScrollY());
			invalidate();
			break;
		default:
			lastY = ev.getY();
			break;
		}
		return true;
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo(0, scroller.getCurrY());
			postInvalidate();
		}
	}
}
