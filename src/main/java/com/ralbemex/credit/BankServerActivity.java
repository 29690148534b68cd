/*
 * Shows bank service phone entries read from the bank.json asset, with no network use.
 * loadBankJson reads the whole asset into one string, then parses an array of banks, each with
 * bid, name and an info array of entries. onCreate calls it before building the adapter over the
 * filled list.
 */
package com.ralbemex.credit;

import android.content.res.AssetManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.avos.avoscloud.AVAnalytics;
import com.ralbemex.adapter.BankCallListAdapter;
import com.ralbemex.data.BankCallData;
import com.ralbemex.data.BankCallData.BankInfo;
import com.huishuakapa33.credit.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BankServerActivity extends BaseActivity implements View.OnClickListener {

	private BankCallListAdapter callAdapter;
	private ListView listView;
	private List<BankCallData> bankCalls = new ArrayList<BankCallData>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_open_card);
		AVAnalytics.onEvent(this, "进入银行服务查询页面");
		findViewById(R.id.header_back).setOnClickListener(this);
		((TextView) findViewById(R.id.header_title)).setText("银行服务");
		// Must run before the adapter is built, because it fills bankCalls in place.
		loadBankJson();
		listView = (ListView) findViewById(R.id.open_card_list_view);
		callAdapter = new BankCallListAdapter(this.getApplicationContext(), bankCalls);
		listView.setAdapter(callAdapter);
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

	private void loadBankJson() {
		StringBuffer json = new StringBuffer();
		InputStream is = null;
		try {
			is = getAssets().open("bank.json", AssetManager.ACCESS_BUFFER);
			BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
			String line;
			// Line breaks are dropped while joining; JSON parsing does not need them.
			while ((line = reader.readLine()) != null)
				json.append(line);
		} catch (IOException e) {
		} finally {
			// After a read failure the text is partial or empty; the stream is closed either way.
			if (is != null)
				try {
					is.close();
				} catch (IOException e) {
				}
		}
		try {
			// A parse error ends the whole loop, keeping the banks already added. An empty asset
			// throws at once and leaves the list empty.
			JSONArray data = new JSONArray(json.toString());
			for (int i = 0; i < data.length(); i++) {
				JSONObject object = data.getJSONObject(i);
				BankCallData bankCall = new BankCallData();
				bankCall.setBid(object.getString("bid"));
				bankCall.setName(object.getString("name"));
				JSONArray array = object.getJSONArray("info");
				ArrayList<BankInfo> infos = new ArrayList<BankInfo>();
				for (int j = 0; j < array.length(); j++) {
					JSONObject infoObject = (JSONObject) array.get(j);
					BankInfo info = new BankInfo();
					// phonenum, type and title are read for every entry, so a missing key throws
					// and ends parsing.
					int type = infoObject.getInt("type");
					info.setPhonenum(infoObject.getString("phonenum"));
					info.setType(type);
					info.setTitle(infoObject.getString("title"));
					// Only type 1 entries carry content and msg; other types leave those fields
					// unset.
					if (type == 1) {
						info.setContent(infoObject.getString("content"));
						info.setMsg(infoObject.getString("msg"));
					}
					infos.add(info);
				}
				bankCall.setInfos(infos);
				bankCalls.add(bankCall);
			}
		} catch (JSONException e) {
		}

	}

}
