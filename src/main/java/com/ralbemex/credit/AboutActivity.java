/*
 * Shows the about screen. onCreate fills the layout, sets the fixed header title and writes the
 * app's version name from CommonUtils into the version label after a fixed prefix. onClick closes
 * the screen when the header back view is tapped.
 */
package com.ralbemex.credit;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ralbemex.util.CommonUtils;
import com.huishuakapa33.credit.R;

/**
 * 关于我们界面
 * 
 */
public class AboutActivity extends BaseActivity implements View.OnClickListener {

	private TextView versionText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		findViewById(R.id.header_back).setOnClickListener(this);
		((TextView) findViewById(R.id.header_title)).setText("关于我们");
		versionText = (TextView) findViewById(R.id.about_versioname);
		String versionName = "版本 : V" + CommonUtils.getVersionName(this);
		versionText.setText(versionName);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_back:
			finish();
			break;

		default:
			break;
		}

	}

}
