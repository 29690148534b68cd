/*
 * Lets the user change the nickname. submitNickname trims and checks the input, then sends it with
 * a ResultCodeTask whose reply arrives in handler. On result code 0, the nickname remembered at
 * submit time is saved under AppConfig.KEY_NICKNAME, RESULT_OK is set and the screen closes; other
 * codes show a toast and keep the screen open.
 */
package com.ralbemex.credit;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ralbemex.network.ResultCodeTask;
import com.ralbemex.util.AppConfig;
import com.ralbemex.util.CommonUtils;
import com.huishuakapa33.credit.R;

import java.util.HashMap;
import java.util.Map;

public class ChangeNickNameActivity extends BaseActivity implements
		View.OnClickListener {

	EditText nickInput;
	Button confirmButton;
	ProgressDialog loadingDialog;

	ResultCodeTask profileTask;
	/**
	 * Set only when a request starts, so handler saves the value that was sent, not whatever is
	 * typed later.
	 */
	String pendingNickname;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nickname);

		findViewById(R.id.header_back).setOnClickListener(this);
		((TextView) findViewById(R.id.header_title)).setText("昵称");
		nickInput = (EditText) findViewById(R.id.nicknameinput);
		confirmButton = (Button) findViewById(R.id.confirm);
		confirmButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.confirm:
			submitNickname();
			break;
		case R.id.header_back:
			finish();
			break;
		default:
			break;
		}
	}

	private void submitNickname() {
		String nickname = nickInput.getText().toString().trim();
		// The input is trimmed first, so spaces alone count as empty.
		if (TextUtils.isEmpty(nickname)) {
			showToast("用户名不能为空");
			return;
		}
		if (!CommonUtils.isValidUsername(nickname)) {
			showToast("用户名不合法");
			return;
		}

		if (!CommonUtils.isNetworkAvailable(ChangeNickNameActivity.this)) {
			showToastResource(R.string.network_not_connected);
			return;
		}

		// While a request runs, further confirm taps are ignored without feedback.
		if (profileTask == null
				|| (!profileTask.isRunning())) {
			pendingNickname = nickname;
			String url = AppConfig.getInstance(ChangeNickNameActivity.this)
					.getChangeNicknameUrl();
			HashMap<String, String> param = new HashMap<String, String>();
			param.put("uid", nickname);

			profileTask = new ResultCodeTask(this, handler,
					url, param);
			profileTask.start();

			// The dialog is made once and reused; because it is cancelable, the user can hide it
			// while the request keeps going.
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
                // The reply map must hold "resultCode" and "resultTip"; 0 means success.
                int code = Integer.parseInt(headers.get("resultCode").toString());
                String resultTip = headers.get("resultTip").toString();
                if (code != 0) {
					showToast(Utils.getTip(resultTip, "设置失败"));
				} else {
					AppConfig.getInstance(ChangeNickNameActivity.this).putString(
							AppConfig.KEY_NICKNAME, pendingNickname);
					setResult(RESULT_OK);
					finish();
				}
				// Dismissed after both outcomes of a server reply.
				loadingDialog.dismiss();
				break;
			case AppConfig.NETWORK_SESSION_RENEW:
                CommonUtils.launchSessionRenew(ChangeNickNameActivity.this);
				break;
			default:
				break;
			}
		}
	};

}
