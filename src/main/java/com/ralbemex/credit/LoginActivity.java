/*
 * Takes a phone number and password, both trimmed, and checks that neither is empty and that the
 * network is available. While a request is still running, further taps are ignored. Otherwise it
 * starts a LoginTask or an AuthTask with the request type from AppConfig and opens a progress
 * dialog. Both tasks reply to the same handler, which dismisses the dialog on any reply. Code 100
 * broadcasts a card-list reload, optionally forwards the intent to CardDetailActivity, and then
 * closes the screen.
 */
package com.ralbemex.credit;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralbemex.network.AuthTask;
import com.ralbemex.network.BaseApiRequest;
import com.ralbemex.network.LoginTask;
import com.ralbemex.util.AppConfig;
import com.ralbemex.util.CommonUtils;
import com.huishuakapa33.credit.R;

import java.util.HashMap;

/**
 * 登录: logs in (LoginTask) or registers (AuthTask) with phone number and password. The tasks save
 * accessToken and appId; then the card list is told to reload, and a card passed in CARDINFO_KEY
 * goes on to CardDetailActivity.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

	EditText usernameInput;
	EditText passwordInput;
	BaseApiRequest loginTask;
	ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		findViewById(R.id.header_back).setOnClickListener(this);
		((TextView) findViewById(R.id.header_title)).setText("登录");
		usernameInput = (EditText) findViewById(R.id.login_username);
		passwordInput = (EditText) findViewById(R.id.login_password);
		findViewById(R.id.login_submit).setOnClickListener(this);
		findViewById(R.id.login_register).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_submit:
			submit(false);
			break;
		case R.id.login_register:
			submit(true);
			break;
		case R.id.header_back:
			finish();
			break;
		default:
			break;
		}
	}

	private void submit(boolean register) {
		String username = usernameInput.getText().toString().trim();
		String password = passwordInput.getText().toString().trim();
		if (TextUtils.isEmpty(username)) {
			showToast("手机号不能为空");
			return;
		}
		if (TextUtils.isEmpty(password)) {
			showToast("密码不能为空");
			return;
		}
		if (!CommonUtils.isNetworkAvailable(this)) {
			showToastResource(R.string.network_not_connected);
			return;
		}
		// A second tap during a request sends nothing and opens no second dialog.
		if (loginTask != null && loginTask.isRunning()) {
			return;
		}
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("username", username);
		params.put("password", password);
		AppConfig config = AppConfig.getInstance(this);
		// Register and login share the input fields and the handler; only the task class and the
		// request type differ.
		loginTask = register ? new AuthTask(this, handler, config.getRegisterRequestType(), params)
				: new LoginTask(this, handler, config.getLoginRequestType(), params);
		loginTask.start();
		// The dialog opens after start(), but replies are handled on the main thread only after
		// submit returns, so the handler always finds it set.
		progressDialog = CommonUtils.createProgressDialog(this, register ? "正在注册..." : "正在登录...");
	}

	/** 100: the session is saved; 101: the failure text. */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			switch (msg.what) {
			case 100:
				sendBroadcast(new Intent("BCAST_REFRESHCARDLIST"));
				if (getIntent().hasExtra("CARDINFO_KEY")) {
					// Copying the incoming intent keeps every extra, CARDINFO_KEY included, and
					// setClass only changes the target.
					Intent intent = new Intent(getIntent()).setClass(LoginActivity.this, CardDetailActivity.class);
					startActivity(intent);
				}
				finish();
				break;
			case 101:
				// The reply object is cast to String, so a 101 reply must carry a String or null.
				showToast(Utils.getTip((String) msg.obj, "登录失败"));
				break;
			default:
				break;
			}
		}
	};
}
