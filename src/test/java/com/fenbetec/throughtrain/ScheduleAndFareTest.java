/*
 * Checks the Schedule & Fare tab against the app's database. It covers the first line's schedule
 * and its reverse direction, picking another line, the fare tables, tables built from a context
 * alone, an empty direction, and rebuilding the database after an upgrade. Assertions search the
 * page's texts for ordered runs, such as a train, its stops and their times, so a change in layout
 * order breaks them. Every test opens the tab first through openScheduleAndFare.
 */
package com.fenbetec.throughtrain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.fenbetec.throughtrain.provider.SharePreference;
import com.fenbetec.throughtrain.ui.ScheduleTable;
import com.fenbetec.throughtrain.ui.SingleTicketFareTable;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

public class ScheduleAndFareTest extends AppTestBase {
    /**
     * Set by openScheduleAndFare, which each test calls first.
     */
    private NavigationActivity activity;

    /** Starts the app and taps the Schedule & Fare tab. */
    private void openScheduleAndFare() {
        activity = startApp(true).get();
        tap(activity.findViewById(R.id.menu_btn_01));
    }

    /** Taps the reverse button of the first table of the page. */
    private void reverse() {
        // The first ImageButton under the refresh view is the reverse button of the first table.
        tap(first(activity.findViewById(R.id.refresh_view), ImageButton.class));
    }

    private String page() {
        return texts(activity.findViewById(R.id.refresh_view));
    }

    @Test
    public void scheduleListsTheFirstLinesTrainsAndStopsAndReverseShowsTheOtherDirection() {
        openScheduleAndFare();
        assertEquals("Guangzhou Through Train", ((TextView) activity.findViewById(R.id.textView_00)).getText().toString());
        // While the first line is picked, textView_01 is hidden. After another line is picked, it
        // holds the first line and that line's own slot hides instead.
        assertEquals(View.GONE, activity.findViewById(R.id.textView_01).getVisibility());
        String page = page();
        assertTrue(page, page.contains("Northbound\n"));
        // Each train block lists its number, then the departure station and time, then every stop
        // with its arrival time.
        assertTrue(page, page.contains("T801\n  Depart >\n Hung Hom\n07:30\n  > Arrive\n Changping\n08:50\n  > Arrive\n Guangzhou East\n09:30\n"));
        assertTrue(page, page.contains("T803 (KTT)\n  Depart >\n Hung Hom\n12:15\n"));

        reverse();
        page = page();
        // Reversing swaps the ends in the header and the direction label, and no northbound time
        // stays on the page.
        assertTrue(page, page.contains("Guangzhou East / Changping\n>\nHung Hom\n"));
        assertTrue(page, page.contains("Southbound\n"));
        assertTrue(page, page.contains("T802\n  Depart >\n Guangzhou East\n10:00\n"));
        assertFalse(page, page.contains("07:30"));
    }

    @Test
    public void pickingAnotherLineDrawsItsScheduleAndOnlyThisYearsOrLaterDates() {
        openScheduleAndFare();
        pickLine(activity, R.id.textView_02);
        assertEquals("Beijing Through Train", ((TextView) activity.findViewById(R.id.textView_00)).getText().toString());
        assertEquals("Guangzhou Through Train", ((TextView) activity.findViewById(R.id.textView_01)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.textView_02).getVisibility());
        String page = page();
        assertTrue(page, page.contains("Z97\n  Depart >\n Hung Hom\n15:15\n  > Arrive\n Beijing West\n12:40\n(Next Day)\n"));
        assertTrue(page, page.contains("Beijing Through Train Operation Dates\n"));
        assertTrue(page, page.contains("Z97\nZ98\n"));
        // Only the last two digits of the current year are compared. Each date row is expected
        // only while its year is this year or later, and afterwards its absence is expected
        // instead.
        int year = Calendar.getInstance().get(Calendar.YEAR) % 100;
        assertEquals(page, year <= 25, page.contains("Nov-25"));
        assertEquals(page, year <= 26, page.contains("Dec-26\nEven Dates\nOdd Dates\n"));
        assertEquals(page, year <= 27, page.contains("Jan-27\nOdd Dates\nEven Dates\n"));
    }

    @Test
    public void farePageShowsSingleTicketFaresForLineOneAndFaresWithDiscountNotesForLineThree() {
        openScheduleAndFare();
        tap(activity.findViewById(R.id.fare_btn));
        String page = page();
        assertTrue(page, page.contains("Hung Hom to Dongguan (Changping)\nHung Hom to \nGuangzhou East\n"));
        // Fares come in adult and child pairs, where the child fare is half the adult one (190
        // gives 95, 250 gives 125); "--" appears where a pair has no fare.
        assertTrue(page, page.contains("T801\nT803 (KTT)\n$190\n$95\n$190\n$95\n$250\n$125\n--\n--\n$210\n$105\n$210\n$105\n"));

        pickLine(activity, R.id.textView_02);
        page = page();
        assertTrue(page, page.contains("Soft Sleeper Upper Berth  \nSoft Sleeper Lower Berth  \nHard Sleeper\n Upper Berth  \n Middle Berth  \n Lower Berth  \n"));
        // Halves are rounded down (1,191 gives 595 and 1,245 gives 622), and amounts of a thousand
        // or more carry a comma.
        assertTrue(page, page.contains("$1,191\n$595\n$1,245\n$622\n$774\n$387\n"));
        assertTrue(page, page.contains("Beijing trains run on alternate days. Children aged 5 to 9 pay the child fare. Note:"));
    }

    @Test
    public void tablesMadeWithOnlyAContextShowLineOne() {
        openScheduleAndFare();
        String schedule = texts(new ScheduleTable(activity));
        assertTrue(schedule, schedule.contains("T801\n  Depart >\n Hung Hom\n07:30\n"));
        String fares = texts(new SingleTicketFareTable(activity));
        assertTrue(fares, fares.contains("T801\nT803 (KTT)\n$190\n$95\n"));
    }

    @Test
    public void reverseToADirectionWithoutTrainsLeavesTheScheduleEmpty() {
        openScheduleAndFare();
        // The tab's tables read this same database file, so rows deleted here change what the
        // reverse shows.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(activity.getDatabasePath("db.sqlite").getPath(), null,
                SQLiteDatabase.OPEN_READWRITE);
        db.delete("Schedule", "Line = ? AND ReverseTrip = ?", new String[]{"1", "1"});
        db.close();
        reverse();
        // An empty direction leaves the schedule table with no children.
        assertEquals(0, first(activity.findViewById(R.id.refresh_view), ScheduleTable.class).getChildCount());
    }

    @Test
    public void anUpgradeDeletesTheDatabaseAndTheNextTableRebuildsIt() {
        openScheduleAndFare();
        Context app = RuntimeEnvironment.getApplication();
        // A stored versionCode of -1 differs from the installed one, so checkVersionCode treats
        // the start as an upgrade and deletes the database.
        SharePreference.getSharePreferenceEditor(app).putInt("versionCode", -1).commit();
        ((AppApplication) app).checkVersionCode();
        assertFalse(app.getDatabasePath("db.sqlite").exists());

        // Opening the fare page must create the database file again and read fares from it.
        tap(activity.findViewById(R.id.fare_btn));
        assertTrue(app.getDatabasePath("db.sqlite").exists());
        assertTrue(page(), page().contains("$210\n$105\n"));
    }
}
