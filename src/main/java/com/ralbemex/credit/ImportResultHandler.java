/*
 * Handles messages for the import result screen; only RSL_LOAD_DATA_SUCCESS is acted on, and every
 * other what value is ignored.
 */
package com.ralbemex.credit;

import android.os.Handler;
import android.os.Message;

import com.ralbemex.util.AppConfig;

class ImportResultHandler extends Handler {
  ImportResultHandler(ImportResultActivity activity) {
    this.activity = activity;
  }

  final ImportResultActivity activity;

  @Override
  public void handleMessage(Message msg) {
    super.handleMessage(msg);
    switch (msg.what) {
      case AppConfig.RSL_LOAD_DATA_SUCCESS:
        activity.showToast("请尝试开启POP3服务");
        // msg.obj must be non-null here, since its text is stored as the error message.
        activity.errorText = msg.obj.toString();
        break;
    }
  }
}
