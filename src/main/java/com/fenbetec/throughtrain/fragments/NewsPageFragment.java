/*
 * Shows the news home screen: a banner pager, a scrolling text line, a refresh label and five
 * category buttons that open a news listing. When the shared JsonData lists are missing, it starts
 * JsonAsyncTask fetches behind a progress dialog, and the dialog's dismissal builds the pager from
 * JsonData. A refresh, started by the refresh button or by a ten-minute timer, clears the banner
 * list and fetches again the same way. The isDone and isDestory flags are shared between the click
 * handler, the dismiss callback and the timer handler.
 */
package com.fenbetec.throughtrain.fragments;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.galredor.lib.utils.BitmapUtil;
import com.fenbetec.throughtrain.NavigationActivity;
import com.fenbetec.throughtrain.R;
import com.fenbetec.throughtrain.asynctask.JsonAsyncTask;
import com.fenbetec.throughtrain.language.Language;
import com.fenbetec.throughtrain.provider.AppResource;
import com.fenbetec.throughtrain.provider.Constant;
import com.fenbetec.throughtrain.provider.JsonData;
import com.fenbetec.throughtrain.provider.LogMgr;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.viewpagerindicator.CirclePageIndicator;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;

@SuppressLint("SimpleDateFormat")
public class NewsPageFragment extends Fragment implements DialogInterface.OnDismissListener,JsonAsyncTask.JsonAsyncTaskListener{
	protected ImageLoader imageLoader=ImageLoader.getInstance();

	private ViewPager mViewpager;
    private CirclePageIndicator mIndicator;
    private PagerAdapter mAdapter;
    DisplayImageOptions options;
    /**
     * Decoded button images, one per category button; this fragment recycles them before decoding
     * new ones and when it is destroyed.
     */
    public Bitmap[] cat_bmp;
    private ImageButton[] cat_btns;
    /**
     * Fixed to the five button views cat_btn_00 to cat_btn_04 and to the length copied from each
     * language's resource array.
     */
    public static final int CAT_COUNT=5;
    private ProgressDialog dialog;
    /**
     * Blocks a second refresh click while a fetch is running; it is set false on click and true
     * again in onDismiss.
     */
    private boolean isDone;
    private TextView marquee_txt;
    private ImageView emptyImage;
    private ImageView btnRefresh;
    private TextView news_txt;
    private TextView textviewRefresh;
    /**
     * Set in onDestroy so that late timer messages and dialog dismissals skip touching views.
     */
    private boolean isDestory=false;
    public Timer timer;
    
	/**
	 * Both arrays are indexed directly by Language.current_lang, so their order (en, sc, tc) must
	 * match the language constant values.
	 */
	private static final int[] nonetworkID={R.string.Label_News_No_Network_en,R.string.Label_News_No_Network_sc,R.string.Label_News_No_Network_tc};
	private static final int[] string_id_Refresh={R.string.SpecialCase_Sub_Title_en,R.string.SpecialCase_Sub_Title_sc,R.string.SpecialCase_Sub_Title_tc};
	
