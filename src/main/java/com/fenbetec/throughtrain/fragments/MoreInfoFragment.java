/*
 * Shows the information sub-menu in the current language, with a localized title. Each tap marks
 * the row and picks a destination from its position and two parallel name tables. That destination
 * replaces R.id.content and is added to the back stack.
 */
package com.fenbetec.throughtrain.fragments;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieSyncManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenbetec.throughtrain.R;
import com.fenbetec.throughtrain.adapter.MoreInfoAdapter;
import com.fenbetec.throughtrain.language.Language;

public class MoreInfoFragment extends Fragment{
	/**
	 * Both tables are indexed by row position and hold 7 entries, so the list may have at most 7
	 * rows; a longer list would throw ArrayIndexOutOfBoundsException on a tap past row 6.
	 */
	private static String strImageNameList[] = {"route", "", "", "", "", "", ""}; 
	private static String strHtmlFileNameList[] = {"", "", "", "", "agent", "contacts", "links"}; 
	
	private String[] list;
	private ListView listViewRoot;
	private TextView textViewTitle;
	private MoreInfoAdapter adapter;
	
	public static MoreInfoFragment newInstance(){
		MoreInfoFragment f = new MoreInfoFragment();
		return f;
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    
    }
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, 
                         Bundle savedInstanceState) {
		
		View v = inflater.inflate(R.layout.fragment_more_info, container, false);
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
        int titleID;
        
        // Only EN and SC are tested; any other value selects the traditional Chinese title and
        // labels.
        if(Language.current_lang==Language.LANG_EN)
        {
        	titleID = R.string.Title_Information;
        	list = res.getStringArray(R.array.MoreInfoListString_EN);
        }else if(Language.current_lang == Language.LANG_SC)
        {
        	titleID = R.string.Title_Information_SC;
        	list = res.getStringArray(R.array.MoreInfoListString_SC);
        }else{
        	titleID = R.string.Title_Information_TC;
        	list = res.getStringArray(R.array.MoreInfoListString_TC);
        }
        textViewTitle.setText(getResources().getString(titleID));
        
        
        adapter = new MoreInfoAdapter(getActivity(), list, false);
        listViewRoot.setAdapter(adapter);
        listViewRoot.setOnItemClickListener(new AdapterView.OnItemClickListener(){
    	    @Override
    	    public void onItemClick(AdapterView<?> list, View view, int position, long id) {
    	        adapter.setSelectItem(position);
    	        adapter.notifyDataSetInvalidated();
    	        ListItemOnClick(position);
    	    }
    	   });
	}
	
	/**
	 * The HTML table is checked first, so rows 4 to 6 open a web page; for example, row 5 loads
	 * "contacts". Row 3 opens the luggage page, row 2 the sub-information list and row 1 the class
	 * list. Row 0 falls through to the image page with "route".
	 */
	private void ListItemOnClick(int position){
		Fragment suf;
		if(strHtmlFileNameList[position].length() > 0){
			suf = MoreWebViewFragment.newInstance(strHtmlFileNameList[position],list[position]);
		}
		else if(position == 3){
			suf = MoreLuggageFragment.newInstance(list[position]);
		}else if(position == 2)
		{
			suf = MoreSubInfoFragment.newInstance();
		}else if(position == 1)
		{
			suf = MoreTypeClassFragment.newInstance();
		}else{
			suf = MoreImageViewFragment.newInstance(strImageNameList[position],list[position]);
		}
		
		    // Same transaction as the other menus: a fade, a back-stack entry so Back returns
		    // here, and a commit allowed after state has been saved.
		    FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction(); 
		    fragmentTransaction.replace(R.id.content, suf);
		    fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		    fragmentTransaction.addToBackStack(null);
		    fragmentTransaction.commitAllowingStateLoss();
		
	}
	private void initComponent(View v){
		textViewTitle = (TextView)v.findViewById(R.id.MoreInfoTitleTextView);
		listViewRoot = (ListView)v.findViewById(R.id.MoreInfoListView);
	}

}
