/*
 * Checks the News page against canned server answers: banners and scroll text in the stored
 * language, category listings and the links their items open, refresh, and the no-network notice.
 * startAndLoad writes the language preference before starting the app. waitForBanners then polls
 * until the banner pager holds the expected page count and the latest dialog has closed. banner
 * finds a page by the tail of its image URL and waits until its placeholder drawable is replaced.
 * nextOpened reads the data of the next started activity, so link checks see each click in turn.
 */
package com.fenbetec.throughtrain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenbetec.throughtrain.fragments.BannerFragment;
import com.fenbetec.throughtrain.fragments.NewsListingFragment;
import com.fenbetec.throughtrain.provider.SharePreference;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class NewsPageTest extends AppTestBase {

    /**
     * Set by startAndLoad and read by every helper below, so startAndLoad runs first in each test.
     */
    private NavigationActivity activity;

    /** Starts the app in a language and waits until the banner pager holds that many pages. */
    private void startAndLoad(int lang, int banners) {
        // The language is committed before the app starts, because the page reads it while
        // loading. In these tests 0 gives English, 1 simplified and 2 traditional Chinese.
        SharePreference.getSharePreferenceEditor(RuntimeEnvironment.getApplication())
                .putInt("MTRTT_LANG", lang).commit();
        activity = startApp(true).get();
        waitForBanners(banners);
    }

    private void waitForBanners(int banners) {
        ViewPager pager = activity.findViewById(R.id.home_pager);
        // The count must match exactly. The latest dialog, the loading spinner, must also exist
        // and be closed; while no dialog has been shown the wait goes on.
        waitFor(banners + " banners", () -> pager.getAdapter() != null && pager.getAdapter().getCount() == banners
                && ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The banner page showing this image, once its image has come from the server. */
    private ImageView banner(String image) {
        for (Fragment f : bannerPages()) {
            // Matching by suffix lets callers pass a file name while the argument holds the full
            // server URL.
            if (f.getArguments().getString("url").endsWith(image)) {
                ImageView view = f.getView().findViewById(R.id.imageview);
                // Constant states are compared because a drawable made from the placeholder
                // resource shares its constant state, while the loaded image does not.
                Drawable placeholder = view.getContext().getDrawable(R.drawable.main_news_big);
                waitFor(image, () -> view.getDrawable().getConstantState() != placeholder.getConstantState());
                return view;
            }
        }
        throw new AssertionError("no banner " + image);
    }

    /** The banner pages the News page holds. */
    private List<Fragment> bannerPages() {
        List<Fragment> pages = new ArrayList<Fragment>();
        Fragment news = activity.getSupportFragmentManager().findFragmentById(R.id.content);
        for (Fragment f : news.getChildFragmentManager().getFragments()) {
            // Only BannerFragment children still added count, so pages the manager still lists
            // after removal are left out; the refresh test depends on this.
            if (f instanceof BannerFragment && f.isAdded()) {
                pages.add(f);
            }
        }
        return pages;
    }

    private String nextOpened() {
        // Each call takes the next started activity off the queue, so two clicks are read in click
        // order and null means the click opened nothing.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getDataString();
    }

    @Test
    public void loadingShowsBannersAndScrollTextOfTheLanguage() {
        startAndLoad(1, 3);
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog);
        // With language 1 the loading dialog's title is the simplified Chinese text.
        assertEquals("载入中", shadowOf(progress).getTitle().toString());
        // two main-screen banners and the live announcement; the expired one is left out
        banner("banner_1.png");
        banner("banner_2.png");
        banner("announcement.png");
        // The marquee shows the scroll text followed by eight tab characters.
        assertEquals("今日直通车服务正常。\t\t\t\t\t\t\t\t", text(R.id.marquee_text));
        // Only the label and the first two digits of the year are checked, because the timestamp
        // is the time of loading.
        assertTrue(text(R.id.news_textview_refresh).startsWith("  最后更新： 20"));
        assertEquals("新闻资讯", text(R.id.news_txt));
    }

    @Test
    public void categoryListsItsItemsOfTheLanguageAndAnItemOpensItsLink() {
        startAndLoad(0, 3);
        activity.findViewById(R.id.cat_btn_00).performClick();
        // The list view exists only once the category's listing has been shown, so it is polled
        // after the click.
        waitFor("list", () -> activity.findViewById(R.id.MoreInfoListView) != null);
        TextView title = activity.findViewById(R.id.MoreInfoTitleTextView);
        assertEquals("News > Dining", title.getText().toString());
        // In the title "News > Dining" the '>' sits at index 5, and exactly one ImageSpan covers
        // it, so the separator is drawn as an image.
        assertEquals(1, ((Spanned) title.getText()).getSpans(5, 6, ImageSpan.class).length);

        ListView list = activity.findViewById(R.id.MoreInfoListView);
        assertEquals(3, list.getAdapter().getCount());
        View linked = list.getAdapter().getView(0, null, list);
        View plain = list.getAdapter().getView(1, null, list);
        assertEquals("Dining offer", ((TextView) linked.findViewById(R.id.NewsListTitleTextView)).getText().toString());
        assertEquals("Dining offer for through train passengers.",
                ((TextView) linked.findViewById(R.id.NewsListDescTextView)).getText().toString());
        assertEquals("Dining car menu", ((TextView) plain.findViewById(R.id.NewsListTitleTextView)).getText().toString());
        // Row 0 has a link and shows arrow, while row 1 has none and shows arrow_none; the same
        // difference decides whether a click opens anything.
        assertEquals(R.drawable.arrow, arrowOf(linked));
        assertEquals(R.drawable.arrow_none, arrowOf(plain));
        ImageView image = linked.findViewById(R.id.NewsListURLImageView);
        // The row's image view turns visible only once its image has arrived.
        waitFor("item image", () -> image.getVisibility() == View.VISIBLE);

        // A click on the row without a link starts nothing. The linked row opens its URL with the
        // category query c=dining.
        list.performItemClick(plain, 1, 1);
        assertNull(nextOpened());
        list.performItemClick(linked, 0, 0);
        assertEquals(SERVER.url() + "/news/offer.html?c=dining", nextOpened());

        // A listing rebuilt from newInstance(2) titles itself Shopping, so the number passed
        // selects the category.
        View rebuiltList = rebuilt(activity, NewsListingFragment.newInstance(2));
        assertEquals("News > Shopping", ((TextView) rebuiltList.findViewById(R.id.MoreInfoTitleTextView)).getText().toString());
    }

    private static int arrowOf(View row) {
        // The resource id a drawable was created from tells which arrow a row shows.
        return shadowOf(((ImageView) row.findViewById(R.id.NewsListRightImageView)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void bannerOpensItsLinkWithTheLanguageAndThePopupBannerTheSpecialCase() {
        startAndLoad(2, 3);
        banner("banner_1.png").performClick();
        // With language 2, lang=Big5 is appended with '?' to a URL without a query and with '&' to
        // one that has id=2.
        assertEquals(SERVER.url() + "/news/offer.html?lang=Big5", nextOpened());
        banner("banner_2.png").performClick();
        assertEquals(SERVER.url() + "/news/timetable.html?id=2&lang=Big5", nextOpened());

        banner("announcement.png").performClick();
        // The announcement banner starts SpecialCaseActivity instead of opening a link.
        Intent popup = shadowOf(activity).getNextStartedActivity();
        assertEquals(SpecialCaseActivity.class.getName(), popup.getComponent().getClassName());
    }

    @Test
    public void refreshReloadsOnceWhileItsLoadRuns() throws Exception {
        startAndLoad(0, 3);
        // New answers are served before the refresh: a single main-screen banner and a new English
        // scroll text.
        serve("b2c/servicePages/srvIphoneMainScreen.asp",
                "[{\"imgURL\": \"${server}/images/banner_2.png\", \"hrefURL\": \"\"}]");
        serve("b2c/UserPage/sysIPhoneScrollTextContent.asp", "[{\"lang\": \"Eng\", \"message\": \"Delays.\"}]");
        int dialogs = ShadowDialog.getShownDialogs().size();

        View refresh = activity.findViewById(R.id.news_btn_refresh);
        // Two quick taps must start only one load, shown by exactly one new dialog once the pager
        // holds two pages.
        refresh.performClick();
        refresh.performClick();
        waitForBanners(2);
        assertEquals(dialogs + 1, ShadowDialog.getShownDialogs().size());
        // Running the main looper lets the removal of the old pages finish before they are
        // counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, bannerPages().size()); // the old pages are gone
        banner("banner_2.png");
        banner("announcement.png");
        assertEquals("Delays.\t\t\t\t\t\t\t\t", text(R.id.marquee_text));
    }

    @Test
    public void withoutNetworkAndTextTheNoticeShows() throws Exception {
        String scrollText = "b2c/UserPage/sysIPhoneScrollTextContent.asp";
        serve(scrollText, "");
        // its answer fails (404) as without a network; the file comes back after the test
        assertTrue(new File(DATA, scrollText).delete());
        // Together with the failing scroll-text request, a disconnected active network must bring
        // up the no-network notice.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The connected info is kept so the network can be restored later in the test.
        NetworkInfo connected = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        // Banners still load three pages, because only the scroll-text answer fails.
        startAndLoad(0, 3);
        String notice = activity.getString(R.string.Label_News_No_Network_en);
        assertEquals(notice, text(R.id.marquee_text));
        assertEquals(notice, text(R.id.news_textview_refresh));
        // The empty-pager picture shows along with the notice.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.pager_empty_pic).getVisibility());

        // online again but still without text: no notice
        shadowOf(cm).setActiveNetworkInfo(connected);
        activity.findViewById(R.id.news_btn_refresh).performClick();
        // The test first waits for the notice to leave and then for three banners, so the
        // refreshed load has ended before the marquee is read. Without any text the marquee shows
        // a single space.
        waitFor("reload", () -> !notice.equals(text(R.id.marquee_text)));
        waitForBanners(3);
        assertEquals(" ", text(R.id.marquee_text));
    }
}
