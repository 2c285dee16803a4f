/*
 * Checks the calendar UI under Robolectric: a CalendarCard built with a recording listener, plus a
 * CalendarPanel and a ServiceTimeView, each placed in the fragment_home layout. The server tests
 * also use the server that TestSupport starts, to load booked days or service times. The card
 * tests read the date of every cell the card asks isMarked about and every date it reports through
 * onDateSelected. They drive the card with hand-made touch events on a 700 by 600 layout of
 * 100-pixel cells. The server tests sign in, start an asynchronous load or save, and poll with
 * waitFor before asserting; tearDown stops any server a test started.
 */
package com.dorveno.ynybzbiz.ui;

import static com.dorveno.ynybzbiz.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Checkable;
import android.widget.GridView;
import android.widget.TextView;

import com.dorveno.ynybzbiz.R;
import com.dorveno.ynybzbiz.TestSupport;
import com.dorveno.ynybzbiz.calendar.CalendarCard;
import com.dorveno.ynybzbiz.calendar.CalendarDate;
import com.dorveno.ynybzbiz.calendar.CalendarListener;
import com.dorveno.ynybzbiz.calendar.CalendarUtils;
import com.dorveno.ynybzbiz.cloud.CloudManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import standin.server.StandInServer;

/** Month grid, day selection, booked-day marks and the weekly service slots. */
@RunWith(RobolectricTestRunner.class)
public class CalendarRulesTest {
    /**
     * Built again for each test, since JUnit makes a new instance per test method, so the lists
     * below start empty every time.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * built gathers every date the card asks isMarked about, in the order asked; selected gathers
     * each date passed to onDateSelected.
     */
    private final List<CalendarDate> built = new ArrayList<CalendarDate>(), selected = new ArrayList<CalendarDate>();
    private StandInServer server;

    /**
     * Marks nothing, so only cell dates and selections are observed; onMonthBuilt is ignored.
     */
    private final CalendarListener recorder = new CalendarListener() {
        public boolean isMarked(CalendarDate date) {
            built.add(date);
            return false;
        }
        public void onDateSelected(CalendarDate date) {
            selected.add(date);
        }
        public void onMonthBuilt(CalendarDate current) {
        }
    };

    @After
    public void tearDown() {
        // Only the server tests start one; the others leave server null.
        if (server != null) server.stop();
    }

    private View home(int id) {
        // Inflates fragment_home afresh on every call, replacing the activity's previous content.
        activity.setContentView(R.layout.fragment_home);
        return activity.findViewById(id);
    }

