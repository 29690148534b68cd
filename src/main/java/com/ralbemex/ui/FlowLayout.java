/*
 * onMeasure measures every child and then walks them with placeChildren, with layout off, to get
 * the height. onLayout repeats the same walk with layout on, so measured and placed lines match.
 * The width is taken from the parent's spec as given, and children must carry MarginLayoutParams,
 * which the params overrides supply.
 */
package com.ralbemex.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/** Lays its children out left to right and starts a new line where the next one does not fit. */
public class FlowLayout extends ViewGroup {

	public FlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDataList(List<View> views) {
		removeAllViews();
		for (View view : views) {
			addView(view);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// resolveSize lets an EXACTLY spec win, caps the content height under AT_MOST, and keeps
		// it under UNSPECIFIED.
		setMeasuredDimension(width, resolveSize(placeChildren(width, false), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Positions are relative to this view's own origin, so only the width matters here.
		placeChildren(r - l, true);
	}

	/** Walks the children line by line, laying them out if asked; returns the height used. */
	private int placeChildren(int width, boolean layout) {
		int right = width - getPaddingRight();
		int x = getPaddingLeft();
		int y = getPaddingTop();
		int lineHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			MarginLayoutParams params = (MarginLayoutParams) child.getLayoutParams();
			int childWidth = params.leftMargin + child.getMeasuredWidth() + params.rightMargin;
			int childHeight = params.topMargin + child.getMeasuredHeight() + params.bottomMargin;
			// The first child of a line is placed even when it is too wide. Example: width 300,
			// padding 10, children 120 wide: x goes 10, then 130, and 250+120 > 290 wraps the
			// third.
			if (x + childWidth > right && x > getPaddingLeft()) {
				x = getPaddingLeft();
				y += lineHeight;
				lineHeight = 0;
			}
			if (layout) {
				int left = x + params.leftMargin;
				int top = y + params.topMargin;
				child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
			}
			x += childWidth;
			lineHeight = Math.max(lineHeight, childHeight);
		}
		// The last line's height is not yet in y; with no children this gives only the top and
		// bottom padding.
		return y + lineHeight + getPaddingBottom();
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		return p instanceof MarginLayoutParams;
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}

	@Override
	protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		return new MarginLayoutParams(p);
	}

	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new MarginLayoutParams(getContext(), attrs);
	}
}
