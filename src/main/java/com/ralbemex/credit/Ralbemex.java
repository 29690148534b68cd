package com.ralbemex.credit;

import android.app.Application;

import com.avos.avoscloud.AVInstallation;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.ralbemex.util.CommonUtils;

/**
 * The application: sets up the image loader that every list uses (on Wi-Fi only when the settings say
 * so), and saves this installation for push.
 */
public class Ralbemex extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		CommonUtils.applyImageNetworkSetting(this);
		AVInstallation.getCurrentInstallation().saveInBackground(new RalbemexSaveCallback(this));
	}
}
