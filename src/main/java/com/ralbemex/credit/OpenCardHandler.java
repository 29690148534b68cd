/*
 * Serves either OpenCardListActivity or OpenCardActivity, depending on which constructor built it;
 * handleMessage dispatches on the non-null field. Both branches drop messages once their activity
 * is finishing. The list branch dismisses the loading dialog and writes the filter lists, card
 * pages and guide into the activity. The entries branch ends pull-to-refresh on every reply and,
 * on success, replaces the bank entries and records the refresh time.
 */
package com.ralbemex.credit;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.ralbemex.data.MainQuickData;
import com.ralbemex.data.OpenCardData;
import com.ralbemex.util.AppConfig;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Replies for the card lists: OpenCardListActivity's filters (1201), card pages (1048581) and
 * guide (1048608/1048609), or OpenCardActivity's bank entries (1048581). 1048576 is a failure.
 */
class OpenCardHandler extends Handler {
    /**
     * Exactly one of these two fields is non-null, set by the constructor used.
     */
    final OpenCardListActivity listActivity;
    final OpenCardActivity cardActivity;

    OpenCardHandler(OpenCardListActivity activity) {
        this.listActivity = activity;
        this.cardActivity = null;
    }

    OpenCardHandler(OpenCardActivity activity) {
        this.listActivity = null;
        this.cardActivity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (listActivity != null) {
            handleList(msg);
        } else {
            handleEntries(msg);
        }
    }

    @SuppressWarnings("unchecked")
    private void handleList(Message msg) {
        OpenCardListActivity activity = listActivity;
        if (activity.isFinishing()) {
            return;
        }
        if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
            activity.loadingDialog.dismiss();
        }
        switch (msg.what) {
            case 1201:
                // A key missing from the map leaves that list null before setupFilterTab builds
                // the filter tab.
                Map<String, List<MainQuickData>> lists = (Map<String, List<MainQuickData>>) msg.obj;
                activity.bankList = lists.get("bankList");
                activity.themeList = lists.get("themeList");
                activity.levelList = lists.get("levelList");
                activity.setupFilterTab();
                break;
            case AppConfig.RSL_LOAD_DATA_SUCCESS:
                // requested is cleared on both success and failure, so a failed load does not
                // leave it set.
                activity.requested = false;
                activity.onCardsLoaded(msg);
                break;
            case 1048608:
                // 1048608 shows the guide banner with its title; 1048609 hides it.
                activity.guideData = (MainQuickData) msg.obj;
                activity.guideTitle.setText(activity.guideData.getTitle());
                activity.guideView.setVisibility(View.VISIBLE);
                break;
            case 1048609:
                activity.guideView.setVisibility(View.GONE);
                break;
            case AppConfig.NETWORK_ERROR:
                activity.requested = false;
                showError(activity, msg.obj);
                // After an optional toast the empty state is shown, so a failed load never leaves
                // the list blank without notice.
                activity.showEmptyState();
                break;
            default:
                break;
        }
    }

    @SuppressWarnings("unchecked")
    private void handleEntries(Message msg) {
        OpenCardActivity activity = cardActivity;
        if (activity.isFinishing()) {
            return;
        }
        // The refresh is stopped before the switch, so any reply code, even an unhandled one, ends
        // the indicator.
        activity.listView.stopRefresh();
        switch (msg.what) {
            case AppConfig.RSL_LOAD_DATA_SUCCESS:
                // The list object is kept and refilled in place, then the adapter is notified.
                activity.openCards.clear();
                activity.openCards.addAll((List<OpenCardData>) msg.obj);
                activity.openCardAdapter.notifyDataSetChanged();
                // The same time string is saved under voucherUpdateKey and shown as the list's
                // refresh time; apply() writes it in the background.
                String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
                activity.preferences.edit().putString(activity.voucherUpdateKey, time).apply();
                activity.listView.setRefreshTime(time);
                break;
            case AppConfig.NETWORK_ERROR:
                showError(activity, msg.obj);
                break;
            default:
                break;
        }
    }

    private static void showError(android.content.Context context, Object error) {
        // A failure without an error object shows no toast.
        if (error != null) {
            Toast.makeText(context, error.toString(), Toast.LENGTH_SHORT).show();
        }
    }
}
