/*
 * Opens the add-card screen for the bank a user taps in BankListActivity's list, passing that
 * bank's entry along in the intent.
 */
package com.ralbemex.credit;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class BankListItemClickListener implements AdapterView.OnItemClickListener {

  BankListItemClickListener(BankListActivity activity) {
    this.activity = activity;
  }

  final BankListActivity activity;

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    Intent intent = new Intent(activity, AddCreditCardActivity.class);
    // Row positions are offset by one from bankList, so tapping row 1 sends bankList element 0.
    intent.putExtra("SupportBankData", activity.bankList.get(position - 1));
    activity.startActivity(intent);
  }
}
