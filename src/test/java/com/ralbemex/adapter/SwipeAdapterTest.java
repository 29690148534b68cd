package com.ralbemex.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ralbemex.dao.DbReset;
import com.ralbemex.data.CardData;
import com.ralbemex.util.ListOptions;
import com.huishuakapa33.credit.R;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SwipeAdapterTest {

	private static CardData card(String id) {
		CardData card = new CardData();
		card.setId(id);
		card.setBankId("21");
		card.setBankName("招商银行");
		card.setCardNum("1234");
		return card;
	}

	private static View surfaceOf(View row) {
		ViewGroup swipe = row.findViewById(R.id.swipe);
		return swipe.getChildAt(swipe.getChildCount() - 1);
	}

	private static void drag(View surface, float fromX, float toX) {
		surface.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, 10, 0));
		surface.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, toX, 10, 0));
		surface.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, toX, 10, 0));
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
	}

	@Test
	public void aDraggedRowOpensOverItsActionsAndInSingleModeClosesTheOpenOne() throws Exception {
		DbReset.reset();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ArrayList<CardData> cards = new ArrayList<CardData>();
		cards.add(card("b1"));
		cards.add(card("b2"));
		CardManagerAdapter adapter = new CardManagerAdapter(activity, cards, new Handler());
		adapter.setMode(ListOptions.ListMode.Single);
		// The rows are shown, so their surfaces lie over laid-out actions and can animate.
		LinearLayout rows = new LinearLayout(activity);
		rows.setOrientation(LinearLayout.VERTICAL);
		rows.addView(adapter.getView(0, null, rows));
		rows.addView(adapter.getView(1, null, rows));
		activity.setContentView(rows);
		ShadowLooper.idleMainLooper();
		View first = surfaceOf(rows.getChildAt(0));
		View second = surfaceOf(rows.getChildAt(1));
		float open = -((ViewGroup) first.getParent()).getChildAt(0).getWidth();

		// A short drag springs back.
		drag(first, 400, 380);
		assertEquals(0f, first.getTranslationX(), 0.5f);

		drag(first, 400, 100);
		assertEquals(open, first.getTranslationX(), 0.5f);

		drag(second, 400, 100);
		assertEquals(open, second.getTranslationX(), 0.5f);
		assertEquals(0f, first.getTranslationX(), 0.5f);
	}
}
