/*
 * Shows the ticketing website in a WebView, builds its start URL from the current language and the
 * stored device id, and shows a spinner while pages load. UI changes are routed through one static
 * Handler by message code: 0 and 1 show and hide the spinner, 666 and 777 start and stop a
 * two-minute load timer, 999 swaps the WebView for a reload button, and 888 reloads the start
 * page. Navigations pass through loadurl, which turns "popalert" and "popconfirm" URLs into native
 * dialogs that call back into page JavaScript. The Chrome client reads the current URL to set the
 * history and payment flags, which decide back behaviour, tab bar visibility and whether
 * cancelling the spinner is treated as a timeout.
 */
package com.fenbetec.throughtrain.fragments;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.fenbetec.throughtrain.NavigationActivity;
import com.fenbetec.throughtrain.R;
import com.fenbetec.throughtrain.language.Language;
import com.fenbetec.throughtrain.provider.Constant;
import com.fenbetec.throughtrain.provider.LogMgr;
import com.fenbetec.throughtrain.provider.SharePreference;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class TicketingFragment extends Fragment {
    
	private String url_web = Constant.TICKETING_URL;
	/**
	 * Indexed by Language.current_lang in the same en, sc, tc order as the resource-id arrays
	 * below, so that value must be 0, 1 or 2.
	 */
	private String[] strLang = {"Eng","GB","Big5"};
	private WebView webview;
	/**
	 * Static, so it is shared by every instance; onDestroy clears it, which is why each timer task
	 * and callback checks for null before posting.
	 */
	private static Handler handler;
	private ProgressDialog dialog;
	private Timer mTimer;
	private Button reloadButton;
	/**
	 * In milliseconds: 120000 ms is two minutes without onPageFinished before code 999 fires.
	 */
	private long timeout = 120000;
	private TimerTask tt;
	
	/* Flag Variables */
	public Boolean isHistory;
    /**
     * Both are set to false by initVariables before any listener reads them, because the unboxing
     * comparison in the cancel listener would throw on null.
     */
    public Boolean isPayment;
    

	/**
	 * Takes no arguments; the start URL comes from Constant and the preferences at load time.
	 */
	public static TicketingFragment newInstance() {
		TicketingFragment f = new TicketingFragment();
		
        return f;
    }
	
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_ticketing, container, false);
		
		init(v);
		return v;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Code 777 is posted before the field is cleared so a pending timeout is cancelled; the
		// queued message keeps its own handler reference and is still delivered.
		if(handler != null)
		{
			LogMgr.logInfo("destory, handler is not null!");
			handler.sendEmptyMessage(777);
		}
		if(handler!=null)
			handler = null;
		if(dialog!=null&&dialog.isShowing())
		{
			dialog.dismiss();
			dialog = null;
		}
		if(webview!=null)
		{
			webview.clearCache(true);
			webview.destroyDrawingCache();
			webview.destroy();
		}
	}
	
	private void init(View v){
		initVariables();
		initComponent(v);
		/* set text to reload button */
		reloadButton.setText(getActivity().getResources().getString(new int[]{R.string.No_Connection_Ticketing_en, R.string.No_Connection_Ticketing_sc, R.string.No_Connection_Ticketing_tc}[Language.current_lang]));
		reloadButton.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				// The pressed drawable shows until a later timeout, where loadPageTimeOut puts
				// back the plain refresh icon.
				Drawable reloadButtonDrawable = getResources().getDrawable(R.drawable.refresh_onclick);
				reloadButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, reloadButtonDrawable);
				handler.sendEmptyMessage(888);
			}
		});
		/* loading dialog */
		dialog = new ProgressDialog(this.getActivity());
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage(getResources().getStringArray(R.array.loading)[Language.current_lang]);
        dialog.setIndeterminate(false);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        // The dialog cannot be cancelled by back or outside touch, so the negative button's
        // cancel() is what reaches this; on a payment page it only closes the spinner, without
        // showing the reload button.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if((isPayment == false) && (handler != null))
					handler.sendEmptyMessage(999);
			}
		});
        dialog.setButton(ProgressDialog.BUTTON_NEGATIVE, getString(new int[]{R.string.Button_Cancel_en, R.string.Button_Cancel_sc, R.string.Button_Cancel_tc}[Language.current_lang]), new DialogInterface.OnClickListener() { 
            public void onClick(DialogInterface dialog, int which) { 
            	dialog.cancel();
            } 
        });
        
        CookieSyncManager.createInstance(getActivity());
        CookieSyncManager.getInstance().sync();
        
        
        
        // Built on the thread running onCreateView, so codes posted from the Timer thread and
        // WebView callbacks are handled on the UI thread.
        handler = new Handler(){

			@Override
			public void handleMessage(Message msg) {
				if(!Thread.currentThread().isInterrupted()){
					switch(msg.what){
					case 0:
		        		if(dialog != null && (!dialog.isShowing())){
		        			dialog.show();
		        		}
		        	break;
		        	case 1:
		        		if(dialog != null && dialog.isShowing()){
		        			dialog.dismiss();
		        		}
		        	break;
		        	/* page load timer countdown */
		        	case 666:
		        		createLoadPageTimer();
		        	break;
		        	case 777:
		        		deleteLoadPageTimer();
		        	break;
		        	// Reload path: the start URL is rebuilt and loaded, and the WebView replaces
		        	// the reload button.
		        	case 888:
		        		showUI();
		        		webview.setVisibility(View.VISIBLE);
		        		reloadButton.setVisibility(View.INVISIBLE);
		        	break;
		        	case 999:
		        		LogMgr.logInfo("Load page failed！");
		        		loadPageTimeOut();
		        	break;
		        	default:
		        		
		        	break;
					}
				}
				super.handleMessage(msg);
	        }
        	
        };
        
		// Settings and clients are installed before the first load, so that load already drives
		// the spinner and the timer.
		initWebViewSetting(webview);
		showUIThread();	
	}
	
	/* timer that reports a page load timeout */
	private void createLoadPageTimer()
	{
		LogMgr.logInfo("mTimer created success！");
		// A new Timer on each start; the 777 that onPageStarted posts first cancels the previous
		// one, so only one timeout is pending.
		mTimer = new Timer();
		tt = new TimerTask(){
			@Override
			public void run() {
				if(handler != null){
					handler.sendEmptyMessage(999);
				}
			}			
		};
		// One-shot: fires once after timeout unless deleteLoadPageTimer cancels it first.
		mTimer.schedule(tt, timeout);
	}
	
	private void deleteLoadPageTimer()
	{
		if(tt != null)
		{
			LogMgr.logInfo("1.tt is not null！");
			tt.cancel();
			tt = null;
		}
		if(mTimer != null)
		{
			LogMgr.logInfo("1.mTimer is not null！");
			// mTimer keeps its reference after cancel; calling cancel again on a cancelled Timer
			// has no effect.
			mTimer.cancel();
			mTimer.purge();
		}
		LogMgr.logInfo("close timer now！");
	}
	
	/**
	 * Shows the failure state: the page is stopped and replaced by about:blank, hidden behind the
	 * reload button, and the spinner is closed.
	 */
	private void loadPageTimeOut()
	{
		reloadButton.setVisibility(View.VISIBLE);
		Drawable reloadButtonDrawable = getResources().getDrawable(R.drawable.refresh);
		reloadButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, reloadButtonDrawable);
		webview.setVisibility(View.INVISIBLE);
		webview.stopLoading();
		webview.loadUrl("about:blank");
		if(dialog != null && dialog.isShowing()){
			dialog.dismiss();
		}
	}

	
	private void initVariables()
	{
		isHistory = false;
        isPayment = false;
	}
	
	private void initComponent(View v){
		webview = ( WebView )v.findViewById(R.id.webView);
		reloadButton = (Button)v.findViewById(R.id.reloadButton);
	}
	
	private void showUI()
	{
		String deviceId = SharePreference.getSharePreference(getActivity()).getString(Constant.DeviceIDKey, "");
		Log.i("deviceID2","deviceId----------------->"+deviceId);
		// For example, with current_lang 1 this gives url_web + "?strLang=GB&cusid=" followed by
		// the stored device id.
		String weblink = url_web + "?strLang="+ strLang[Language.current_lang]+ "&cusid="+deviceId;
		if(webview != null)
			loadurl(webview,weblink);
	}
	
	private void showUIThread()
	{
		// Posts to the UI thread; needs an attached activity, since getActivity() is dereferenced.
		this.getActivity().runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				showUI();
			}
		});
	}

	/**
	 * Goes back one step only while the current URL contains "history"; otherwise it does nothing.
	 */
	public void reloadFirstPage(){
		if(isHistory)
		{
			webview.goBack();
		}
 
	}
	
	public void backPage()
	{
		webview.goBack();
	}

	
	@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
	private void initWebViewSetting(WebView wv){ 
		
		wv.getSettings().setUseWideViewPort(true);
		wv.getSettings().setLoadWithOverviewMode(true);
		wv.getSettings().setJavaScriptEnabled(true);
		wv.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
		wv.getSettings().setBuiltInZoomControls(true);		
		wv.getSettings().setDisplayZoomControls(true);
		
		// WebView databases are stored under the app's private "database" directory.
		wv.getSettings().setDatabasePath(getActivity().getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath());
        wv.getSettings().setDatabaseEnabled(true);
        wv.getSettings().setDomStorageEnabled(true);
        wv.setWebChromeClient(new WebChromeClient() {
		   public void onProgressChanged(WebView view, int progress) {
			   															
				super.onProgressChanged(view, progress);
				
				
				// Update Variables
				if(view != null)
				{
					String willLoadURL = view.getUrl();
					if(willLoadURL!=null)
					{		
						// Plain substring match anywhere in the URL, query string included.
						if(willLoadURL.indexOf("history")>-1)
							isHistory = true;
						else
							isHistory = false;
						if(willLoadURL.indexOf("payment")>-1)
						{
							isPayment = true;
							// Assumes the host activity is a NavigationActivity; any other host
							// throws ClassCastException here.
							NavigationActivity root = (NavigationActivity)getActivity();
							root.HideTabbar();
						}
						else
						{
							isPayment = false;
							NavigationActivity root = (NavigationActivity)getActivity();
							root.ShowTabbar();
						}
					}
				}
					
					
				
				// Update progress dialog
				if(progress == 100)
				{
					if(handler != null){
						handler.sendEmptyMessage(1);
					}
				}
				else{
					if(handler != null){
						handler.sendEmptyMessage(0);
					}
				}
				
		   }
		   public void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota, long estimatedSize, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
		         // Grants twice the requested size, so an estimate of 5 MB raises the quota to 10
		         // MB.
		         quotaUpdater.updateQuota(2 * estimatedSize);
		   }
		 });
		 wv.setBackgroundColor(0);
		 wv.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		 wv.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY); 		 
		 wv.setWebViewClient(new MyWebViewClient());
		
	}
	
	public class MyWebViewClient extends WebViewClient {
	    /**
	     * Returning true stops the WebView from loading the link itself; loadurl loads it into the
	     * same view or shows a dialog instead.
	     */
	    public boolean shouldOverrideUrlLoading(WebView view, String url) {
	    	loadurl(view,url);
	        return true;
	    }
	    
	    public void onPageStarted(WebView view, String url, Bitmap favicon) { 
	    	// restart the page load timeout timer
	    	if(handler != null){
				handler.sendEmptyMessage(777);
				handler.sendEmptyMessage(666);
			}
	    };
	    
	    public void onPageFinished(WebView view, String url) {
	    	if(handler != null){
				handler.sendEmptyMessage(777);
			}
	    }
	}
	
	/**
	 * Every load goes through here on the UI thread; a URL containing "popalert" or "popconfirm"
	 * is never loaded but parsed from the text after its first "?".
	 */
	public void loadurl(final WebView view, final String url) throws NullPointerException{
		getActivity().runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if(url.indexOf("popalert")>-1)
				{
					if(handler != null){
						handler.sendEmptyMessage(1);
					}
					
					String[] splitString = url.split("\\?");
					if(splitString.length>1) {
						// ErrorAlert returns the "ok" value at once, so its JavaScript function
						// runs while the alert opens, not when OK is pressed; for
						// "x?title=T&content=C&ok=done" this loads "javascript:done()".
						String js = ErrorAlert(splitString[1]);
						view.loadUrl("javascript:" + js + "()" );
					}
				
				}
				else if(url.indexOf("popconfirm")>-1)
				{
					if(handler != null){
						handler.sendEmptyMessage(1);
					}
					
					String[] splitString = url.split("\\?");
					// A URL with no "?" shows no dialog, though the spinner has already been
					// hidden.
					if(splitString.length>1)
						ConfirmAlert(splitString[1],view);
					
				}
				else{
					if(handler != null){
						handler.sendEmptyMessage(0);
					}
					view.loadUrl(url);
					view.getSettings().setUseWideViewPort(true);
				}
			}
		});

	}
	
	@SuppressLint("SetJavaScriptEnabled")
	public void ignoreSslError(){
		
		// Replaces MyWebViewClient, so afterwards links no longer pass through loadurl and page
		// starts no longer drive the timer; on any SSL error the load is cancelled.
		webview.setWebViewClient(new WebViewClient(){

            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            	handler.cancel();
            }

        });
        webview.getSettings().setJavaScriptEnabled(true);
	}
	
	public String ErrorAlert(String query){
		Log.v("AlertTesting", "Query Start: " + query);
		try {
			// Decoding happens before the split, so an encoded "&" or "=" inside a value acts as a
			// separator; pairs without "=" are dropped and a repeated key keeps its last value.
			query = URLDecoder.decode(query, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException("UnsupportedEncodingException", e);
		}
		
		Map<String, String> QueryMap = new HashMap<String, String>();
		 	String[] rootQuery = query.split("&");
		    for (String s : rootQuery) {
		        String[] Query = s.split("=");
		        if(Query.length > 1)
		        	QueryMap.put(Query[0],Query[1]);
		    }
		    
		    AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
	    	 
		    alertDialog.setTitle(QueryMap.get("title"));
	    	alertDialog.setMessage(QueryMap.get("content"));
	         
	    	// The button label is fixed English and the click only closes the dialog.
	    	alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int which) {
	            	
	            	return;
	            }
	         });
	         alertDialog.show();
	         
	    return QueryMap.get("ok");
	}
	
	/**
	 * Parses the query like ErrorAlert but runs the page function only on confirm; the button
	 * labels follow the current language.
	 */
	public void ConfirmAlert(String query, WebView view){
		final int[] ConfirmID = new int[]{R.string.Button_Confirm_en, R.string.Button_Confirm_sc, R.string.Button_Confirm_tc};
		final int[] CancelID = new int[]{R.string.Button_Cancel_en, R.string.Button_Cancel_sc, R.string.Button_Cancel_tc};
		
		try {
			
			query = URLDecoder.decode(query, "UTF-8");

		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException("UnsupportedEncodingException", e);
		}
		
		Map<String, String> QueryMap = new HashMap<String, String>();
		 	String[] rootQuery = query.split("&");
		    for (String s : rootQuery) {
		        String[] Query = s.split("=");
		        if(Query.length > 1)
		        	QueryMap.put(Query[0],Query[1]);
		    }
		    
		    final WebView finalView = view;
		    final String js = QueryMap.get("ok");
		    
		    AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
	    	 
		    alertDialog.setTitle(QueryMap.get("title"));
	    	alertDialog.setMessage(QueryMap.get("content"));
	         
	    	alertDialog.setPositiveButton(getResources().getString(ConfirmID[Language.current_lang]), new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int which) {
	            	
	            	finalView.loadUrl("javascript:" + js + "()" );
	    			Log.i("AlertTesting", "js:" + js);
	    			
	            	return;
	            }
	         });
	    	// Cancel just closes the dialog and runs no JavaScript.
	    	alertDialog.setNegativeButton(getResources().getString(CancelID[Language.current_lang]), new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int which) {
	            	
	            }
	         });
	         alertDialog.show();
	}
	
}
