/*
 * Shows one banner image loaded from a URL and decides what a tap on it does. newInstance stores
 * the image URL, click link and popup flag as fragment arguments, and onCreateView reads them back
 * through initVariables. After that the image view is looked up and showUI runs on the UI thread.
 * A popup flag of "0" makes a tap open the popup through the hosting NavigationActivity. Otherwise
 * a non-empty link is opened with ACTION_VIEW after a language parameter has been added to it.
 */
package com.fenbetec.throughtrain.fragments;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fenbetec.throughtrain.NavigationActivity;
import com.fenbetec.throughtrain.R;
import com.fenbetec.throughtrain.language.Language;
import com.fenbetec.throughtrain.provider.LogMgr;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class BannerFragment extends Fragment {

	private Bitmap bitmap;

	private int pos;
	private ImageView imageview;
	/**
	 * Indexed by Language.current_lang, so that value must lie in 0..2; index 1, for example,
	 * appends "GB".
	 */
	private static String[] strLang = { "Eng", "GB", "Big5" };
	private static final String URL = "url";
	private static final String HERF = "herf";
	private static final String POP = "pop";
	private static final String POS = "pos";

	private String url;
	private String clickURL;
	private String isPopStr;

	DisplayImageOptions options;
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	/**
	 * The three strings go into the argument bundle under URL, HERF and POP; isPop must be exactly
	 * "0" for a tap to open the popup instead of the link.
	 */
	public static BannerFragment newInstance(String url, String herf,
			String isPop) {
		BannerFragment f = new BannerFragment();

		Bundle args = new Bundle();
		args.putString(URL, url);
		args.putString(HERF, herf);
		args.putString(POP, isPop);
		f.setArguments(args);

		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.adapter_banner, container, false);
		init(v);
		return v;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (bitmap != null) {
			bitmap.recycle();
			bitmap = null;
		}
	}

	/**
	 * The order matters: showUI reads isPopStr, clickURL and imageview, so the arguments and the
	 * view must both be in place before it is posted.
	 */
	private void init(View v) {

		initVariables();

		initComponent(v);

		initImageLoader();
		showUIThread();

	}

	/**
	 * With no argument bundle, all three fields become "". If reading throws, the exception is
	 * rethrown wrapped unless url already equals "", in which case all three are reset to "".
	 */
	private void initVariables() {
		try {
			url = getArguments() != null ? getArguments().getString(URL) : "";
			clickURL = getArguments() != null ? getArguments().getString(HERF)
					: "";
			isPopStr = getArguments() != null ? getArguments().getString(POP)
					: "";
		} catch (Exception jimmy) {
			if (!"".equals(url)) {
				throw new RuntimeException("Exception", jimmy);
			} else {
				url = "";
				clickURL = "";
				isPopStr = "";
			}
		}

		// Append the current language to the click-through link
		if (!TextUtils.isEmpty(clickURL)) {
			// With language index 0, "a.html" becomes "a.html?lang=Eng" and "a.html?x=1" becomes
			// "a.html?x=1&lang=Eng".
			if (clickURL.contains("?")) {
				clickURL += "&lang=" + strLang[Language.current_lang];
			} else {
				clickURL += "?lang=" + strLang[Language.current_lang];
			}
		}
	}

	private void initComponent(View v) {
		imageview = (ImageView) v.findViewById(R.id.imageview);
	}

	/**
	 * The popup case wins over the link. If the flag is not "0" and the link is empty, no click
	 * listener is set. The image is requested in every case.
	 */
	private void showUI() {
		boolean isPopup = false;
		
		if(isPopStr.equals("0")){
			isPopup = true;
		}

		if (isPopup) {
			imageview.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					showPopupActivity();
				}
			});
		} else if (!TextUtils.isEmpty(clickURL)) {

			imageview.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					LogMgr.logInfo("ClickURL----------------->" + clickURL);
					Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri
							.parse(clickURL));
					// startActivity throws ActivityNotFoundException when no app can handle the
					// parsed link.
					startActivity(browserIntent);
				}
			});

		}

		imageLoader.displayImage(url, imageview);
	}

	private void showPopupActivity() {
		// The cast throws ClassCastException if the host activity is not a NavigationActivity.
		NavigationActivity activity = (NavigationActivity) getActivity();
		activity.showPopupActivity();
	}

	private void showUIThread() {
		// getActivity is non-null here because this is called from onCreateView while the fragment
		// is attached.
		getActivity().runOnUiThread(new Runnable() {
			public void run() {
				showUI();
			}
		});
	}

	private void initImageLoader() {
		// Decodes at 32 bits per pixel.
		options = new DisplayImageOptions.Builder().bitmapConfig(
				Bitmap.Config.ARGB_8888).build();
	}

}
