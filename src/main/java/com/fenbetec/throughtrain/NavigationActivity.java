/*
 * Hosts the app's four bottom tabs (news, schedule and fare, ticketing, more) in one content
 * container and runs the start-up checks around them. onCreate calls init, which reads the launch
 * intent, binds the tab views, picks the display language, draws the tab images and shows the
 * first page. Tab taps go through click_handler and onNavigationBtnClicked into switchPage, which
 * swaps the fragment. Each resume that is not a return from the popup screen starts two
 * JsonAsyncTask requests, and their results come back through jsonAsyncTaskListener, which may
 * open a popup activity or an update dialog. Language.current_lang is shared state: it indexes
 * every three-entry string array and picks the tab image set.
 */
package com.fenbetec.throughtrain;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galredor.lib.utils.BitmapUtil;
import com.fenbetec.throughtrain.asynctask.JsonAsyncTask;
import com.fenbetec.throughtrain.fragments.MoreFragment;
import com.fenbetec.throughtrain.fragments.NewsPageFragment;
import com.fenbetec.throughtrain.fragments.ScheduleAndFarePageFragment;
import com.fenbetec.throughtrain.fragments.TicketingFragment;
import com.fenbetec.throughtrain.gcm.GCMFragmentActivity;
import com.fenbetec.throughtrain.language.Language;
import com.fenbetec.throughtrain.provider.AppResource;
import com.fenbetec.throughtrain.provider.Constant;
import com.fenbetec.throughtrain.provider.JsonData;
import com.fenbetec.throughtrain.provider.LogMgr;
import com.fenbetec.throughtrain.provider.SharePreference;

