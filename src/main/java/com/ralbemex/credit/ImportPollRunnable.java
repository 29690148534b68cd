/*
 * Runnable that calls the import activity's pollStatus, letting a status check be posted with a
 * delay.
 */
package com.ralbemex.credit;

class ImportPollRunnable implements Runnable {
  ImportPollRunnable(ImportingCreditCardActivity activity) {
    this.activity = activity;
  }

  final ImportingCreditCardActivity activity;

  @Override
  public void run() {
    activity.pollStatus();
  }
}
