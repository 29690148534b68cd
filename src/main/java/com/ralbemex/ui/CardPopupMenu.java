/*
 * Adds no behavior of its own: rows, icons and the tap callback all come from ActionPopupMenu,
 * with the listener typed by this class.
 */
package com.ralbemex.ui;

import android.content.Context;

/** The card detail's "more" menu, an ActionPopupMenu. */
public class CardPopupMenu extends ActionPopupMenu {

	public interface OnPopupItemSelectedListener extends ActionPopupMenuListener {
	}

	public CardPopupMenu(Context context, String[] items, int[] icons, OnPopupItemSelectedListener listener) {
		super(context, items, icons, listener);
	}
}
