package com.ralbemex.credit;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ralbemex.util.AppConfig;
import com.huishuakapa33.credit.R;

/**
 * 我的信用: the '#'-separated items of AppConfig.getMyCredit, one a row, or a hint when there are none.
 */
public class MyCreditActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mycredit);
		findViewById(R.id.header_back).setOnClickListener(this);
		((TextView) findViewById(R.id.header_title)).setText("我的信用");
		ListView listView = (ListView) findViewById(R.id.mycredit_list);
		listView.setEmptyView(findViewById(R.id.mycredit_empty));
		String myCredit = AppConfig.getInstance(this).getMyCredit();
		// Split like FragmentUserCenter.refreshCreditCount, so the rows match the count shown there.
		String[] items = TextUtils.isEmpty(myCredit) ? new String[0] : myCredit.split("#");
		listView.setAdapter(new ArrayAdapter<String>(this, R.layout.mycredit_item, items));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.header_back) {
			finish();
		}
	}
}
