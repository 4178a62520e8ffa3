package com.braneza.kuailepai;

import android.app.Application;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/** Sets up the image loader and the options the screens show images with. */
public class KuaiLePaiApp extends Application {
	public static DisplayImageOptions options;

	@Override
	public void onCreate() {
		super.onCreate();
		options = new DisplayImageOptions.Builder().cacheInMemory(true).build();
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}
}
