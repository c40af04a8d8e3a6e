/*
 * Vertical drags at the top of the scroll become changes to the header's top margin. The margin
 * starts at minus the header's measured height, which keeps the header above the visible area. The
 * header is ready once the margin reaches zero. On release it either slides back or stays fully
 * shown while refreshing, and during refreshing ScrollView handles touches normally until
 * stopRefresh. setupContainer must run first, because header stays null until then.
 */
package com.galredor.lib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * A ScrollView whose content sits below a ScrollViewHeader. Pulled down at the top until the
 * whole header shows, it is ready; released then, it refreshes and tells its listener.
 */
public class RefreshScrollView extends ScrollView {

	public interface OnRefreshScrollViewListener {
		void onRefresh();
	}

	private ScrollViewHeader header;
	private int headerHeight;
	/**
	 * This holds one of the header's STATE_ constants and is changed only through setState, which
	 * keeps the header's copy in step with it.
	 */
	private int state = ScrollViewHeader.STATE_NORMAL;
	private boolean enableRefresh = true;
	/**
	 * This is the raw Y of the previous event, or -1 between gestures, so the first move after a
	 * release adds no travel.
	 */
	private float lastY = -1;
	private OnRefreshScrollViewListener listener;

	public RefreshScrollView(Context context) {
		super(context);
	}

	public RefreshScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Puts the header above the container and hides it behind the top edge. */
	public void setupContainer(Context context, View container) {
		LinearLayout inner = new LinearLayout(context);
		inner.setOrientation(LinearLayout.VERTICAL);
		header = new ScrollViewHeader(context);
		inner.addView(header, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		inner.addView(container);
		removeAllViews();
		addView(inner);
		// The header is measured with no limits before layout, so its height is known immediately
		// and can be used to hide it.
		header.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
		headerHeight = header.getMeasuredHeight();
		header.updateMargin(-headerHeight);
	}

	public void setOnRefreshScrollViewListener(OnRefreshScrollViewListener listener) {
		this.listener = listener;
	}

	public void setEnableRefresh(boolean enable) {
		enableRefresh = enable;
	}

	public void setHeaderLanguage(int language) {
		header.setLanguage(language);
	}

	/** Stores now as the latest refresh through the header. */
	public void saveLastRefreshTime() {
		header.saveLatestRefrshTime(System.currentTimeMillis());
	}

	public void stopRefresh() {
		setState(ScrollViewHeader.STATE_NORMAL);
		header.updateMargin(-headerHeight);
	}

	private void setState(int newState) {
		state = newState;
		header.setState(newState);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!enableRefresh || header == null || state == ScrollViewHeader.STATE_REFRESHING) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// The margin changes by half the finger travel. For example, a 40 px move down gives
			// dy 40 and lowers the header by 20.
			float dy = lastY < 0 ? 0 : ev.getRawY() - lastY;
			lastY = ev.getRawY();
			// This runs only when the content is scrolled to the top. The margin test also lets an
			// upward drag shrink a partly shown header instead of scrolling the content.
			if (getScrollY() == 0 && (dy > 0 || header.getTopMargin() > -headerHeight)) {
				// The margin is clamped at -headerHeight so the header cannot go past fully
				// hidden. There is no upper clamp, so a pull can go beyond 0.
				int margin = Math.max(-headerHeight, header.getTopMargin() + (int) (dy / 2));
				header.updateMargin(margin);
				// For example, with headerHeight 60, a margin of -10 is normal and a margin of 0
				// or more is ready.
				setState(margin >= 0 ? ScrollViewHeader.STATE_READY : ScrollViewHeader.STATE_NORMAL);
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			lastY = -1;
			// Cancel is handled like a release, so a pull that reached ready still refreshes.
			if (state == ScrollViewHeader.STATE_READY) {
				setState(ScrollViewHeader.STATE_REFRESHING);
				// The header settles at margin 0 however far it was pulled, and stopRefresh is
				// what hides it again.
				header.updateMargin(0);
				if (listener != null) {
					listener.onRefresh();
				}
				return true;
			}
			header.updateMargin(-headerHeight);
			break;
		}
		return super.onTouchEvent(ev);
	}
}
