/*
 * Lists the banks known to RalbemexMap by full name and opens the progress page of the tapped bank
 * in WebActivity. onCreate walks the bank ids from 1 upward, keeping bankIds and the list names in
 * step so a list position maps back to its id. onItemClick builds the page URL from the configured
 * progress-query address, with the bank id and a title as parameters.
 */
package com.ralbemex.credit;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ralbemex.data.RalbemexMap;
import com.ralbemex.util.AppConfig;
import com.huishuakapa33.credit.R;

import java.util.ArrayList;

/**
 * 进度查询: the banks the app knows; a tap opens that bank's card-application progress page.
 */
public class ProgressQueryActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Runs parallel to the adapter's names, so index i in both lists is the same bank.
	 */
	private final ArrayList<String> bankIds = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_progress_query);
		findViewById(R.id.header_back).setOnClickListener(this);
		((TextView) findViewById(R.id.header_title)).setText("进度查询");

		ArrayList<String> names = new ArrayList<String>();
		// Ids must run without gaps from 1, because the first id with an empty short name ends the
		// list. If id 1 has none, the list is empty. getBankNameById must not return null here.
		for (int id = 1; !RalbemexMap.getBankNameById(String.valueOf(id)).isEmpty(); id++) {
			bankIds.add(String.valueOf(id));
			names.add(RalbemexMap.getFullBankNameById(String.valueOf(id)));
		}
		ListView listView = (ListView) findViewById(R.id.list);
		listView.setAdapter(new ArrayAdapter<String>(this, R.layout.adapter_text_item, R.id.adapter_text, names));
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String bankId = bankIds.get(position);
		String title = RalbemexMap.getBankNameById(bankId) + "进度查询";
		Intent intent = new Intent(this, WebActivity.class);
		intent.putExtra("WEBPAGE_TITLE", title);
		// appendQueryParameter encodes the title. For id 3 the URL gains bankid=3 and t set to the
		// encoded short name followed by 进度查询.
		intent.putExtra("WEBPAGE_URL", Uri.parse(AppConfig.getInstance(this).getProgressQueryUrl()).buildUpon()
				.appendQueryParameter("bankid", bankId).appendQueryParameter("t", title).build().toString());
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.header_back) {
			finish();
		}
	}
}
