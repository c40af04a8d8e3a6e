/*
 * Shows a bundled HTML asset in a WebView with a title above it, choosing the file by the current
 * language. Either factory stores its arguments; onCreate reads all three back and init picks the
 * named-file path when HtmlFileName is set, otherwise the fixed privacy or legal page chosen by
 * page number.
 */
package com.fenbetec.throughtrain.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.fenbetec.throughtrain.R;
import com.fenbetec.throughtrain.language.Language;

public class TicketingWebViewFragment extends Fragment {
    
	private WebView mWebView;
	private TextView mTextView;
	// Read back from the arguments, so each instance keeps its own page.
	private int pageNum;
	private String HtmlFileName;
	private String Title;
	
	public static TicketingWebViewFragment newInstance(int iPageNum) {
		
		TicketingWebViewFragment f = new TicketingWebViewFragment();
		Bundle args = new Bundle();
		args.putInt("pageNum", iPageNum);
		f.setArguments(args);
        return f;
    }
	
	public static TicketingWebViewFragment newInstance(String strHtmlFileName, String strTitle) {
		
		TicketingWebViewFragment f = new TicketingWebViewFragment();
		Bundle args = new Bundle();
		args.putString("HtmlFileName", strHtmlFileName);
		args.putString("Title", strTitle);
		f.setArguments(args);
        return f;
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Absent keys read back as 0 for pageNum and null for the strings, which is how init tells
		// the two factories apart.
		pageNum = getArguments().getInt("pageNum");
		HtmlFileName = getArguments().getString("HtmlFileName");
		Title = getArguments().getString("Title");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_more_webview, container, false);
		
		init(v);
		return v;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	private void init(View v){
		initComponent(v);
		CookieSyncManager.createInstance(getActivity());
        CookieSyncManager.getInstance().sync();
        Log.v("HtmlFileName", "HtmlFileName:" + HtmlFileName);
        // A named file takes precedence; without one the page number decides.
        if (HtmlFileName != null)
        {
        	updateTextWithName(); 
        }
        else
        {
        	updateTextWithPage();
        }
	}
	
	public void updateTextWithName() 
	{
		Log.v("Testing", "updateTextWithName");
		
		String fullPath;
		
		if (Language.current_lang == Language.LANG_EN){
			fullPath = "file:///android_asset/"+HtmlFileName+"_en.html";
		}else if(Language.current_lang == Language.LANG_SC){
			fullPath = "file:///android_asset/"+HtmlFileName+"_sc.html";
		}else{
			fullPath = "file:///android_asset/"+HtmlFileName+"_tc.html";
		}
		
		mWebView.loadUrl(fullPath);
	
		// The title is shown as passed in and is not translated.
		mTextView.setText(Title);
		
	}
	
	public void updateTextWithPage() 
	{
		int TitleID;
		
		// Only 1 selects the privacy page; any other value, including the default 0, shows the
		// legal terms.
		if (pageNum == 1)
		{
			if (Language.current_lang == Language.LANG_EN){
				TitleID = R.string.Title_Privacy_Policy_Statement;
				mWebView.loadUrl("file:///android_asset/privacy_en.html");
			}else if(Language.current_lang == Language.LANG_SC){
				TitleID = R.string.Title_Privacy_Policy_Statement_SC;
				mWebView.loadUrl("file:///android_asset/privacy_sc.html");
			}else{
				TitleID = R.string.Title_Privacy_Policy_Statement_TC;
				mWebView.loadUrl("file:///android_asset/privacy_tc.html");
			}
		}
		else
		{
			if (Language.current_lang == Language.LANG_EN){
				TitleID = R.string.Title_Legal_Terms;
				mWebView.loadUrl("file:///android_asset/legal_en.html");
			}else if(Language.current_lang == Language.LANG_SC){
				TitleID = R.string.Title_Legal_Terms_SC;
				mWebView.loadUrl("file:///android_asset/legal_sc.html");
			}else{
				TitleID = R.string.Title_Legal_Terms_TC;
				mWebView.loadUrl("file:///android_asset/legal_tc.html");
			}
			
		}
		
		// TitleID is assigned on every branch above, so a localized title resource is always set.
		mTextView.setText(TitleID);
		
	}
	
	private void initComponent(View v){
		mWebView = ( WebView )v.findViewById(R.id.MoreLegalTermsWebView);
		mTextView = ( TextView )v.findViewById(R.id.MoreLegalTermsTitleTextView);
	}
	

}
