/*
 * Applies the results of the fragment's article loads on the main thread, telling apart a full
 * refresh, a failed refresh, an appended page, an ended load-more and a new record count by
 * msg.what. Replies that arrive after the fragment is detached are dropped.
 */
package com.ralbemex.credit;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.ralbemex.data.RecordCount;
import com.huishuakapa33.credit.R;

import java.util.List;

/** 攻略handler */
class GonglueHandler extends Handler {

  GonglueHandler(GonglueFragment fragment) {
    this.fragment = fragment;
  }

  final GonglueFragment fragment;

  @Override
  public void handleMessage(Message msg) {
    if (fragment.isAdded()) {

      switch (msg.what) {
        case 1: {
          fragment.listView.stopRefresh();
          // A refresh replaces the whole list; a null or empty result shows the empty view instead
          // of clearing the old items.
          List tmpList = (List) msg.obj;
          if (tmpList != null && tmpList.size() > 0) {
            fragment.items.clear();
            fragment.items.addAll(tmpList);
            fragment.adapter.setItems(fragment.items);
            fragment.adapter.notifyDataSetChanged();
            fragment.listView.setVisibility(View.VISIBLE);
            fragment.emptyView.setVisibility(View.GONE);
            fragment.progressView.setVisibility(View.GONE);
          } else {
            fragment.showEmptyView();
          }
          break;
        }
        case 2: {
          fragment.listView.stopRefresh();
          fragment.showToast(R.string.load_fail);
          fragment.showEmptyView();
          break;
        }
        case 3:
          fragment.loadMoreView.setVisibility(View.GONE);
          // A load-more page is appended to the existing items; a null page only hides the footer.
          List list = (List) msg.obj;
          if (list != null) {
            fragment.items.addAll(list);
            fragment.adapter.setItems(fragment.items);
            fragment.adapter.notifyDataSetChanged();
          }
          break;
        case 4:
          fragment.loadMoreView.setVisibility(View.GONE);
          break;
        case 5:
          // A null count keeps the previous recordCount.
          RecordCount tmpCount = (RecordCount) msg.obj;
          if (tmpCount != null) {
            fragment.recordCount = tmpCount;
          }
          break;
      }

    }
  }
}
