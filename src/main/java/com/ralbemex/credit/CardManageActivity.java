/*
 * Lists the stored cards from CardStore in a swipeable list. When there are none, it switches to
 * an empty view that links to adding a card. The adapter is given handler, which brings back
 * either the reloaded card list or a server message. A reload refills cards in place, redraws the
 * rows, rechecks the empty state and broadcasts so other card screens reload too.
 */
package com.ralbemex.credit;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.daimajia.swipe.util.Attributes;
import com.ralbemex.adapter.CardManagerAdapter;
import com.ralbemex.dao.CardStore;
import com.ralbemex.data.CardData;
import com.huishuakapa33.credit.R;

import java.util.List;

public class CardManageActivity extends BaseActivity implements View.OnClickListener {
    private TextView headerRight;
    ListView cardListView;
    List<CardData> cards;
    CardManagerAdapter cardAdapter;
    private CardStore cardManager;
    private View footerView, emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_manage);
        findViewById(R.id.header_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.header_title)).setText("卡管理");
        initViews();
        cardManager = CardStore.getInstance(getApplication());
        cards = cardManager.getCards();
        cardAdapter = new CardManagerAdapter(getApplicationContext(), cards, handler);

        // Single mode lets only one row be swiped open at a time.
        cardAdapter.setMode(Attributes.Mode.Single);
        cardListView.setAdapter(cardAdapter);
        updateEmptyState();
    }

    @Override
    public void onClick(View v) {
        Intent it = new Intent();
        // The flag is set on every click, though only the empty-view branch starts an activity.
        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        switch (v.getId()) {
            case R.id.lbslist_nodata:
                it.setClass(this, AddCreditCardActivity.class);
                startActivity(it);
                // Adding a card closes this screen rather than coming back to it.
                finish();
                break;
            case R.id.header_back:
                finish();
                break;
            default:
                break;
        }

    }

    @SuppressWarnings("deprecation")
    private void initViews() {
        footerView = LayoutInflater.from(this).inflate(R.layout.card_manager_footer, null);
        headerRight = (TextView) findViewById(R.id.header_right);
        cardListView = (ListView) findViewById(R.id.open_card_list_view);
        // The footer is added in initViews, which onCreate calls before setAdapter, as older
        // ListView versions require.
        cardListView.addFooterView(footerView);
        emptyView = findViewById(R.id.lbslist_nodata);
        emptyView.setOnClickListener(this);
    }

    final void updateEmptyState() {
        // Decides by the shared cards list, so it must run after every change to that list, as
        // onCreate and handler do.
        if (cards.isEmpty()) {
            cardListView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            cardListView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * 撤销同步's result: the reloaded cards (an ArrayList) replace the rows and the card tab reloads;
     * the server's message (a String) shows as a toast.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.obj instanceof List) {
                // Cleared and refilled instead of replaced, so cards stays the same list object
                // that was handed to the adapter in onCreate.
                cards.clear();
                cards.addAll((List<CardData>) msg.obj);
                cardAdapter.notifyDataSetChanged();
                updateEmptyState();
                sendBroadcast(new Intent("BCAST_REFRESHCARDLIST"));
            } else if (msg.obj != null) {
                showToast(String.valueOf(msg.obj));
            }
        }
    };
}
