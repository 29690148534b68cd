package com.ralbemex.credit;

import android.text.TextUtils;

/** Small text helpers for the screens. */
public class Utils {

	/** The server's tip, or the fallback when it sent none. */
	public static String getTip(String tip, String fallback) {
		return TextUtils.isEmpty(tip) ? fallback : tip;
	}
}
