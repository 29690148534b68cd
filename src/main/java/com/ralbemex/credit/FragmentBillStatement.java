/*
 * Shows one card's bill statements as an expandable list grouped by month. newInstance puts the
 * card in the argument bundle, onCreate reads it back and creates the empty statements list, and
 * onCreateView builds the list view and either fills it with fixed sample statements for example
 * cards or starts a request that is given this fragment's handler. onCreateView relies on onCreate
 * having run first, since it uses both cardData and statements.
 */
package com.ralbemex.credit;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralbemex.adapter.BillStatementAdapter;
import com.ralbemex.util.AppConfig;
import com.ralbemex.data.BillStatementData;
import com.ralbemex.data.BillStatementItemData;
import com.ralbemex.data.CardData;
import com.ralbemex.network.BillStatementRequest;
import com.ralbemex.ui.InnerExpandableListView;
import com.huishuakapa33.credit.R;

import java.util.ArrayList;

public class FragmentBillStatement extends Fragment {

    private CardData cardData;
    InnerExpandableListView listView;
    ArrayList<BillStatementData> statements;
    BillStatementAdapter adapter;
    TextView hintView;

    private BillStatementRequest queryTask;
    /**
     * Built once per fragment and handed to every request that loadBillStatements starts.
     */
    private Handler handler = new BillStatementHandler(this);

    /**
     * The key here must match the one read in onCreate; a fragment made with the plain constructor
     * has no arguments, so onCreate would fail on getArguments().
     */
    public static final FragmentBillStatement newInstance(CardData data) {
        FragmentBillStatement f = new FragmentBillStatement();
        Bundle bundle = new Bundle();
        bundle.putParcelable("card_info_key", data);
        f.setArguments(bundle);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cardData = getArguments().getParcelable("card_info_key");
        statements = new ArrayList<BillStatementData>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_billstatement, null);
        hintView = (TextView)view.findViewById(R.id.fragment_billstatement_loadhint);
        listView = (InnerExpandableListView) view.findViewById(R.id.fragment_billstatement_list);
        listView.setFocusable(false);
        adapter = new BillStatementAdapter(getActivity());
        listView.setAdapter(adapter);

        // Example cards show built-in sample statements instead of loading them
        if ("1".equals(cardData.getIsExample())) {
            hintView.setVisibility(View.GONE);
            fillSampleData();
            adapter.setData(statements);
            adapter.notifyDataSetChanged();
            // Opens group 0, which is month "07" because julyBill is added first; fillSampleData
            // always adds two bills, so index 0 exists.
            listView.expandGroup(0);
        } else {
            loadBillStatements();
        }
        return view;
    }

    /**
     * Clearing first keeps repeated calls, such as each onCreateView for an example card, from
     * adding the two months again. Both months hold the same item objects, so changing one item
     * changes it in both.
     */
    private void fillSampleData() {
        statements.clear();
        String[] typenames = { "网上支付", "美食" };
        String[] moneys = { "688", "200" };
        String[] typeids = { "1", "2" };
        BillStatementData julyBill = new BillStatementData();
        julyBill.setMonth("07");
        julyBill.setTotalMoney("888.8");
        BillStatementData juneBill = new BillStatementData();
        juneBill.setMonth("06");
        juneBill.setTotalMoney("888.8");
        // typenames.length bounds all three arrays, so moneys and typeids must have at least as
        // many entries.
        for (int i = 0; i < typenames.length; i++) {
            BillStatementItemData item = new BillStatementItemData();
            item.setTypeName(typenames[i]);
            item.setMoney(moneys[i]);
            item.setTypeId(typeids[i]);
            julyBill.addItemToTypeList(item);
            juneBill.addItemToTypeList(item);
        }
        statements.add(julyBill);
        statements.add(juneBill);
    }

    private void loadBillStatements() {
        // A new request starts only when none exists or the last one has stopped, so recreating
        // the view during a load does not start a second one.
        if (queryTask == null || !queryTask.isRunning()) {
            String token = AppConfig.getInstance(getActivity()).getBillToken();
            queryTask = new BillStatementRequest(getActivity(), handler
                    , token, cardData.getId());
            queryTask.start();
        }
    }

}
