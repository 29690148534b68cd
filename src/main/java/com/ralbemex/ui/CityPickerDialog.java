package com.ralbemex.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * A titled single-choice list in a dialog. It reports the index of the chosen option and serves for
 * banks, periods, down payments, terms, discounts and cities alike.
 */
public class CityPickerDialog {

	/** Screens implement one of the two names; both are called with the chosen index. */
	public interface OnCitySelectedListener {
		default void onSelected(int position) {
		}

		default void onCitySelected(int position) {
		}
	}

	private final Activity activity;
	private final String title;
	private final OnCitySelectedListener listener;
	private List<String> options = new ArrayList<String>();

	public CityPickerDialog(Activity activity, String title, OnCitySelectedListener listener) {
		this.activity = activity;
		this.title = title;
		this.listener = listener;
	}

	public void setOptions(List<String> options) {
		this.options = options;
	}

	public void showPicker() {
		new AlertDialog.Builder(activity).setTitle(title)
				.setItems(options.toArray(new String[0]), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.onSelected(which);
						listener.onCitySelected(which);
					}
				}).show();
	}
}
