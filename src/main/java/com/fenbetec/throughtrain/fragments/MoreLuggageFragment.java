/*
 * Shows a titled luggage page with two image buttons whose pictures depend on the current
 * language. Each button opens a fixed remote PDF through ACTION_VIEW. CopyReadAssets can instead
 * copy a bundled asset into internal storage and hand it to a PDF viewer through a file URI.
 */
package com.fenbetec.throughtrain.fragments;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieSyncManager;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.fenbetec.throughtrain.R;
import com.fenbetec.throughtrain.language.Language;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class MoreLuggageFragment extends Fragment {
	/**
	 * Read back from the arguments, so a fragment rebuilt by the system keeps its title.
	 */
	private String Title;
	private ImageButton mImageButton01,mImageButton02;
	private TextView mTextView;
	
	public static MoreLuggageFragment newInstance(String strTitle){
		MoreLuggageFragment f = new MoreLuggageFragment();
		Bundle args = new Bundle();
		args.putString("Title", strTitle);
		f.setArguments(args);
		return f;
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    // The fragment must come from newInstance; otherwise getArguments is null and this throws
	    // NullPointerException.
	    Title = getArguments().getString("Title");
    }
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, 
                         Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_more_luggage, container, false);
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

		String suffix;
		
		int imgID1 = 0,imgID2 = 0;
		
		// Under LANG_TC, for example, the buttons load "luggage_btn01_tc" and "luggage_btn02_tc".
		// Every language other than EN and SC gets "_tc".
		if(Language.current_lang == Language.LANG_EN){
			suffix = "_en";
		}else if(Language.current_lang == Language.LANG_SC){
			suffix = "_sc";
		}else{
			suffix = "_tc";
		}
		// getIdentifier returns 0 when no drawable by that name exists.
		imgID1 = getActivity().getResources().getIdentifier("luggage_btn01" + suffix, "drawable", getActivity().getPackageName());
		imgID2 = getActivity().getResources().getIdentifier("luggage_btn02" + suffix, "drawable", getActivity().getPackageName());
		
		mImageButton01.setImageResource(imgID1);
		mImageButton02.setImageResource(imgID2);
		
		mImageButton01.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Uri uri = Uri.parse("https://www.railcompany.example/b2c/CMS/Upload/COD_0316.pdf");
	            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
	            // startActivity throws ActivityNotFoundException if no installed app can handle
	            // the link.
	            startActivity(intent);
			}
		});
		
		mImageButton02.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Uri uri = Uri.parse("https://www.railcompany.example/b2c/CMS/Upload/COD_BJ-Mar_19.pdf");
	            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
	            startActivity(intent);
			}
		});

		mTextView.setText(Title);
	}
	// Copies a bundled asset into app storage and opens it in an external PDF viewer
	private void CopyReadAssets(String fileName)
	{
		AssetManager assetManager = getActivity().getAssets();
	    
	    File file = new File(getActivity().getFilesDir(), fileName);
	    InputStream in = null;
	    OutputStream out = null;
	    try {
	      in = assetManager.open(fileName);
	      // MODE_WORLD_READABLE lets the outside viewer app open the file through its file URI.
	      out = getActivity().openFileOutput(file.getName(), Context.MODE_WORLD_READABLE);
	     
	      copyFile(in, out);
	      in.close();
	      out.flush();
	      out.close();
	    } catch (Exception e) {
	      Log.e("tag", e.getMessage());
	      throw new RuntimeException("Exception",e);
	    }
	    
	    Intent intent = new Intent(Intent.ACTION_VIEW);
	    intent.setDataAndType(Uri.parse("file://" + getActivity().getFilesDir()+"/" + fileName),"application/pdf");
	    try {
	        startActivity(intent);
	    }
	    catch(ActivityNotFoundException e) {
	        Toast.makeText(getActivity(), "No PDF Viewer Installed",  Toast.LENGTH_LONG).show();
	        throw new RuntimeException("ActivityNotFoundException",e);
	    }
	}

	/**
	 * Copies in 1024-byte chunks until read returns -1, writing only the bytes actually read; 2500
	 * bytes go out as 1024, 1024 and 452. Neither stream is closed here; the caller closes them.
	 */
	private void copyFile(InputStream in, OutputStream out) throws IOException {
	    byte[] buffer = new byte[1024];
	    int read;
	    read = in.read(buffer);
	    while(read != -1){
	      out.write(buffer, 0, read);
	      read = in.read(buffer);
	    }
	}

	private void initComponent(View v){
		mImageButton01 = (ImageButton)v.findViewById(R.id.MoreLuggageImageButton1);
		mImageButton02 = (ImageButton)v.findViewById(R.id.MoreLuggageImageButton2);
		mTextView = (TextView)v.findViewById(R.id.MoreLuggageTitleTextView);
	}

}
