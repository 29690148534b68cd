package com.ralbemex.credit;

import android.os.Handler;
import android.os.Message;

import com.ralbemex.util.AppConfig;

/** Rebuilds the area filter once CityAreaParser has stored the city's districts. */
class CreditSaleHandler extends Handler {

  CreditSaleHandler(CreditSaleActivity activity) {
    this.activity = activity;
  }

  final CreditSaleActivity activity;

  @Override
  public void handleMessage(Message msg) {
    if (activity.isFinishing()) {
      return;
    }
    switch (msg.what) {
      case AppConfig.RSL_LOAD_DATA_SUCCESS:
        activity.initCityFilter();
        break;
      // 1048588: the areas could not be loaded; the filter keeps the areas stored before.
      default:
        break;
    }
  }
}
