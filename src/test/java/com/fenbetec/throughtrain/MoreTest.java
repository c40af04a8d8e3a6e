/*
 * Drives the More tab of the app started with its terms already accepted. It covers the push row,
 * the information, legal and language screens, and fragments rebuilt from their arguments. Each
 * test calls openMore, taps rows by passing a freshly made row view to performItemClick, and idles
 * the main looper so clicks and fragment transactions finish before the asserts. Images are
 * compared by the resource id that a shadow recorded when the drawable was made. Links are checked
 * through the next activity the activity started.
 */
package com.fenbetec.throughtrain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenbetec.throughtrain.fragments.MoreWebViewFragment;
import com.fenbetec.throughtrain.fragments.TrainTypeClassBannerFragment;
import com.fenbetec.throughtrain.language.Language;
import com.fenbetec.throughtrain.provider.SharePreference;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.net.URLEncoder;
import java.time.Duration;
import java.util.List;

public class MoreTest extends AppTestBase {
    /**
     * openMore sets this field, and every helper finds views through it, so each test calls
     * openMore first.
     */
    private NavigationActivity activity;

    @Test
    public void pushRowRegistersStoresAndPostsTheIdAndTicksTheBoxThenUnregisters() throws Exception {
        openMore();
        List<String> posts = SERVER.posted("/apns.php");
        // SERVER is static and shared across tests, so earlier posts may already be listed. Only
        // entries after this count come from this test.
        int before = posts.size();
        tapRow(R.id.MoreRootListView, 0);
        // Registration starts only after the positive button of the dialog titled with the app
        // name.
        click(dialogTitled(activity.getString(R.string.app_name_en)), DialogInterface.BUTTON_POSITIVE);
        // The POST is sent from the background executor, so the test polls until it arrives
        // instead of idling once.
        waitFor("the push registration", () -> SERVER.posted("/apns.php").size() > before);
        String id = prefs().getString("MTRTT_DeviceID", null);
        assertNotNull(id);
        // The form has just the token field, so the body is exactly token= plus the URL-encoded
        // stored id. get(before) is the first post made by this test.
        assertEquals("token=" + URLEncoder.encode(id, "UTF-8"), SERVER.posted("/apns.php").get(before));
        assertEquals(R.drawable.tickbox_checked, imageOfRow(R.id.MoreRootListView, 0, R.id.morelistviewcellImageView));

        // A second tap on the ticked row unregisters without any dialog.
        tapRow(R.id.MoreRootListView, 0);
        waitFor("the push unregistration", () -> !prefs().contains("MTRTT_DeviceID"));
        assertEquals(R.drawable.tickbox, imageOfRow(R.id.MoreRootListView, 0, R.id.morelistviewcellImageView));
        // Unregistering posts nothing, so the count stays at before + 1.
        assertEquals(before + 1, SERVER.posted("/apns.php").size());
    }

    @Test
    public void informationRowsOpenRouteImageTrainTypesAndLuggage() {
        openMore();
        tapRow(R.id.MoreRootListView, 1);
        assertEquals("Information", text(R.id.MoreInfoTitleTextView));
        assertEquals(R.drawable.icon_info_3, imageOfRow(R.id.MoreInfoListView, 3, R.id.moreinfolistviewcellImageView));

        tapRow(R.id.MoreInfoListView, 0);
        assertEquals("Route Map", text(R.id.MoreImageTitleTextView));
        // The base class resets Language.current_lang to 0 before each test, which is why English
        // titles and _en drawables appear here.
        assertEquals(R.drawable.route_en, resOf((ImageView) activity.findViewById(R.id.MoreImageImageView)));
        back();

        tapRow(R.id.MoreInfoListView, 1);
        assertEquals("Train Types", text(R.id.MoreTypeClassTitleTextView));
        ViewPager pager = (ViewPager) activity.findViewById(R.id.MoreTypeClass_pager);
        assertEquals(5, pager.getAdapter().getCount());
        assertEquals("First Class", text(R.id.MoreTypeClassImgName));
        // Passing false skips the scroll animation, so a single idle settles the page.
        pager.setCurrentItem(3, false);
        idle();
        assertEquals("Premium Class", text(R.id.MoreTypeClassImgName));
        // The right button swaps the pager to a four-page set and returns it to page 0. The left
        // button then brings back the five-page set starting at First Class.
        tap(activity.findViewById(R.id.MoreTypeClassButtonRight));
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
        assertEquals("Soft Sleeper", text(R.id.MoreTypeClassImgName));
        assertEquals(activity.getString(R.string.MoreTypeClass_DescRight_EN), text(R.id.MoreTypeClassDesc));
        tap(activity.findViewById(R.id.MoreTypeClassButtonLeft));
        assertEquals(5, pager.getAdapter().getCount());
        assertEquals("First Class", text(R.id.MoreTypeClassImgName));
        back();
        for (Fragment left : activity.getSupportFragmentManager().getFragments()) {
            assertFalse(left instanceof TrainTypeClassBannerFragment); // banners go with their screen
        }

        tapRow(R.id.MoreInfoListView, 3);
        assertEquals("Luggage", text(R.id.MoreLuggageTitleTextView));
        ImageButton guangdong = (ImageButton) activity.findViewById(R.id.MoreLuggageImageButton1);
        assertEquals(R.drawable.luggage_btn01_en, resOf(guangdong));
        guangdong.performClick();
        assertEquals("https://www.railcompany.example/b2c/CMS/Upload/COD_0316.pdf", browsed());
        activity.findViewById(R.id.MoreLuggageImageButton2).performClick();
        assertEquals("https://www.railcompany.example/b2c/CMS/Upload/COD_BJ-Mar_19.pdf", browsed());
    }

