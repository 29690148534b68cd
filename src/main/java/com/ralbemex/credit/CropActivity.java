package com.ralbemex.credit;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ralbemex.util.CommonUtils;
import com.huishuakapa33.credit.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Crops the tapped part of a poster picture. The picture ("iamge_uri") is laid out as the photo
 * view showed it: drawn at "scale", with the tapped point ("pX", "pY" as fractions of the picture)
 * at "centerX", "centerY". A square frame around that point marks the part that is saved, as a
 * JPEG, to the file of "crop_image_uri"; the result is 100 with that path under "crop_image_uri".
 */
public class CropActivity extends BaseActivity implements View.OnClickListener {

	static final int RESULT_CROPPED = 100;
	/** The side of the crop frame on screen. */
	static final float FRAME_DP = 200;

	private Bitmap bitmap;
	private float scale;
	private float pX;
	private float pY;
	private Uri outputUri;
	private int frameSize;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_crop);
		Intent intent = getIntent();
		Uri imageUri = intent.getParcelableExtra("iamge_uri");
		scale = intent.getFloatExtra("scale", 1);
		float centerX = intent.getFloatExtra("centerX", 0);
		float centerY = intent.getFloatExtra("centerY", 0);
		pX = intent.getFloatExtra("pX", 0.5f);
		pY = intent.getFloatExtra("pY", 0.5f);
		outputUri = intent.getParcelableExtra("crop_image_uri");
		bitmap = BitmapFactory.decodeFile(imageUri.getPath());
		if (bitmap == null) {
			showToastResource(R.string.points_crop_failed);
			finish();
			return;
		}

		ImageView imageView = (ImageView) findViewById(R.id.crop_image);
		imageView.setImageBitmap(bitmap);
		Matrix matrix = new Matrix();
		matrix.postScale(scale, scale);
		matrix.postTranslate(centerX - pX * bitmap.getWidth() * scale, centerY - pY * bitmap.getHeight() * scale);
		imageView.setImageMatrix(matrix);

		frameSize = CommonUtils.dpToPx(this, FRAME_DP);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(frameSize, frameSize);
		params.leftMargin = (int) centerX - frameSize / 2;
		params.topMargin = (int) centerY - frameSize / 2;
		findViewById(R.id.crop_frame).setLayoutParams(params);

		findViewById(R.id.crop_cancel).setOnClickListener(this);
		findViewById(R.id.crop_save).setOnClickListener(this);
	}

	/**
	 * The frame in picture pixels, kept inside the picture: with scale 0.5 a 200 px frame takes
	 * 400 px of the picture around the tapped point.
	 */
	void saveCrop() {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int cropWidth = Math.min(width, Math.round(frameSize / scale));
		int cropHeight = Math.min(height, Math.round(frameSize / scale));
		int left = Math.max(0, Math.min(width - cropWidth, Math.round(pX * width - cropWidth / 2f)));
		int top = Math.max(0, Math.min(height - cropHeight, Math.round(pY * height - cropHeight / 2f)));
		Bitmap crop = Bitmap.createBitmap(bitmap, left, top, cropWidth, cropHeight);
		File file = new File(outputUri.getPath());
		try {
			FileOutputStream out = new FileOutputStream(file);
			crop.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
		} catch (IOException e) {
			showToastResource(R.string.points_crop_failed);
			return;
		}
		Intent data = new Intent();
		data.putExtra("crop_image_uri", file.getPath());
		setResult(RESULT_CROPPED, data);
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.crop_cancel:
			finish();
			break;
		case R.id.crop_save:
			saveCrop();
			break;
		default:
			break;
		}
	}
}
