/*
 * Collects a shop's name, address, offer text and photo, then uploads them. Tapping the photo area
 * opens a content picker; onActivityResult copies the picked image into a cache file and shows it.
 * submit checks the inputs before sending a PicUploadRequest with the file path and the form
 * fields. The handler re-enables the submit button on each reply and closes the screen after a
 * successful upload.
 */
package com.ralbemex.credit;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralbemex.network.PicUploadRequest;
import com.ralbemex.util.AppConfig;
import com.huishuakapa33.credit.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;

/**
 * 上传优惠: the user shares an offer found at a shop, with the shop's name and address, the offer
 * and a photo of it, uploaded in one multipart request.
 */
public class UpFavorableActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Request code that ties the picker's result back to this screen in onActivityResult.
	 */
	static final int PICK_PHOTO = 1;

	private EditText nameInput, addressInput, contentInput;
	private ImageView photoView;
	/** The picked photo, copied into the cache so the request can send it as a file. */
	private File photoFile;
	private PicUploadRequest uploadTask;

	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (isFinishing()) {
				return;
			}
			// Re-enabled on any reply, because submit disables it while a request runs; an error
			// leaves the form filled so the user can send again.
			findViewById(R.id.upfavorable_submit).setEnabled(true);
			if (msg.what == AppConfig.RSL_LOAD_DATA_SUCCESS) {
				Toast.makeText(UpFavorableActivity.this, "上传成功，感谢分享", Toast.LENGTH_SHORT).show();
				finish();
			} else if (msg.what == AppConfig.NETWORK_ERROR) {
				// On a network error msg.obj carries the text shown to the user.
				Toast.makeText(UpFavorableActivity.this, "" + msg.obj, Toast.LENGTH_SHORT).show();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_upfavorable);
		((TextView) findViewById(R.id.header_title)).setText("上传优惠");
		findViewById(R.id.header_back).setOnClickListener(this);
		nameInput = (EditText) findViewById(R.id.upfavorable_name);
		addressInput = (EditText) findViewById(R.id.upfavorable_address);
		contentInput = (EditText) findViewById(R.id.upfavorable_content);
		photoView = (ImageView) findViewById(R.id.upfavorable_photo);
		photoView.setOnClickListener(this);
		findViewById(R.id.upfavorable_submit).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_back:
			finish();
			break;
		case R.id.upfavorable_photo:
			Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
			pick.setType("image/*");
			startActivityForResult(pick, PICK_PHOTO);
			break;
		case R.id.upfavorable_submit:
			submit();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick, another request code or a result without a Uri leaves the current
		// photo as it is.
		if (requestCode != PICK_PHOTO || resultCode != RESULT_OK || data == null || data.getData() == null) {
			return;
		}
		// The cache file name is always the same, so a new pick overwrites the previous copy and
		// only one copy is kept.
		File file = new File(getCacheDir(), "upfavorable.jpg");
		// try-with-resources closes both streams even when the copy fails.
		try (InputStream in = getContentResolver().openInputStream(data.getData());
				OutputStream out = new FileOutputStream(file)) {
			// Copies in 8 KB blocks until read returns -1 at the end of the stream.
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			// photoFile is set only after the whole image has been copied, so when nothing was
			// picked before, a failed read keeps submit blocked.
			photoFile = file;
			// Decoding the whole file here is only for the preview; the upload sends the copied
			// file itself.
			photoView.setImageBitmap(BitmapFactory.decodeFile(file.getPath()));
		} catch (Exception e) {
			Toast.makeText(this, "图片读取失败", Toast.LENGTH_SHORT).show();
		}
	}

	/** Name, offer and photo are required; the address may stay empty. */
	void submit() {
		String name = nameInput.getText().toString().trim();
		String content = contentInput.getText().toString().trim();
		// Checks run in form order and stop at the first missing field, so each toast names one
		// field.
		if (TextUtils.isEmpty(name)) {
			Toast.makeText(this, "请填写商户名称", Toast.LENGTH_SHORT).show();
			return;
		}
		if (TextUtils.isEmpty(content)) {
			Toast.makeText(this, "请填写优惠内容", Toast.LENGTH_SHORT).show();
			return;
		}
		if (photoFile == null) {
			Toast.makeText(this, "请添加优惠图片", Toast.LENGTH_SHORT).show();
			return;
		}
		// A request already in flight makes this tap do nothing; the disabled button normally
		// prevents it as well.
		if (uploadTask == null || !uploadTask.isRunning()) {
			AppConfig config = AppConfig.getInstance(this);
			HashMap<String, String> params = new HashMap<String, String>();
			// The photo is passed by its path in the cache.
			params.put("picturePath", photoFile.getPath());
			params.put("shopName", name);
			params.put("address", addressInput.getText().toString().trim());
			params.put("content", content);
			params.put("cityId", config.getCityId());
			params.put("location", config.getLocation());
			// Disabled before starting, so a double tap cannot send a second upload; the handler
			// enables it again.
			findViewById(R.id.upfavorable_submit).setEnabled(false);
			uploadTask = new PicUploadRequest(this, handler, config.getPicUploadUrl(), params);
			uploadTask.start();
		}
	}
}
