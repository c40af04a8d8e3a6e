/*
 * Drives NavigationActivity through four cases: the first-start terms dialog, the push notice that
 * follows acceptance, a launch from a link and the back button at the root. Each test starts the
 * app and answers dialogs by clicking their buttons. Dialogs are found by their title strings, and
 * the checks are on shown dialogs, view visibility and whether the activity is finishing.
 */
package com.fenbetec.throughtrain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class NavigationActivityTest extends AppTestBase {

    @Test
    public void firstStartShowsTermsAndAcceptingShowsPushNoticeOnce() {
        NavigationActivity activity = startApp(false).get();
        // The English title and text are expected, so this start runs in English.
        AlertDialog terms = dialogTitled(activity.getString(R.string.TnC_Title_en));
        assertEquals(activity.getString(R.string.TnCText_en), shadowOf(terms).getMessage().toString());

        click(terms, DialogInterface.BUTTON_POSITIVE);
        AlertDialog notice = dialogTitled(activity.getString(R.string.app_name_en));
        assertEquals(activity.getString(R.string.PushAlert_en), shadowOf(notice).getMessage().toString());
        click(notice, DialogInterface.BUTTON_POSITIVE);

        // Clearing the recorded dialogs first means the loop below sees only dialogs from the
        // second start, where the stored acceptance must keep the terms from showing again.
        ShadowDialog.reset();
        NavigationActivity again = startApp(false).get();
        // Each dialog shown on the second start is cast to AlertDialog, and none may carry the
        // terms title.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(again.getString(R.string.TnC_Title_en).equals(shadowOf((AlertDialog) dialog).getTitle()));
        }
    }

    @Test
    public void decliningTheTermsClosesTheApp() {
        NavigationActivity activity = startApp(false).get();
        // Declining the terms must finish the activity directly, with no confirmation step.
        click(dialogTitled(activity.getString(R.string.TnC_Title_en)), DialogInterface.BUTTON_NEGATIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void openedByALinkTheBackButtonShowsAndFinishes() {
        // The link's scheme, host and query travel as the intent data, and the explicit class
        // makes NavigationActivity the receiver.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("throughtrain://open?from=web&page=news"));
        link.setClass(RuntimeEnvironment.getApplication(), NavigationActivity.class);
        NavigationActivity activity = startApp(true, link).get();
        View back = activity.findViewById(R.id.mtr_btn);
        // For a link launch the back button is visible, and clicking it finishes the activity. For
        // a plain launch it is gone, as checked below.
        assertEquals(View.VISIBLE, back.getVisibility());
        back.performClick();
        assertTrue(activity.isFinishing());

        // A second start without the link, in the same test, must not keep the link state.
        NavigationActivity plain = startApp(true).get();
        assertEquals(View.GONE, plain.findViewById(R.id.mtr_btn).getVisibility());
    }

    @Test
    public void backAtTheRootAsksToLeave() {
        NavigationActivity activity = startApp(true).get();
        // At the root, back asks first instead of finishing, so the activity stays alive until the
        // dialog's positive button is clicked.
        activity.onBackPressed();
        AlertDialog leave = dialogTitled(activity.getString(R.string.LeaveMsg_en));
        assertFalse(activity.isFinishing());
        click(leave, DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }
}
