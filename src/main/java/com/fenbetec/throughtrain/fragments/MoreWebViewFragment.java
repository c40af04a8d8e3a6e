/*
 * Shows a local HTML asset in a WebView under a title, in the current language. The two factories
 * store either a page number, or an asset base name and a title, in the arguments. onCreate reads
 * them back, and init picks the name-based or number-based loader. Links clicked inside the page
 * are handed to an outside viewer instead of loading in the WebView.
 */
package com.fenbetec.throughtrain.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.fenbetec.throughtrain.R;
import com.fenbetec.throughtrain.language.Language;
import com.fenbetec.throughtrain.provider.LogMgr;

public class MoreWebViewFragment extends Fragment {
	/**
	 * Read back from the arguments, so a fragment rebuilt by the system shows the same page.
	 */
	private int pageNum;
	private String HtmlFileName;
	private String Title;
	
	private WebView  mWebView;
	private TextView mTextView;
	public static MoreWebViewFragment newInstance(int iPageNum) {
		MoreWebViewFragment f = new MoreWebViewFragment();
		Bundle args = new Bundle();
		args.putInt("pageNum", iPageNum);
		f.setArguments(args);
		return f;
	}
	
	public static MoreWebViewFragment newInstance(String strHtmlFileName, String strTitle) {
		MoreWebViewFragment f = new MoreWebViewFragment();
		Bundle args = new Bundle();
		args.putString("HtmlFileName", strHtmlFileName);
		args.putString("Title", strTitle);
		f.setArguments(args);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getInt yields 0 and getString yields null for keys the chosen factory did not set, so
		// only one of the two modes carries real values.
		pageNum = getArguments().getInt("pageNum");
		HtmlFileName = getArguments().getString("HtmlFileName");
		Title = getArguments().getString("Title");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_more_webview, container, false);
		
		init(v);
		return v;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	private void init(View v) {
		initComponent(v);
		CookieSyncManager.createInstance(getActivity());
       	CookieSyncManager.getInstance().sync();
   
       	Log.v("HtmlFileName", "HtmlFileName:" + HtmlFileName);
       	
       	// A non-null HtmlFileName means the name-based factory was used; otherwise pageNum picks
       	// the page.
       	if (HtmlFileName != null) {
       		updateTextWithName();
       	} else {
       		updateTextWithPage();
       	}
	}
	
	public void updateTextWithName() {
		Log.v("Testing", "updateTextWithName");
		
		String fullPath;

		if (Language.current_lang == Language.LANG_EN)
			fullPath = "file:///android_asset/" + HtmlFileName + "_en.html";
		else if (Language.current_lang == Language.LANG_SC)
			fullPath = "file:///android_asset/" + HtmlFileName + "_sc.html";
		else
			fullPath = "file:///android_asset/" + HtmlFileName + "_tc.html";
		
		mWebView.loadUrl(fullPath);
		
		// The title is shown as passed in, unlike the resource-based title in updateTextWithPage.
		mTextView.setText(Title);
		
	}
	
	public void updateTextWithPage() {
		int TitleID;
 
		// Only pageNum 1 selects the privacy statement; any other value, including the default 0,
		// loads the legal terms.
		if (pageNum == 1) {	//Privacy Policy Statement
			if (Language.current_lang == Language.LANG_EN) {
				TitleID = R.string.Title_Privacy_Policy_Statement; 
				mWebView.loadUrl("file:///android_asset/privacy_en.html");
			}
			else if (Language.current_lang == Language.LANG_SC) {
				TitleID = R.string.Title_Privacy_Policy_Statement_SC;
				mWebView.loadUrl("file:///android_asset/privacy_sc.html");
			}
			else {
				TitleID = R.string.Title_Privacy_Policy_Statement_TC;
				mWebView.loadUrl("file:///android_asset/privacy_tc.html");
			}
		}
		else {	//Legal Terms
			if (Language.current_lang == Language.LANG_EN) {
				TitleID = R.string.Title_Legal_Terms;
				mWebView.loadUrl("file:///android_asset/legal_en.html");
			}
			else if (Language.current_lang == Language.LANG_SC) {
				TitleID = R.string.Title_Legal_Terms_SC;
				mWebView.loadUrl("file:///android_asset/legal_sc.html");
			}
			else {
				TitleID = R.string.Title_Legal_Terms_TC;
				mWebView.loadUrl("file:///android_asset/legal_tc.html");
			}
		}
		
		mTextView.setText(TitleID);
	}

	private void initComponent(View v) {

		mWebView = (WebView)v.findViewById(R.id.MoreLegalTermsWebView);
		// Installing the client here, before any loadUrl, routes every later link navigation
		// through MyWebViewClient.
		mWebView.setWebViewClient(new MyWebViewClient());
		
		mTextView = (TextView)v.findViewById(R.id.MoreLegalTermsTitleTextView);
	}
	
	/**
	 * Turns each link the page navigates to into an ACTION_VIEW intent, so the system opens it in
	 * an outside app such as a browser. Returning true stops the WebView from loading the link
	 * itself. The first asset load started by loadUrl does not pass through this hook.
	 */
	private class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			
			LogMgr.logInfo("----------------------shouldOverrideUrlLoading-url:"+url);
			Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			startActivity(browserIntent);
			return true;
		}
	}
}
