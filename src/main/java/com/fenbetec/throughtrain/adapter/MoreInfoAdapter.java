/*
 * List adapter that shows a private copy of a text array, one row per entry. When subInfo is
 * false, each row also gets an icon looked up by the name icon_info_ plus its position. The row
 * whose position equals the stored selection is drawn in the highlighted style. setSelectItem only
 * stores the index, so the caller must ask the list to redraw.
 */
package com.fenbetec.throughtrain.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenbetec.throughtrain.R;

/*************************************************************************************
 * CLASS
 *************************************************************************************/
public class MoreInfoAdapter extends BaseAdapter
{
	/*************************************************************************************
	 * VARIABLE
	 *************************************************************************************/
	private LayoutInflater		myInflater; 
	private Context 			ctxt;
	/**
	 * The default of -1 matches no position, so no row starts highlighted.
	 */
	private int 				selectItem				= -1;
	private CharSequence[] 		listArray 				= null;
	private Boolean				subInfo;
	
	
	/*************************************************************************************
	 * OVERRIDE FUNCTION
	 *************************************************************************************/
	public MoreInfoAdapter(Context context, CharSequence[] list, Boolean isSubInfo)
	{
		ctxt 		= context;
		myInflater 	= LayoutInflater.from( ctxt );
		// Shallow copy: later changes to the caller's array don't change the rows, but the element
		// objects are shared.
		listArray 	= list.clone();
		subInfo		= isSubInfo;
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
		// Reuses a recycled row when one is given, so every visual property is set again below.
		if (vi == null) vi = myInflater.inflate(R.layout.moreinfolistviewcell, null);
		
		TextView text 					= (TextView) vi.findViewById(R.id.moreinfolistviewcellTextView);
		Log.v("MoreInfo", "" + listArray[position]);
		text.setText(listArray[position]);

		ImageView imgView 				= (ImageView) vi.findViewById(R.id.moreinfolistviewcellImageView);
		int imgID						= 0;
		// subInfo is unboxed here, so it must not be null.
		if(subInfo == false){
			// For example, position 3 looks up "icon_info_3"; getIdentifier returns 0 when no such
			// drawable exists.
			imgID						= ctxt.getResources().getIdentifier("icon_info_" + position, "drawable", ctxt.getPackageName());
		}
		// An id of 0 clears the image, so a recycled row loses its previous icon when there is no
		// icon or when subInfo is true.
		imgView.setImageResource(imgID);
		
		if (position == selectItem) {
			text.setTextColor(Color.parseColor("#000000"));
			vi.setBackgroundResource(R.drawable.shape_more_info_h);
		} 
		else {
			text.setTextColor(Color.parseColor("#08567d"));
			vi.setBackgroundResource(R.drawable.shape_more_info);
		}
			
		return vi;
	}
	
	public void setSelectItem(int selectItem) {
		this.selectItem = selectItem;
	}
}
