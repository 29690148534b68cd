/*
 * Fetches the report list on create with CreditReportParser and an empty parameter map, while a
 * progress indicator shows. The Handler hides the indicator on every message, then either fills
 * AccountAdapter or puts the error text into the list's empty view. A session-renew reply launches
 * renewal and closes this page. A tapped row is passed whole to CreditInfoReportActivity as the
 * "CreditInfoAccountData" extra.
 */
package com.ralbemex.credit;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.huishuakapa33.credit.R;
import com.ralbemex.adapter.BaseListAdapter;
import com.ralbemex.adapter.ViewFinder;
import com.ralbemex.data.CreditInfoAccountData;
import com.ralbemex.network.CreditReportParser;
import com.ralbemex.util.AppConfig;
import com.ralbemex.util.CommonUtils;

import java.util.HashMap;
import java.util.List;

/**
 * The credit reports of the credit-centre account (state 400 on); a tap shows a report.
 */
public class CreditInfoAccountListActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    private AccountAdapter adapter;

    private TextView emptyView;

    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // hideProgress runs before the switch, so every reply, unhandled codes included, ends
            // the indicator started in onCreate.
            hideProgress();
            switch (msg.what) {
                case AppConfig.RSL_LOAD_DATA_SUCCESS:
                    adapter.setData((List<CreditInfoAccountData>) msg.obj, false);
                    adapter.notifyDataSetChanged();
                    // The no-report text is set only after a successful load, so it is seen only
                    // if the list came back empty; until then the empty view keeps its layout
                    // text.
                    emptyView.setText(R.string.creditinfo_no_report);
                    break;
                case AppConfig.NETWORK_ERROR:
                    // On a network error the empty view carries the error text, which is seen only
                    // while the adapter holds no rows.
                    emptyView.setText((String) msg.obj);
                    break;
                case AppConfig.NETWORK_SESSION_RENEW:
                    CommonUtils.launchSessionRenew(CreditInfoAccountListActivity.this);
                    // The page is closed after renewal is launched, so it does not reload when the
                    // user returns.
                    finish();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_creditinfo_accountlist);
        findViewById(R.id.header_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.header_title)).setText(R.string.creditinfo_report_title);
        ListView listView = (ListView) findViewById(R.id.creditinfo_accounts);
        emptyView = (TextView) findViewById(R.id.creditinfo_empty);
        // setEmptyView makes the ListView show emptyView whenever the adapter has no rows, which
        // is how the handler's texts become visible.
        listView.setEmptyView(emptyView);
        adapter = new AccountAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        showProgress();
        new CreditReportParser(this, handler, AppConfig.getInstance(this).getCreditReportUrl(),
                new HashMap<String, String>()).start();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.header_back) {
            finish();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, CreditInfoReportActivity.class);
        intent.putExtra("CreditInfoAccountData", adapter.getItem(position));
        startActivity(intent);
    }

    /** One report a row: login name, name, report number and date. */
    static class AccountAdapter extends BaseListAdapter<CreditInfoAccountData> {

        AccountAdapter(Context context) {
            super(context);
        }

        @Override
        public View getItemView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.creditinfo_account_item, parent, false);
            }
            // The second text line joins the name, the report id and the date formatted by
            // CreditInfoReportActivity.formatDate, separated by two spaces.
            CreditInfoAccountData data = getItem(position);
            ((TextView) ViewFinder.find(convertView, R.id.creditinfo_account)).setText(data.getAccount());
            ((TextView) ViewFinder.find(convertView, R.id.creditinfo_account_info)).setText(data.getName() + "  "
                    + data.getReportId() + "  " + CreditInfoReportActivity.formatDate(data.getLastUpdateTime()));
            return convertView;
        }
    }
}
