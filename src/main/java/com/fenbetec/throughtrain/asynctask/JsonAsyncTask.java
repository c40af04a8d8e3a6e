/*
 * Fetches one kind of JSON feed off the UI thread and stores the parsed result in static fields of
 * JsonData, picking the feed by the type given at construction. doInBackground maps that type to a
 * URL, adds query parameters through initParams, and sends a GET or, for the real-time type, a
 * POST. The raw response string then goes to onPostExecute, which parses it on the UI thread by
 * the same type. An optional ProgressDialog is shown before the request and dismissed afterwards,
 * and the listener is then told which type finished.
 */
package com.fenbetec.throughtrain.asynctask;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.galredor.lib.http.SendRequest;
import com.fenbetec.throughtrain.language.Language;
import com.fenbetec.throughtrain.provider.Constant;
import com.fenbetec.throughtrain.provider.JsonData;
import com.fenbetec.throughtrain.provider.LogMgr;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonAsyncTask extends AsyncTask<String, Integer, String> {
	/**
	 * Indexed by Language.current_lang, so that value must be 0, 1 or 2; for example 1 sends
	 * strLang=GB.
	 */
	private String[] strLang = { "Eng", "GB", "Big5"};
	/**
	 * Weak so a pending task does not keep the dialog alive; get() may return null, which both the
	 * show and dismiss steps tolerate.
	 */
	private WeakReference<ProgressDialog> dialog_ref;
	private int type;
	private JsonAsyncTaskListener listener;
	private String url = null;
	private int httpType = 0; // 1 sends a POST request, otherwise GET
	
	/**
	 * Called on the UI thread after results are stored, with the task's type so one listener can
	 * serve several tasks.
	 */
	public interface JsonAsyncTaskListener {
		void jsonAsyncTaskListener(int type);
		
	}
	
	public JsonAsyncTask() {
		type = 0;
		dialog_ref = new WeakReference<ProgressDialog>(null);
	}
	
	public JsonAsyncTask(int type_in, ProgressDialog dialog) {
		this.type = type_in;
		dialog_ref = new WeakReference<ProgressDialog>(dialog);
		listener = null;
	}
	
	public JsonAsyncTask(int type_in, ProgressDialog dialog, JsonAsyncTaskListener listener) {
		this.type = type_in;
		dialog_ref = new WeakReference<ProgressDialog>(dialog);
		this.listener = listener;
	}
	@Override
	protected void onPreExecute() {
		ProgressDialog dialog = dialog_ref.get();
		if (dialog != null) {
			dialog.show();
		}
	}

	protected String doInBackground(String... params) {
		String js = null;
		String[][] strParams = null;
		
		LogMgr.logInfo("type------------>" + type);
		// Reset on each run so only the real-time case switches to POST.
		httpType = 0;
		switch(type) {
		case Constant.JSON_TYPE_MAIN_SCREEN:
			url = Constant.JSON_URL_MAIN_SCREEN;
			break;
		case Constant.JSON_TYPE_BANNER:
			url = Constant.JSON_URL_BANNER;
			break;
		case Constant.JSON_TYPE_SCROLL_TEXT:
			url = Constant.JSON_URL_SCROLL_TEXT;
			break;
		case Constant.JSON_TYPE_SPECIALCASE:
			url = Constant.JSON_URL_SPECIALCASE;
			strParams = new String[][]{{"strLang", strLang[Language.current_lang]}};
			break;
		case Constant.JSON_TYPE_MAIN_SCREEN_CONTROLLER:
			url = Constant.JSON_URL_MAIN_SCREEN_CONTROLLER;
			break;
		case Constant.JSON_TYPE_VERSIONCHECKING:
			url = Constant.JSON_URL_VERSIONCHECKING;
			break;
		case Constant.JSON_TYPE_REALTIME:
			url = Constant.JSON_URL_REALTIME;
			strParams = new String[][]{{"json", "true"}};
			httpType = 1;
			break;
		default:
			url = Constant.JSON_URL_MAIN_SCREEN;
			break;
		}
		
		// Must follow the switch, because it appends to the url the switch has just chosen.
		initParams(strParams);
		
		if (httpType == 1) {
			// The POST body map is empty; the json=true parameter travels in the query string
			// added above.
			js = SendRequest.sendHttpPostRequest(url, new HashMap<String, String>());
		} else {
			js = SendRequest.sendHttpGetRequest(url);
		}
		
		LogMgr.logInfo(js);
		
		return js;
	}
	
	@Override
	protected void onPostExecute(String s) {
		try {
			// A JSONException in any case below skips the rest of that case, but the dialog is
			// still dismissed and the listener still called.
			switch(type) {
			case Constant.JSON_TYPE_MAIN_SCREEN:
				JsonData.json_arr_main = toJsonArray(s);
				// Each main-screen item becomes a banner entry with popup 1; a missing imgURL or
				// hrefURL stops the loop, keeping the entries already added.
				for (int i = 0; i < JsonData.json_arr_main.length(); i++) {
					HashMap<String, String> map_banner = new HashMap<String, String>();
					map_banner.put("imgURL", JsonData.json_arr_main.getJSONObject(i).getString("imgURL"));
					map_banner.put("hrefURL", JsonData.json_arr_main.getJSONObject(i).getString("hrefURL"));
					map_banner.put("popup", "1");
					// banner_obj is only appended to here, so entries from earlier tasks remain in
					// it.
					JsonData.banner_obj.add(map_banner);
				}
				break;
			
			case Constant.JSON_TYPE_BANNER:
				JsonData.json_arr_banner = toJsonArray(s);
				break;
			
			case Constant.JSON_TYPE_SCROLL_TEXT:
				JsonData.json_arr_text = toJsonArray(s);
				break;
			
			case Constant.JSON_TYPE_SPECIALCASE:
				JsonData.json_obj_specialcase = null;
				JsonData.json_obj_specialcase = new JSONObject(s);
				break;
			
			case Constant.JSON_TYPE_MAIN_SCREEN_CONTROLLER:
				JsonData.json_arr_main_controller = toJsonArray(s);
				for (int k = 0; k < JsonData.json_arr_main_controller.length(); k++) {
					// The try sits inside the loop, so one malformed item or unparseable
					// AlertEndTime skips just that item.
					try {
						int isSilding = JsonData.json_arr_main_controller.getJSONObject(k).getInt("isSilding");
						// Only items with isSilding 0 reach the date check; all others are
						// ignored.
						if (isSilding== 0) {
							String alertEndTime = JsonData.json_arr_main_controller.getJSONObject(k).getString("AlertEndTime");
							// Parsed in the device's default time zone; text that does not match
							// this pattern throws ParseException and the item is skipped.
							SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.CHINA);
							Date dateAlertEndTime = sdf.parse(alertEndTime);
							
							// only announcements that have not yet expired are shown
							Date dateCurrentData = new Date();
							if (dateCurrentData.before(dateAlertEndTime)) {
								HashMap<String, String> map_banner_top = new HashMap<String, String>();
								map_banner_top.put("imgURL", JsonData.json_arr_main_controller.getJSONObject(k).getString("imgURL"));
								map_banner_top.put("hrefURL", JsonData.json_arr_main_controller.getJSONObject(k).getString("hrefURL"));
								map_banner_top.put("popup", "0");
								JsonData.banner_obj.add(map_banner_top);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}	
				break;
			case Constant.JSON_TYPE_VERSIONCHECKING:
				JsonData.json_obj_version = new JSONObject(s);
				break;
				
			case Constant.JSON_TYPE_REALTIME:
				if (TextUtils.isEmpty(s)) {
					JsonData.json_obj_version = new JSONObject("error");
				} else {
					JsonData.json_obj_version = new JSONObject(s);
				}
				break;
			default:
				JsonData.json_arr_main = toJsonArray(s);
				break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		ProgressDialog dialog = dialog_ref.get();
		if (dialog != null) {
			dialog.dismiss();
		}
		
		if (listener != null)
			listener.jsonAsyncTaskListener(type);
	}
	
	// Appends the given name/value pairs to url as a query string
	private void initParams(String[][] params) {
		// Null adds nothing; for {{a,1},{b,2}} the url gains ?a=1&b=2. Names and values are
		// appended as given, without URL encoding.
		if (params != null) {
			for (int i = 0, len = params.length ; i < len ; ++i) {
				if (i == 0) {
					url += "?";
				} else {
					url += "&";
				}
				url += params[i][0] + "="	+ params[i][1];
			}
		}
	}
	
	private JSONArray toJsonArray(String data) throws JSONException {
		JSONArray json = new JSONArray(data);
		
		return json;
	}		
}
