/*
 * Sets up the application at process start: keeps itself and a shared xUtils bitmap loader in
 * static fields, after configuring the image cache under the app's cache directory. Static getters
 * return null until onCreate runs.
 */
package com.lorletia.nansha;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.lorletia.nansha.activity.utils.SharedFileUtil;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapGlobalConfig;
import com.lidroid.xutils.cache.MD5FileNameGenerator;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MyApp extends Application {

	private SharedFileUtil sharedFileUtil;

	private static MyApp app;
	private static BitmapUtils bitMapUtils;
	@Override
	public void onCreate() {
		super.onCreate();
		// Assigned first so getInstance returns this instance from here on.
		app = this;
		sharedFileUtil = new SharedFileUtil(app);
		initBitmapGlobalConfig();
		bitMapUtils = new BitmapUtils(this);
		int currentapiVersion = Build.VERSION.SDK_INT;
		Log.e("asd", currentapiVersion+"");
	}

	/**
	 * Returns a new, empty list on every call.
	 */
	public static List<String> getList() {
		List<String> imgList = new ArrayList<String>();

		return imgList;
	}

	public static BitmapUtils getBitmapXUtils() {
		return bitMapUtils;
	}

	private static final String IMAGE_PATH = "image";

	public static MyApp getInstance() {
		return app;
	}


	public void initBitmapGlobalConfig(){
		BitmapGlobalConfig bitmapGlobalConfig = BitmapGlobalConfig.getInstance(this, getDiskCacheDir(this, IMAGE_PATH).getPath());
		// 30 days: 1000 × 60 × 60 × 24 × 30 = 2,592,000,000 ms, which needs a long.
		bitmapGlobalConfig.setDefaultCacheExpiry(1000L * 60 * 60 * 24 * 30);  // 设置默认磁盘缓存过期时间
		bitmapGlobalConfig.setFileNameGenerator(new MD5FileNameGenerator()); // 设置默认的文件名生成器
		bitmapGlobalConfig.setThreadPoolSize(4);
		// 10 × 1024 × 1024 = 10,485,760 bytes; the disk cache gets the same limit.
		bitmapGlobalConfig.setMemoryCacheSize(10*1024*1024);
		bitmapGlobalConfig.setDiskCacheSize(10*1024*1024
		);
	}

	/**
	 * Either branch yields the internal cache directory, so "image" gives <cacheDir>/image.
	 */
	public static File getDiskCacheDir(Context context, String uniqueName) {
		String cachePath;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()) {
			cachePath = context.getCacheDir().getPath();
		} else {
			cachePath = context.getCacheDir().getPath();
		}
		return new File(cachePath + File.separator + uniqueName);
	}
}
