/*
 * Pull-to-refresh header showing a message, the last refresh time, a rotating arrow and a progress
 * bar. Which are shown depends on one of three states. setState picks the message from string
 * arrays indexed by language. It flips the arrow up on entering READY and back down on leaving
 * READY for NORMAL, and shows the progress bar while REFRESHING. The last refresh time is read
 * from a private "RefreshTime" preferences file. saveLatestRefrshTime writes it there, and this
 * class never calls it itself.
 */
package com.galredor.lib.widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galredor.mylibrary.R;

import java.util.Calendar;

public class ScrollViewHeader extends RelativeLayout  {

	/**
	 * Duration in milliseconds of both arrow rotations.
	 */
	private final int ROTATE_ANIM_DURATION = 180;
	public static final int STATE_NORMAL = 0;
	public static final int STATE_READY = 1;
	public static final int STATE_REFRESHING = 2;
	
	/**
	 * state starts at -1, so the first setState(STATE_NORMAL) from initView differs from it and
	 * fills the views.
	 */
	private int topMargin = 0, state = -1;
	
	private Context mContext;

	private TextView refreshTv = null, refreshTimeTv = null;
	private ProgressBar refreshProgress = null;
	private ImageView refreshArrow = null;
	private Animation animationUp = null, animationDown = null;
	
	/**
	 * Index into each localized string array. It must be smaller than every array's length.
	 */
	private int language = 0;
	
	public ScrollViewHeader(Context context) {
		super( context );
		
		mContext = context;
		
		// In the layout editor nothing is inflated, so the view fields stay null.
		if( !isInEditMode() )
		{
			initView( context );
		}
	}

	public ScrollViewHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		mContext = context;
		
