/*
 * List adapter for a settings-style menu built from a copy of the given labels. Rows draw a normal
 * or a highlighted arrow depending on the stored selection. Row 0 is always drawn unselected and
 * instead shows a checkbox that reflects the saved push preference. That preference is read from
 * SharedPreferences through SharePreference each time row 0 is drawn, so a change appears on the
 * next redraw.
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
import com.fenbetec.throughtrain.provider.Constant;
import com.fenbetec.throughtrain.provider.SharePreference;

/*************************************************************************************
 * CLASS
 *************************************************************************************/
public class MoreListAdapter extends BaseAdapter
{
	/*************************************************************************************
	 * VARIABLE
	 *************************************************************************************/
	private LayoutInflater		myInflater; 
	private Context				myctxt;
	/**
	 * -1 matches no position, so no row starts highlighted.
	 */
	private int 				selectItem				= -1;
	private CharSequence[] 		list 					= null;
	
	
	/*************************************************************************************
	 * OVERRIDE FUNCTION
	 *************************************************************************************/
	public MoreListAdapter( Context context, CharSequence[] item )
	{
		myctxt	= context;
		myInflater = LayoutInflater.from( context );
		list = item.clone();
	}

	@Override
	public int getCount() {
		return list.length;
	}

	@Override
	public Object getItem(int position) {
		return list[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		View vi = convertView;
		// Inflates a new cell only when no recycled view is supplied.
		if (vi == null) vi = myInflater.inflate(R.layout.morelistviewcell, null);
		
		TextView text 					= (TextView) vi.findViewById(R.id.morelistviewcellTextView);
		text.setText(list[position]);
		
		ImageView imgView 				= (ImageView) vi.findViewById(R.id.morelistviewcellImageView);
		
		if (position == selectItem) 
		{
			text.setTextColor(Color.parseColor("#000000"));
			vi.setBackgroundResource(R.drawable.shape_morelist_h);
			// The null checks let a cell layout without this image view still render the text and
			// background.
			if(imgView != null) imgView.setImageResource(R.drawable.arrow_over);
		} 
		else 
		{
			text.setTextColor(Color.parseColor("#08567d"));
			vi.setBackgroundResource(R.drawable.shape_morelist);
			if(imgView != null) imgView.setImageResource(R.drawable.arrow);
		}
			
		// Runs after the selection styling and overrides it, so row 0 never looks selected, even
		// when selectItem is 0.
		if (position == 0) 
		{
			vi.setBackgroundResource(R.drawable.shape_morelist);
			text.setTextColor(Color.parseColor("#08567d"));
			
			if(imgView != null){
				// Immediately replaced by one of the checkbox images below; it has an effect only
				// if a later line is removed.
				imgView.setImageResource(R.drawable.arrow_none);
				
				// The preference defaults to false, so the box is unchecked until the flag has
				// been saved as true.
				Boolean isPush = SharePreference.getSharePreference(myctxt).getBoolean(Constant.isPush, false);
				
				if(isPush){
					imgView.setImageResource(R.drawable.tickbox_checked);
					
				}else{
					imgView.setImageResource(R.drawable.tickbox);
				}
			}
		}
		
		return vi;
	}
	
	public void setSelectItem(int selectItem) {
		this.selectItem = selectItem;
	}
}
