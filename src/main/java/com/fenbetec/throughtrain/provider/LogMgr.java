package com.fenbetec.throughtrain.provider;

import android.util.Log;

/**
 * 
 *This class is used to provide log function
 */
public class LogMgr {	

	private static final String Tag = "mtr";
	/**
	 * The isLog switch has no effect on output: checkLog does nothing, so messages are always
	 * written.
	 */
	private static boolean isLog = false;
	/**
	 * Write the log at info level.
	 * @param msg
	 */
	public static void logInfo(String msg){	

		checkLog();
		try {
			Log.i(Tag, msg);
		} catch (Exception e) {
			Log.e(Tag, e.toString());
		}

	}

	/**
	 * Write the log via error mode.
	 * @param msg
	 */
	public static void logError(String msg){
		
		checkLog();
		Log.e(Tag, msg);
	}

	private static void checkLog(){
		if(!isLog){
		}
	}

	/**
	 * Only sets the flag; it does not change what gets logged.
	 */
	public static void isLog(boolean isLogged){
		isLog = isLogged;
	}
}
