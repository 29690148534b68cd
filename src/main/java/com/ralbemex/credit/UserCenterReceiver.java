/*
 * Broadcast receiver that refreshes the fragment's credit card count on every broadcast it gets;
 * the intent's action is not checked.
 */
package com.ralbemex.credit;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class UserCenterReceiver extends BroadcastReceiver {

  UserCenterReceiver(FragmentUserCenter fragment) {
    this.fragment = fragment;
  }

  final FragmentUserCenter fragment;

  @Override
  public void onReceive(Context context, Intent intent) {
    fragment.refreshCreditCount();
  }
}
