/*
 * Opens the target of a FragmentMain quick entry: its target string is parsed as an int and passed
 * with the title and both extends values to CommonUtils.jumpToTarget.
 */
package com.ralbemex.credit;

import android.view.View;

import com.ralbemex.data.MainQuickData;
import com.ralbemex.util.CommonUtils;

class QuickEntryClickListener implements View.OnClickListener {

  QuickEntryClickListener(FragmentMain fragment, MainQuickData quickEntry) {
    this.fragment = fragment;
    this.quickEntry = quickEntry;
  }

  final FragmentMain fragment;
  final MainQuickData quickEntry;

  @Override
  public void onClick(View v) {
    int target = -1;
    // A null or non-numeric target leaves -1, so the click does nothing, while "7" jumps to target
    // 7.
    try {
      target = Integer.valueOf(quickEntry.getTarget());
    } catch (Exception e) {
    }
    if (target >= 0) {
      CommonUtils.jumpToTarget(fragment.getActivity(), target, quickEntry.getTitle(), quickEntry.getExtends1(),
          quickEntry.getExtends2());
    }
  }
}
