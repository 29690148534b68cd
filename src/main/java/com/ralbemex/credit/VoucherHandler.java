/*
 * Applies voucher list results to FragmentVoucher while it is added. A record-count message stores
 * the paging state, and the list message uses that count's page number to decide between appending
 * a page and replacing the list, hiding the load-more footer on the last page. A quick-entry
 * message reloads three cached groups from quickEnterManager and rebinds their views.
 */
package com.ralbemex.credit;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.ralbemex.data.QuickEnterData;
import com.ralbemex.data.RecordCount;
import com.ralbemex.util.AppConfig;

import java.util.ArrayList;

class VoucherHandler extends Handler {

  VoucherHandler(FragmentVoucher voucher) {
    this.voucher = voucher;
  }

  final FragmentVoucher voucher;

  @Override
  public void handleMessage(Message msg) {
    if (voucher.isAdded()) {
      super.handleMessage(msg);
      switch (msg.what) {
        case AppConfig.NETWORK_ERROR:
          Object error = msg.obj;
          voucher.showToast("出问题啦:" + error);
          voucher.showEmptyState();
          voucher.needRefresh = false;
          break;
        case 1048577:
          voucher.recordCount = (RecordCount) msg.obj;
          break;
        case 1048585:
          voucher.needRefresh = false;
          ArrayList tmpList = (ArrayList) msg.obj;
          // Any page other than 1 is appended after the current adapter count; page 1, or no count
          // yet, replaces the data.
          if ((voucher.recordCount != null && voucher.recordCount.getPn() != 1)) {
            voucher.listAdapter.setAppendStart(true, voucher.listAdapter.getCount());
            voucher.listAdapter.appendData(tmpList);
          } else {
            // An empty first page shows the no-data view and returns before notifyDataSetChanged.
            if (tmpList == null || tmpList.size() < 1) {
              voucher.nodataView.setVisibility(View.VISIBLE);
              voucher.loadMoreFooter.setVisibility(View.GONE);
              return;
            }
            voucher.nodataView.setVisibility(View.GONE);
            voucher.listAdapter.setData(tmpList);
          }
          voucher.listAdapter.notifyDataSetChanged();
          // With pn 3 and tp 3 the footer is hidden; a missing count also hides it.
          if (voucher.recordCount == null || voucher.recordCount.getPn() == voucher.recordCount.getTp()) {
            voucher.loadMoreFooter.setVisibility(View.GONE);
          }
          break;
        case 1048593:
          ArrayList<QuickEnterData> quickEnter = voucher.quickEnterManager.queryByType("0");
          // Each group is replaced only when its query returns more than 3, more than 2 or more
          // than 0 entries respectively; otherwise the old list stays.
          if (quickEnter != null && quickEnter.size() > 3) {
            voucher.quickEnterList.clear();
            voucher.quickEnterList.addAll(quickEnter);
          }
          ArrayList<QuickEnterData> loanProduct = voucher.quickEnterManager.queryByType("1");
          if (loanProduct != null && loanProduct.size() > 2) {
            voucher.loanProductList.clear();
            voucher.loanProductList.addAll(loanProduct);
          }
          ArrayList<QuickEnterData> guide = voucher.quickEnterManager.queryByType("2");
          if (guide != null && guide.size() > 0) {
            voucher.guideList.clear();
            voucher.guideList.addAll(guide);
          }
          voucher.bindQuickEnterViews();
          break;
      }
    }
  }
}