import java.lang.ref.WeakReference;
import java.net.URI;
import java.net.URISyntaxException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class NavigationActivity extends GCMFragmentActivity implements JsonAsyncTask.JsonAsyncTaskListener{
	//Draw menu btn image
	 /*
     * Change the bottom status bar(static image)
     */
    public Bitmap selectedBmp, nonSelectedBmp;
    /**
     * One decoded tab-button image per tab, kept so recycleBitmaps can free it before the next
     * redraw or on destroy.
     */
    public Bitmap[] navBmp;
    public ImageButton[] navigationBtn;
    public ImageView[] navigationBar;
    private LinearLayout menuImageButtonBar;
    private LinearLayout menuImageViewBar;

    /**
     * Every array here is indexed by Language.current_lang, so that value must be 0, 1 or 2 and
     * follow the en, sc, tc order of the entries.
     */
    private int[] tnCTitleID = {R.string.TnC_Title_en, R.string.TnC_Title_sc, R.string.TnC_Title_tc};
    private int[] tnCBtnYesID = {R.string.Agree_en, R.string.Agree_sc, R.string.Agree_tc};
    private int[] tnCBtnNoID = {R.string.Disagree_en, R.string.Disagree_sc, R.string.Disagree_tc};
    private int[] tnCContentID = {R.string.TnCText_en, R.string.TnCText_sc, R.string.TnCText_tc};
    
    private int[] pushTitleID = {R.string.app_name_en, R.string.app_name_sc, R.string.app_name_tc};
    private int[] pushMsgAlertID = {R.string.PushAlert_en, R.string.PushAlert_sc, R.string.PushAlert_tc};
    
    private Handler mHandler;
    /**
     * Debounce flag: false for 500 ms after a tab tap, during which further taps are ignored.
     */
    public Boolean isFreeClick=true;

    /**
     * Index of the highlighted tab; it decides which image pair setNavBtnImgSrc draws and whether
     * a tap re-selects the same page.
     */
    private int currentPage = 0;
    public static final int NAVIGATION_COUNT = 4;
    public static final int FRAGMENT_PAGE_NEWS = 0;
    public static final int FRAGMENT_PAGE_SCHEDULE = 1;
    public static final int FRAGMENT_PAGE_TICKETING = 2;
    public static final int FRAGMENT_PAGE_OTHERS = 3;
    
    /**
     * Set to false just before the popup activity opens, so the resume on returning from it does
     * not fetch the special-case and version data again.
     */
    private boolean isResumeByHideApp = true;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_navigation);
		
		LogMgr.isLog(true);
		
		mHandler = new Handler();
		
		init();
	}
	
	@Override
    public void onResume() {
        super.onResume();
        // The first resume after onCreate also passes here, so the checks run once at launch.
        if(isResumeByHideApp){
        	SpecialCaseChecking();
        }
        // Reset so that any later resume, such as coming back from the background, checks again.
        isResumeByHideApp = true;
	}
	
	@Override
    public void  onPause() {
        super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		//Release the image to avoid out of memory error
		recycleBitmaps();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	/**
	 * Functions
	 */
	/*
	 * Initialization
	 */
	private void init() {
		// Must run before the tab setup because it decides whether mtr_btn is shown.
		initACA();
		
		// The arrays have to exist before initComponents fills them.
		initVariables();
		initComponents();
		
     	// Tradition Chinese is the default when the device language contains "zh", otherwise
     	// English; a language saved under Constant.LanguageKey overrides either default.
     	int defLang = Language.LANG_EN;
    	if(Locale.getDefault().getLanguage().indexOf("zh") > -1){
    		defLang = Language.LANG_TC;
    	}
		int savedLang = SharePreference.getSharePreference(this).getInt(
				Constant.LanguageKey, defLang);
		Language.current_lang = savedLang;
		
		// Language.current_lang must be set before this, since it selects the image set.
		setNavBtnImgSrcThread();
		switchPage(FRAGMENT_PAGE_NEWS);
		
		// Constant.ISSHOWTNC counts agreements, so the terms dialog appears until the user has
		// agreed at least once.
		if(SharePreference.getSharePreference(this).getInt(Constant.ISSHOWTNC, 0)<1){
			showTnC();
		}
		
	}

	private void initACA() {
		Intent i = getIntent();
        String url = i.getDataString();
        // A launch carrying a data URI sets AppApplication.isShownMtr and reveals mtr_btn; a plain
        // launch hides it.
        if (url != null) {
        	AppApplication.isShownMtr = true;
		 	try
	        {
		 		URI uri = new URI(url);
				// Query parameters are only written to the log; nothing else reads them.
				List<NameValuePair> params = URLEncodedUtils.parse(uri, "UTF-8");
		 		for(NameValuePair p:params){
		 			Log.d("ACA", p.getName()+"="+p.getValue());
				}
	        }
	        catch (URISyntaxException e)
	        {
	            // The parameters are only logged, so a malformed URI is skipped.
	            e.printStackTrace();
	        }

        }else{
        	AppApplication.isShownMtr = false;
		}
        
        ImageButton b = (ImageButton) findViewById(R.id.mtr_btn);
        if(!AppApplication.isShownMtr){
        	b.setVisibility(View.GONE);
        }else{
        	b.setOnClickListener(new View.OnClickListener() {
        		@Override
        		public void onClick(View v) {
        			acAonClick();
        		}
        	});
        }
	}
	
	private void acAonClick(){
		// Finishing the activity returns to whatever screen launched it with the URI.
		finish();
	}
	
	private void initVariables() {
		navBmp = new Bitmap[NAVIGATION_COUNT];				
		navigationBtn = new ImageButton[NAVIGATION_COUNT];
		navigationBar = new ImageView[NAVIGATION_COUNT];
	}
	
	private void initComponents() {	
		menuImageButtonBar = (LinearLayout) findViewById(R.id.menu_btn_layout);
		menuImageViewBar = (LinearLayout) findViewById(R.id.menu_img_layout);
		
		navigationBar[0] = (ImageView) findViewById(R.id.menu_bar_00);
		navigationBar[1] = (ImageView) findViewById(R.id.menu_bar_01);
		navigationBar[2] = (ImageView) findViewById(R.id.menu_bar_02);
		navigationBar[3] = (ImageView) findViewById(R.id.menu_bar_03);
		
		navigationBtn[0] = (ImageButton) findViewById(R.id.menu_btn_00);
		navigationBtn[1] = (ImageButton) findViewById(R.id.menu_btn_01);
		navigationBtn[2] = (ImageButton) findViewById(R.id.menu_btn_02);
		navigationBtn[3] = (ImageButton) findViewById(R.id.menu_btn_03);
	}
	
	//Draw image from uithread
	private void setNavBtnImgSrcThread(){
		runOnUiThread(new Runnable() {
			public void run() {
				setNavBtnImgSrc();					
			}
		});
	}
	
	public void onLanguageChange() {
		setNavBtnImgSrc();	
	}

	/*
	 * Change the bottom tab bar image
	 */
	private void setNavBtnImgSrc() {
		//Release the image to avoid out of memory error
		recycleBitmaps();

		// The highlight and plain backgrounds are decoded again on each redraw because
		// recycleBitmaps has just freed the previous ones.
		selectedBmp = BitmapUtil.decodeSampledBitmapFromResource(getResources(), R.drawable.menu_bg_01, 188, 27);
    	nonSelectedBmp = BitmapUtil.decodeSampledBitmapFromResource(getResources(), R.drawable.menu_bg_02, 188, 27);
		
		// Holds two image ids per tab, four tabs in all: plain at index i*2 and selected at i*2+1.
		int[] ids = new int[8];
		int t;
		
		switch (Language.current_lang) {
		case Language.LANG_EN:
			System.arraycopy(AppResource.navigation_btn_id_en, 0, ids, 0, ids.length);
			break;

		case Language.LANG_SC:
			System.arraycopy(AppResource.navigation_btn_id_sc, 0, ids, 0, ids.length);
			break;
			
		case Language.LANG_TC:
			System.arraycopy(AppResource.navigation_btn_id_tc, 0, ids, 0, ids.length);
			break;
			
		default:
			System.arraycopy(AppResource.navigation_btn_id_en, 0, ids, 0, ids.length);
			break;
		}
		// Example: with currentPage 2, tab 2 uses ids[5] over selectedBmp, and tab 0 uses ids[0]
		// over nonSelectedBmp.
		for (int i = 0; i < NAVIGATION_COUNT; i++) {
			if (i == currentPage) {
				t = i * 2 + 1;
			} else {
				t = i * 2;
			}

			if (i == currentPage) {
				navigationBar[i].setImageBitmap(selectedBmp);
			} else {
				navigationBar[i].setImageBitmap(nonSelectedBmp);
			}

            navBmp[i] = BitmapUtil.decodeSampledBitmapFromResource(getResources(), ids[t], 720, 1280);
            navigationBtn[i].setImageBitmap(navBmp[i]);
		}
	}
	
	private void recycleBitmaps() {
		//recycling bitmaps
		if (selectedBmp != null) {
			selectedBmp.recycle();
			selectedBmp = null;
		}

		if (nonSelectedBmp != null) {
			nonSelectedBmp.recycle();
			nonSelectedBmp = null;
		}
		for(int i = 0; i < NAVIGATION_COUNT;i++){
			if (navBmp[i] != null) {
				navBmp[i].recycle();
			}
			// Cleared whether or not it was set, so a later call never recycles the same bitmap
			// twice.
			navBmp[i] = null;
		}
	}
	/* Button Click */
	private void onNavigationBtnClicked(int page) {
		// A tap inside the 500 ms window is dropped; the buttons are also set unclickable until
		// setFreeClick restores them.
		if(isFreeClick){
			isFreeClick=false;
			mHandler.postDelayed(new Runnable(){
			     @Override
			     public void run() {
			    	setFreeClick();
			     }
			}, 500);
			for(ImageButton btn:navigationBtn){
				btn.setClickable(false);
			}
			// Tapping the current tab does not rebuild the page; it only clears the back stack,
			// returning that tab to its first screen.
			if(page == currentPage){
				FragmentManager fm=getSupportFragmentManager();
				for(int i=0;i<fm.getBackStackEntryCount();i++){
					fm.popBackStack();
				}
				return;
			}
			// currentPage must be updated before the redraw so the new tab is drawn as selected.
			currentPage = page;
			setNavBtnImgSrcThread();
			switchPage(page);	
		}
	}
	
	private void setFreeClick(){
		isFreeClick=true;
		for(ImageButton btn:navigationBtn){
			btn.setClickable(true);
		}
	}

	/* Fragment Swith */
	private void switchPage(int page) {
		// Removes every fragment recorded by onAttachFragment, including children left behind by
		// the previous page, before adding the new one.
		recycleFragments();
		Fragment f;
		switch (page) {
		case FRAGMENT_PAGE_NEWS:
			f = NewsPageFragment.newInstance();
			break;

		case FRAGMENT_PAGE_SCHEDULE:
			f = ScheduleAndFarePageFragment.newInstance();
			break;

		case FRAGMENT_PAGE_TICKETING:
			f = TicketingFragment.newInstance();
			break;

		case FRAGMENT_PAGE_OTHERS:
			f = MoreFragment.newInstance();
			break;

		default:
			f = NewsPageFragment.newInstance();
			break;
		}
		// Back-stack entries from the old page are popped so Back cannot return into a page that
		// was replaced.
		FragmentManager fm = getSupportFragmentManager();
		
		for(int i=0;i<fm.getBackStackEntryCount();i++){
			fm.popBackStack();
		}
		
		FragmentTransaction fragmentTransaction = fm.beginTransaction();
		// A fragment tagged "NewsListing" is removed in the same transaction, so none survives the
		// switch.
		Fragment exf = fm.findFragmentByTag("NewsListing");
		if(exf!=null){
			fragmentTransaction.remove(exf);
		}

		//add variable f as the fragment
		fragmentTransaction.replace(R.id.content, f);
		fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		// Allows the switch even after the activity state has been saved, at the cost of the
		// change being lost if the state is restored.
		fragmentTransaction.commitAllowingStateLoss();
	}
	
	//record the child fragment and destroy while its parent fragment was finish
    private List<WeakReference<Fragment>> mFragments = new ArrayList<WeakReference<Fragment>>();

	//record the child fragment
    @Override
    public void onAttachFragment(Fragment fragment) {
        // Weak references let fragments that were already discarded be garbage-collected;
        // recycleFragments skips entries whose referent is gone.
        mFragments.add(new WeakReference<Fragment>(fragment));
    }
    
    //destroy child fragment
    public void recycleFragments() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        for (WeakReference<Fragment> ref : mFragments) {
            Fragment fragment = ref.get();
            if (fragment != null) {
                ft.remove(fragment);
            }
        }
        ft.commitAllowingStateLoss();
    }

	/*
	 * Handler
	 */
	public void click_handler(View v) {
		// Bound to the four menu buttons; each id maps to the page with the same index.
		switch (v.getId()) {
		case R.id.menu_btn_00:
			onNavigationBtnClicked(FRAGMENT_PAGE_NEWS);
			break;
		case R.id.menu_btn_01:
			onNavigationBtnClicked(FRAGMENT_PAGE_SCHEDULE);
			break;
		case R.id.menu_btn_02:
			onNavigationBtnClicked(FRAGMENT_PAGE_TICKETING);
			break;
		case R.id.menu_btn_03:
			onNavigationBtnClicked(FRAGMENT_PAGE_OTHERS);
			break;
		}
	}
	
	//show TnC on first time
	public void showTnC(){
		AlertDialog.Builder alertDialog2 = new AlertDialog.Builder(this);
		
		alertDialog2.setTitle(getResources().getString(tnCTitleID[Language.current_lang]));
		alertDialog2.setMessage(getResources().getString(tnCContentID[Language.current_lang]));

		// Setting Positive "Yes" Button
		alertDialog2.setPositiveButton(getResources().getString(tnCBtnYesID[Language.current_lang]),
				new DialogInterface.OnClickListener() {
					// Agreeing shows the push notice and increments the counter, so the terms are
					// not shown again on later launches.
					public void onClick(DialogInterface dialog, int which) {
						PushAlert();
						updateTnC_Count();
					}
				});

		// Setting Negative "NO" Button
		alertDialog2.setNegativeButton(getResources().getString(tnCBtnNoID[Language.current_lang]),
				new DialogInterface.OnClickListener() {
					// Disagreeing sends the task to the back and finishes without updating the
					// counter, so the terms appear again on the next launch.
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
						moveTaskToBack(true);
						finish();
					}
				});
		// Showing Alert Message
		alertDialog2.show();
		
	}
	
	//update the counter on term and condition and push alert 
	public void updateTnC_Count(){
		SharedPreferences sp = SharePreference.getSharePreference(this);
		// Read, add one and write back; commit writes synchronously, so the value is stored before
		// any later read.
		int isShowTnC = sp.getInt(Constant.ISSHOWTNC, 0);
		isShowTnC += 1;
		sp.edit().putInt(Constant.ISSHOWTNC, isShowTnC).commit();
	}
	
	//push alert show on first time
	public void PushAlert(){
		AlertDialog.Builder alertDialog2 = new AlertDialog.Builder(this);
		alertDialog2.setTitle(getResources().getString(pushTitleID[Language.current_lang]));
		alertDialog2.setMessage(getResources().getString(pushMsgAlertID[Language.current_lang]));
		
		alertDialog2.setIcon(R.drawable.ic_launcher);
		// Not cancelable, so only the OK button, which does nothing more, closes it.
		alertDialog2.setCancelable(false);
		alertDialog2.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					
				}
			});
		alertDialog2.show();
	}
	
	 @Override
    public void onBackPressed () {
		 boolean isCallSuper =true ;
		 // While ticketing is shown, Back first leaves its history view or steps back from
		 // payment; only otherwise does normal handling run.
		 boolean result = getSupportFragmentManager().findFragmentById(R.id.content).getClass().equals(TicketingFragment.class);
		 if(result){
			 TicketingFragment currentF = (TicketingFragment)getSupportFragmentManager().findFragmentById(R.id.content);
			 if(currentF.isHistory){
				 currentF.reloadFirstPage();
				 return;
			 }
			 if(currentF.isPayment){
				 currentF.backPage();
				 return;
			 }
		 }
		FragmentManager fm=getSupportFragmentManager();
		 int backCount=fm.getBackStackEntryCount();
		 // With an empty back stack Back would close the app, so a confirm dialog is shown instead
		 // of calling super.
		 if (backCount == 0) {
			 isCallSuper = false;
			 leaveDialog();
		 } 
		 if(isCallSuper){
			 super.onBackPressed();  
		 }
	}
	 
