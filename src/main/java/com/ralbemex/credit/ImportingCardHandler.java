/*
 * Drives the card-import screen from messages: the switch maps each msg.what to a UI or state
 * change on ImportingCreditCardActivity, and a trailing block keeps a login status loop going for
 * what values 0, 1 and 2. Cases that hand the message to onResult return early, so those paths
 * skip the polling block.
 */
package com.ralbemex.credit;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.huishuakapa33.credit.R;
import com.ralbemex.util.ViewAnimator;
import com.ralbemex.util.AppConfig;

/** 导入handler */
class ImportingCardHandler extends Handler {

  ImportingCardHandler(ImportingCreditCardActivity activity) {
    this.activity = activity;
  }

  final ImportingCreditCardActivity activity;

  @Override
  public void handleMessage(Message msg) {
    super.handleMessage(msg);
    // Negative what values skip the switch and, not being 0, 1 or 2, cause no polling either.
    if (msg.what >= 0) {
      switch (msg.what) {
        case 1:
          // In loginMode 101 the UI is refreshed only when the loading view is already gone; in
          // every mode the loading view is hidden afterwards.
          if (activity.loginMode == 101 && activity.loadingView.getVisibility() == View.GONE) {
            activity.hideLoading();
            activity.updateUi();
          }

          activity.hideLoading();
          break;
        case 2:
          if (activity.loginMode == 101 && activity.loadingView.getVisibility() == View.GONE) {
            activity.hideLoading();
            activity.updateUi();
          }

          activity.hideLoading();
          activity.showToast("正在导入数据...");
          break;
        case 3:
          activity.onResult(msg);
          return;
        case 4:
          activity.onProgress(msg);
          break;
        case 5:
          activity.onResult(msg);
          return;
        case 6:
          activity.onImportFailed();
          break;
        case 7:
          activity.showToast("正在解析账单...");
          break;
        case 20:
          activity.showToast("成功导入数据");
          activity.timer.cancel();
          activity.progressBar.setProgress(100);
          activity.successView.setVisibility(View.VISIBLE);
          ViewAnimator.playAnimation(activity.successView);
          activity.statusTextView.setTextColor(activity.getResources()
              .getColor(R.color.ebank_import_grid_text_color));
          activity.updateUi();
          activity.showToast("正在整理账单...");
          break;
        // 405 stops the importer if one exists; a null importer is tolerated.
        case 405: {
          if (activity.importer != null) {
            activity.importer.setStopped(true);
          }
        }
          break;
        case 406:
          activity.onProgress(msg);
          break;
        case AppConfig.NETWORK_ERROR:
          activity.onResult(msg);
          return;
        case AppConfig.RSL_LOAD_DATA_SUCCESS:
          activity.onProgress(msg);
          break;
      }
    }
    // 状态轮询：次数用尽仍未登录则按失败处理，否则延时再试
    if (msg.what == 0 || msg.what == 1 || msg.what == 2) {
      // The loop ends only on what 0 once retryCount reaches the mode's limit, 40 for mode 201 and
      // 12 for mode 101; what 1 or 2 reschedules at any count, after 3 s or 10 s. retryCount is
      // not changed here.
      if (activity.loginMode == 201) {
        if (activity.retryCount >= 40
            && msg.what == 0) {
          msg.obj = "登录失败";
          activity.onResult(msg);
        } else {
          activity.handler.postDelayed(activity.pollRunnable, 3000L);
        }
      } else if (activity.loginMode == 101) {
        if (activity.retryCount >= 12
            && msg.what == 0) {
          msg.obj = "登录失败";
          activity.onResult(msg);
        } else {
          activity.handler.postDelayed(activity.retryRunnable, 10000L);
        }
      }
    }
  }
}
