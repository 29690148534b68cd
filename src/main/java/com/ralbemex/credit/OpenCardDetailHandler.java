/*
 * Handles replies for OpenCardDetailActivity on the main thread and ignores all of them once the
 * activity is finishing. Before acting on any code, it dismisses the loading dialog if it is
 * showing. A reply signalling that the session must be renewed starts the renewal flow.
 */
package com.ralbemex.credit;

import android.os.Handler;
import android.os.Message;

import com.ralbemex.util.AppConfig;

/**
 * Replies for OpenCardDetailActivity: the card detail (1048581) or a failure (1048576), and the
 * collect or uncollect result (9001 done, 9002 refused).
 */
class OpenCardDetailHandler extends Handler {
    final OpenCardDetailActivity activity;

    OpenCardDetailHandler(OpenCardDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // This keeps replies from touching the dialog or views of a closing activity.
        if (activity.isFinishing()) {
            return;
        }
        if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
            activity.loadingDialog.dismiss();
        }
        switch (msg.what) {
            case AppConfig.RSL_LOAD_DATA_SUCCESS:
                activity.handleDetail(msg);
                break;
            case AppConfig.NETWORK_ERROR:
                activity.onRequestFailed();
                break;
            case 9001:
                // The state flips first, so the toast reads the new value; for example, a card
                // that was not collected now reads true and shows 收藏成功.
                activity.toggleCollectState();
                activity.showToast(activity.cardData.getHaveCollect() ? "收藏成功" : "已取消收藏");
                break;
            case 9002:
                // A refusal without a message shows 请求失败.
                activity.showToast(msg.obj == null ? "请求失败" : msg.obj.toString());
                break;
            case AppConfig.NETWORK_SESSION_RENEW:
                com.ralbemex.util.CommonUtils.launchSessionRenew(activity);
                break;
            default:
                break;
        }
    }
}