	public static NewsPageFragment newInstance() {
		NewsPageFragment fragment = new NewsPageFragment();
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// auto refresh every 10 minutes
		timer=new Timer();
		// The first run comes after one full period, 600000 ms, and then every 600000 ms on the
		// Timer's own thread.
		timer.schedule(new ScheduledTaskWithHandeler(), 10*60*1000, 10*60*1000);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_main_menu, container, false);
		init(v);
		return v;
	}

	@Override
	public void onDestroy(){
		LogMgr.logInfo("has destory!");
		isDestory=true;
		// isDestory is set before the timer is cancelled, so a message already queued by the timer
		// is ignored by timeHandler.
		timer.cancel();
		recycleBitmaps();
		super.onDestroy();
	}
	
	private void init(View v){
		initVariables();
		initComponent(v);
		initProgressDialog();
		// If either shared list is missing, the pager waits for the fetch and onDismiss; otherwise
		// cached data is shown at once.
		if (JsonData.json_arr_banner==null||JsonData.json_arr_main==null) {
			initGlobalJsonObjects();
		}else {
			initViewPager();
		}
		marquee_txt.setSelected(true);
		if (Language.current_lang==Language.LANG_EN)
			news_txt.setText(R.string.Title_News);
		else if (Language.current_lang==Language.LANG_SC)
			news_txt.setText(R.string.Title_News_SC);
		else
			news_txt.setText(R.string.Title_News_TC);

		// The button images are set through runOnUiThread; onCreateView already runs on that
		// thread, so this posts the work to run after layout creation continues.
		showUIThread();

	}
	
	
	private void initVariables(){
		cat_btns=new ImageButton[CAT_COUNT];
		cat_bmp=new Bitmap[CAT_COUNT];
		isDone=true;
	}
	
	private void initComponent(View v){
        mViewpager = (ViewPager) v.findViewById(R.id.home_pager);
        mIndicator = (CirclePageIndicator) v.findViewById(R.id.indicator);
        marquee_txt=(TextView)v.findViewById(R.id.marquee_text);
        news_txt=(TextView)v.findViewById(R.id.news_txt);
        textviewRefresh=(TextView)v.findViewById(R.id.news_textview_refresh);
        btnRefresh=(ImageView)v.findViewById(R.id.news_btn_refresh);
		cat_btns[0]=(ImageButton)v.findViewById(R.id.cat_btn_00);
		cat_btns[1]=(ImageButton)v.findViewById(R.id.cat_btn_01);
		cat_btns[2]=(ImageButton)v.findViewById(R.id.cat_btn_02);
		cat_btns[3]=(ImageButton)v.findViewById(R.id.cat_btn_03);
		cat_btns[4]=(ImageButton)v.findViewById(R.id.cat_btn_04);
		emptyImage=(ImageView)v.findViewById(R.id.pager_empty_pic);
		// The placeholder image stays visible until initViewPager creates the adapter or there is
		// no network.
		emptyImage.setVisibility(View.VISIBLE);
	}
	
	private void showUI(){
		initBtnImgSrc();
	}
	
	private void showUIThread(){
		getActivity().runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				showUI();
				
			}
		});
	}
	
	private void initBtnImgSrc(){
		// Old bitmaps are recycled first, so switching language and calling this again does not
		// keep two sets in memory.
		recycleBitmaps();
		int[] temp=new int[CAT_COUNT];
		switch (Language.current_lang) {
		case Language.LANG_EN:
			System.arraycopy(AppResource.news_page_btn_id_en, 0, temp, 0, CAT_COUNT);
			break;
		case Language.LANG_SC:
			System.arraycopy(AppResource.news_page_btn_id_sc, 0, temp, 0, CAT_COUNT);
			break;
		case Language.LANG_TC:
			System.arraycopy(AppResource.news_page_btn_id_tc, 0, temp, 0, CAT_COUNT);
			break;
		// Any unknown language falls back to the English button images.
		default:
			System.arraycopy(AppResource.news_page_btn_id_en, 0, temp, 0, CAT_COUNT);
			break;
		}
		for(int i=0;i<CAT_COUNT;i++){
			// Each image is decoded with sampling toward 283 by 176 pixels, and each listener
			// keeps its own index, so button 2 opens listing page 2.
			cat_bmp[i]=BitmapUtil.decodeSampledBitmapFromResource(getResources(),temp[i] , 283, 176);
			cat_btns[i].setImageBitmap(cat_bmp[i]);
			cat_btns[i].setOnClickListener(new cat_btnsOnClickListener(i));
		}
	}
	
	public class cat_btnsOnClickListener implements View.OnClickListener{
		int cat_btnsTag;
		public cat_btnsOnClickListener(int i) {
			cat_btnsTag=i;
		}
		@Override
		public void onClick(View v) {
			GoToNews(cat_btnsTag);
		}
	}
	
	private void GoToNews(int page){
		FragmentManager fm = getActivity().getSupportFragmentManager();
		// The count is read on every pass, and popBackStack only queues a pop, so this loop is
		// meant to queue one pop per entry and clear earlier listings before adding the new one.
		for(int i = 0;i<fm.getBackStackEntryCount();i++)
			fm.popBackStack();
		Fragment f=NewsListingFragment.newInstance(page);
    	FragmentTransaction fragmentTransaction=fm.beginTransaction();
    	fragmentTransaction.addToBackStack(null);
    	fragmentTransaction.add(R.id.content, f,"NewsListing");
    	fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
    	// Allowing state loss means that a tap arriving after the activity saved its state does
    	// not throw.
    	fragmentTransaction.commitAllowingStateLoss();
    	
	}
	
	private void initProgressDialog(){
		dialog = new ProgressDialog(getActivity());
		// The title comes from a string array indexed by the current language.
		dialog.setTitle(getResources().getStringArray(R.array.loading)[Language.current_lang]);

		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setMessage("Please wait...");
		dialog.setOnDismissListener(this);
	    dialog.setIndeterminate(false);
	    // The dialog can't be cancelled by the user, so only the fetch side dismisses it, and that
	    // dismissal triggers onDismiss.
	    dialog.setCancelable(false);
	    dialog.setCanceledOnTouchOutside(false);
	}
	
	/**
	 * Only the controller task gets this fragment as listener; the banner and scroll-text tasks
	 * run without a callback.
	 */
	private void initGlobalJsonObjects(){
		new JsonAsyncTask(Constant.JSON_TYPE_BANNER, null).execute("");
		new JsonAsyncTask(Constant.JSON_TYPE_SCROLL_TEXT, null).execute("");
		new JsonAsyncTask(Constant.JSON_TYPE_MAIN_SCREEN_CONTROLLER, null,this).execute("");
	}
	
	@Override
	public void jsonAsyncTaskListener(int type){
		// The main-screen fetch starts only after the controller fetch reports back, and it
		// receives the dialog so its end can close it.
		new JsonAsyncTask(Constant.JSON_TYPE_MAIN_SCREEN, dialog).execute("");
	}

	@Override
	public void onDismiss(DialogInterface dialogInterface) {
		// The button is unlocked before the pager is rebuilt, even if the fragment is already
		// destroyed.
		isDone=true;
		if (!isDestory) {
			initViewPager();
		}
	}
	private void recycleBitmaps(){
		for(int i=0;i<CAT_COUNT;i++){
			if (cat_bmp[i]!=null) {
				cat_bmp[i].recycle();
			}
			// Slots are nulled even when already empty, so a second call only finds nulls and
			// recycles nothing again.
			cat_bmp[i]=null;
		}
	}
	
	@SuppressLint("SimpleDateFormat")
	private void initViewPager(){
    	// The adapter and indicator are set up once; later calls only swap the banner list.
    	if (mAdapter==null) {
    		mAdapter = new PagerAdapter(getChildFragmentManager());
    		emptyImage.setVisibility(View.GONE);
            mViewpager.setAdapter(mAdapter);
            mViewpager.setOffscreenPageLimit(5);
            mIndicator.setViewPager(mViewpager);
            mIndicator.setFillColor(Color.BLACK);
            mIndicator.setStrokeColor(Color.argb(120, 120, 120, 120));
		}
    	mAdapter.setMapList(JsonData.banner_obj);		
        btnRefresh.setClickable(true);
        // A new listener replaces the old one on each rebuild; the isDone check drops clicks until
        // the current fetch's dialog is dismissed.
        btnRefresh.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(isDone){
					isDone=false;
					refreshButtonOnClick();
				}
			}
		});
    	String marquee_t="";
    	if (JsonData.json_arr_text!=null) {
    		try {
    			String currentLang;
				// The language is mapped to the "lang" codes in the JSON; entries with other codes
				// are skipped.
				switch (Language.current_lang) {
				case Language.LANG_EN:
					currentLang="Eng";
					break;
				case Language.LANG_SC:
					currentLang="Chi_Simp";
					break;
				case Language.LANG_TC:
					currentLang="Chi_Trad";
					break;
				default:
					currentLang="Eng";
					break;
				}
    			
    			for(int i=0;i<JsonData.json_arr_text.length();i++){
            		if (currentLang.equals(JsonData.json_arr_text.getJSONObject(i).getString("lang"))) {
            			marquee_t+=JsonData.json_arr_text.getJSONObject(i).getString("message");
            			// Eight tabs separate messages, so two matching entries A and B scroll as
            			// A, gap, B, gap.
            			marquee_t+="\t\t\t\t\t\t\t\t";
    				}
            	}
			} catch (JSONException e) {
				// A malformed entry is rethrown unchecked instead of leaving a partial marquee.
				throw new RuntimeException("JSONException", e);
			}
    		// The refresh time is updated only when scroll text arrived; in the other branch the
    		// label is left alone or gets the no-network message.
    		updateRefreshTime();
		}else {
			ConnectivityManager conMgr =(ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
			if(activeNetwork!=null && activeNetwork.isConnected()){
				// When online but without text, a single space keeps the marquee blank without the
				// no-network notice.
				marquee_t=" ";
			}else{
				marquee_t=getString(nonetworkID[Language.current_lang]);
				textviewRefresh.setText(marquee_t);
				emptyImage.setVisibility(View.VISIBLE);
			}
			marquee_txt.setTypeface(marquee_txt.getTypeface(), Typeface.BOLD) ;
			marquee_txt.setTextSize(12);
		}
		
		marquee_txt.setText(marquee_t);
    }
	
	/**
	 * Both the refresh button and the timer call this.
	 */
	private void refreshButtonOnClick(){
		if (JsonData.banner_obj!=null) {
			JsonData.banner_obj.clear();
			JsonData.banner_obj=null;
		}
		// The shared banner list is replaced with an empty one before fetching; the adapter keeps
		// its own copy, so current banners stay visible until setMapList runs again.
		JsonData.banner_obj=new ArrayList<HashMap<String, String>>();
		NavigationActivity activity=(NavigationActivity) getActivity();
		if (activity!=null) {
			activity.SpecialCaseChecking();
		}
		// A new dialog is built because the fetch chain needs a dialog whose dismissal leads back
		// to onDismiss.
		initProgressDialog();
		initGlobalJsonObjects();
	}
	
	private void updateRefreshTime(){
		SimpleDateFormat df=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String currentDataTime=df.format(Calendar.getInstance().getTime());
		// The label is two spaces, the language's subtitle string, a space, then the local time as
		// yyyy-MM-dd HH:mm:ss.
		textviewRefresh.setText("  "+getString(string_id_Refresh[Language.current_lang])+" "+currentDataTime);
	}
	
	class ScheduledTaskWithHandeler extends TimerTask{
	    @Override
	    public void run() {
	    	// The TimerTask does not refresh directly; it hands the work to timeHandler so that
	    	// refreshButtonOnClick, which touches views, runs on the handler's thread.
	    	timeHandler.sendEmptyMessage(0);
	    }
	}
	private final Handler timeHandler =new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// A missing view means there are no widgets to update, so the refresh is skipped and
			// only logged.
			if (!isDestory&&getView()!=null) {
				refreshButtonOnClick();
			}else{
				LogMgr.logInfo("isDestory--------------->"+isDestory);
			}
		}
	};
	
	private class PagerAdapter extends FragmentStatePagerAdapter {
        ArrayList<HashMap<String, String>> mapList = null;

        public PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // With no list set, the pager shows zero pages.
            return  mapList==null?0:mapList.size();
        }

        @Override
        public Fragment getItem(int position) {
        	// Each page becomes a BannerFragment built from the image URL, link and popup values
        	// of that entry.
        	String url=mapList.get(position).get("imgURL");
        	String herf=mapList.get(position).get("hrefURL");
        	String pop=mapList.get(position).get("popup");
            return BannerFragment.newInstance(url,herf,pop);
        }

        @Override
        public int getItemPosition(Object object) {
            // Every page is rebuilt after setMapList, so refreshed banners replace the old ones.
            return POSITION_NONE;
        }

        /**
         * It copies only the three keys the pager reads into new maps, so clearing or replacing
         * the caller's list does not empty the pager. It then notifies both the adapter and the
         * indicator so that the page count and dots update together.
         */
        public void setMapList(ArrayList<HashMap<String, String>> _mapList) {        	
        	if (mapList!=null) {
				mapList.clear();
				mapList=null;
			}
        	mapList=new ArrayList<HashMap<String,String>>();
            for (int i=0;i<_mapList.size();i++) {
				HashMap<String,String> map=new HashMap<String,String>();
				map.put("imgURL",_mapList.get(i).get("imgURL"));
				map.put("hrefURL",_mapList.get(i).get("hrefURL"));
				map.put("popup",_mapList.get(i).get("popup"));
	            mapList.add(map);
			}
            
            notifyDataSetChanged();
            mIndicator.notifyDataSetChanged();        
        }
    }
}
