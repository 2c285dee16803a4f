/*
 * Drives MainActivity's inbox tab against the server that TestSupport starts, deleting messages
 * through the UI. It checks that three things agree: the count view, the list rows, and the
 * server's own list read through CloudManager. Gestures are hand-made MotionEvents dispatched to
 * the ListView. The main looper is idled explicitly so that delayed work, such as long-press
 * callbacks and row animations, runs. waitForCount is the sync point after each server call: it
 * polls the count text while idling the looper.
 */
package com.dorveno.ynybzbiz.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dorveno.ynybzbiz.R;
import com.dorveno.ynybzbiz.TestSupport;
import com.dorveno.ynybzbiz.activity.MainActivity;
import com.dorveno.ynybzbiz.cloud.CloudManager;
import com.dorveno.ynybzbiz.data.InboxInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import standin.server.StandInServer;

/** The inbox tab: delete one swiped-open message, then two ticked in edit mode. */
@RunWith(RobolectricTestRunner.class)
public class InboxTest {
    private StandInServer server;

    @After
    public void tearDown() {
        // A test that fails before starting the server leaves this null.
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void deletesOneByRowThenTickedOnesAndBackLeavesEditMode() throws Exception {
        server = TestSupport.startServer();
        TestSupport.signIn(server, "13800000009");
        // Read from the server before the UI loads. At least four are needed because three get
        // deleted and a row must remain for the back check.
        List<String> ids = ids();
        assertTrue(ids.size() >= 4);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits until the count matches the server, so the rows are loaded.
        TextView count = openInbox(activity, ids.size());
        ListView list = inboxList(activity);

        // Swipe the first row open and press the delete button it uncovers.
        String first = ((InboxInfo) list.getItemAtPosition(0)).getId();
        // first was read before this delete, since the rows shift up afterwards.
        swipeOpenAndDelete(list, 0);
        waitForCount(count, ids.size() - 1);

        // A long press (where a closed row hides its delete button) turns on edit mode; tick two
        // rows and press the trash button.
        View row = list.getChildAt(1);
        // The same spot as the swipe, 80% across the row.
        float x = list.getWidth() * 0.8f;
        float y = row.getTop() + row.getHeight() / 2f;
        touch(list, MotionEvent.ACTION_DOWN, x, y);
        // Idling twice the long-press timeout while the finger is down lets the long press fire
        // before the up event.
        ShadowLooper.idleMainLooper(2 * ViewConfiguration.getLongPressTimeout(), TimeUnit.MILLISECONDS);
        touch(list, MotionEvent.ACTION_UP, x, y);
        // Gives edit mode time to show the checkboxes.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        List<String> deleted = new ArrayList<String>();
        deleted.add(first);
        // After the first delete, rows 0 and 1 hold the next two messages; their ids join the
        // expected deletions.
        for (int i = 0; i < 2; i++) {
            View checkBox = list.getChildAt(i).findViewById(R.id.inbox_checkbox);
            assertTrue(checkBox.isShown());
            checkBox.performClick();
            deleted.add(((InboxInfo) list.getItemAtPosition(i)).getId());
        }
        activity.findViewById(R.id.btn_trash).performClick();
        // Three gone in all: one by swipe and two by tick.
        waitForCount(count, ids.size() - 3);

        ids.removeAll(deleted);
        // Both reads take the first 20 in the server's order, so the remaining ids must match
        // exactly, order included.
        assertEquals(ids, ids());

        // Back leaves edit mode first, and only then the screen.
        activity.onBackPressed();
        // The first back only leaves edit mode; the checks below show the screen stays open with
        // checkboxes hidden.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertFalse(activity.isFinishing());
        assertFalse(list.getChildAt(0).findViewById(R.id.inbox_checkbox).isShown());
        activity.onBackPressed();
        // The second back finishes the activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void failedDeleteKeepsTheMessageAndShowsTheServerMessage() throws Exception {
        server = TestSupport.startServer();
        TestSupport.signIn(server, "13800000019");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView count = openInbox(activity, ids().size());
        ListView list = inboxList(activity);
        // Another device has deleted it meanwhile.
        CloudManager.deleteInboxMessage(((InboxInfo) list.getItemAtPosition(0)).getId());

        // The first message was deleted directly on the server, so this UI delete targets one the
        // server no longer has.
        swipeOpenAndDelete(list, 0);
        // Waits for any toast; the expected one carries the server's error text.
        TestSupport.waitFor("toast", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.getLatestToast() != null;
            }
        });
        assertEquals("消息不存在", ShadowToast.getTextOfLatestToast());
        // The count view still matches the rows shown.
        assertEquals("" + list.getCount(), count.getText().toString());
        // The list keeps the removed message, one row more than the server holds.
        assertEquals(ids().size() + 1, list.getCount());
    }

    private static TextView openInbox(MainActivity activity, int messages) throws Exception {
        activity.findViewById(R.id.tab_inbox).performClick();
        TextView count = (TextView) activity.findViewById(R.id.push_count);
        waitForCount(count, messages);
        return count;
    }

    private static ListView inboxList(MainActivity activity) {
        // The inbox page is taken as the fourth child of main_content, with its list under
        // R.id.list.
        View page = ((ViewGroup) activity.findViewById(R.id.main_content)).getChildAt(3);
        return (ListView) page.findViewById(R.id.list);
    }

    /** Swipes the row open and presses the delete button it uncovers. */
    private static void swipeOpenAndDelete(ListView list, int position) {
        View row = list.getChildAt(position);
        float y = row.getTop() + row.getHeight() / 2f;
        float x = list.getWidth() * 0.8f;
        touch(list, MotionEvent.ACTION_DOWN, x, y);
        // Moves left 30 and then 200 pixels before lifting, all dispatched to the list rather than
        // the row.
        touch(list, MotionEvent.ACTION_MOVE, x - 30, y);
        touch(list, MotionEvent.ACTION_MOVE, x - 200, y);
        touch(list, MotionEvent.ACTION_UP, x - 200, y);
        // Lets the row finish opening before the checks.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        // The row's second child has slid left, uncovering the delete button.
        assertTrue(((ViewGroup) row).getChildAt(1).getTranslationX() < 0);
        assertTrue(row.findViewById(R.id.inbox_del).isShown());
        row.findViewById(R.id.inbox_del).performClick();
    }

    private static List<String> ids() {
        List<String> ids = new ArrayList<String>();
        // The first 20 messages, in the server's order.
        for (InboxInfo info : CloudManager.getInboxList(0, 20)) {
            ids.add(info.getId());
        }
        return ids;
    }

    private static void waitForCount(final TextView count, final int n) throws Exception {
        TestSupport.waitFor(n + " messages", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Each poll idles the main looper 50 ms so posted UI updates land.
                ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
                // An empty inbox shows an empty count, not 0.
                return count.getText().toString().equals(n > 0 ? "" + n : "");
            }
        });
        // Lets the list lay out its rows again.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    private static void touch(View view, int action, float x, float y) {
        // Down and event times are the current uptime.
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        // Recycled once dispatched.
        event.recycle();
    }
}
