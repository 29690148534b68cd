/*
 * Receives results on the main thread and pushes them into FragmentApplyCard. It stops the list's
 * refresh, then uses msg.what to choose between a network error toast and filling the bank
 * adapter, the guide data, the main adapter, the article panel or the open-card list. Each branch
 * casts msg.obj to the type its sender must have put there.
 */
package com.ralbemex.credit;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.ralbemex.data.ArticleData;
import com.ralbemex.data.MainQuickData;
import com.ralbemex.util.AppConfig;
import com.huishuakapa33.credit.R;

import java.util.ArrayList;

class ApplyCardHandler extends Handler {
    final FragmentApplyCard card;

    ApplyCardHandler(FragmentApplyCard fragment) {
        this.card = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        // Messages that arrive after the fragment is detached are dropped, since getActivity()
        // returns null once the fragment is not added.
        if (this.card.isAdded()) {
            super.handleMessage(msg);
            // Refresh stops for every message code that arrives while the fragment is added,
            // including unknown codes, before the switch runs.
            this.card.listView.stopRefresh();
            switch (msg.what) {
                case AppConfig.NETWORK_ERROR:
                    Toast.makeText(this.card.getActivity(), R.string.friendly_error_toast, Toast.LENGTH_SHORT).show();
                    return;
                case AppConfig.RSL_LOAD_DATA_SUCCESS:
                    ArrayList list = (ArrayList) msg.obj;
                    // An empty list keeps the previous banks in place rather than clearing them.
                    if (list.size() > 0) {
                        this.card.bankQuickList.clear();
                        this.card.bankQuickList.addAll(list);
                        // addAllBanksItem is called after the copy, so it runs against the freshly
                        // loaded banks before the adapter receives the list.
                        this.card.addAllBanksItem();
                        this.card.bankAdapter.setBanks(this.card.bankQuickList);
                        this.card.bankAdapter.notifyDataSetChanged();
                        return;
                    }
                    return;
                case 1048594:
                    MainQuickData data = (MainQuickData) msg.obj;
                    if (data != null) {
                        this.card.gongluData = data;
                        this.card.bindGonglue();
                        return;
                    }
                    return;
                case 1048595:
                    ArrayList list2 = (ArrayList) msg.obj;
                    if (list2 != null && list2.size() > 0) {
                        this.card.mainAdapter.setDetails(list2);
                        this.card.mainAdapter.notifyDataSetChanged();
                        return;
                    }
                    return;
                case 1048606:
                    ArticleData weChat = (ArticleData) msg.obj;
                    // A null article hides the article layout; otherwise the layout is made
                    // visible before bindWechatArticle fills it from the stored article.
                    if (weChat != null) {
                        this.card.wechatArticleLayout.setVisibility(View.VISIBLE);
                        this.card.wechatArticle = weChat;
                        this.card.bindWechatArticle();
                        return;
                    }
                    this.card.wechatArticleLayout.setVisibility(View.GONE);
                    return;
                case 1048607:
                    // The list is stored even when null and refreshOpenCards runs either way;
                    // ApplyCardItemClickListener later reads this list by row position.
                    this.card.openCardList = (ArrayList) msg.obj;
                    this.card.refreshOpenCards();
                    return;
                default:
                    return;
            }
        }
    }
}
