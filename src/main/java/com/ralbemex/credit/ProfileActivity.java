/*
 * Shows the user's nickname, account name and avatar from AppConfig and routes each row to its
 * action. Picking an avatar goes through onActivityResult to uploadAvatar, which copies the
 * picture into the cache directory and starts a FileUploadRequest. The handler then closes the
 * progress dialog and shows either the uploaded file as the avatar or a failure toast. A nickname
 * change comes back as REQUEST_NICKNAME. Logout calls AppConfig.logout, broadcasts
 * BCAST_REFRESHCARDLIST and closes the screen.
 */
package com.ralbemex.credit;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.ralbemex.network.FileUploadRequest;
import com.ralbemex.ui.RoundImageView;
import com.ralbemex.util.AppConfig;
import com.ralbemex.util.CommonUtils;
import com.huishuakapa33.credit.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 个人资料: avatar (a picked picture sent through FileUploadRequest), nickname (ChangeNickNameActivity),
 * password (ChangePasswordActivity) and logout.
 */
public class ProfileActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Request codes for startActivityForResult; onActivityResult uses them to tell the two returns
	 * apart.
	 */
	static final int REQUEST_NICKNAME = 1;
	static final int REQUEST_AVATAR = 2;

	RoundImageView avatarImage;
	TextView nicknameText;
	TextView accountText;
	/**
	 * Kept so that a second pick made while an upload is running is ignored.
	 */
	FileUploadRequest uploadTask;
	/**
	 * The local copy of the last picked picture, which the handler loads as the avatar after a
	 * successful upload.
	 */
	File avatarFile;
	ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_profile);
		findViewById(R.id.header_back).setOnClickListener(this);
		((TextView) findViewById(R.id.header_title)).setText("个人资料");
		avatarImage = (RoundImageView) findViewById(R.id.profile_avatar);
		nicknameText = (TextView) findViewById(R.id.profile_nickname);
		accountText = (TextView) findViewById(R.id.profile_account);
		findViewById(R.id.profile_avatar_row).setOnClickListener(this);
		findViewById(R.id.profile_nickname_row).setOnClickListener(this);
		findViewById(R.id.profile_password_row).setOnClickListener(this);
		findViewById(R.id.profile_logout).setOnClickListener(this);

		AppConfig config = AppConfig.getInstance(this);
		nicknameText.setText(config.getNickname());
		accountText.setText(config.getUserName());
		CommonUtils.loadImage(avatarImage, config.getAvatarUrl(), R.drawable.default_avatar, null);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.profile_avatar_row:
			// Any content provider offering an image can answer, and its Uri comes back in
			// onActivityResult.
			Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
			startActivityForResult(pick, REQUEST_AVATAR);
			break;
		case R.id.profile_nickname_row:
			startActivityForResult(new Intent(this, ChangeNickNameActivity.class), REQUEST_NICKNAME);
			break;
		case R.id.profile_password_row:
			startActivity(new Intent(this, ChangePasswordActivity.class));
			break;
		case R.id.profile_logout:
			AppConfig.getInstance(this).logout();
			sendBroadcast(new Intent("BCAST_REFRESHCARDLIST"));
			finish();
			break;
		case R.id.header_back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick or nickname change returns here with nothing updated.
		if (resultCode != RESULT_OK) {
			return;
		}
		if (requestCode == REQUEST_NICKNAME) {
			// Reads the nickname back from AppConfig rather than from the result intent.
			nicknameText.setText(AppConfig.getInstance(this).getNickname());
		} else if (requestCode == REQUEST_AVATAR && data != null && data.getData() != null) {
			uploadAvatar(data);
		}
	}

	/** The picked picture is copied to a file first, since the request uploads a file path. */
	private void uploadAvatar(Intent data) {
		if (uploadTask != null && uploadTask.isRunning()) {
			return;
		}
		// Always the same cache file, so each pick overwrites the previous copy.
		File file = new File(getCacheDir(), "avatar.jpg");
		avatarFile = file;
		// If openInputStream returns null, the first read throws a NullPointerException. The
		// RuntimeException branch catches it and shows the 无法读取图片 toast, so no upload starts.
		try (InputStream in = getContentResolver().openInputStream(data.getData());
				OutputStream out = new FileOutputStream(file)) {
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
		} catch (IOException | RuntimeException e) {
			showToast("无法读取图片");
			return;
		}
		// The request gets the copied file's path, not the picked Uri.
		uploadTask = new FileUploadRequest(this, handler, AppConfig.getInstance(this).getFileUploadUrl(), file.getPath());
		uploadTask.start();
		// The handler dismisses this dialog on any message.
		progressDialog = CommonUtils.createProgressDialog(this, "正在上传头像...");
	}

	/** 1048581: uploaded, the user centre fetches the new avatar; 1048589 and 1048576: the failure text. */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Dismisses first, so the dialog closes whatever the outcome, including codes not
			// handled below.
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			switch (msg.what) {
			case AppConfig.RSL_LOAD_DATA_SUCCESS:
				showToast("头像上传成功");
				// Shows the local copy through a file URI rather than a server address.
				CommonUtils.loadImage(avatarImage, Uri.fromFile(avatarFile).toString(), R.drawable.default_avatar, null);
				break;
			case 1048589:
			case AppConfig.NETWORK_ERROR:
				// Both failure codes cast msg.obj to String and pass it to Utils.getTip, with
				// 头像上传失败 as the second argument. An obj of another type would throw
				// ClassCastException.
				showToast(Utils.getTip((String) msg.obj, "头像上传失败"));
				break;
			default:
				break;
			}
		}
	};
}
