/*
 * Shows a language-specific web page in a WebView under a title and a subtitle, and closes itself
 * once a server-reported alert end time has passed. Page-load progress from the WebChromeClient
 * and the refresh flow both post to one Handler, where message 0 shows a spinner and message 1
 * stamps the subtitle with the current time and hides the spinner. The refresh button starts a
 * JsonAsyncTask, and its callback reads the shared JsonData.json_obj_specialcase to choose between
 * reloading the page and finishing. Language.current_lang indexes every per-language array here,
 * so it must be 0, 1 or 2. The activity field is cleared in onDestroy so that late handler
 * messages skip the dialog.
 */
package com.fenbetec.throughtrain;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenbetec.throughtrain.asynctask.JsonAsyncTask;
import com.fenbetec.throughtrain.language.Language;
import com.fenbetec.throughtrain.provider.Constant;
import com.fenbetec.throughtrain.provider.JsonData;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;

/*************************************************************************************
 * CLASS
 *************************************************************************************/
@SuppressLint("HandlerLeak")
public class SpecialCaseActivity extends Activity implements JsonAsyncTask.JsonAsyncTaskListener 
{
	/*************************************************************************************
	 * VARIABLE
	 *************************************************************************************/
	private static final int[] 	stringIdSpecialCaseTitle 		= new int[]{ R.string.SpecialCase_Title_en
																			,R.string.SpecialCase_Title_sc
																			,R.string.SpecialCase_Title_tc};
	/**
	 * Same index order as the title array, so the one value of Language.current_lang picks a
	 * matching title and subtitle.
	 */
	private static final int[]	stringIdSpecialCaseSubTitle 	= new int[]{ R.string.SpecialCase_Sub_Title_en
																			,R.string.SpecialCase_Sub_Title_sc
																			,R.string.SpecialCase_Sub_Title_tc};
	/**
	 * Query value for the page, indexed like the arrays above; index 0 gives "?lang=Eng".
	 */
	private String				strLang[] 						= { "Eng", "GB", "Big5" };
	private String				subTitle;
	/**
	 * Non-null only between onCreate and onDestroy; the handler checks it before it touches the
	 * dialog or the subtitle.
	 */
	private Activity			activity;
	private ProgressDialog		dialog;
	/**
	 * Reassigned on each init and shared by the WebChromeClient and the JSON callback, which both
	 * post to it.
	 */
	private static Handler		handler;
    private	String				urlWeb							= Constant.SPECIALCASE_URL;

	
	/** UI variables */
    public TextView				textviewTitle;
    public TextView				textviewSubTitle;
    public ImageView			btnRefresh;
    public ImageView			btnClose;
    public WebView				webviewSpecial;
	
	
	/*************************************************************************************
	 * OVERRIDE FUNCTION
	 *************************************************************************************/
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_specialcase);

		// Set before init so that progress messages arriving during the first page load pass the
		// handler's null check.
		activity = this;
		init();
	}
	
	@Override
	public void onDestroy() 
	{
		super.onDestroy();
		activity = null;
	}
	

	/*************************************************************************************
	 * INITIALIZATION
	 *************************************************************************************/
	@SuppressLint("SetJavaScriptEnabled")
	private void init() 
	{
		/** init variables */
		initVariables();
		
		/** init user inferface components */
		initComponent();
		
		textviewTitle.setText( stringIdSpecialCaseTitle[Language.current_lang] );
		
		btnRefresh.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				specialCaseChecking();
			}
		});
		
		btnClose.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				finish(); 
			}
		});
		
		
		// The dialog can't be cancelled by the user, so only a message 1 dismisses it.
		dialog = new ProgressDialog(this);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage(getResources().getStringArray(R.array.loading)[Language.current_lang]);
        dialog.setIndeterminate(false);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        
        handler = new Handler() 
        {
			@SuppressLint("SimpleDateFormat")
			@Override  
			public void handleMessage(Message msg){
				if (!Thread.currentThread().isInterrupted()){
		            switch (msg.what)  
		            {
		            	// Progress callbacks send 0 repeatedly while loading, so show may be
		            	// called many times on an already visible dialog.
		            	case 0: if(activity!=null) dialog.show();
		            		break;
		            	case 1: 
		            		if(activity!=null){
		            			// Subtitle becomes two spaces, the subtitle text, a space, then
		            			// the current time in yyyy-MM-dd HH:mm:ss form.
		            			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		            			String currentDataTime = df.format(Calendar.getInstance().getTime());
		            			textviewSubTitle.setText("  " + subTitle + " " + currentDataTime);
		            			dialog.dismiss();
		            		}
		            		break;
		            }
				}
				super.handleMessage(msg);  
			}
        };
		
        webviewSpecial.getSettings().setJavaScriptEnabled(true);
        webviewSpecial.setWebChromeClient(new WebChromeClient() {
        	@Override
              public void onProgressChanged(WebView view, int progress) {
        		super.onProgressChanged(view, progress);
                  // Only a progress of exactly 100 ends the spinner; every lower value sends 0
                  // again.
                  if (progress == 100) {
    				handler.sendEmptyMessage(1);
                  } else {
    				handler.sendEmptyMessage(0);
                  }
              }
        });
        
        // The URL is built once here; later refreshes go through reload(), which keeps this query
        // string.
        webviewSpecial.loadUrl(urlWeb + "?lang=" + strLang[Language.current_lang]);
	}
	
	private void initVariables()
	{
		// Read once at creation, so a later language change doesn't affect the subtitle until the
		// activity is recreated.
		subTitle	= getString( stringIdSpecialCaseSubTitle[Language.current_lang] );
	}
	
	private void initComponent()
	{
		textviewTitle 		= (TextView) 	findViewById(R.id.specialcase_textview_title);
		textviewSubTitle 	= (TextView) 	findViewById(R.id.specialcase_textview_sub_title);
		btnClose 			= (ImageView) 	findViewById(R.id.specialcase_btn_close);
		btnRefresh 			= (ImageView) 	findViewById(R.id.specialcase_btn_refresh);
		webviewSpecial		= (WebView)		findViewById(R.id.specialcase_webview);
	}
	
	
	/*************************************************************************************
	 * Webservice
	 *************************************************************************************/
	public void specialCaseChecking()
	{
		// The spinner is shown before the task starts; the callback below sends 1 to hide it.
		handler.sendEmptyMessage(0);
		new JsonAsyncTask(Constant.JSON_TYPE_SPECIALCASE, null, this).execute("");
	}

	@Override
	public void jsonAsyncTaskListener(int type){
		// Hides the spinner first; if no JSON object is present, nothing else happens and the page
		// is not reloaded.
		handler.sendEmptyMessage(1);
		if(JsonData.json_obj_specialcase != null){
			boolean isClosePopup = false;
			try {
				// A missing or non-integer key throws JSONException, which leads to a reload.
				int isPopupAlert = JsonData.json_obj_specialcase.getInt("isShowPopUpAlert");
				// A value of zero or below skips the time check, so the page is reloaded.
				if(isPopupAlert > 0){
					String alertEndTime = JsonData.json_obj_specialcase.getString("AlertEndTime");
					// AlertEndTime must match "yyyy/MM/dd HH:mm:ss", e.g. "2000/01/31 18:00:00";
					// other forms raise ParseException and the page is reloaded.
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.CHINA);
					Date dateAlertEndTime = sdf.parse(alertEndTime);
					Date dateCurrentData = new Date();
					// Finishes only when the current time is strictly after the end time; an end
					// time still in the future leads to a reload.
					if (dateCurrentData.after(dateAlertEndTime)) {
						isClosePopup = true;
					}
				}
				if(!isClosePopup){
					webviewSpecial.reload();
				}else{
					finish();
				}
			} catch (JSONException e) {
				webviewSpecial.reload();
			}catch (ParseException e) {
				e.printStackTrace();
				webviewSpecial.reload();
			}
		}
	}
}