protected void leaveDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Indexed by Language.current_lang like the field arrays; Cancel has a null listener and
        // just closes the dialog.
        int[] leave = {R.string.LeaveMsg_en, R.string.LeaveMsg_sc, R.string.LeaveMsg_tc};
		int[] confirm = {R.string.Button_Confirm_en, R.string.Button_Confirm_sc,R.string.Button_Confirm_tc};
		int[] cancel = {R.string.Button_Cancel_en, R.string.Button_Cancel_sc, R.string.Button_Cancel_tc};
		builder.setTitle(getResources().getString(leave[Language.current_lang]));
		builder.setPositiveButton(getResources().getString(confirm[Language.current_lang]), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
				finish();
			}
		});
		builder.setNegativeButton(getResources().getString(cancel[Language.current_lang]),null);
		AlertDialog alert = builder.create();
		alert.show();

	}

public void HideTabbar()
{
	// INVISIBLE rather than GONE keeps the bars' space in the layout, so content does not shift
	// when they come back.
	menuImageButtonBar.setVisibility(View.INVISIBLE);
	menuImageViewBar.setVisibility(View.INVISIBLE);
}

public void ShowTabbar()
{
	menuImageButtonBar.setVisibility(View.VISIBLE);
	menuImageViewBar.setVisibility(View.VISIBLE);
}

