/*
 * Presents train type and class information in two groups, each a swipeable strip of banner
 * fragments with a caption and a description. init binds the views, fills in the current
 * language's texts for the left group, wires the two buttons and builds the pager. gotoLeft and
 * gotoRight switch the group by setting the shared page field and the adapter's numPage together,
 * then rebuild the pager and force a caption refresh. Scroll callbacks feed SetImgDesc, which
 * derives the caption from page and the scroll position and uses lastPage to skip repeat updates.
 */
package com.fenbetec.throughtrain.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieSyncManager;
import android.widget.Button;
import android.widget.TextView;

import com.fenbetec.throughtrain.R;
import com.fenbetec.throughtrain.language.Language;
import com.viewpagerindicator.CirclePageIndicator;

public class MoreTypeClassFragment extends Fragment {

	private TextView mTextView;
	private TextView DescTextView;
	private Button btnLeft;
	private Button btnRight;

	private TextView ImageNameTextView;
	private TextView ImageDescTextView;
	
	private CirclePageIndicator mIndicator;
	private ViewPager mViewpager;
	private PagerAdapter mAdapter;

	/**
	 * page is the selected group, 0 for left and 1 for right; lastPage is the last position
	 * SetImgDesc acted on.
	 */
	private int page = 0;
	private int lastPage = 0;
	
	public static MoreTypeClassFragment newInstance() {
		MoreTypeClassFragment f = new MoreTypeClassFragment();
		
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_more_typeclass, container, false);
		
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

       	int ImageNameID;
       	int ImageDescID;
       	int DescID;
       	int LeftButtonID;
       	int RightButtonID;
       	int TitleID;
       	// The initial texts always use the left group and caption 01, which matches position 0 of
       	// group 0 in SetImgDesc.
       	if (Language.current_lang == Language.LANG_EN) {
       		ImageNameID = R.string.MoreTypeClass_ImageName_01_EN;
       		ImageDescID = R.string.MoreTypeClass_ImageDesc_01_EN;
       		DescID = R.string.MoreTypeClass_DescLeft_EN;
       		LeftButtonID = R.string.MoreTypeClass_LeftButton_EN;
       		RightButtonID = R.string.MoreTypeClass_RightButton_EN;
       		TitleID = R.string.Title_More_TypeClass_EN;
       	}
		else if (Language.current_lang == Language.LANG_SC) {
			ImageNameID = R.string.MoreTypeClass_ImageName_01_SC;
			ImageDescID = R.string.MoreTypeClass_ImageDesc_01_SC;
       		DescID = R.string.MoreTypeClass_DescLeft_SC;
       		LeftButtonID = R.string.MoreTypeClass_LeftButton_SC;
       		RightButtonID = R.string.MoreTypeClass_RightButton_SC;
       		TitleID = R.string.Title_More_TypeClass_SC;
		}
		else {
			ImageNameID = R.string.MoreTypeClass_ImageName_01_TC;
			ImageDescID = R.string.MoreTypeClass_ImageDesc_01_TC;
       		DescID = R.string.MoreTypeClass_DescLeft_TC;
       		LeftButtonID = R.string.MoreTypeClass_LeftButton_TC;
       		RightButtonID = R.string.MoreTypeClass_RightButton_TC;
       		TitleID = R.string.Title_More_TypeClass_TC;
		}
       	mTextView.setText(TitleID);
       	DescTextView.setText(DescID);
       	btnLeft.setText(LeftButtonID);
		btnRight.setText(RightButtonID);
       	ImageNameTextView.setText(ImageNameID);
		ImageDescTextView.setText(ImageDescID);
		
		btnLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gotoLeft();
			}
		});
		btnRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gotoRight();
			}
		});
		initViewPager();
	}
	
	private void initViewPager() {
		// The adapter starts on group 0, matching page = 0 and the left-group description set in
		// init; its banners live in this fragment's child manager, so they go with its view.
		page = 0;
		mAdapter = new PagerAdapter(getChildFragmentManager(), 0);
		mViewpager.setAdapter(mAdapter);
		mIndicator.setViewPager(mViewpager);
		mIndicator.setFillColor(Color.BLACK);
		// Semi-transparent grey outline for the indicator dots: alpha 120 of 255 with equal red,
		// green and blue.
		mIndicator.setStrokeColor(Color.argb(120, 120, 120, 120));
		
		mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {
               
            }
            
            // Captions follow onPageScrolled rather than onPageSelected, so they change as soon as
            // the position reported during a swipe changes.
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            	SetImgDesc(position, false);
             }

            @Override
            public void onPageScrollStateChanged(int arg0) {
               
            }
        });
	}

    /**
     * mustDo forces the update when the position alone would not trigger it, as after a group
     * switch where position 0 may already equal lastPage.
     */
    private void SetImgDesc(int currentScrollPage, Boolean mustDo) {
    	if (currentScrollPage != lastPage || mustDo) {
			int ImageNameID;
			int ImageDescID;

    		// In the left group, positions 0 to 2 share caption 01 and positions 3 and 4 share
    		// caption 02, while the right group shows caption 03 at every position. For example,
    		// scrolling the left group from 2 to 3 switches caption 01 to 02.
    		if (page == 0) {
				if (currentScrollPage <= 2) {
					if (Language.current_lang == Language.LANG_EN) {
						ImageNameID = R.string.MoreTypeClass_ImageName_01_EN;
						ImageDescID = R.string.MoreTypeClass_ImageDesc_01_EN;
					}
					else if (Language.current_lang == Language.LANG_SC) {
						ImageNameID = R.string.MoreTypeClass_ImageName_01_SC;
						ImageDescID = R.string.MoreTypeClass_ImageDesc_01_SC;
					}
					else {
						ImageNameID = R.string.MoreTypeClass_ImageName_01_TC;
						ImageDescID =  R.string.MoreTypeClass_ImageDesc_01_TC;
					}
				}
				else {
					if (Language.current_lang == Language.LANG_EN) {
						ImageNameID = R.string.MoreTypeClass_ImageName_02_EN;
						ImageDescID = R.string.MoreTypeClass_ImageDesc_02_EN;
					}
					else if (Language.current_lang == Language.LANG_SC) {
						ImageNameID = R.string.MoreTypeClass_ImageName_02_SC;
						ImageDescID = R.string.MoreTypeClass_ImageDesc_02_SC;
					}
					else {
						ImageNameID = R.string.MoreTypeClass_ImageName_02_TC;
						ImageDescID = R.string.MoreTypeClass_ImageDesc_02_TC;
					}
				}
			}
			else {
				if (Language.current_lang == Language.LANG_EN) {
					ImageNameID = R.string.MoreTypeClass_ImageName_03_EN;
					ImageDescID = R.string.MoreTypeClass_ImageDesc_03_EN;
				}
				else if (Language.current_lang == Language.LANG_SC) {
					ImageNameID = R.string.MoreTypeClass_ImageName_03_SC;
					ImageDescID = R.string.MoreTypeClass_ImageDesc_03_SC;
				}
				else {
					ImageNameID = R.string.MoreTypeClass_ImageName_03_TC;
					ImageDescID =  R.string.MoreTypeClass_ImageDesc_03_TC;
				}
			}

			ImageNameTextView.setText(ImageNameID);
			ImageDescTextView.setText(ImageDescID);

			// Recorded only after an update, so repeated scroll callbacks at the same position do
			// nothing.
			lastPage = currentScrollPage;	
		}
	}

	private void gotoLeft() {
		Log.v("TeddyTesting", "gotoLeft Start");
		// page and numPage must change together: SetImgDesc reads page, while the adapter reads
		// numPage for the count and the banners.
		page = 0;
		mAdapter.numPage = 0;
		mAdapter.notifyDataSetChanged();
		mIndicator.setCurrentItem(0);
		// Setting the adapter again resets the pager to the first position and builds its pages
		// afresh from getItem with the new numPage. Rebinding the indicator then makes it draw
		// dots for the new count.
		mViewpager.setAdapter(mAdapter);
		mIndicator.setViewPager(mViewpager);
		// The chosen button gets the train_type_bg_h background and the other button the plain
		// train_type_bg.
		btnLeft.setBackgroundResource(R.drawable.train_type_bg_h);
		btnRight.setBackgroundResource(R.drawable.train_type_bg);
		int DescID;
		if (Language.current_lang == Language.LANG_EN)
			DescID = R.string.MoreTypeClass_DescLeft_EN;
		else if (Language.current_lang == Language.LANG_SC)
			DescID = R.string.MoreTypeClass_DescLeft_SC;
		else
			DescID = R.string.MoreTypeClass_DescLeft_TC;
		DescTextView.setText(DescID);

		// Forced because the pager is back at position 0, which may equal lastPage from before the
		// switch.
		SetImgDesc(0, true);
	}
	
	private void gotoRight() {
		// Mirror of gotoLeft for the right group: four banners, the right-side description, and
		// caption 03 throughout.
		page = 1;
		mAdapter.numPage = 1;
		mAdapter.notifyDataSetChanged();
		mIndicator.setCurrentItem(0);
		mViewpager.setAdapter(mAdapter);
		mIndicator.setViewPager(mViewpager);
		btnRight.setBackgroundResource(R.drawable.train_type_bg_h);
		btnLeft.setBackgroundResource(R.drawable.train_type_bg);
		int DescID;
		if (Language.current_lang == Language.LANG_EN)
			DescID = R.string.MoreTypeClass_DescRight_EN;
		else if (Language.current_lang == Language.LANG_SC)
			DescID = R.string.MoreTypeClass_DescRight_SC;
		else 
			DescID = R.string.MoreTypeClass_DescRight_TC;
		DescTextView.setText(DescID);
		
		SetImgDesc(0, true);

	}
	
	private void initComponent(View v) {
		mTextView = (TextView) v.findViewById(R.id.MoreTypeClassTitleTextView);
		DescTextView = (TextView) v.findViewById(R.id.MoreTypeClassDesc);
		btnLeft = (Button) v.findViewById(R.id.MoreTypeClassButtonLeft);
		btnRight = (Button) v.findViewById(R.id.MoreTypeClassButtonRight);
		
		mViewpager = (ViewPager) v.findViewById(R.id.MoreTypeClass_pager);
		mIndicator = (CirclePageIndicator) v.findViewById(R.id.MoreTypeClass_indicator);
		
		ImageNameTextView = (TextView) v.findViewById(R.id.MoreTypeClassImgName);
		ImageDescTextView = (TextView) v.findViewById(R.id.MoreTypeClassImgDesc);
	}
	
	/**
	 * Supplies the banners of the group named by numPage. numPage is public so that the group
	 * switches can change it in place before calling notifyDataSetChanged.
	 */
	private class PagerAdapter extends FragmentStatePagerAdapter {

		public int numPage;
		public PagerAdapter(FragmentManager fm, int pages) {
			super(fm);
			this.numPage = pages;
		}

		@Override
		public int getCount() {
			int pageCount;
			// The left group (0) has five banners and any other value four, so SetImgDesc sees
			// positions 0 to 4 or 0 to 3.
			if (numPage == 0)
				pageCount = 5;
			else
				pageCount = 4;

			return pageCount;
		}
		
		@Override
		public Fragment getItem(int position) {
			Log.v("TeddyTesting", "getItem:" + position + " _page: " + numPage);
			// Each banner is created anew from its position and group; nothing is cached here.
			return TrainTypeClassBannerFragment.newInstance(position, numPage);
		}

	}
}