    @Test
    public void pagesLoadTheirAssetInTheCurrentLanguageAndSendLinksToTheBrowser() throws Exception {
        // The language is stored before openMore so the app starts in it, and the assets then
        // resolve to their _tc files.
        prefs().edit().putInt("MTRTT_LANG", Language.LANG_TC).commit();
        openMore();
        assertPage(R.id.MoreRootListView, 2, "條款及細則", "tos_tc.html");
        assertPage(R.id.MoreRootListView, 3, "私隱政策", "privacy_tc.html");

        tapRow(R.id.MoreRootListView, 1);
        assertPage(R.id.MoreInfoListView, 4, "售票代理", "agent_tc.html");
        assertPage(R.id.MoreInfoListView, 5, "聯絡我們", "contacts_tc.html");
        // Info row 2 loads a sub-list into the same MoreInfoListView id, and back returns to the
        // main info list.
        tapRow(R.id.MoreInfoListView, 2);
        assertEquals("乘車須知", text(R.id.MoreInfoTitleTextView));
        assertPage(R.id.MoreInfoListView, 2, "海關及出入境", "subinfo_2_tc.html");
        back();
        assertPage(R.id.MoreInfoListView, 6, "實用連結", "links_tc.html");
        tapRow(R.id.MoreInfoListView, 6);
        WebView web = (WebView) activity.findViewById(R.id.MoreLegalTermsWebView);
        // A true result means the web view does not load the link itself, and the ACTION_VIEW
        // intent checked next takes it to a browser.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://www.railcompany.example/"));
        assertEquals("https://www.railcompany.example/", browsed());
    }

    @Test
    public void pickingALanguageSavesItTicksItAndRedrawsTitlesAndTabs() {
        openMore();
        tapRow(R.id.MoreRootListView, 4);
        assertEquals("Language", text(R.id.MoreLanguageTitleTextView));
        assertEquals(R.drawable.tick, imageOfRow(R.id.MoreLanguageListView, 0, R.id.morelanguagelistviewcellImageView));

        tapRow(R.id.MoreLanguageListView, 1);
        assertEquals(Language.LANG_TC, prefs().getInt("MTRTT_LANG", -1));
        assertEquals("語言", text(R.id.MoreLanguageTitleTextView));

        tapRow(R.id.MoreLanguageListView, 2);
        assertEquals(Language.LANG_SC, Language.current_lang);
        assertEquals(Language.LANG_SC, prefs().getInt("MTRTT_LANG", -1));
        assertEquals("语言", text(R.id.MoreLanguageTitleTextView));
        assertEquals(R.drawable.tick, imageOfRow(R.id.MoreLanguageListView, 2, R.id.morelanguagelistviewcellImageView));
        // A result of 0 means the English row's image has no drawable, so the earlier tick has
        // been cleared.
        assertEquals(0, imageOfRow(R.id.MoreLanguageListView, 0, R.id.morelanguagelistviewcellImageView));
        // Tab buttons hold bitmaps, so the resource id comes from the bitmap's shadow. The More
        // tab stays selected and shows its _over image.
        assertEquals(R.drawable.menu_others_sc_over, tabImage(R.id.menu_btn_03));
        assertEquals(R.drawable.menu_news_sc, tabImage(R.id.menu_btn_00));

        // idleFor moves the looper clock 500 ms ahead, so posts delayed by up to that long run
        // before the tab is tapped again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        tap(activity.findViewById(R.id.menu_btn_03));
        assertEquals("更多", text(R.id.MoreTitleTextView));
        // getItem returns the row title, so this checks that the root list's adapter itself was
        // rebuilt in the new language.
        assertEquals("语言", ((ListView) activity.findViewById(R.id.MoreRootListView)).getAdapter().getItem(4));
    }

