/*
 * Lets the user pick the app language from a fixed list. A tap sets the global
 * Language.current_lang, retitles this page and calls onLanguageChange on a NavigationActivity
 * host. It then stores the new code in shared preferences under Constant.LanguageKey. Other
 * screens read that global the next time they build their views.
 */
package com.fenbetec.throughtrain.fragments;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieSyncManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenbetec.throughtrain.NavigationActivity;
import com.fenbetec.throughtrain.R;
import com.fenbetec.throughtrain.adapter.MoreLanguageListAdapter;
import com.fenbetec.throughtrain.language.Language;
import com.fenbetec.throughtrain.provider.Constant;
import com.fenbetec.throughtrain.provider.SharePreference;

public class MoreLanguageFragment extends Fragment{
	private String[] list;
	private ListView listViewRoot;
	private TextView textViewTitle;
	private MoreLanguageListAdapter adapter;
	
	public static MoreLanguageFragment newInstance(){
		MoreLanguageFragment f = new MoreLanguageFragment();
		return f;
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    
    }
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, 
                         Bundle savedInstanceState) {
		
		View v = inflater.inflate(R.layout.fragment_more_language, container, false);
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
		
		Resources res =getResources();
        
        // The title is set before the list exists. Because updateTitle also calls
        // onLanguageChange, the host is notified each time this view is built, not only when a
        // choice is made.
        updateTitle();
        
        // A single array is used, so the language names are the same in every language.
        list = res.getStringArray(R.array.More_LanguageString);
        
        
        adapter = new MoreLanguageListAdapter(getActivity(), list);
        listViewRoot.setAdapter(adapter);
        listViewRoot.setOnItemClickListener(new AdapterView.OnItemClickListener(){
    	    @Override
    	    public void onItemClick(AdapterView<?> list, View view, int position, long id) {
    	        adapter.setSelectItem(position);
    	        adapter.notifyDataSetInvalidated();
    	        // List order differs from the language codes
    	        switch(position)
    	        {
    	        // Row 1 maps to LANG_TC and row 2 to LANG_SC. Any other position leaves the
    	        // language unchanged but still retitles the page and saves the setting.
    	        case 0:
    	        	Language.current_lang = Language.LANG_EN;
    	        	break;
    	        case 1:
    	        	Language.current_lang = Language.LANG_TC;
    	        	break;
    	        case 2:
    	        	Language.current_lang = Language.LANG_SC;
    	        	break;
    	        }
    	        updateTitle();
    	        SharedPreferences sp = SharePreference.getSharePreference(getActivity());
    		    	// The stored value is the language code, not the row position; commit writes
    		    	// it synchronously.
    		    	sp.edit().putInt(Constant.LanguageKey, Language.current_lang).commit();
    	    }
    	   });
	}
	private void updateTitle(){
		int titleID;
		// As elsewhere, any value other than EN or SC selects the traditional Chinese title.
		if(Language.current_lang==Language.LANG_EN)
        {
        	titleID = R.string.Title_Language;
        }else if(Language.current_lang == Language.LANG_SC)
        {
        	titleID = R.string.Title_Language_SC;
        }else{
        	titleID = R.string.Title_Language_TC;
        }
        textViewTitle.setText(getResources().getString(titleID));

        Activity navigationActivity = getActivity();

        // Hosts other than NavigationActivity simply skip the callback.
        if (navigationActivity instanceof NavigationActivity) {
            ((NavigationActivity)navigationActivity).onLanguageChange();
        }
	}
	private void initComponent(View v){
		textViewTitle = (TextView)v.findViewById(R.id.MoreLanguageTitleTextView);
		listViewRoot = (ListView)v.findViewById(R.id.MoreLanguageListView);
	}

}