    /**
     * Unpadded year-month-day with a 1-based month, e.g. 2024-3-5; the assertions expect
     * CalendarDate.toString in the same form.
     */
    private static String ymd(Calendar c) {
        return c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DAY_OF_MONTH);
    }

    /** Cells run from the Sunday on or before the 1st, one day each, through 42 days. */
    private void assertGrid(Calendar month) {
        // Cloned so the caller's month stays on the 1st for its next step.
        Calendar c = (Calendar) month.clone();
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so this steps back to the Sunday:
        // a 1st on Wednesday (4) moves back 3 days, and a 1st on Sunday moves 0.
        c.add(Calendar.DATE, 1 - c.get(Calendar.DAY_OF_WEEK));
        // Six rows of seven, so each build must ask about exactly 42 dates.
        assertEquals(42, built.size());
        for (CalendarDate date : built) {
            assertEquals(ymd(c), date.toString());
            c.add(Calendar.DATE, 1);
        }
        // Cleared so the next month's build is checked on its own.
        built.clear();
    }

    @Test
    public void monthGridFollowsTheCalendarAcrossYears() {
        // currentMonth is used as 1-based here, hence the -1 for GregorianCalendar's 0-based
        // month; building the card below lays out this month and fills built.
        Calendar month = new GregorianCalendar(CalendarUtils.currentYear(), CalendarUtils.currentMonth() - 1, 1);
        CalendarCard card = new CalendarCard(activity, recorder);
        assertGrid(month);
        // Four years either way take in a leap February and two turns of the year.
        for (int i = 0; i < 49; i++) {
            card.nextMonth();
            month.add(Calendar.MONTH, 1);
            assertGrid(month);
        }
        // The same 49 steps backward return to the starting month, and each rebuild is checked
        // again.
        for (int i = 0; i < 49; i++) {
            card.previousMonth();
            month.add(Calendar.MONTH, -1);
            assertGrid(month);
        }
    }

    private void tap(CalendarCard card, int cell, float dragX) {
        // The touch lands in the centre of a 100-pixel cell: cell 9 is column 2, row 1, so x = 250
        // and y = 150.
        float x = cell % 7 * 100 + 50, y = cell / 7 * 100 + 50;
        card.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up event is dragX pixels right of the down event, so a nonzero dragX turns the touch
        // into a drag.
        card.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x + dragX, y, 0));
    }

    @Test
    public void onlyBookableDaysAreReported() {
        CalendarCard card = new CalendarCard(activity, recorder);
        // Seven 100-pixel columns by six rows, matching tap.
        card.layout(0, 0, 700, 600);
        // first is used as the cell of the 1st, so today sits first + day - 1 cells in: a 1st in
        // cell 3 puts the 10th in cell 12.
        int first = CalendarUtils.firstWeekday(CalendarUtils.currentYear(), CalendarUtils.currentMonth());
        int today = first + CalendarUtils.currentDay() - 1;
        // A card from a layout has no listener; it builds and takes a tap all the same.
        CalendarCard bare = new CalendarCard(activity, null, 0);
        bare.layout(0, 0, 700, 600);
        // Must not throw with no listener.
        tap(bare, today, 0);
        tap(card, today, 50);
        assertTrue("a drag is no tap", selected.isEmpty());
        tap(card, today, 0);
        // The tapped cell must be today, as new CalendarDate() gives it.
        assertEquals(new CalendarDate().toString(), selected.get(0).toString());
        // Days before today, in this month or the last, are not offered.
        if (today > 0) {
            tap(card, today - 1, 0);
            tap(card, 0, 0);
        }
        assertEquals(1, selected.size());
        // The trailing cells are the next month's first days, and can be booked.
        tap(card, 41, 0);
        // Cell 41 is the 1st plus 41 - first days. With the 1st in one of the first seven cells,
        // that is at least 35 days on, past the month's end, and at most 41 days after today.
        Calendar last = new GregorianCalendar(CalendarUtils.currentYear(), CalendarUtils.currentMonth() - 1, 1);
        last.add(Calendar.DATE, 41 - first);
        assertEquals(ymd(last), selected.get(1).toString());
        // Three months on, the 28th lies beyond the 60 bookable days.
        for (int i = 0; i < 3; i++) card.nextMonth();
        // last is in next month; two more months reach the month the card now shows, and then its
        // 1st.
        last.add(Calendar.MONTH, 2);
        last.set(Calendar.DAY_OF_MONTH, 1);
        // The grid starts on the Sunday before the 1st, so the 1st is cell DAY_OF_WEEK - 1 and the
        // 28th is 27 cells later: a 1st on Thursday (5) puts the 28th in cell 31.
        tap(card, last.get(Calendar.DAY_OF_WEEK) - 1 + 27, 0);
        // Still only today and cell 41, so the tap on the 28th went unreported.
        assertEquals(2, selected.size());
    }

    @Test
    public void bookedRangesAreMarkedWithBothEnds() throws Exception {
        server = TestSupport.startServer();
        TestSupport.signIn(server, "13800000021");
        final CalendarPanel panel = new CalendarPanel(activity, home(R.id.service_calendar_sliding));
        // The load is asynchronous, so the test polls until today, which lies inside the first two
        // ranges, is marked.
        panel.loadServiceDays();
        waitFor("booked days", () -> panel.isMarked(new CalendarDate()));
        // The in-service orders book today-2 to today+12, today, and today+4 to today+30.
        assertTrue(!panel.isMarked(CalendarUtils.dateAfterDays(-3)));
        assertTrue(panel.isMarked(CalendarUtils.dateAfterDays(-2)));
        // Day 13 is just past the first range but inside the third, so marks from overlapping
        // ranges must combine.
        assertTrue(panel.isMarked(CalendarUtils.dateAfterDays(13)));
        assertTrue(panel.isMarked(CalendarUtils.dateAfterDays(30)));
        assertTrue(!panel.isMarked(CalendarUtils.dateAfterDays(31)));
    }

    private static String title(Calendar c) {
        // The title as the panel is expected to show it: year, the character for year, the 1-based
        // month and the character for month, e.g. 2024年3月.
        return c.get(Calendar.YEAR) + "年" + (c.get(Calendar.MONTH) + 1) + "月";
    }

    @Test
    public void monthButtonsPageThroughTheBookingWindow() {
        View root = home(R.id.service_calendar_sliding);
        // Kept only for the wiring it does on root's buttons and title.
        new CalendarPanel(activity, root);
        View prev = root.findViewById(R.id.btnPreMonth), next = root.findViewById(R.id.btnNextMonth);
        TextView title = (TextView) root.findViewById(R.id.tvCurrentMonth);
        Calendar month = Calendar.getInstance(), end = Calendar.getInstance();
        // Today plus 59 days closes a 60-day window.
        end.add(Calendar.DATE, 59);
        assertEquals(View.GONE, prev.getVisibility());
        // One page per month that today to day 59 touch; the last hides the forward button.
        while (month.get(Calendar.MONTH) != end.get(Calendar.MONTH)) {
            assertEquals(View.VISIBLE, next.getVisibility());
            // The loop compares months only, which works because the window is far shorter than a
            // year: starting on the 20th of a 31-day month, day 59 falls in the second month on,
            // so it takes two clicks.
            next.performClick();
            month.add(Calendar.MONTH, 1);
            assertEquals(title(month), title.getText().toString());
            assertEquals(View.VISIBLE, prev.getVisibility());
        }
        // On the window's last month the forward button is hidden.
        assertEquals(View.GONE, next.getVisibility());
        prev.performClick();
        month.add(Calendar.MONTH, -1);
        assertEquals(title(month), title.getText().toString());
    }

    @Test
    public void serviceSlotsAtRowEndsAndWithTheServerDown() throws Exception {
        server = TestSupport.startServer();
        TestSupport.signIn(server, "13800000022");
        // slots holds one TimeSlot per grid cell, weekday headers included, as the loop below
        // checks every index.
        final ServiceTimeView view = new ServiceTimeView(activity, home(R.id.service_time_sliding));
        // Monday night, Tuesday morning and Sunday night are periods 4, 5 and 28: grid cells 4, 6, 34.
        assertEquals(200, CloudManager.updateServiceTimes(new int[] {4, 5, 28}).getCode());
        view.fetchAvailableTimes();
        // The fetch is asynchronous; cell 34 is polled as one of the three expected.
        waitFor("times", () -> view.slots[34].selected);
        for (int i = 0; i < view.slots.length; i++) {
            // Every other cell, headers included, must stay clear.
            assertEquals("slot " + i, i == 4 || i == 6 || i == 34, view.slots[i].selected);
        }
        view.slots[4].selected = false;
        // Clearing cell 4 drops period 4; cell 9, the last cell of Tuesday's row, adds period 8.
        view.slots[9].selected = true;
        view.submitTimes();
        // The save is awaited by polling until the latest dialog stops showing.
        waitFor("saved", () -> !ShadowDialog.getLatestDialog().isShowing());
        // Expects the server to read the periods back in ascending order.
        assertArrayEquals(new int[] {5, 8, 28}, CloudManager.getServiceTimes());
        // A weekday cell drawn into a period's cell is no longer checked and toggles nothing.
        GridView grid = (GridView) activity.findViewById(R.id.service_time_gridview);
        // The view built for cell 6 is passed back as the convertView for cell 0, Monday's header,
        // so the adapter has to rebind it as a header.
        View header = view.adapter.getView(0, view.adapter.getView(6, null, grid), grid).findViewById(R.id.cll_time);
        header.performClick();
        // Slot 6 keeps its selection, and the recycled view shows unchecked.
        assertTrue(view.slots[6].selected && !((Checkable) header).isChecked());
        // A week with every period cleared is saved as empty.
        for (TimeSlot slot : view.slots) {
            slot.selected = false;
        }
        view.submitTimes();
        waitFor("cleared", () -> !ShadowDialog.getLatestDialog().isShowing());
        // An empty week reads back as a zero-length array.
        assertEquals(0, CloudManager.getServiceTimes().length);

        // With no answer nothing stays selected, and a failed save says so.
        server.stop();
        // With the server stopped the fetch fails, but its dialog still has to close.
        view.fetchAvailableTimes();
        waitFor("no times", () -> !ShadowDialog.getLatestDialog().isShowing());
        for (TimeSlot slot : view.slots) {
            // All slots were cleared above, and the failed fetch selects none.
            assertTrue(!slot.selected);
        }
        view.slots[1].selected = true;
        // Cell 1, Monday's first period, gives a save that must fail and show the failure toast.
        view.submitTimes();
        waitFor("failure", () -> "操作失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
    }
}