    @Test
    public void screensRebuiltByTheSystemShowTheirOwnPageAndBanner() {
        openMore();
        // rebuilt shows a copy made only from the class and its arguments, so the page and title
        // must come from the arguments.
        View page = rebuilt(activity, MoreWebViewFragment.newInstance("privacy", "Privacy Policy"));
        assertEquals("Privacy Policy", ((TextView) page.findViewById(R.id.MoreLegalTermsTitleTextView)).getText().toString());
        WebView web = (WebView) page.findViewById(R.id.MoreLegalTermsWebView);
        assertEquals("file:///android_asset/privacy_en.html", shadowOf(web).getLastLoadedUrl());

        Fragment privacy = MoreWebViewFragment.newInstance(1);
        // This extra newInstance call, made before privacy is rebuilt, checks that the rebuilt
        // copy's title comes from its own arguments, not from anything a later call could
        // overwrite.
        MoreWebViewFragment.newInstance(0);
        page = rebuilt(activity, privacy);
        assertEquals(activity.getString(R.string.Title_Privacy_Policy_Statement),
                ((TextView) page.findViewById(R.id.MoreLegalTermsTitleTextView)).getText().toString());

        // The rebuilt banner must choose its drawable from its two int arguments alone.
        View banner = rebuilt(activity, TrainTypeClassBannerFragment.newInstance(2, 1));
        assertEquals(R.drawable.train_type_beijing_img03_text_en, resOf((ImageView) banner.findViewById(R.id.imageview)));
    }

    private void openMore() {
        activity = startApp(true).get();
        tap(activity.findViewById(R.id.menu_btn_03));
    }

    private void assertPage(int listId, int row, String title, String asset) throws Exception {
        tapRow(listId, row);
        assertEquals(title, text(R.id.MoreLegalTermsTitleTextView));
        WebView web = (WebView) activity.findViewById(R.id.MoreLegalTermsWebView);
        assertEquals("file:///android_asset/" + asset, shadowOf(web).getLastLoadedUrl());
        // open throws if no asset of that name is packaged, so a page URL pointing to a missing
        // file fails here.
        activity.getAssets().open(asset).close();
        back();
    }

    private void tapRow(int listId, int row) {
        ListView list = (ListView) activity.findViewById(listId);
        // The row view comes fresh from the adapter rather than from the screen, so rows that are
        // off screen can also be tapped. Position and id are both the row index.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        idle();
    }

    private int imageOfRow(int listId, int row, int imageId) {
        ListView list = (ListView) activity.findViewById(listId);
        // A freshly made row view shows what the adapter currently holds, even if the on-screen
        // rows have not redrawn yet.
        return resOf((ImageView) list.getAdapter().getView(row, null, list).findViewById(imageId));
    }

    private int tabImage(int buttonId) {
        BitmapDrawable image = (BitmapDrawable) ((ImageButton) activity.findViewById(buttonId)).getDrawable();
        return shadowOf(image.getBitmap()).getCreatedFromResId();
    }

    private static int resOf(ImageView view) {
        // A result of 0 stands for an ImageView with no drawable.
        return view.getDrawable() == null ? 0 : shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private String browsed() {
        // getNextStartedActivity takes the intent out of the queue, so each call checks the next
        // link opened. It returns null when nothing was started, and getAction then throws.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent.getDataString();
    }

    private void back() {
        activity.onBackPressed();
        // Idling lets the pop of the back-stack transaction run before the next assert.
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static SharedPreferences prefs() {
        // This is the same preference store the app reads, so values written here act as saved
        // settings.
        return SharePreference.getSharePreference(RuntimeEnvironment.getApplication());
    }
}
