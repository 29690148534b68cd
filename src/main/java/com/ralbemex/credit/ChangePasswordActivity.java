/*
 * Changes the account password. submitPasswordChange checks the old and new values, then posts
 * them to the change-password URL through a ResultCodeTask. handler turns the reply into a toast
 * and closes the screen on success. The eye button switches the new-password field between masked
 * and plain text. Only one request runs at a time, and the loading dialog is reused across
 * attempts.
 */
package com.ralbemex.credit;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralbemex.network.ResultCodeTask;
import com.ralbemex.util.AppConfig;
import com.ralbemex.util.CommonUtils;
import com.huishuakapa33.credit.R;

import java.util.HashMap;
import java.util.Map;

public class ChangePasswordActivity extends BaseActivity implements
		View.OnClickListener {

	EditText oldPasswordInput, newPasswordInput;
	ImageView eyeButton;
	Button confirmButton;
	ProgressDialog loadingDialog;

	ResultCodeTask changeTask;

	/**
	 * Flipped on each eye tap; togglePasswordVisibility picks the icon and the transformation from
	 * its new value.
	 */
	private boolean passwordHidden = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_changepassword);

		findViewById(R.id.header_back).setOnClickListener(this);
		((TextView) findViewById(R.id.header_title)).setText("修改密码");
		oldPasswordInput = (EditText) findViewById(R.id.oldpasswordinput);
		newPasswordInput = (EditText) findViewById(R.id.newpasswordinput);
		// The 6 fills the hint template with the same minimum length that submitPasswordChange
		// enforces.
		newPasswordInput.setHint(String.format(getResources().getString(
				R.string.hint_setpassword), Integer.valueOf(6)));
		eyeButton = (ImageView) findViewById(R.id.eye);
		confirmButton = (Button) findViewById(R.id.confirm);
		confirmButton.setOnClickListener(this);
		eyeButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.eye:
			togglePasswordVisibility();
			break;
		case R.id.confirm:
			submitPasswordChange();
			break;
		case R.id.header_back:
			finish();
			break;
		default:
			break;
		}
	}

	private void togglePasswordVisibility() {
		passwordHidden = !passwordHidden;
		if (passwordHidden) {
			eyeButton.setImageResource(R.drawable.eye_open);
			newPasswordInput
					.setTransformationMethod(HideReturnsTransformationMethod
							.getInstance());
			// The cursor is moved to the end of the text. The position is the trimmed length, so
			// for "abc  " it lands after "c", which never goes past the real length.
			String text = newPasswordInput.getText().toString().trim();
			if (!TextUtils.isEmpty(text)) {
				int pos = text.length();
				newPasswordInput.setSelection(pos);
			}
		} else {
			eyeButton.setImageResource(R.drawable.eye_closed);
			newPasswordInput
					.setTransformationMethod(PasswordTransformationMethod
							.getInstance());
			// Same cursor placement for the other state.
			String text = newPasswordInput.getText().toString().trim();
			if (!TextUtils.isEmpty(text)) {
				int pos = text.length();
				newPasswordInput.setSelection(pos);
			}
		}
	}

	private void submitPasswordChange() {
		String oldPassword = oldPasswordInput.getText().toString().trim();
		String newPassword = newPasswordInput.getText().toString().trim();
		if (TextUtils.isEmpty(oldPassword)) {
			showToast("原密码不能为空");
			return;
		}

		// Length is counted after trimming, so "12345 ", five characters plus a space, is
		// rejected.
		if (TextUtils.isEmpty(newPassword)
				|| newPassword.length() < 6) {
			showToast("新密码长度至少为6位");
			return;
		}

		if (!CommonUtils.isNetworkAvailable(ChangePasswordActivity.this)) {
			showToastResource(R.string.network_not_connected);
			return;
		}

		// A tap while the previous request still runs does nothing.
		if (changeTask == null
				|| (!changeTask.isRunning())) {

			String url = AppConfig.getInstance(ChangePasswordActivity.this)
					.getChangePasswordUrl();
			HashMap<String, String> param = new HashMap<String, String>();
			param.put("oldPwd", oldPassword);
			param.put("newPwd", newPassword);
			// modifFlag is always "0" on this screen.
			param.put("modifFlag", "0");

			changeTask = new ResultCodeTask(this, handler,
					url, param);
			changeTask.start();

			if (loadingDialog == null) {
				loadingDialog = CommonUtils.createProgressDialog(this);
				loadingDialog.setCancelable(true);
			}
			loadingDialog.show();
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case AppConfig.NETWORK_ERROR:
				showToastResource(R.string.load_failed);
				loadingDialog.dismiss();
				break;
			case AppConfig.NETWORK_BACK:
                Map<String, Object> headers = (Map<String, Object>) msg.obj;
                int code = Integer.parseInt(headers.get("resultCode").toString());
                String resultTip = headers.get("resultTip").toString();
                if (code != 0) {
                    showToast(Utils.getTip(resultTip, "密码修改失败"));
				} else {
					// No result code is set on success; the screen just closes.
					showToast("密码修改成功");
					finish();
				}
				// Closed after either outcome of a server reply.
				loadingDialog.dismiss();
				break;
				case AppConfig.NETWORK_SESSION_RENEW:
					CommonUtils.launchSessionRenew(ChangePasswordActivity.this);
					break;
			default:
				break;
			}
		}
	};

}
