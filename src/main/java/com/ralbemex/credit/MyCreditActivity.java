/*
 * Lists the bank names from RalbemexMap in a multiple-choice ListView, in the order of ids, so
 * position i always matches ids[i]. Banks whose id appears in the saved '#'-separated string start
 * ticked. Every tap rebuilds and saves the whole string from the current ticks, then broadcasts a
 * refresh.
 */
package com.ralbemex.credit;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ralbemex.data.RalbemexMap;
import com.ralbemex.util.AppConfig;
import com.huishuakapa33.credit.R;

import java.util.Arrays;
import java.util.List;

/**
 * 我的信用, the followed banks: every bank of RalbemexMap, the saved ones (AppConfig.getSavedBankIds)
 * ticked. A tick or untick saves the '#'-joined ids and tells the offer filters to rebuild.
 */
public class MyCreditActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Read once at construction; both list positions and saved ids are resolved against this
	 * array.
	 */
	private final String[] ids = RalbemexMap.getBankIds();
	private ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mycredit);
		findViewById(R.id.header_back).setOnClickListener(this);
		((TextView) findViewById(R.id.header_title)).setText("我的信用");
		listView = (ListView) findViewById(R.id.mycredit_list);
		String[] names = new String[ids.length];
		for (int i = 0; i < ids.length; i++) {
			names[i] = RalbemexMap.getBankNameById(ids[i]);
		}
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, names));
		listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		// An id is ticked only when it equals one of the split pieces exactly.
		List<String> saved = Arrays.asList(AppConfig.getInstance(this).getSavedBankIds().split("#"));
		for (int i = 0; i < ids.length; i++) {
			listView.setItemChecked(i, saved.contains(ids[i]));
		}
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// In multiple-choice mode the ListView toggles the tapped row before this runs. The string
		// is therefore rebuilt from all current ticks; for example, with ids a, b, c and a and c
		// ticked, the result is "a#c", and with none ticked it is empty.
		StringBuilder saved = new StringBuilder();
		for (int i = 0; i < ids.length; i++) {
			if (listView.isItemChecked(i)) {
				// '#' goes only between ids, never before the first one.
				saved.append(saved.length() == 0 ? "" : "#").append(ids[i]);
			}
		}
		AppConfig.getInstance(this).setSavedBankIds(saved.toString());
		sendBroadcast(new Intent("com.ralbemex.com.ACTION.MYCREDITCARD_REFRESH"));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.header_back) {
			finish();
		}
	}
}
