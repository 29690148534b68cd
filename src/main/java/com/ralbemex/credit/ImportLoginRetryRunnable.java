/*
 * Runnable that calls the import activity's retryLogin, so a login retry can be posted to a
 * Handler.
 */
package com.ralbemex.credit;

class ImportLoginRetryRunnable implements Runnable {
  ImportLoginRetryRunnable(ImportingCreditCardActivity activity) {
    this.activity = activity;
  }
  final ImportingCreditCardActivity activity;

  @Override
  public void run() {
    activity.retryLogin();
  }
}
