/*
 * Checks the two checks run at start and on resume. The special-case alert opens
 * SpecialCaseActivity, and the version check offers or forces an update. Tests serve canned
 * answers for both endpoints, then wait until JsonData's static fields for both answers are
 * filled. resume clears those fields first, so the next wait sees fresh answers. The popup test
 * also drives SpecialCaseActivity's refresh, which reloads its page or closes it by the same alert
 * rules.
 */
package com.fenbetec.throughtrain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.fenbetec.throughtrain.provider.JsonData;
import com.fenbetec.throughtrain.provider.SharePreference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;

public class StartupChecksTest extends AppTestBase {
    /**
     * Server paths of the alert and version answers, as passed to serve.
     */
    private static final String ALERT = "b2c/UserPage/sysSpecialCase.asp";
    private static final String VERSION = "B2C/ServicePages/srvAndroidVersion.asp";

    private void serveAlert(String time, String end) throws IOException {
        // isShowPopUpAlert 1 asks for the popup. As the tests below show, it opens once for each
        // alert time and not once the end time has passed.
        serve(ALERT, "{\"isShowPopUpAlert\": 1, \"AlertTime\": \"" + time + "\", \"AlertEndTime\": \"" + end + "\"}");
    }

    private void serveVersion(int min, int current) throws IOException {
        // With min 1 and current 2 the update is offered, and with min 2 it is forced, which puts
        // the installed version at 1 or more and below 2.
        serve(VERSION, "{\"mtrtt\": {\"version\": {"
                + "\"min_version\": {\"num\": " + min + ", \"updatetexteng\": \"Must update\", \"appstorelink\": \"market://details?id=tt\"},"
                + "\"current_version\": {\"num\": " + current + ", \"updatetexteng\": \"May update\", \"appstorelink\": \"market://other\"}}}}");
    }

    /** Both checks have answered and been handled. */
    private static void waitForChecks() {
        // Both fields become non-null only after their answers are handled, so they must be null
        // before a check for this wait to mean anything.
        waitFor("start-up checks", () -> JsonData.json_obj_specialcase != null && JsonData.json_obj_version != null);
    }

