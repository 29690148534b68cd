package com.ralbemex.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.SpannableString;

import java.util.List;

/** Lists styled explanation tips in a dialog; a tap on any tip closes it. */
public class LoadingPopup {

	private final Activity activity;
	private List<SpannableString> tips;

	public LoadingPopup(Activity activity) {
		this.activity = activity;
	}

	public void setTips(List<SpannableString> tips) {
		this.tips = tips;
	}

	public void show() {
		new AlertDialog.Builder(activity).setItems(tips.toArray(new CharSequence[0]), null).show();
	}
}
