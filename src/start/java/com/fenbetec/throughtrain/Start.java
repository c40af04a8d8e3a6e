/*
 * Runs one scripted launch of NavigationActivity. It starts a StubServer on stubs/server/data,
 * optionally taps a tab and then views named in system properties, and gives the main looper real
 * time to settle after each step. It then prints visible texts and open alert dialogs to standard
 * output and draws the decor view into a PNG. settle and print are the only helpers, and the
 * server is stopped only when every step succeeds.
 */
package com.fenbetec.throughtrain;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import stubserver.StubServer;

/**
 * The app's start as its host runs it: NavigationActivity under Robolectric, against the
 * stand-in server serving stubs/server/data. Prints the texts on screen and the dialogs, and
 * writes target/start.png. Not part of the test suite: mvn -B test -Dtest=Start
 * (-Dstart.tab=0..3 taps that tab first; -Dstart.tap=fare_btn,textView_00,... then taps the
 * views of those ids in turn).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        StubServer server = new StubServer(new File("stubs/server/data"), 0);
        server.start();
        // applySettings runs before buildActivity, so whatever it sets is already in place when
        // the activity starts.
        server.applySettings();
        NavigationActivity activity = Robolectric.buildActivity(NavigationActivity.class).setup().get();
        // This waits three seconds of wall-clock time rather than looper time, so background
        // network work can finish and post its results back.
        settle(3000);
        // The default is 0, which taps no tab. Values 1 to 3 index the button array below, and
        // anything above 3 throws ArrayIndexOutOfBoundsException.
        int tab = Integer.getInteger("start.tab", 0);
        if (tab > 0) {
            // This calls the activity's click handler directly with the tab button, instead of
            // using performClick on it.
            activity.click_handler(activity.findViewById(new int[]{
                    R.id.menu_btn_00, R.id.menu_btn_01, R.id.menu_btn_02, R.id.menu_btn_03}[tab]));
            settle(3000);
        }
        // An unset property splits into one empty string, which isEmpty skips. getIdentifier
        // returns 0 for a name that is not an id.
        for (String name : System.getProperty("start.tap", "").split(",")) {
            if (!name.isEmpty()) {
                activity.findViewById(activity.getResources().getIdentifier(name, "id", activity.getPackageName())).performClick();
                settle(3000);
            }
        }
        View root = activity.getWindow().getDecorView();
        System.out.println("== screen ==");
        print(root);
        // The shown-dialogs list also keeps dialogs that were closed later, which is why isShowing
        // is checked. Only AlertDialogs give a title and message to print.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog instanceof AlertDialog) {
                System.out.println("== dialog: " + shadowOf((AlertDialog) dialog).getTitle()
                        + " == " + shadowOf((AlertDialog) dialog).getMessage());
            }
        }
        // The size comes from the laid-out decor view, and a width or height of 0 would make
        // createBitmap throw.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        // The path is relative to the working directory, so target must exist there.
        // try-with-resources closes the file even if compress throws.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/start.png");
        server.stop();
    }

    /**
     * Idling and 50 ms sleeps alternate, so background threads get time to work and their posted
     * results run on the next idle.
     */
    private static void settle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    /**
     * A view that is not VISIBLE cuts off its whole subtree. Empty texts are skipped, so only
     * non-blank texts are printed, in child order.
     */
    private static void print(View view) throws IOException {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
