package com.ralbemex.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huishuakapa33.credit.R;

import java.util.List;

/**
 * A row of text tabs; the selected one is underlined. A tap reports the tab's index, and a strip
 * bound to a ViewPager follows its pages.
 */
public class CaiyiSwitchTitle extends LinearLayout implements View.OnClickListener {

	public interface OnTabSelectedListener {
		void onTabSelected(int position);
	}

	/** The card detail form of the tab callback. */
	public interface OnTitleItemClickListener extends OnTabSelectedListener {
		void onItemClick(int index);

		@Override
		default void onTabSelected(int position) {
			onItemClick(position);
		}
	}

	/** The tab callback of a strip bound to a ViewPager. */
	public interface SwitchTitleListener extends OnTabSelectedListener {
	}

	private OnTabSelectedListener listener;
	private ViewPager viewPager;

	public CaiyiSwitchTitle(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	/** One tab per title; the first starts selected. */
	public void setTitles(List<String> titles, OnTabSelectedListener listener) {
		this.listener = listener;
		removeAllViews();
		for (int i = 0; i < titles.size(); i++) {
			TextView tab = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.caiyiswitchtitle_tab, this, false);
			tab.setText(titles.get(i));
			tab.setTag(i);
			tab.setOnClickListener(this);
			addView(tab);
		}
		setCurrentItem(0);
	}

	/** A tap turns the pager's page, and each page turn selects its tab. */
	public void setupWithViewPager(ViewPager pager, List<String> titles, SwitchTitleListener listener) {
		viewPager = pager;
		setTitles(titles, listener);
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				select(position);
			}
		});
	}

	/** Marks the tab as selected without reporting it. */
	public void setCurrentItem(int position) {
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setSelected(i == position);
		}
	}

	@Override
	public void onClick(View v) {
		int position = (Integer) v.getTag();
		if (viewPager != null) {
			viewPager.setCurrentItem(position);
		} else {
			select(position);
		}
	}

	private void select(int position) {
		setCurrentItem(position);
		if (listener != null) {
			listener.onTabSelected(position);
		}
	}
}
