package com.ralbemex.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.huishuakapa33.credit.R;

/**
 * A list menu that drops down under its anchor. Row i shows items[i] with icons[i] when there is
 * one; a tap closes the menu and reports i.
 */
public class ActionPopupMenu extends PopupWindow {

	public interface ActionPopupMenuListener {
		void onPopupItemSelected(int position);
	}

	public ActionPopupMenu(Context context, String[] items, int[] icons, final ActionPopupMenuListener listener) {
		super(context);
		LinearLayout rows = new LinearLayout(context);
		rows.setOrientation(LinearLayout.VERTICAL);
		for (int i = 0; i < items.length; i++) {
			final int position = i;
			TextView row = (TextView) LayoutInflater.from(context).inflate(R.layout.actionpopupmenu_item, rows, false);
			row.setText(items[i]);
			if (icons != null && i < icons.length) {
				row.setCompoundDrawablesWithIntrinsicBounds(icons[i], 0, 0, 0);
			}
			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
					listener.onPopupItemSelected(position);
				}
			});
			rows.addView(row);
		}
		setContentView(rows);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// a background lets a touch outside close the menu
		setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		setOutsideTouchable(true);
		setFocusable(true);
	}

	public void show(View anchor) {
		showAsDropDown(anchor);
	}
}
