package com.ralbemex.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.SeekBar;

import com.huishuakapa33.credit.R;

/**
 * A SeekBar that shows the current page number (progress + 1) in a bubble above the thumb. The bar
 * keeps room above itself for the bubble.
 */
public class NumberSeekBar extends SeekBar {

	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint bubblePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF bubble = new RectF();
	private int padLeft, padTop, padRight, padBottom;
	private int offsetX, offsetY;
	private int marginX, marginY;

	public NumberSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		textPaint.setTextAlign(Paint.Align.CENTER);
		bubblePaint.setColor(getResources().getColor(R.color.credit_red));
	}

	public void setTextSize(int size) {
		textPaint.setTextSize(size);
		keepBubbleRoom();
	}

	public void setTextColor(int color) {
		textPaint.setColor(color);
	}

	/** Space between the number and the bubble's edges. */
	public void setTextPadding(int left, int top, int right, int bottom) {
		padLeft = left;
		padTop = top;
		padRight = right;
		padBottom = bottom;
		keepBubbleRoom();
	}

	/** Shifts the number inside the bubble. */
	public void setTextOffset(int x, int y) {
		offsetX = x;
		offsetY = y;
	}

	/** Shifts the bubble sideways from the thumb and up from the bar. */
	public void setIndicatorMargin(int x, int y) {
		marginX = x;
		marginY = y;
		keepBubbleRoom();
	}

	private void keepBubbleRoom() {
		setPadding(getPaddingLeft(), (int) textPaint.getTextSize() + padTop + padBottom + marginY,
				getPaddingRight(), getPaddingBottom());
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		String number = String.valueOf(getProgress() + 1);
		float ratio = getMax() > 0 ? (float) getProgress() / getMax() : 0;
		float x = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) * ratio + marginX;
		float halfText = textPaint.measureText(number) / 2;
		bubble.set(x - halfText - padLeft, 0, x + halfText + padRight, textPaint.getTextSize() + padTop + padBottom);
		canvas.drawRoundRect(bubble, padTop, padTop, bubblePaint);
		canvas.drawText(number, x + offsetX, padTop + textPaint.getTextSize() - textPaint.descent() + offsetY, textPaint);
	}
}
