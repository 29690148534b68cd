/*
 * Applies the results of YouhuiActivity's page loads to that activity's list, adapter, footer and
 * empty view, reading and writing its fields directly. msg.what picks the case. Every case but 5
 * clears isLoading, which YouhuiScrollListener checks before asking for another page, and case 5
 * stores the paging counts it compares.
 */
package com.ralbemex.credit;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.ralbemex.data.PublishInfo;
import com.ralbemex.data.RecordCount;

import java.util.ArrayList;
import java.util.Date;

/** 优惠市集handler: 1 first page, 2 first page failed, 3 next page, 4 next page failed, 5 RecordCount. */
class YouhuiHandler extends Handler {

  YouhuiHandler(YouhuiActivity activity) {
    this.activity = activity;
  }

  final YouhuiActivity activity;

  @Override
  public void handleMessage(Message msg) {
    // Messages that arrive once the activity is finishing are dropped, so a closing screen's views
    // are left alone.
    if (activity.isFinishing()) {
      return;
    }
    switch (msg.what) {
      case 1: {
        activity.isLoading = false;
        activity.listView.stopRefresh();
        ArrayList<PublishInfo> list = (ArrayList<PublishInfo>) msg.obj;
        // A null first page counts as empty: the adapter is cleared and the empty view shown.
        activity.adapter.setItems(list == null ? new ArrayList<PublishInfo>() : list);
        activity.adapter.notifyDataSetChanged();
        activity.noDataView.setVisibility(activity.adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
        // The refresh time shown in the list header is saved only for a page that arrived.
        String now = activity.dateFormat.format(new Date());
        activity.prefs.edit().putString(activity.updateTimeKey, now).commit();
        activity.listView.setRefreshTime(now);
        break;
      }
      case 2:
        activity.isLoading = false;
        activity.listView.stopRefresh();
        // The "" prefix turns any msg.obj into text, "null" included.
        Toast.makeText(activity, "" + msg.obj, Toast.LENGTH_SHORT).show();
        activity.noDataView.setVisibility(activity.adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
        break;
      case 3: {
        activity.isLoading = false;
        activity.footerView.setVisibility(View.GONE);
        ArrayList<PublishInfo> list = (ArrayList<PublishInfo>) msg.obj;
        // A null next page leaves the list as it was; only the footer is hidden.
        if (list != null) {
          activity.adapter.appendItems(list);
          activity.adapter.notifyDataSetChanged();
        }
        break;
      }
      case 4:
        activity.isLoading = false;
        activity.footerView.setVisibility(View.GONE);
        Toast.makeText(activity, "" + msg.obj, Toast.LENGTH_SHORT).show();
        break;
      case 5:
        if (msg.obj != null) {
          activity.recordCount = (RecordCount) msg.obj;
        }
        break;
    }
  }
}
