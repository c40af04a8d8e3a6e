/*
 * Runs once when the app process starts. It clears a static flag and checks the installed version
 * code against the one saved in shared preferences. When they differ, it saves the new code and
 * deletes the local SQLite database file. It then sets up the process-wide image loader that image
 * requests elsewhere depend on.
 */
package com.fenbetec.throughtrain;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.fenbetec.throughtrain.provider.LogMgr;
import com.fenbetec.throughtrain.provider.SharePreference;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import garin.artemiy.sqlitesimple.library.util.SimpleDatabaseUtil;

import java.io.File;

public class AppApplication extends Application {
	
	/**
	 * Process-wide flag that onCreate resets to false at each process start.
	 */
	public static boolean isShownMtr;
	@Override
	public void onCreate(){
		super.onCreate();
		isShownMtr = false;
		checkVersionCode();
		initImageLoader(getApplicationContext());
	}
	
	public void checkVersionCode() {
		int verCode = 0;
		try {
			// verCode is still 0 here, so it is passed as the flags argument. If the lookup fails,
			// verCode stays 0.
			PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), verCode);
			verCode = pInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			LogMgr.logInfo(e.toString());
		}
		
		int spVerCode = SharePreference.getSharePreference(getApplicationContext()).getInt("versionCode", 0);
		// Example: stored 0 (never saved) and installed 5 means 5 is saved and db.sqlite is
		// deleted. On the next start 5 equals 5, so nothing happens. A failed lookup gives 0,
		// which matches the default, so nothing is deleted.
		if(verCode != spVerCode) {
			SharePreference.getSharePreferenceEditor(getApplicationContext()).putInt("versionCode", verCode).commit();
			File f = new File(SimpleDatabaseUtil.getFullDatabasePath(getApplicationContext(), "db.sqlite"));
			if(f.exists())
			Log.d("Update Datebase", "" + f.delete());
		}
	}
	
	public static void initImageLoader(Context context) {
	    // Eight loader threads run below normal priority. Cached bitmaps are decoded at most
	    // 1280x1280, and only one size per image is kept in memory. Disk cache names are MD5
	    // hashes. LIFO order loads the most recently requested images first.
	    ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
	        .threadPoolSize(8)
	        .threadPriority(Thread.NORM_PRIORITY - 2)
	        .memoryCacheExtraOptions(1280, 1280)
	        .denyCacheImageMultipleSizesInMemory()
	        .discCacheFileNameGenerator(new Md5FileNameGenerator())
	        .tasksProcessingOrder(QueueProcessingType.LIFO)
	        .build();
	    // Initialize ImageLoader with configuration.
	    ImageLoader.getInstance().init(config);
	}
}
