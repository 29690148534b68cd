package com.ralbemex.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.huishuakapa33.credit.R;

/**
 * A vertical index bar: the GPS city, the hot cities, then A to Z. Touching or sliding over it
 * reports the section index under the finger, which is also the row of that section in the list.
 */
public class CitySideBar extends View {

	public interface LetterChangeListener {
		void onLetterSelected(int position);
	}

	private static final String[] SECTIONS = { "定位", "热门", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
			"L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private LetterChangeListener listener;
	private int touchedIndex = -1;

	public CitySideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(11 * getResources().getDisplayMetrics().scaledDensity);
		paint.setColor(getResources().getColor(R.color.text_blue));
	}

	public void setOnTouchingLetterChangedListener(LetterChangeListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cellHeight = (float) getHeight() / SECTIONS.length;
		for (int i = 0; i < SECTIONS.length; i++) {
			canvas.drawText(SECTIONS[i], getWidth() / 2f, cellHeight * i + (cellHeight + paint.getTextSize()) / 2, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			touchedIndex = -1;
			return true;
		}
		int index = (int) (event.getY() / getHeight() * SECTIONS.length);
		// Each section is reported once while the finger stays on it.
		if (index >= 0 && index < SECTIONS.length && index != touchedIndex) {
			touchedIndex = index;
			if (listener != null) {
				listener.onLetterSelected(index);
			}
		}
		return true;
	}
}
