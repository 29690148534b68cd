/*
 * The builder only collects texts and listeners; create() makes a fresh ConfirmDialog and build()
 * writes those values into its views. Values set after create() therefore do not reach that
 * dialog, and subclasses reuse build() with their own dialog type.
 */
package com.ralbemex.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.huishuakapa33.credit.R;

/**
 * A titled message with up to two buttons, built with ConfirmDialogBuilder. A button whose listener
 * is not set stays hidden.
 */
public class ConfirmDialog extends Dialog {

	/**
	 * The window feature has to be requested before setContentView, and the layout must hold every
	 * id that build() looks up.
	 */
	public ConfirmDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.confirmdialog);
	}

	public static class ConfirmDialogBuilder {
		/**
		 * Left package-visible so subclass builders such as CustomDialog.Builder can read it to
		 * resolve strings and make their dialog.
		 */
		final Context context;
		private String title;
		private String message;
		private String positiveText;
		private String negativeText;
		private DialogInterface.OnClickListener positiveListener;
		private DialogInterface.OnClickListener negativeListener;

		public ConfirmDialogBuilder(Context context) {
			this.context = context;
		}

		public ConfirmDialogBuilder setTitle(String title) {
			this.title = title;
			return this;
		}

		public ConfirmDialogBuilder setMessage(String message) {
			this.message = message;
			return this;
		}

		public ConfirmDialogBuilder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			positiveText = text;
			positiveListener = listener;
			return this;
		}

		public ConfirmDialogBuilder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
			negativeText = text;
			negativeListener = listener;
			return this;
		}

		public ConfirmDialog create() {
			return build(new ConfirmDialog(context));
		}

		<T extends ConfirmDialog> T build(T dialog) {
			((TextView) dialog.findViewById(R.id.confirmdialog_title)).setText(title);
			((TextView) dialog.findViewById(R.id.content)).setText(message);
			// Visibility depends only on the listener: a text with a null listener still hides the
			// button, and a listener with null text shows an empty button.
			bindButton(dialog, R.id.confirmdialog_positive, positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE);
			bindButton(dialog, R.id.confirmdialog_negative, negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE);
			return dialog;
		}

		private static void bindButton(final Dialog dialog, int id, String text,
				final DialogInterface.OnClickListener listener, final int which) {
			TextView button = (TextView) dialog.findViewById(id);
			if (listener == null) {
				button.setVisibility(View.GONE);
				return;
			}
			button.setText(text);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Passes the owning dialog and its BUTTON_POSITIVE or BUTTON_NEGATIVE
					// constant, so one listener can serve both buttons. Nothing here dismisses the
					// dialog; the listener has to do that.
					listener.onClick(dialog, which);
				}
			});
		}
	}
}
