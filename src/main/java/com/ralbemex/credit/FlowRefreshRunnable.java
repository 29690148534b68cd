package com.ralbemex.credit;

/** Shows the new walk from its first step once the step list has been laid out. */
class FlowRefreshRunnable implements Runnable {

  FlowRefreshRunnable(LBSMapActivity activity) {
    this.activity = activity;
  }

  final LBSMapActivity activity;

  @Override
  public void run() {
    if (!activity.isFinishing()) {
      activity.flowView.setSelection(0);
    }
  }
}