public void SpecialCaseChecking(){
	// Both requests run at the same time, and each calls jsonAsyncTaskListener with its own type
	// when done.
	new JsonAsyncTask(Constant.JSON_TYPE_SPECIALCASE, null, this).execute("");
	new JsonAsyncTask(Constant.JSON_TYPE_VERSIONCHECKING, null, this).execute("");
}

@Override
public void jsonAsyncTaskListener(int type) {
	if(type==Constant.JSON_TYPE_VERSIONCHECKING){
		versionChecking();
	}else{
		// The popup shows only when the flag is above zero, the AlertTime value differs from the
		// one last stored and the current time is not after AlertEndTime.
		if(JsonData.json_obj_specialcase!=null){
			try {
				int isPopupAlert = JsonData.json_obj_specialcase.getInt("isShowPopUpAlert");
				if(isPopupAlert>0){
					SharedPreferences preferences = getSharedPreferences("POPUP_ALERT",MODE_PRIVATE);
					String alertDate = JsonData.json_obj_specialcase.getString("AlertTime");
					String lastAlertDate = preferences.getString("AlertTime","");
					String alertEndTime = JsonData.json_obj_specialcase.getString("AlertEndTime");
					SimpleDateFormat sdf =new SimpleDateFormat("yyyy/MM/dd HH:mm:ss",Locale.CHINA);
					Date dateAlertEndTime = sdf.parse(alertEndTime);
					
					Date dateCurrentData = new Date();
					if(!alertDate.equals(lastAlertDate) && !dateCurrentData.after(dateAlertEndTime)){
						isResumeByHideApp = false;
						showPopupActivity();
					}
					// The AlertTime value is stored even when no popup was shown, so each alert is
					// offered at most once; a parse or JSON error skips this store as well.
					android.content.SharedPreferences.Editor editor =preferences.edit();
					editor.putString("AlertTime",alertDate);
					 editor.commit();					
				}
			}catch (JSONException e) {
				// A missing key in the special-case JSON skips the popup.
				e.printStackTrace();
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
	}
}

//show popup activity
public void showPopupActivity(){
	Intent intent = new Intent();
	intent.setClass(this, SpecialCaseActivity.class);
	this.startActivity(intent);
	// The new activity slides in from the bottom while the current one has no exit animation.
	this.overridePendingTransition(R.anim.slide_in_from_bottom, 0);
}

private void versionChecking(){
	if (JsonData.json_obj_version != null) {
         try {
        	 JSONObject ver = JsonData.json_obj_version.getJSONObject("mtrtt");
             ver = ver.getJSONObject("version");
             // Example: min num 10, current num 12. Version code 9 gives a forced update using
             // min's text; 11 gives an optional update using current's text; 12 or more shows
             // nothing.
             JSONObject min = ver.getJSONObject("min_version");
             JSONObject current = ver.getJSONObject("current_version");
             // English and unknown languages keep these literal labels, while sc and tc take them
             // from resources.
             String confirmButton = "Confirm";
             String cancelButton = "Cancel";
             
        	 Boolean isNeedupdate = false;
        	 Boolean isMustUpdate = false;
        	 int minNum = min.getInt("num");
        	 int currentNum = current.getInt("num");
        	 
        	 int versionCode = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionCode;
        	 
        	 AlertDialog.Builder builder = new AlertDialog.Builder(this);
        	 // Not cancelable, so Back cannot dismiss it; a forced update also has no Cancel
        	 // button and leaves only Confirm.
        	 builder.setCancelable(false);
        	 
        	 JSONObject target;
        	 
        	 if(versionCode<minNum){
        		target = min;
        		isNeedupdate = true; 
        		isMustUpdate = true; 
        	 }else if(versionCode<currentNum){
        		target = current;
        		isNeedupdate = true;
        	 }else{
        		target = current;
        	 }
        	 
        	 switch (Language.current_lang) {
 			case Language.LANG_EN:
 				builder.setMessage(target.getString("updatetexteng"));
 				break;

 			case Language.LANG_SC:
 				builder.setMessage(target.getString("updatetextchisimp"));
 				confirmButton = getResources().getString(R.string.Button_Confirm_sc);
 				cancelButton = getResources().getString(R.string.Button_Cancel_sc);
 				break;
 				
 			case Language.LANG_TC:
 				builder.setMessage(target.getString("updatetextchitrad"));
 				confirmButton = getResources().getString(R.string.Button_Confirm_tc);
 				cancelButton = getResources().getString(R.string.Button_Cancel_tc);
 				break;
 			default:
				builder.setMessage(target.getString("updatetexteng"));
				break;
 			}
 			
 			builder.setPositiveButton(confirmButton, new DialogInterface.OnClickListener() {
 				public void onClick(DialogInterface dialog, int id) {
 					dialog.dismiss();
 					gotoGooglePlay();
 				}
 			});
 			if(!isMustUpdate){
 				builder.setNegativeButton(cancelButton,null);
 			}
 			if(isNeedupdate){
 				AlertDialog alert = builder.create();
 				alert.show();
 			}
        	 
         } catch (JSONException e) {
             e.printStackTrace();
         } catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
     }
}

private void gotoGooglePlay(){
	try {
		// The link always comes from min_version, whichever entry supplied the dialog text; the
		// activity then finishes.
		String clickURL = JsonData.json_obj_version.getJSONObject("mtrtt").getJSONObject("version").getJSONObject("min_version").getString("appstorelink");
	    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(clickURL));
	    startActivity(browserIntent);
		finish();
	} catch (JSONException e) {
		e.printStackTrace();
	}
}
	
}
