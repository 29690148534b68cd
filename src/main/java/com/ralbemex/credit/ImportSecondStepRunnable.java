package com.ralbemex.credit;

/**
 * Runs one login retry on the activity.
 */
class ImportSecondStepRunnable implements Runnable {
  ImportSecondStepRunnable(ImportingCreditCardActivity activity) {
    this.activity = activity;
  }
  final ImportingCreditCardActivity activity;

  @Override
  public void run() {
    activity.retryLogin();
  }
}
