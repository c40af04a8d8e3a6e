/*
 * Adapter for a news list backed by a JSONArray, with one extra row after the last news item. Each
 * news row shows the title in bold, the content in gray, and an image loaded asynchronously by the
 * Universal Image Loader singleton. The image view stays invisible until loading completes. The
 * arrow image depends on the selection and on whether hrefURL has more than one character. Missing
 * JSON fields are rethrown as RuntimeException from getView or getItem.
 */
package com.fenbetec.throughtrain.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenbetec.throughtrain.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsListAdapter extends BaseAdapter
{
	/**
	 * ImageLoader.getInstance() returns one shared loader, which must be configured elsewhere
	 * before displayImage is called.
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions options;
    /**
     * Overwritten on each getView call, so it holds only the image view of the last row drawn.
     */
    private ImageView urlImageView;

	private LayoutInflater myInflater; 
	private JSONArray		jsonList			= null;
	private int 			selectItem			= -1;
	private Context 		rootContext;

	public NewsListAdapter( Context context, JSONArray list )
	{
		rootContext = context;
		myInflater		= LayoutInflater.from( context );
		jsonList		= list;
		
		initImageLoader();
	}

	@Override
	public int getCount() 
	{
		// For example, 3 news items give 4 rows, and position 3 is the extra row.
		return jsonList.length() + 1; // one extra row after the news items
	}

	@Override
	public Object getItem(int position) 
	{
		try 
		{
			// The extra row has no backing JSON object, so it returns null instead of throwing.
			return position < jsonList.length() ? jsonList.getJSONObject(position) : null;
		} 
		catch (JSONException e) 
		{
			throw new RuntimeException("JSONException", e);
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		View vi;
		// The extra row is always inflated fresh and never reuses convertView, so it shows the
		// layout's default contents.
		if ( position >= jsonList.length() ) {
			vi = myInflater.inflate(R.layout.adapet_new_listing, null);
		} else 
		{		
			vi = convertView;
			// Only news rows reuse a recycled view, so every field below is reset on each call.
			if (vi == null) vi = myInflater.inflate(R.layout.adapet_new_listing, null);
			
		
			JSONObject obj;
			try {
				obj = jsonList.getJSONObject(position);
			} catch (JSONException e) 
			{
				throw new RuntimeException("JSONException", e);
			}
				
			if(obj != null)
			{
				
				String hrefURL;
	    		float fullScreenWidth;
				TextView descTextView;
	    		TextView titleTextView;
	    		ImageView arrowImageView;
				
	    		
	    		// desc
				descTextView = (TextView) vi.findViewById(R.id.NewsListDescTextView);
				descTextView.setTextColor(Color.GRAY);
				
				try {
					String descObj = obj.getString("content");
					descTextView.setText(descObj);
				} catch (JSONException e) {
					// Rethrows so that a row without "content" stops rendering instead of showing
					// stale text from a recycled view.
					throw new RuntimeException("JSONException", e);
				}
				
				
				
				// title
				titleTextView = (TextView) vi.findViewById(R.id.NewsListTitleTextView);
				titleTextView.setTypeface(null, Typeface.BOLD);
				
				try {
					titleTextView.setText(obj.getString("title").toString());
				} catch (JSONException e) {
					throw new RuntimeException("JSONException", e);
				}
				
				
				// url image
				WindowManager wm = (WindowManager) rootContext.getSystemService(Context.WINDOW_SERVICE);
        		Display display = wm.getDefaultDisplay();
        		fullScreenWidth = display.getWidth();
	    		urlImageView = (ImageView) vi.findViewById(R.id.NewsListURLImageView);
	    		
	    		// The image takes 30% of the display width; a 1080-pixel-wide display gives 324
	    		// pixels.
	    		urlImageView.getLayoutParams().width= (int)(fullScreenWidth*0.3);
				
				
				// Clears and hides the image before the asynchronous load, so a recycled row
				// doesn't show the previous row's picture.
				urlImageView.setImageResource(0);
				urlImageView.setVisibility(View.INVISIBLE);
				try 
				{
					String url = obj.getString("imgURL").toString();
					
					// Read before the loader starts; its length decides the arrow image below.
					hrefURL = obj.getString("hrefURL").toString();
					
					
					imageLoader.displayImage(url, urlImageView, new ImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}
	
						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
						}
	
						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							// The only place that makes the image visible again, so a failed or
							// cancelled load leaves the slot blank.
							view.setVisibility(View.VISIBLE);
						}
	
						@Override
						public void onLoadingCancelled(String imageUri, View view) {
							
						}});
				} catch (JSONException e) 
				{
					throw new RuntimeException("JSONException", e);
				}
				
				
				arrowImageView = (ImageView) vi.findViewById(R.id.NewsListRightImageView);
					
				if (position == selectItem) 
				{
					titleTextView.setTextColor(Color.parseColor("#000000"));
					descTextView.setTextColor(Color.parseColor("#000000"));
					vi.setBackgroundResource(R.drawable.shape_morelist_h);
					
					// A link longer than one character shows an arrow; an empty or one-character
					// hrefURL shows arrow_none.
					if ( hrefURL.length() > 1 )
						arrowImageView.setImageResource(R.drawable.arrow_over);
					else
						arrowImageView.setImageResource(R.drawable.arrow_none);
				}
				else 
				{
					titleTextView.setTextColor(Color.parseColor("#08567d"));
					descTextView.setTextColor(Color.parseColor("#08567d"));		
					vi.setBackgroundResource(R.drawable.shape_morelist);
					
					if ( hrefURL.length() > 1 )
						arrowImageView.setImageResource(R.drawable.arrow);
					else
						arrowImageView.setImageResource(R.drawable.arrow_none);
				}
			}
		}
			
		
		return vi;
	}
	
	public void setSelectItem(int selectItem) {
		this.selectItem = selectItem;
	}
	
	/**
	 * Builds display options that decode bitmaps as ARGB_4444, using less memory per pixel than
	 * ARGB_8888.
	 */
	private void initImageLoader() {
        options = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.ARGB_4444)
                .build();
    }
	
}
