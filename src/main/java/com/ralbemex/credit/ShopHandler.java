/*
 * Feeds the paged shop list of OtherShopActivity from its loader's messages, writing the
 * activity's fields directly. The error and page messages both end the list's loading state. Each
 * shows the no-data view only while the adapter is still empty. The page-info message only stores
 * recordCount, which the next page message reads to decide whether more pages exist.
 */
package com.ralbemex.credit;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.ralbemex.data.RecordCount;
import com.ralbemex.data.ShopInfoData;
import com.ralbemex.util.AppConfig;

import java.util.List;

/** Other shops of the business: 1048577 page info, 1048585 one page of shops, 1048576 error. */
class ShopHandler extends Handler {

  ShopHandler(OtherShopActivity activity) {
    this.activity = activity;
  }

  final OtherShopActivity activity;

  @Override
  public void handleMessage(Message msg) {
    // Drops messages that arrive while the screen is closing.
    if (activity.isFinishing()) {
      return;
    }
    switch (msg.what) {
      case AppConfig.NETWORK_ERROR:
        activity.shopList.loadComplete();
        Toast.makeText(activity, "" + msg.obj, Toast.LENGTH_SHORT).show();
        activity.noDataView.setVisibility(activity.shopAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
        break;
      case 1048577:
        // Must arrive before its page: a page handled while recordCount is still null stops paging
        // at once.
        activity.recordCount = (RecordCount) msg.obj;
        break;
      case 1048585:
        activity.shopList.loadComplete();
        // Appends rather than replaces, so each page adds to the shops already shown.
        activity.shopAdapter.addData((List<ShopInfoData>) msg.obj);
        activity.noDataView.setVisibility(activity.shopAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
        // The last page stops the list asking for more.
        if (activity.recordCount == null || activity.recordCount.getPn() >= activity.recordCount.getTp()) {
          activity.shopList.setReachedBottom();
        }
        break;
    }
  }
}
