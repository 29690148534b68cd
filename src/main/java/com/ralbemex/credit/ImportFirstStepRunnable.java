package com.ralbemex.credit;

/**
 * Runs one status poll on the activity.
 */
class ImportFirstStepRunnable implements Runnable {
  ImportFirstStepRunnable(ImportingCreditCardActivity activity) {
    this.activity = activity;
  }

  final ImportingCreditCardActivity activity;

  @Override
  public void run() {
    activity.pollStatus();
  }
}
