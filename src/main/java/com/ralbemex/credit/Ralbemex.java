package com.ralbemex.credit;

import android.app.Application;

import com.avos.avoscloud.AVInstallation;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The application: sets up the image loader that every list uses, and saves this installation for
 * push.
 */
public class Ralbemex extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		AVInstallation.getCurrentInstallation().saveInBackground(new RalbemexSaveCallback(this));
	}
}
