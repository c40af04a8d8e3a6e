/*
 * Shows one banner image for a pager slot, picked by current language, by page and by position
 * within that page. The factory stores position and page as arguments; onCreate reads them back
 * and init picks the matching localized drawable array and sets the image at that position.
 */
package com.fenbetec.throughtrain.fragments;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fenbetec.throughtrain.R;
import com.fenbetec.throughtrain.language.Language;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class TrainTypeClassBannerFragment extends Fragment {

	/**
	 * Page 0 uses these five-image left arrays, one per language; any other page uses the
	 * four-image right arrays below.
	 */
	private static int[] LeftImageIDArray_EN = new int[]{R.drawable.train_type_guangdong_img01_text_en,R.drawable.train_type_guangdong_img02_text_en,R.drawable.train_type_guangdong_img03_text_en,R.drawable.train_type_guangdong_img04_text_en,R.drawable.train_type_guangdong_img05_text_en};
	private static int[] LeftImageIDArray_SC = new int[]{R.drawable.train_type_guangdong_img01_text_sc,R.drawable.train_type_guangdong_img02_text_sc,R.drawable.train_type_guangdong_img03_text_sc,R.drawable.train_type_guangdong_img04_text_sc,R.drawable.train_type_guangdong_img05_text_sc};
	private static int[] LeftImageIDArray_TC = new int[]{R.drawable.train_type_guangdong_img01_text_tc,R.drawable.train_type_guangdong_img02_text_tc,R.drawable.train_type_guangdong_img03_text_tc,R.drawable.train_type_guangdong_img04_text_tc,R.drawable.train_type_guangdong_img05_text_tc};
	private static int[] RightImageIDArray_EN = new int[]{R.drawable.train_type_beijing_img01_text_en,R.drawable.train_type_beijing_img02_text_en,R.drawable.train_type_beijing_img03_text_en,R.drawable.train_type_beijing_img04_text_en};
	private static int[] RightImageIDArray_SC = new int[]{R.drawable.train_type_beijing_img01_text_sc,R.drawable.train_type_beijing_img02_text_sc,R.drawable.train_type_beijing_img03_text_sc,R.drawable.train_type_beijing_img04_text_sc};
	private static int[] RightImageIDArray_TC = new int[]{R.drawable.train_type_beijing_img01_text_tc,R.drawable.train_type_beijing_img02_text_tc,R.drawable.train_type_beijing_img03_text_tc,R.drawable.train_type_beijing_img04_text_tc};
	private ImageView imageview;
	private Bitmap bitmap;
	
	/**
	 * Position within the chosen array, read from the POS argument.
	 */
	private int num;
	/**
	 * 0 selects the left arrays; any other value selects the right ones.
	 */
	private int page;
    private static final String POS = "pos";
    private static final String PAGE = "page";
    
    DisplayImageOptions options;
    protected ImageLoader imageLoader = ImageLoader.getInstance();

	public static TrainTypeClassBannerFragment newInstance(int pos, int page) {
		TrainTypeClassBannerFragment f = new TrainTypeClassBannerFragment();
        Bundle args = new Bundle();
        args.putInt(POS, pos);
        args.putInt(PAGE, page);
        f.setArguments(args);

        return f;
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		num = getArguments().getInt(POS);
		page = getArguments().getInt(PAGE);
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
		// bitmap is recycled and cleared only if it has been assigned.
		if (bitmap!=null ){
            bitmap.recycle();
            bitmap=null;
        }
	}
	
	private void init(View v){
 
 
		initComponent(v);
		
		// Any language other than EN or SC falls through to the TC arrays.
		int[] target = null;
		if (Language.current_lang == Language.LANG_EN){
			if (page == 0)
			{
				target = LeftImageIDArray_EN;
			}else{
				target = RightImageIDArray_EN;
			}
			
		}else if(Language.current_lang == Language.LANG_SC){
			if (page == 0)
			{
				target = LeftImageIDArray_SC;
			}else{
				target = RightImageIDArray_SC;
			}
			
		}else{
			if (page == 0)
			{
				target = LeftImageIDArray_TC;
			}else{
				target = RightImageIDArray_TC;
			}
			
		}
		
		// A position past the end clears the image rather than throwing; for example page 1 with
		// position 4 meets a four-image array and sets resource 0, leaving the view empty.
		if(target.length > num)
				imageview.setImageResource(target[num]);
		else
			imageview.setImageResource(0);
		
	}

	 
	private void initComponent(View v){
		
		imageview = ( ImageView )v.findViewById(R.id.imageview);
		 	
	}
}
