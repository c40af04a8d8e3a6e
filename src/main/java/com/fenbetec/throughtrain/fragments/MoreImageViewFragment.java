/*
 * Shows a bundled drawable picked by base name and the current language, with a title above it.
 * Both strings travel as fragment arguments, so onCreate can read them back. onCreateView then
 * finds the views and loads the image.
 */
package com.fenbetec.throughtrain.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieSyncManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenbetec.throughtrain.R;
import com.fenbetec.throughtrain.language.Language;

public class MoreImageViewFragment extends Fragment {
	/**
	 * Read back from the arguments, so a fragment rebuilt by the system shows the same image.
	 */
	private String ImageName,Title;
	private ImageView mImageView;
	private TextView mTextView;
	
	public static MoreImageViewFragment newInstance(String strImageName,String strTitle){
		MoreImageViewFragment f = new MoreImageViewFragment();
		Bundle args = new Bundle();
		args.putString("ImageName", strImageName);
		args.putString("Title", strTitle);
		f.setArguments(args);
		return f;
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    // getArguments is non-null only when the fragment was built through newInstance; otherwise
	    // this throws NullPointerException.
	    ImageName = getArguments().getString("ImageName");
	    Title = getArguments().getString("Title");
    }
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, 
                         Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_more_imageview, container, false);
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
		
		// Names of two characters or fewer, such as "", load nothing. The title is set inside
		// updateImageWithName, so in that case it stays empty too.
		if(ImageName.length() > 2)
			updateImageWithName();
	}
	public void updateImageWithName()
	{
		Log.v("Testing", "updateTextWithName");
		String fullPath;
		int imgID = 0;
		// Only EN and SC are tested, and every other language uses "_tc"; for example, "route"
		// under SC becomes "route_sc".
		if(Language.current_lang == Language.LANG_EN)
			fullPath = ImageName +"_en";
		else if(Language.current_lang == Language.LANG_SC){
			fullPath = ImageName +"_sc";
		}else{
			fullPath = ImageName +"_tc";
		}
			
		// getIdentifier returns 0 when no drawable by that name exists in the app package.
		imgID = getActivity().getResources().getIdentifier(fullPath, "drawable", getActivity().getPackageName()); 
		
		mImageView.setImageResource(imgID);
		mTextView.setText(Title);
	}
	private void initComponent(View v){
		mImageView = (ImageView)v.findViewById(R.id.MoreImageImageView);
		mTextView = (TextView)v.findViewById(R.id.MoreImageTitleTextView);
	}
}
