/*
 * Builder adds one-argument button setters that fill in fixed string resources, and its create()
 * override hands a CustomDialog to the shared build(), so the title, message and button binding
 * stay those of ConfirmDialog.
 */
package com.ralbemex.ui;

import android.content.Context;
import android.content.DialogInterface;

import com.huishuakapa33.credit.R;

/**
 * The upgrade prompt: a ConfirmDialog whose buttons carry fixed update texts. Its message is the
 * TextView R.id.content.
 */
public class CustomDialog extends ConfirmDialog {

	public CustomDialog(Context context) {
		super(context);
	}

	public static class Builder extends ConfirmDialog.ConfirmDialogBuilder {

		public Builder(Context context) {
			super(context);
		}

		public Builder setPositiveButton(DialogInterface.OnClickListener listener) {
			setPositiveButton(context.getString(R.string.customdialog_positive), listener);
			return this;
		}

		public Builder setNegativeButton(DialogInterface.OnClickListener listener) {
			setNegativeButton(context.getString(R.string.customdialog_negative), listener);
			return this;
		}

		/**
		 * Without this override, create() would return a plain ConfirmDialog.
		 */
		@Override
		public CustomDialog create() {
			return build(new CustomDialog(context));
		}
	}
}
