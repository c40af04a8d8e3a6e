/*
 * Lists news entries of one category in the current language, taken from the shared
 * JsonData.json_arr_banner array. onCreate reads the page index, which selects both the category
 * name and the title. init first filters the matching entries into jsonList, then binds the views,
 * decorates the title and attaches an adapter over jsonList. Tapping a row opens its hrefURL
 * outside the app.
 */
package com.fenbetec.throughtrain.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieSyncManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenbetec.throughtrain.R;
import com.fenbetec.throughtrain.adapter.NewsListAdapter;
import com.fenbetec.throughtrain.language.Language;
import com.fenbetec.throughtrain.provider.JsonData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsListingFragment extends Fragment {
	/**
	 * Indexed by iPage, so valid pages are 0 to 4, and titleString must follow the same order.
	 */
	private static String[] categories = {"dining", "accommodation", "shopping", "travel", "others"};
	/**
	 * Static, so every instance shares it, and each initVariables call replaces it.
	 */
	private static String[] titleString;
	private NewsListAdapter adapter;
	private JSONArray jsonList = new JSONArray();
	
	private TextView textViewTitle;
	private ListView listViewRoot;
	
	private int iPage;

	public static NewsListingFragment newInstance(int page) {
		NewsListingFragment f = new NewsListingFragment();
		Bundle args = new Bundle();
		args.putInt("iPage", page);
		f.setArguments(args);

		return f;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		iPage = getArguments().getInt("iPage");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_news_listing, container, false);
		
		init(v);

		return v;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	private void init(View v) {
		// initVariables must run first because it fills jsonList and titleString, which the title
		// and adapter below read.
		initVariables();
		initComponent(v);
		CookieSyncManager.createInstance(getActivity());
       	CookieSyncManager.getInstance().sync();
       	
       	// Set Arrow Image in Title
		ImageSpan textArrow = new ImageSpan(getActivity(), R.drawable.text_arrow);
		SpannableString TitleString = new SpannableString(titleString[iPage]);
		// The arrow image takes the place of the character at index 5, so each title string needs
		// at least six characters.
		TitleString.setSpan(textArrow, 5, 6, 0);
		
		textViewTitle.setText(TitleString);

		adapter = new NewsListAdapter(getActivity(), jsonList);
        listViewRoot.setAdapter(adapter);
        listViewRoot.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				adapter.setSelectItem(position);
				adapter.notifyDataSetInvalidated();
				ListItemOnClick(position);
				
			}
        });
	}
	
	private void ListItemOnClick(int position) {
		try
		{
			String ClickURL = jsonList.getJSONObject(position).getString("hrefURL");
			// Entries with an empty hrefURL are ignored; a missing hrefURL key makes getString
			// throw, and that exception is rethrown unchecked.
			if (ClickURL != null && ClickURL.length() > 0) {

					Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(ClickURL));
					startActivity(browserIntent);
			}

		}
		catch (JSONException ex) {
	        throw new RuntimeException("JSONException", ex);
		}
	}
	
	private void initVariables() {
		String JSONLangKey;
       	if (Language.current_lang == Language.LANG_EN) {
			titleString = getResources().getStringArray(R.array.NewsTitleString_EN);
			JSONLangKey = "Eng";
       	}
		else if (Language.current_lang == Language.LANG_SC) {
			titleString = getResources().getStringArray(R.array.NewsTitleString_SC);
			JSONLangKey = "Chi_Simp";
		}
		else {
			titleString = getResources().getStringArray(R.array.NewsTitleString_TC);
			JSONLangKey = "Chi_Trad";
		}
       	
       	// A null array leaves jsonList empty and the list blank.
       	JSONArray rootArray = JsonData.json_arr_banner;
       	if (rootArray != null) {
			for (int i = 0; i < rootArray.length(); i++) 
			{
				JSONObject obj;
				try {
					obj = rootArray.getJSONObject(i);
					// An entry is kept only if both its category and its lang match; for iPage 2
					// in English that means category shopping with lang Eng. A missing key throws
					// and is rethrown unchecked.
					if (obj.getString("category").equals(NewsListingFragment.categories[iPage]) &&
							obj.getString("lang").equals(JSONLangKey))
					{
			        	jsonList.put(obj);	// Add element to JSONArray
			        } 
				}
			     catch (JSONException ex) {
			        throw new RuntimeException("JSONException", ex);
				}
			}	
       	}
	}

	private void initComponent(View v) {
		textViewTitle = (TextView)v.findViewById(R.id.MoreInfoTitleTextView);
		listViewRoot = (ListView)v.findViewById(R.id.MoreInfoListView);
	}
}
