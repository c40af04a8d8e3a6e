/*
 * Checks the Ticketing tab, whose WebView is driven by hand. Robolectric's shadow WebView only
 * records URLs, so pageLoads and pageShows call the view's clients with a real view's callbacks,
 * and tapLink passes a URL to shouldOverrideUrlLoading as a tap would. Tests cover the start URL
 * with language and device id, the loading dialog, and pop links that become native dialogs
 * running page scripts. They also cover back through history and payment pages, the tab bar hiding
 * on payment pages, and the reload button after a timeout or a cancel.
 */
package com.fenbetec.throughtrain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.fenbetec.throughtrain.fragments.TicketingFragment;
import com.fenbetec.throughtrain.fragments.TicketingWebViewFragment;
import com.fenbetec.throughtrain.provider.Constant;
import com.fenbetec.throughtrain.provider.SharePreference;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class TicketingTest extends AppTestBase {
    /**
     * activity is set by startApp in each test and web by openTicketing, which must run after the
     * app has started.
     */
    private NavigationActivity activity;
    private WebView web;

    /** Taps the Ticketing tab of the started app. */
    private void openTicketing() {
        tap(activity.findViewById(R.id.menu_btn_02));
        // The web view is looked up after the tap, because it is on screen only once the tab
        // shows.
        web = activity.findViewById(R.id.webView);
    }

    /** What a real web view reports for the page last asked for: it joins the history and loads. */
    private void pageLoads() {
        // Pushing the last loaded URL makes it the current URL that web.getUrl and back navigation
        // see.
        shadowOf(web).pushEntryToHistory(shadowOf(web).getLastLoadedUrl());
        pageShows();
    }

    /** What a real web view reports while it shows its current page. */
    private void pageShows() {
        // The callbacks come in a real view's order: start, progress, completion, finish. Idling
        // then runs whatever they posted to the main looper.
        shadowOf(web).getWebViewClient().onPageStarted(web, web.getUrl(), null);
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 30);
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        shadowOf(web).getWebViewClient().onPageFinished(web, web.getUrl());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The user taps a link in the page. */
    private void tapLink(String path) {
        // A true return means the app handled the link instead of the web view.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, SERVER.url() + path));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The loading dialog shown last (the news tab shows its own first). */
    private static ProgressDialog loading() {
        ProgressDialog last = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Only ProgressDialogs are considered, and the last one shown belongs to the ticketing
            // tab.
            if (dialog instanceof ProgressDialog) {
                last = (ProgressDialog) dialog;
            }
        }
        return last;
    }

    @Test
    public void pageLoadsInTheLanguageWithTheDeviceIdUnderALoadingDialog() throws Exception {
        SharePreference.getSharePreferenceEditor(RuntimeEnvironment.getApplication())
                .putInt(Constant.LanguageKey, 2).commit();
        activity = startApp(true).get();
        activity.registerInBackground();
        String[] id = new String[1];
        // The device id is polled, and the assignment inside the lambda keeps it for the URL check
        // through a one-element array.
        waitFor("device id", () -> !(id[0] = SharePreference.getSharePreference(activity)
                .getString(Constant.DeviceIDKey, "")).isEmpty());
        openTicketing();

        String url = shadowOf(web).getLastLoadedUrl();
        // Language 2 adds strLang=Big5, and the device id is passed as cusid.
        assertEquals(Constant.TICKETING_URL + "?strLang=Big5&cusid=" + id[0], url);
        // The URL is also fetched from the test server to check that it serves the ticketing page.
        try (InputStream page = new URL(url).openStream()) {
            assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains("One-way tickets"));
        }
        // The loading dialog shows from the load request until onPageFinished.
        assertTrue(loading().isShowing());
        assertEquals("載入中", shadowOf(loading()).getMessage().toString());
        pageLoads();
        assertFalse(loading().isShowing());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.menu_btn_layout).getVisibility());
    }

    @Test
    public void webViewPageShowsItsOwnPageInTheCurrentLanguage() {
        activity = startApp(true).get();
        Fragment privacy = TicketingWebViewFragment.newInstance(1);
        TicketingWebViewFragment.newInstance("tos", "Terms");
        // Rebuilt from its arguments, the privacy page keeps its title and loads the English
        // privacy asset.
        View page = rebuilt(activity, privacy);
        assertEquals(activity.getString(R.string.Title_Privacy_Policy_Statement),
                ((TextView) page.findViewById(R.id.MoreLegalTermsTitleTextView)).getText().toString());
        WebView shown = page.findViewById(R.id.MoreLegalTermsWebView);
        assertEquals("file:///android_asset/privacy_en.html", shadowOf(shown).getLastLoadedUrl());
    }

    @Test
    public void popLinksBecomeDialogsAndRunTheirScripts() {
        activity = startApp(true).get();
        openTicketing();
        pageLoads();

        // A popalert link carries a title, a content and, in ok, the name of a script function;
        // confirming loads that function as a javascript: URL.
        tapLink("/B2C/iphone/popalert.asp?title=Sorry&content=Sold%20out&ok=backToSearch");
        AlertDialog alert = dialogTitled("Sorry");
        assertEquals("Sold out", shadowOf(alert).getMessage().toString());
        click(alert, DialogInterface.BUTTON_POSITIVE);
        assertFalse(alert.isShowing());
        assertEquals("javascript:backToSearch()", shadowOf(web).getLastLoadedUrl());

        String confirmLink = "/B2C/iphone/popconfirm.asp?title=Pay&content=Pay%20now%3F&ok=submitPayment";
        tapLink(confirmLink);
        AlertDialog confirm = dialogTitled("Pay");
        assertEquals("Pay now?", shadowOf(confirm).getMessage().toString());
        // popconfirm adds a Cancel button, and cancelling runs nothing, so the last loaded URL
        // stays the earlier script.
        assertEquals(activity.getString(R.string.Button_Cancel_en), confirm.getButton(DialogInterface.BUTTON_NEGATIVE).getText());
        click(confirm, DialogInterface.BUTTON_NEGATIVE);
        assertEquals("javascript:backToSearch()", shadowOf(web).getLastLoadedUrl());
        tapLink(confirmLink);
        confirm = dialogTitled("Pay");
        assertEquals(activity.getString(R.string.Button_Confirm_en), confirm.getButton(DialogInterface.BUTTON_POSITIVE).getText());
        // Confirm runs the ok function.
        click(confirm, DialogInterface.BUTTON_POSITIVE);
        assertEquals("javascript:submitPayment()", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void backLeavesHistoryAndPaymentPagesInThePageAndPaymentHidesTheTabBar() {
        activity = startApp(true).get();
        openTicketing();
        pageLoads();
        String first = web.getUrl();
        View buttons = activity.findViewById(R.id.menu_btn_layout);
        View images = activity.findViewById(R.id.menu_img_layout);

        tapLink("/B2C/iphone/history.asp");
        pageLoads();
        // Back steps through the web view's history while the view has any.
        activity.onBackPressed();
        assertEquals(first, web.getUrl());
        // pageShows follows each back step, as a real view reports the restored page again.
        pageShows();

        tapLink("/B2C/iphone/payment.asp?step=1");
        pageLoads();
        // While a payment page shows, both tab-bar layouts are invisible, and they come back once
        // back leaves the page.
        assertEquals(View.INVISIBLE, buttons.getVisibility());
        assertEquals(View.INVISIBLE, images.getVisibility());
        activity.onBackPressed();
        assertEquals(first, web.getUrl());
        pageShows();
        assertEquals(View.VISIBLE, buttons.getVisibility());
        assertEquals(View.VISIBLE, images.getVisibility());

        // With no history left, back reaches the activity's leave dialog.
        activity.onBackPressed();
        dialogTitled(activity.getString(R.string.LeaveMsg_en));
    }

    @Test
    public void aPageNotFinishedInTimeOrCancelledShowsTheReloadButton() throws Exception {
        activity = startApp(true).get();
        openTicketing();
        String first = shadowOf(web).getLastLoadedUrl();
        TicketingFragment fragment = (TicketingFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content);
        // A 1000-millisecond timeout keeps the test short.
        ReflectionHelpers.setField(fragment, "timeout", 1000L); // two minutes in the app
        Button reload = activity.findViewById(R.id.reloadButton);
        pageLoads();
        // A page that finished before the timeout leaves the reload button hidden once the timeout
        // has passed.
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.INVISIBLE, reload.getVisibility());

        tapLink("/B2C/iphone/slow.asp");
        // Only onPageStarted is reported for the slow page, so the timeout fires while the page is
        // still unfinished.
        shadowOf(web).getWebViewClient().onPageStarted(web, shadowOf(web).getLastLoadedUrl(), null);
        waitFor("reload button", () -> reload.getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.No_Connection_Ticketing_en), reload.getText().toString());
        assertEquals(View.INVISIBLE, web.getVisibility());
        // On timeout the view is hidden, about:blank is loaded and the loading dialog closes.
        assertEquals("about:blank", shadowOf(web).getLastLoadedUrl());
        assertFalse(loading().isShowing());

        tap(reload);
        // Reload loads the first page again, not the slow one, and shows the loading dialog.
        assertEquals(first, shadowOf(web).getLastLoadedUrl());
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals(View.INVISIBLE, reload.getVisibility());
        assertTrue(loading().isShowing());

        // Cancelling the loading dialog has the same result as a timeout: the reload button shows
        // and about:blank is loaded.
        click(loading(), DialogInterface.BUTTON_NEGATIVE);
        assertEquals(View.VISIBLE, reload.getVisibility());
        assertEquals("about:blank", shadowOf(web).getLastLoadedUrl());
    }
}
