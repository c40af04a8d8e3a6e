/*
 * Robolectric tests of the traffic-updates page. Each test opens the page through
 * openTrafficUpdates, waits for the live train table, and reads the page back as one string
 * through page() to check the rows, the retry panel and pull-to-refresh. The good answer for the
 * real-time schedule path is a data file; two tests serve a failing or empty body in its place to
 * drive the error paths. pull() fakes the drag gesture with synthetic touch events and treats the
 * refresh as done only after a new POST to that path, so the checks that follow see the refreshed
 * state.
 */
package com.fenbetec.throughtrain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.fenbetec.throughtrain.language.Language;
import com.fenbetec.throughtrain.provider.Constant;
import com.fenbetec.throughtrain.provider.SharePreference;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;

public class TrafficUpdatesTest extends AppTestBase {
    /**
     * Set by openTrafficUpdates, and every helper below reads views from it, so each test must
     * call that first.
     */
    private NavigationActivity activity;

    /** Starts the app, taps the Schedule & Fare tab, then its traffic-updates button. */
    private void openTrafficUpdates() {
        activity = startApp(true).get();
        tap(activity.findViewById(R.id.menu_btn_01));
        tap(activity.findViewById(R.id.trafficUpdates_btn));
    }

    private String page() {
        // The assertions match this as one string where each value is followed by a newline, so a
        // check such as T801\n07:30\n also fixes the order of values within a row.
        return texts(activity.findViewById(R.id.refresh_view));
    }

    private boolean tableShows() {
        // Both conditions are needed: a hidden area with stale text does not count, and neither
        // does a visible area that has no rows yet.
        return activity.findViewById(R.id.refresh_view).getVisibility() == View.VISIBLE && page().contains("T801");
    }

    private void touch(View view, int action, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now and x stays at 100, so a run of calls that changes
        // only y reads as a vertical drag; the last 0 is the meta state.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 100, y, 0));
    }

    @Test
    public void pageDrawsTheCurrentLinesLiveTrainsInTheCurrentLanguage() {
        // The language is stored before the app starts so that it is in place at launch; the
        // assertion after the start checks that it was picked up.
        SharePreference.getSharePreferenceEditor(RuntimeEnvironment.getApplication())
                .putInt(Constant.LanguageKey, 2).commit();
        openTrafficUpdates();
        assertEquals(2, Language.current_lang);
        // The table loads asynchronously, so the test waits for a known train before reading the
        // page.
        waitFor("the live table", () -> page().contains("T801"));
        String page = page();
        assertTrue(page, page.contains("紅磡\n>\n廣州東\n"));
        assertTrue(page, page.contains("T801\n07:30\n廣州東\n07:30\n準時\n"));
        assertEquals(View.GONE, activity.findViewById(R.id.reload_layout).getVisibility());

        // The page is read straight after the click with no wait, so the extra row must already be
        // drawn when performClick returns.
        first(activity.findViewById(R.id.refresh_view), ImageButton.class).performClick();
        page = page();
        assertTrue(page, page.contains("T802(KTT)\n12:05\n廣州東\n12:25\n延誤\n"));

        // This page is also read at once after pickLine; it must show the second line's trains and
        // that line's own heading.
        pickLine(activity, R.id.textView_02);
        page = page();
        assertTrue(page, page.contains("Z97\n15:15\n北京西\n15:15\n準時\n"));
        assertTrue(page, page.contains("北京直通車行車日期\n"));
    }

    @Test
    public void aFailingAnswerShowsTheRetryPanelAndRetryThenDrawsTheTable() throws Exception {
        // The good answer is kept so that it can be served again after the failure and the retry
        // finds table data.
        String good = new String(Files.readAllBytes(new File(DATA, "rts/Service/RealTimeSchedule").toPath()), "UTF-8");
        // A Status of N with an error code makes the page show the retry panel instead of the
        // table.
        serve("rts/Service/RealTimeSchedule", "{\"Status\":\"N\",\"ErrorCode\":\"500\",\"ErrorMessage\":\"down\",\"TipsEN\":\"\",\"TipsSC\":\"\",\"TipsTC\":\"\",\"Result\":{\"Lines\":[]}}");
        openTrafficUpdates();
        View retry = activity.findViewById(R.id.btn_reload);
        waitFor("the retry button", () -> retry.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.refresh_view).getVisibility());
        assertEquals("Failed to load. Please tap to try again.", ((TextView) activity.findViewById(R.id.tv_notice)).getText().toString());

        serve("rts/Service/RealTimeSchedule", good);
        tap(activity.findViewById(R.id.btn_reload));
        // These checks run right after the tap, before the answer arrives, so they must come
        // before the wait below.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_loading).getVisibility());
        assertEquals("Now loading…", ((TextView) activity.findViewById(R.id.tv_loading)).getText().toString());
        waitFor("the live table", this::tableShows);
        assertEquals(View.GONE, activity.findViewById(R.id.reload_layout).getVisibility());
    }

    @Test
    public void aPullPastTheHeaderRefreshesAndTheHeaderShowsTheTime() throws Exception {
        openTrafficUpdates();
        waitFor("the live table", this::tableShows);
        pull();
        Calendar now = Calendar.getInstance();
        String time = ((TextView) activity.findViewById(R.id.refresh_time)).getText().toString();
        // Only the hour is compared, and the int is joined into the string without zero padding,
        // so 7 o'clock expects "7 : ". The minutes after the separator are not checked.
        assertTrue(time, time.startsWith("Last updated: " + now.get(Calendar.HOUR_OF_DAY) + " : "));
        assertTrue(tableShows());

        // a refresh that fails keeps the trains shown
        serve("rts/Service/RealTimeSchedule", "{}");
        // An empty object replaces the answer, and pull still waits for this request and for the
        // header to reset before the check.
        pull();
        assertTrue(tableShows());
    }

    /** Pulls the page down past its header, releases it and waits for the refresh to end. */
    private void pull() {
        // Counting the earlier POSTs first lets the wait below tell this pull's own request apart
        // from the one made by the first load.
        int before = SERVER.posted("/rts/Service/RealTimeSchedule").size();
        View scroll = activity.findViewById(R.id.refresh_view);
        TextView text = activity.findViewById(R.id.refresh_text);
        touch(scroll, MotionEvent.ACTION_DOWN, 100);
        // A 50-pixel drag (100 to 150) stays short of the release point, and the header still
        // shows its first prompt.
        touch(scroll, MotionEvent.ACTION_MOVE, 150);
        assertEquals("Pull down to refresh", text.getText().toString());
        // A 500-pixel drag goes past the header, so the prompt changes.
        touch(scroll, MotionEvent.ACTION_MOVE, 600);
        assertEquals("Release to refresh", text.getText().toString());
        touch(scroll, MotionEvent.ACTION_UP, 600);
        assertEquals("Loading…", text.getText().toString());
        // The wait needs both a new request and the header back at its idle prompt, so the refresh
        // has finished, not just started.
        waitFor("the refresh", () -> SERVER.posted("/rts/Service/RealTimeSchedule").size() > before
                && "Pull down to refresh".equals(text.getText().toString()));
    }
}