		if( !isInEditMode() )
		{
			initView( context );
		}
	}
	
	public ScrollViewHeader(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		mContext = context;
		
		if( !isInEditMode() )
		{
			initView( context );
		}
	}
	
	public void initView(Context context) {
		
		// Turns the arrow from -180 back to 0 around its centre. fillAfter keeps the final angle
		// after the animation ends.
		animationDown = new RotateAnimation(-180, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f );
		animationDown.setDuration( ROTATE_ANIM_DURATION );
		animationDown.setFillAfter( true );
		
		// Turns the arrow from 0 to -180 and holds that angle afterwards.
		animationUp = new RotateAnimation(0, -180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f );
		animationUp.setDuration( ROTATE_ANIM_DURATION );
		animationUp.setFillAfter( true );
		
		// Padding values are raw pixels, not density-scaled.
		setPadding( 10, 25, 10, 25 );
		
		// With attachToRoot true, the layout's views become children of this header, and the
		// returned view is this header.
		View view = LayoutInflater.from( context ).inflate( R.layout.scrollview_header, this, true);
		
		refreshTv = (TextView) view.findViewById(R.id.refresh_text);
		refreshTimeTv = (TextView) view.findViewById(R.id.refresh_time);
		refreshProgress = (ProgressBar) view.findViewById(R.id.refresh_progress);
		refreshArrow = (ImageView) view.findViewById(R.id.refresh_arrow);

		setState( STATE_NORMAL );
		state = STATE_NORMAL;
		
	}
	
	/**
	 * Calls with the current state do nothing, so repeated calls during a drag don't restart
	 * animations. An unknown status changes no views but is still recorded as the state.
	 */
	public void setState(int status) {
		
		if( state != status )
		{
			String[] messages;
			String reFreshTime = getRefreshTime();
			
			switch( status )
			{
				case STATE_NORMAL: 
				{
					messages = mContext.getResources().getStringArray( R.array.pull_refresh );
					refreshTv.setText( messages[ language ] );
					refreshTimeTv.setText( reFreshTime );
					refreshArrow.setVisibility( View.VISIBLE );
					refreshProgress.setVisibility( View.INVISIBLE );
					// Only a move from READY animates the arrow back down. Coming from REFRESHING
					// or the initial state, the arrow is simply reset.
					if( state == STATE_READY )
					{
						refreshArrow.startAnimation( animationDown );
					}
					else
					{
						refreshArrow.clearAnimation();
					}
					break;
				}
				case STATE_READY:
				{
					messages = mContext.getResources().getStringArray( R.array.release_refresh );
					refreshTv.setText( messages[ language ] );
					refreshTimeTv.setText( reFreshTime );
					refreshArrow.setVisibility( View.VISIBLE );
					refreshProgress.setVisibility( View.INVISIBLE );
					// Entering READY always plays the upward flip, whatever the previous state.
					refreshArrow.startAnimation( animationUp );
					break;
				}
				case STATE_REFRESHING:
				{
					messages = mContext.getResources().getStringArray( R.array.now_loading );
					refreshTv.setText( messages[ language ] );
					refreshTimeTv.setText( reFreshTime );
					refreshProgress.setVisibility( View.VISIBLE );
					// The animation is cleared before hiding, so the held rotation is gone when
					// the arrow is shown again.
					refreshArrow.clearAnimation();
					refreshArrow.setVisibility( View.INVISIBLE );
					break;
				}
			}
			
			this.state = status;
		}
	}
	
	public void updateMargin(int margin) {
		// The cast requires this header to sit in a LinearLayout. topMargin mirrors the value so
		// getTopMargin needs no layout read.
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) getLayoutParams();
		lp.topMargin = margin;
		topMargin = margin;
		
		setLayoutParams( lp );
	}
	
	public int getTopMargin() {
		return topMargin;
	}
	
	public void setLanguage(int lang) {
		this.language = lang;
	}
	
	public void upRefreshTime() {
	}
	
	/**
	 * Returns "" when no time is saved. A refresh today at 9:05 gives prefix + "9 : 05". An
	 * earlier day also shows year-month-day, with MONTH + 1 because Calendar months start at 0.
	 * Minutes below 10 get a leading zero (5 becomes "05"), hours do not.
	 */
	private String getRefreshTime() {
		long latestTime = getLatestRefrshTime();
		String reFreshTime = "";
		if( latestTime == 0 )
		{
			
		}
		else
		{
			Calendar nowCalendar = Calendar.getInstance();
			Calendar latestCalendar = Calendar.getInstance();
			latestCalendar.setTimeInMillis( latestTime );

			if( nowCalendar.get( Calendar.YEAR ) == latestCalendar.get( Calendar.YEAR ) && 
					nowCalendar.get( Calendar.MONTH ) == latestCalendar.get( Calendar.MONTH ) && 
					nowCalendar.get( Calendar.DATE ) == latestCalendar.get( Calendar.DATE ) )
			{
				// today update
				reFreshTime = mContext.getResources().getStringArray( R.array.latest_update )[ language ] + latestCalendar.get( Calendar.HOUR_OF_DAY ) + " : " + 
						( latestCalendar.get( Calendar.MINUTE ) > 9 ? latestCalendar.get( Calendar.MINUTE ) : "0" + latestCalendar.get( Calendar.MINUTE ) );
			}
			else
			{
				// latest update
				reFreshTime = mContext.getResources().getStringArray( R.array.latest_update )[ language ] + latestCalendar.get( Calendar.YEAR ) + "-" + 
					( latestCalendar.get( Calendar.MONTH ) + 1 ) + "-" + latestCalendar.get( Calendar.DATE ) + " " + latestCalendar.get( Calendar.HOUR_OF_DAY ) + " : " +
					( latestCalendar.get( Calendar.MINUTE ) > 9 ? latestCalendar.get( Calendar.MINUTE ) : "0" + latestCalendar.get( Calendar.MINUTE ) );
			}
		}
		
		return reFreshTime;
	}
	
	/**
	 * The default 0 means never refreshed, and getRefreshTime then shows nothing.
	 */
	private long getLatestRefrshTime() {
		SharedPreferences sp = mContext.getSharedPreferences("RefreshTime", Context.MODE_PRIVATE);
		return sp.getLong("LatestRefrshTime", 0);
	}
	
	/**
	 * nowTime is epoch milliseconds, since getRefreshTime passes it to setTimeInMillis. commit
	 * writes synchronously.
	 */
	public void saveLatestRefrshTime(long nowTime) {
		SharedPreferences sp = mContext.getSharedPreferences("RefreshTime", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putLong("LatestRefrshTime", nowTime);
		editor.commit();
	}
}
