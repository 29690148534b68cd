/*
 * Builds one tab per title and pairs tab i with panels.get(i), showing that panel in a PopupWindow
 * anchored under the row. openTab and popup are the shared state. toggle sets them when it opens a
 * panel, and onDismiss clears them however the popup closes: by a tap, a touch outside, or
 * setMenuTitle.
 */
package com.ralbemex.filter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.huishuakapa33.credit.R;

import java.util.ArrayList;

/**
 * A row of filter tabs. Tapping tab i drops its panel down below the row, and tapping it again
 * closes it. Setting a tab's title shows the current choice and closes the open panel.
 */
public class FilterTabView extends LinearLayout implements PopupWindow.OnDismissListener {

	private ArrayList<TextView> tabs = new ArrayList<TextView>();
	private ArrayList<View> panels = new ArrayList<View>();
	private PopupWindow popup;
	private int openTab = -1;

	public FilterTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	public void setTabs(ArrayList<String> titles, ArrayList<View> panels) {
		removeAllViews();
		tabs.clear();
		// The list itself is kept, not copied. It needs at least as many panels as there are
		// titles, or tapping a later tab throws.
		this.panels = panels;
		for (int i = 0; i < titles.size(); i++) {
			TextView tab = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.adapter_filter_tab, this, false);
			tab.setText(titles.get(i));
			tab.setOnClickListener(new TabClickListener(i));
			addView(tab);
			tabs.add(tab);
		}
	}

	public void setFirstMenuTitle(String title) {
		setMenuTitle(title, 0);
	}

	public void setMenuTitle(String title, int index) {
		tabs.get(index).setText(title);
		if (popup != null) {
			popup.dismiss();
		}
	}

	private void toggle(int index) {
		// Read before dismiss, because dismiss runs onDismiss, which resets openTab to -1.
		boolean wasOpen = openTab == index;
		if (popup != null) {
			popup.dismiss();
		}
		if (wasOpen) {
			return;
		}
		View panel = panels.get(index);
		// A view can have only one parent, and the popup would throw if the panel were still
		// attached from an earlier popup.
		if (panel.getParent() != null) {
			((ViewGroup) panel.getParent()).removeView(panel);
		}
		popup = new PopupWindow(panel, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		popup.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.adapter_filter_panel_bg)));
		popup.setOutsideTouchable(true);
		popup.setOnDismissListener(this);
		popup.showAsDropDown(this);
		openTab = index;
		tabs.get(index).setSelected(true);
	}

	@Override
	public void onDismiss() {
		// Guards the case where setTabs replaced the tabs while a panel was open.
		if (openTab >= 0 && openTab < tabs.size()) {
			tabs.get(openTab).setSelected(false);
		}
		openTab = -1;
		popup = null;
	}

	private class TabClickListener implements View.OnClickListener {
		final int index;

		TabClickListener(int index) {
			this.index = index;
		}

		@Override
		public void onClick(View v) {
			toggle(index);
		}
	}
}
