package com.ralbemex.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.huishuakapa33.credit.R;

/**
 * The bill update dialog. It opens in login mode, which shows the fields the card needs, and can
 * switch to the SMS code or the image code mode. The screen looks its fields up by id.
 */
public class EbankAuthDialog extends Dialog {

	// every field of the login mode apart from the image code row
	private static final int[] LOGIN_FIELDS = { R.id.edit_account, R.id.auth_pwd, R.id.inde_pwd, R.id.attribute1,
			R.id.attribute2, R.id.keeppwd, R.id.ebankauthdialog_tips };

	public EbankAuthDialog(Context context, boolean passwordNotSaved, boolean isEbankCard) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ebankauthdialog);
		// A saved password needs no account, password or keep choice; an e-mail bill has no bank
		// attributes and no image code.
		if (passwordNotSaved) {
			setVisibility(View.GONE, R.id.edit_account, R.id.auth_pwd, R.id.keeppwd);
		}
		if (!isEbankCard) {
			setVisibility(View.GONE, R.id.attribute1, R.id.attribute2, R.id.show_auth_code);
		}
		showTitle(isEbankCard ? R.string.ebankauthdialog_title_ebank : R.string.ebankauthdialog_title_email);
	}

	public void showSmsCodeLayout() {
		setVisibility(View.GONE, LOGIN_FIELDS);
		setVisibility(View.GONE, R.id.show_auth_code);
		setVisibility(View.VISIBLE, R.id.ebankauthdialog_sms);
		showTitle(R.string.ebankauthdialog_title_sms);
	}

	public void showImageCodeLayout() {
		setVisibility(View.GONE, LOGIN_FIELDS);
		setVisibility(View.VISIBLE, R.id.show_auth_code);
		showTitle(R.string.ebankauthdialog_title_image);
	}

	public void hideAuthCode() {
		setVisibility(View.GONE, R.id.show_auth_code);
	}

	private void showTitle(int titleId) {
		((TextView) findViewById(R.id.ebankauthdialog_title)).setText(titleId);
	}

	private void setVisibility(int visibility, int... ids) {
		for (int id : ids) {
			findViewById(id).setVisibility(visibility);
		}
	}
}
