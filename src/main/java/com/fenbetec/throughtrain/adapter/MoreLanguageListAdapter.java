/*
 * List adapter for the language choice rows. It shows a copy of the given labels, and ticks and
 * highlights both the row stored through setSelectItem and the row of the currently active
 * language. The row order is fixed by the checks in getView: row 0 is English, row 1 is
 * traditional Chinese and row 2 is simplified Chinese. The list passed in must follow that order.
 */
package com.fenbetec.throughtrain.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenbetec.throughtrain.R;
import com.fenbetec.throughtrain.language.Language;

/*************************************************************************************
 * CLASS
 *************************************************************************************/
public class MoreLanguageListAdapter extends BaseAdapter
{
	/*************************************************************************************
	 * VARIABLE
	 *************************************************************************************/
	private LayoutInflater		myInflater; 
	/**
	 * The default of -1 matches no row, so at first only the active language is highlighted.
	 */
	private int 				selectItem				= -1;
	private CharSequence[] 		listArray 				= null;


	/*************************************************************************************
	 * OVERRIDE FUNCTION
	 *************************************************************************************/
	public MoreLanguageListAdapter( Context context, CharSequence[] list )
	{
		myInflater = LayoutInflater.from( context );
		// Copies the array so later changes by the caller don't alter the displayed labels.
		listArray = list.clone();
	}

	@Override
	public int getCount() {
		return listArray.length;
	}

	@Override
	public Object getItem(int position) {
		return listArray[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		View vi = convertView;
		if (vi == null) vi = myInflater.inflate(R.layout.morelanguagelistviewcell, null);
		
		TextView text 					= (TextView) vi.findViewById(R.id.morelanguagelistviewcellTextView);
		text.setText(listArray[position]);
		
		ImageView imgView 				= (ImageView) vi.findViewById(R.id.morelanguagelistviewcellImageView);
		
		boolean isNeedHighlight = false;
		// Maps fixed row positions to language constants; reordering the labels without changing
		// these checks would tick the wrong row.
		if(position == 2 && Language.current_lang == Language.LANG_SC) isNeedHighlight = true;
		if(position == 1 && Language.current_lang == Language.LANG_TC) isNeedHighlight = true;
		if(position == 0 && Language.current_lang == Language.LANG_EN) isNeedHighlight = true;
		
		// Both the tapped row and the active language row can be highlighted at once, so two ticks
		// may show until the language changes.
		if (position == selectItem || isNeedHighlight) 
		{
			text.setTextColor(Color.parseColor("#000000"));
			vi.setBackgroundResource(R.drawable.shape_morelist_h);
			imgView.setImageResource(R.drawable.tick);
		} 
		else 
		{
			text.setTextColor(Color.parseColor("#08567d"));
			vi.setBackgroundResource(R.drawable.shape_morelist);
			// Resource 0 clears any tick left on a recycled row.
			imgView.setImageResource(0);
		}
			
		return vi;
	}
	
	public void setSelectItem(int selectItem) {
		this.selectItem = selectItem;
	}
}
