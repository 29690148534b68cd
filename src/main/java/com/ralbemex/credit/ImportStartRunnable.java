/*
 * Runnable that starts the activity's importer; importer must already be set when it runs.
 */
package com.ralbemex.credit;

class ImportStartRunnable implements Runnable {

  ImportStartRunnable(ImportingCreditCardActivity activity) {
    this.activity = activity;
  }

  final ImportingCreditCardActivity activity;

  @Override
  public void run() {
    activity.importer.start();
  }
}
