/*
 * Gets the results of the favourites requests on the main thread and applies them to
 * MyFavourateActivity. Every message first closes the progress dialog. Error codes show their
 * message as a toast only when it is a String.
 */
package com.ralbemex.credit;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.ralbemex.util.AppConfig;

/**
 * Results for MyFavourateActivity: 200 the favourites, 500 their failure, 9001 expired entries
 * deleted (the favourites are loaded again), 9002 the deletion failed.
 */
class FavouriteHandler extends Handler {

  FavouriteHandler(MyFavourateActivity activity) {
    this.activity = activity;
  }

  final MyFavourateActivity activity;

  @Override
  public void handleMessage(Message msg) {
    // Dismissed for every code, including ones the switch ignores, so the dialog never stays up
    // after a reply.
    if (activity.progressDialog != null) {
      activity.progressDialog.dismiss();
    }
    switch (msg.what) {
      case 200:
        activity.showCollectResult(msg);
        break;
      case 9001:
        activity.loadFavourites();
        break;
      case 500:
      case 9002:
      case AppConfig.NETWORK_ERROR:
        // An error without a String object is dropped silently.
        if (msg.obj instanceof String) {
          Toast.makeText(activity, (String) msg.obj, Toast.LENGTH_SHORT).show();
        }
        break;
    }
  }
}
