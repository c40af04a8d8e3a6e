/*
 * Shows a localized list of sub-information topics and opens the chosen one as a web page.
 * onCreateView inflates the layout and calls init, which binds the views, picks the title and the
 * item strings by Language.current_lang, and attaches an adapter and a click listener. A click
 * marks the row and passes its index to SubListItemOnClick, which swaps in a MoreWebViewFragment.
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

public class MoreSubInfoFragment extends Fragment {
	private String[] list;
	private MoreInfoAdapter adapter;
	
	private TextView textViewTitle;
	private ListView listViewRoot;
	
	public static MoreSubInfoFragment newInstance() {
		MoreSubInfoFragment f = new MoreSubInfoFragment();
		
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_more_info, container, false);
		
		init(v);

		return v;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	private void init(View v) {
		initComponent(v);
		// createInstance has to run before getInstance, which throws if no instance exists yet.
		CookieSyncManager.createInstance(getActivity());
       	CookieSyncManager.getInstance().sync();
       	
       	int TitleID;
       	Resources res = getResources();
       	// Any language other than English or Simplified Chinese falls back to the Traditional
       	// Chinese title and list.
       	if (Language.current_lang == Language.LANG_EN) {
       		TitleID = R.string.Title_SubInfo_EN;
			list = res.getStringArray(R.array.MoreSubInfoString_EN);
       	}
		else if (Language.current_lang == Language.LANG_SC) {
			TitleID = R.string.Title_SubInfo_SC;
			list = res.getStringArray(R.array.MoreSubInfoString_SC);
		}
		else {
			TitleID = R.string.Title_SubInfo_TC;
			list = res.getStringArray(R.array.MoreSubInfoString_TC);
		}

		textViewTitle.setText(getResources().getString(TitleID));
		adapter = new MoreInfoAdapter(getActivity(), list, true);
        listViewRoot.setAdapter(adapter);
        listViewRoot.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Setting the selection and invalidating the data makes the list redraw with the
				// tapped row highlighted before the page is swapped.
				adapter.setSelectItem(position);
				adapter.notifyDataSetInvalidated();
				SubListItemOnClick(position);
				
			}
        });
	}
	
	private void SubListItemOnClick(int position) {
		// The position is both the asset name suffix and the index into list for the title; for
		// position 2 in English the new page loads subinfo_2_en.html titled list[2].
		Fragment suf = MoreWebViewFragment.newInstance("subinfo_" + position, list[position]);
		FragmentTransaction fragmentTransaction = getActivity()
				.getSupportFragmentManager().beginTransaction();
		fragmentTransaction.replace(R.id.content, suf);
		fragmentTransaction
				.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		// Adding to the back stack lets Back return to this list, and this commit variant does not
		// throw if the activity state was already saved.
		fragmentTransaction.addToBackStack(null);
		fragmentTransaction.commitAllowingStateLoss();
	}

	private void initComponent(View v) {
		textViewTitle = (TextView)v.findViewById(R.id.MoreInfoTitleTextView);
		listViewRoot = (ListView)v.findViewById(R.id.MoreInfoListView);
	}
}