    /** The shown update dialog (the News page's loading spinner left out), or null. */
    private static AlertDialog updateDialog() {
        AlertDialog found = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // ProgressDialog is also an AlertDialog, so it is excluded; the last showing dialog
            // found is returned.
            if (dialog instanceof AlertDialog && !(dialog instanceof ProgressDialog) && dialog.isShowing()) {
                found = (AlertDialog) dialog;
            }
        }
        return found;
    }

    private static void resume(ActivityController<NavigationActivity> app) {
        // Clearing both fields makes waitForChecks wait for the answers fetched on this resume,
        // not the earlier ones.
        JsonData.json_obj_specialcase = null;
        JsonData.json_obj_version = null;
        app.pause().resume();
    }

    @Test
    public void newAlertOpensThePopupOnceAndNotPastItsEndTime() throws IOException {
        serveAlert("2026/12/01 08:00:00", "2099/01/01 00:00:00");
        ActivityController<NavigationActivity> app = startApp(true);
        waitForChecks();
        Intent popup = shadowOf(app.get()).getNextStartedActivity();
        assertEquals(SpecialCaseActivity.class.getName(), popup.getComponent().getClassName());

        // The first resume after the popup runs no checks, so the fields are not cleared here.
        app.pause().resume(); // back from the popup: no checks this once
        // The same alert time does not open the popup a second time.
        resume(app);
        waitForChecks();
        assertNull(shadowOf(app.get()).getNextStartedActivity());

        // A new alert time whose end time has already passed opens nothing.
        serveAlert("2026/12/02 08:00:00", "2000/01/01 00:00:00");
        resume(app);
        waitForChecks();
        assertNull(shadowOf(app.get()).getNextStartedActivity());

        serve(ALERT, "{}"); // no popup flag: no popup, and the app stays up
        resume(app);
        waitForChecks();
        assertNull(shadowOf(app.get()).getNextStartedActivity());
    }

    @Test
    public void popupShowsThePageRefreshReloadsOrClosesAndCloseFinishes() throws IOException {
        // Language 2 gives the traditional Chinese title and adds lang=Big5 to the popup page URL.
        SharePreference.getSharePreferenceEditor(RuntimeEnvironment.getApplication()).putInt("MTRTT_LANG", 2).commit();
        serveAlert("2026/12/01 08:00:00", "2099/01/01 00:00:00");
        ActivityController<NavigationActivity> app = startApp(true);
        waitForChecks();
        Intent intent = shadowOf(app.get()).getNextStartedActivity();
        // The popup is built from the intent NavigationActivity started, so it gets the same
        // extras a real launch would.
        SpecialCaseActivity popup = Robolectric.buildActivity(SpecialCaseActivity.class, intent).setup().get();
        assertEquals(popup.getString(R.string.SpecialCase_Title_tc), popup.textviewTitle.getText().toString());
        WebView page = popup.findViewById(R.id.specialcase_webview);
        assertEquals(SERVER.url() + "/B2C/sp_mobile.asp?lang=Big5", shadowOf(page).getLastLoadedUrl());

        TextView subTitle = popup.findViewById(R.id.specialcase_textview_sub_title);
        popup.findViewById(R.id.specialcase_btn_refresh).performClick();
        // Refresh runs the alert check again, and while the alert still holds the page is reloaded
        // once per tap.
        waitFor("refresh", () -> shadowOf(page).getReloadInvocations() == 1);
        // After the sub-title label comes the time of the refresh, so only its start is checked.
        assertTrue(subTitle.getText().toString().startsWith("  " + popup.getString(R.string.SpecialCase_Sub_Title_tc) + " 20"));
        assertFalse(popup.isFinishing());

        serve(ALERT, "{}"); // no popup flag: the page reloads
        popup.findViewById(R.id.specialcase_btn_refresh).performClick();
        waitFor("reload", () -> shadowOf(page).getReloadInvocations() == 2);
        assertFalse(popup.isFinishing());

        // An alert whose end time has passed closes the popup on refresh.
        serveAlert("2026/12/01 08:00:00", "2000/01/01 00:00:00");
        popup.findViewById(R.id.specialcase_btn_refresh).performClick();
        waitFor("popup closed", popup::isFinishing);

        // A fresh popup from the same intent shows that the close button finishes it at once.
        SpecialCaseActivity again = Robolectric.buildActivity(SpecialCaseActivity.class, intent).setup().get();
        again.findViewById(R.id.specialcase_btn_close).performClick();
        assertTrue(again.isFinishing());
    }

    @Test
    public void versionBelowMinForcesUpdateBelowCurrentOffersItOtherwiseNone() throws IOException {
        startApp(true);
        waitForChecks();
        // Before this test serves any version answer, no update dialog shows.
        assertNull(updateDialog());

        serveVersion(1, 2);
        // Only the version field is cleared. The alert field stays filled from the earlier start,
        // so the wait ends once the new version answer is handled.
        JsonData.json_obj_version = null;
        startApp(true);
        waitForChecks();
        AlertDialog offer = updateDialog();
        assertEquals("May update", shadowOf(offer).getMessage().toString());
        // The optional offer keeps its negative button so the user can skip it.
        assertEquals(View.VISIBLE, offer.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        click(offer, DialogInterface.BUTTON_NEGATIVE);

        serveVersion(2, 2);
        JsonData.json_obj_version = null;
        NavigationActivity app = startApp(true).get();
        waitForChecks();
        AlertDialog forced = updateDialog();
        assertEquals("Must update", shadowOf(forced).getMessage().toString());
        // The forced dialog cannot be cancelled and hides its negative button. Its positive button
        // opens the minimum version's store link and finishes the app.
        assertFalse(shadowOf(forced).isCancelable());
        assertEquals(View.GONE, forced.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        click(forced, DialogInterface.BUTTON_POSITIVE);
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=tt", store.getDataString());
        assertTrue(app.isFinishing());
    }
}
