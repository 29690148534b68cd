/*
 * Loads the next voucher page when scrolling stops near the end of the list; onScroll records the
 * visible range that onScrollStateChanged checks.
 */
package com.ralbemex.credit;

import android.view.View;
import android.widget.AbsListView;

class VoucherScrollListener implements AbsListView.OnScrollListener {

  VoucherScrollListener(FragmentVoucher voucher) {
    this.voucher = voucher;
  }

  final FragmentVoucher voucher;

  @Override
  public void onScrollStateChanged(AbsListView view, int scrollState) {
    // Lists under 5 items never page; otherwise the end must be within two rows, so 20 items with
    // lastVisibleIndex 18 pass but 17 returns.
    if (voucher.itemCount < 5 || voucher.itemCount - 2 > voucher.lastVisibleIndex) {
      return;
    }
    // 如果滚动完成
    if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
      // 如果不在刷新
      if (voucher.needRefresh) {
        return;
      }

      // A missing record count or pn below tp fetches more and shows the footer.
      if (voucher.recordCount == null || voucher.recordCount.getPn() < voucher.recordCount.getTp()) {
        voucher.loadVoucherList(true);
        voucher.loadMoreFooter.setVisibility(View.VISIBLE);
      }

    }
  }

  @Override
  public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    // lastVisibleIndex holds one past the last visible item, and itemCount holds the total item
    // count.
    voucher.lastVisibleIndex = firstVisibleItem + visibleItemCount;
    voucher.itemCount = totalItemCount;
  }
}
