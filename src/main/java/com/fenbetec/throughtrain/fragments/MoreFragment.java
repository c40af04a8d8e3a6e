/*
 * Builds the top-level "More" menu as a list of labels in the current language. A tap first marks
 * and redraws the row and then acts by position. Row 0 toggles the push-notification preference
 * and registration through the hosting NavigationActivity. Rows 1 to 4, and any higher row, swap a
 * sub-page into R.id.content and push it onto the back stack, so Back returns to this menu.
 */
package com.fenbetec.throughtrain.fragments;

import android.content.SharedPreferences;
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

import com.fenbetec.throughtrain.NavigationActivity;
import com.fenbetec.throughtrain.R;
import com.fenbetec.throughtrain.adapter.MoreListAdapter;
import com.fenbetec.throughtrain.language.Language;
import com.fenbetec.throughtrain.provider.Constant;
import com.fenbetec.throughtrain.provider.SharePreference;

public class MoreFragment extends Fragment{
	
	/**
	 * The label order must match the positions in ListItemOnClick; rows 2 and 3 also pass their
	 * label as the page title.
	 */
	private String[] list;
	private ListView listViewRoot;
	private MoreListAdapter adapter;
	private TextView MoreTitleTextView;
	
	public static MoreFragment newInstance(){
		MoreFragment f = new MoreFragment();
		return f;
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    
    }
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, 
                         Bundle savedInstanceState) {
		
		// Every time the view is built, the top back-stack entry of the fragment manager holding
		// this fragment is popped asynchronously; with an empty stack nothing happens.
		getFragmentManager().popBackStack();
		
		
		View v = inflater.inflate(R.layout.fragment_more, container, false);
		
		init(v);
		
		return v;
    }
	@Override
	public void onDestroy() {
	    super.onDestroy();
	}
	
	private void init(View v){
		
		initComponent(v);
		
		// createInstance must run before getInstance, which otherwise throws
		// IllegalStateException; the sync flushes cookies to storage.
		CookieSyncManager.createInstance(getActivity());
		CookieSyncManager.getInstance().sync();
		
		Resources res =getResources();
        
        // Only LANG_EN and LANG_SC are tested; any other value, including LANG_TC, falls through
        // to the traditional Chinese strings.
        if(Language.current_lang==Language.LANG_EN)
        {
        	MoreTitleTextView.setText(R.string.Title_More_en);
        	list = res.getStringArray(R.array.MoreListString_EN);
        }else if(Language.current_lang == Language.LANG_SC)
        {
        	MoreTitleTextView.setText(R.string.Title_More_sc);
        	list = res.getStringArray(R.array.MoreListString_SC);
        }else{
        	MoreTitleTextView.setText(R.string.Title_More_tc);
        	list = res.getStringArray(R.array.MoreListString_TC);
        }
        adapter = new MoreListAdapter(getActivity(), list);
        listViewRoot.setAdapter(adapter);
        
        listViewRoot.setOnItemClickListener(new AdapterView.OnItemClickListener(){
    	    @Override
    	    public void onItemClick(AdapterView<?> list, View view, int position, long id) {
    	        // Marking the row and invalidating the list redraws the highlight before the
    	        // action runs.
    	        adapter.setSelectItem(position);
    	        adapter.notifyDataSetInvalidated();
    	        ListItemOnClick(position);
    	    }
    	   });
	}
	
	private void ListItemOnClick(int position){
		
		FragmentTransaction fragmentTransaction;
		Fragment suf;
		
		
		switch(position)
		{
		case 0:
			// Toggle push notifications
			NavigationActivity root = (NavigationActivity)getActivity();
			// The stored flag defaults to false, so the first tap switches push on: it writes
			// true, registers in the background and shows the alert.
			SharedPreferences sp = SharePreference.getSharePreference(getActivity());
			SharedPreferences.Editor editor = sp.edit();
			Boolean isPush = sp.getBoolean(Constant.isPush, false);
			if(isPush)
			{
				editor.putBoolean(Constant.isPush, false);
				root.GCMunregister();
			}else
			{
				editor.putBoolean(Constant.isPush, true);
				root.registerInBackground();
				root.PushAlert();
			}
			// commit writes synchronously; the list is then invalidated so rows drawn after the
			// change see the new stored value.
			editor.commit();
			 adapter.notifyDataSetInvalidated();
			break;
		case 1:
			suf = MoreInfoFragment.newInstance();
		    // Every page opens the same way: it replaces R.id.content with a fade and goes on the
		    // back stack. commitAllowingStateLoss still commits after the activity has saved its
		    // state, but the change can be lost if that state is later restored.
		    fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
		    fragmentTransaction.replace(R.id.content, suf);
		    fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		    fragmentTransaction.addToBackStack(null);
		    fragmentTransaction.commitAllowingStateLoss();
			break;
		case 2:
			// "tos" selects the page to load, and the tapped row's label becomes its title.
			suf = MoreWebViewFragment.newInstance("tos",list[position]);
		    fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
		    fragmentTransaction.replace(R.id.content, suf);
		    fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		    fragmentTransaction.addToBackStack(null);
		    fragmentTransaction.commitAllowingStateLoss();
			break;
		case 3:
			suf = MoreWebViewFragment.newInstance("privacy",list[position]);
		    fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
		    fragmentTransaction.replace(R.id.content, suf);
		    fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		    fragmentTransaction.addToBackStack(null);
		    fragmentTransaction.commitAllowingStateLoss();
			break;
		case 4:
			suf = MoreLanguageFragment.newInstance();
		    fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
		    fragmentTransaction.replace(R.id.content, suf);
		    fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		    fragmentTransaction.addToBackStack(null);
		    fragmentTransaction.commitAllowingStateLoss();
			break;
		// Any position outside 0..4 opens the same information page as row 1.
		default:
			suf = MoreInfoFragment.newInstance();
		    fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
		    fragmentTransaction.replace(R.id.content, suf);
		    fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		    fragmentTransaction.addToBackStack(null);
		    fragmentTransaction.commitAllowingStateLoss();
			 break;
		}
	}
	
	private void initComponent(View v){
		listViewRoot = (ListView)v.findViewById(R.id.MoreRootListView);
		MoreTitleTextView = (TextView)v.findViewById(R.id.MoreTitleTextView);
	}

	
}
