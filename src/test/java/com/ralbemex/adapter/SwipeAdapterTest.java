/*
 * Checks the swipe rows of CardManagerAdapter. A short drag springs back, and a long left drag
 * leaves the surface shifted left by the width of the row's first child. In Single mode, opening a
 * second row closes the one already open. The database is reset before any activity or adapter
 * exists. The rows come from getView and sit in a vertical LinearLayout set as the content view,
 * so they are measured and laid out. Each drag is followed by 60 drawn frames, so the settle
 * animation can finish.
 */
package com.ralbemex.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.util.Attributes;
import com.ralbemex.dao.DbReset;
import com.ralbemex.data.CardData;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SwipeAdapterTest {

	/**
	 * Only the id differs between the rows; the bank fields are fixed.
	 */
	private static CardData card(String id) {
		CardData card = new CardData();
		card.setId(id);
		card.setBankId("21");
		card.setBankName("招商银行");
		card.setCardNum("1234");
		return card;
	}

	/** Drags a row and then draws its list for a second of frames, which is when a row settles. */
	private static void drag(View row, float fromX, float toX) {
		// Every event is at y 10, so the gesture is purely horizontal.
		row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, 10, 0));
		for (int step = 1; step <= 4; step++) {
			// Four moves split the drag evenly, 100 ms apart. For example, 400 to 100 gives 325,
			// 250, 175 and 100.
			row.dispatchTouchEvent(MotionEvent.obtain(0, 100 * step, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * step / 4, 10, 0));
		}
		row.dispatchTouchEvent(MotionEvent.obtain(0, 500, MotionEvent.ACTION_UP, toX, 10, 0));
		// The parent list is drawn, not the row, onto a bitmap of the list's size. Each frame
		// first advances the looper by 16 ms.
		View list = (View) row.getParent();
		Canvas canvas = new Canvas(Bitmap.createBitmap(list.getWidth(), list.getHeight(), Bitmap.Config.ARGB_8888));
		for (int frame = 0; frame < 60; frame++) {
			ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
			list.draw(canvas);
		}
	}

	@Test
	public void aDraggedRowOpensOverItsActionsAndInSingleModeClosesTheOpenOne() throws Exception {
		DbReset.reset();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ArrayList<CardData> cards = new ArrayList<CardData>();
		cards.add(card("b1"));
		cards.add(card("b2"));
		CardManagerAdapter adapter = new CardManagerAdapter(activity, cards, new Handler());
		adapter.setMode(Attributes.Mode.Single);
		// The rows are shown, so their surfaces lie over laid-out actions and can animate.
		LinearLayout rows = new LinearLayout(activity);
		rows.setOrientation(LinearLayout.VERTICAL);
		rows.addView(adapter.getView(0, null, rows));
		rows.addView(adapter.getView(1, null, rows));
		activity.setContentView(rows);
		ShadowLooper.idleMainLooper();
		SwipeLayout first = (SwipeLayout) rows.getChildAt(0);
		SwipeLayout second = (SwipeLayout) rows.getChildAt(1);
		// The open offset is minus the width of the row's first child, the actions view lying
		// under the surface.
		int open = -first.getChildAt(0).getWidth();

		// A short drag springs back.
		drag(first, 400, 380);
		assertEquals(0, first.getSurfaceView().getLeft());

		// A 300-pixel drag, against 20 before, leaves the row open.
		drag(first, 400, 100);
		assertEquals(open, first.getSurfaceView().getLeft());

		// Opening the second row in Single mode closes the first.
		drag(second, 400, 100);
		assertEquals(open, second.getSurfaceView().getLeft());
		assertEquals(0, first.getSurfaceView().getLeft());
	}
}
