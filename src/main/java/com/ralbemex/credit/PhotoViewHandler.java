/*
 * Handler for FragmentPhotoView whose switch has no cases, so every message it receives is
 * ignored.
 */
package com.ralbemex.credit;

import android.os.Handler;
import android.os.Message;

class PhotoViewHandler extends Handler {

  PhotoViewHandler(FragmentPhotoView photoView) {
    this.photoView = photoView;
  }

  final FragmentPhotoView photoView;

  @Override
  public void handleMessage(Message msg) {
    switch (msg.what) {
    }
  }
}
