// Stand-in for the repayment payment service: it shows the amount due instead of paying.
package com.ralbemex.ui;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.huishuakapa33.credit.R;

/** Starts the repayment of a card for the amount set last. */
public class RepayHelper {

	private final Activity activity;
	private String repayAmount;

	public RepayHelper(Activity activity) {
		this.activity = activity;
	}

	public void setRepayAmount(String repayAmount) {
		this.repayAmount = repayAmount;
	}

	public void repay() {
		String message = TextUtils.isEmpty(repayAmount) ? activity.getString(R.string.repayhelper_no_amount)
				: activity.getString(R.string.repayhelper_amount, repayAmount);
		Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
	}
}
