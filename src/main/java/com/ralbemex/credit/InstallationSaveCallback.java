/*
 * Save callback that, once the installation has been saved without error, asks the fragment for
 * hot news using that installation's id; on failure no request is made.
 */
package com.ralbemex.credit;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVInstallation;
import com.avos.avoscloud.SaveCallback;

class InstallationSaveCallback extends SaveCallback {

  InstallationSaveCallback(FragmentMain fragment, AVInstallation installation) {
    this.fragment = fragment;
    this.installation = installation;
  }

  final FragmentMain fragment;
  final AVInstallation installation;

  @Override
  public void done(AVException e) {
    if (e == null) {
      String installationId = installation.getInstallationId();
      fragment.requestHotNews(installationId);
    }
  }
}
