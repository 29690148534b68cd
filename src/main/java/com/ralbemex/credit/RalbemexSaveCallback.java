/*
 * Save callback held by the application; on a null error it looks up the current installation and
 * reads its id, and on an error it does nothing.
 */
package com.ralbemex.credit;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVInstallation;
import com.avos.avoscloud.SaveCallback;

class RalbemexSaveCallback extends SaveCallback {

  RalbemexSaveCallback(Ralbemex application) {
    this.ralbemex = application;
  }

  final Ralbemex ralbemex;

  @Override
  public void done(AVException error) {
    if (error == null) {
      AVInstallation currentInstallation = AVInstallation.getCurrentInstallation();
      currentInstallation.getInstallationId();
    }
  }

}
