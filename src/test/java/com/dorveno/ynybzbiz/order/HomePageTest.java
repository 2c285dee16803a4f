/*
 * Tests HomeFragment inside MainActivity against a local server started through TestSupport and
 * signed in as one provider account, whose three orders the page loads. Tests act on the real
 * rows, dialogs, drawers and switches, then check the outcome with CloudManager calls to the same
 * server, so the page's requests and the checks share one server state. Replies arrive in the
 * background and are awaited with waitFor, while drawer movement is played out by idling the main
 * looper. A second open() in a test reuses the running server, so the new page sees what the first
 * changed.
 */
package com.dorveno.ynybzbiz.order;

import static com.dorveno.ynybzbiz.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.GridView;
import android.widget.TextView;

import com.dorveno.ynybzbiz.R;
import com.dorveno.ynybzbiz.TestSupport;
import com.dorveno.ynybzbiz.activity.MainActivity;
import com.dorveno.ynybzbiz.activity.OrderDetailsActivity;
import com.dorveno.ynybzbiz.calendar.CalendarUtils;
import com.dorveno.ynybzbiz.calendar.ViewArrayPagerAdapter;
import com.dorveno.ynybzbiz.cloud.CloudManager;
import com.dorveno.ynybzbiz.data.OrderInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import standin.server.StandInServer;

/** The home page (HomeFragment in MainActivity) against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomePageTest {
    /**
     * Started by open() or by the test itself and stopped in tearDown.
     */
    private StandInServer server;
    /**
     * The activity from the latest open(), used to read the intents it starts and to deliver
     * results to it.
     */
    private MainActivity main;

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    private HomeFragment open() throws Exception {
        // The server is started and signed in only once per test, so a second page works on the
        // state the first one left.
        if (server == null) {
            server = TestSupport.startServer();
            TestSupport.signIn(server, "13800000007");
        }
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final HomeFragment home = (HomeFragment) main.getFragmentManager().findFragmentById(R.id.main_home);
        // The page counts as ready when its three orders have loaded and the order switch shows.
        waitFor("orders", () -> home.orders.size() == 3 && home.orderSwitcher.isShown());
        return home;
    }

    /** Whether the stand-in lists the order among those of the given type (1 in service, 3 cancelled). */
    private static boolean onServer(int type, String orderNo) {
        // Asks the server for up to 50 orders of the type, starting at 0.
        for (OrderInfo order : CloudManager.getOrderList(type, 0, 50)) {
            if (order.getOrderNo().equals(orderNo)) {
                return true;
            }
        }
        return false;
    }

    /** Whether the message of a failed request shows. */
    private static boolean failureShown() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // String.valueOf turns a missing message into text that never matches, instead of failing.
        return dialog.isShowing() && "操作失败，请稍后重试".equals(String.valueOf(shadowOf(dialog).getMessage()));
    }

    /** Taps a drawer's handle and lets it finish moving and its request finish. */
    private static void tapHandle(View drawer) throws Exception {
        // The handle is the drawer's first child; its centre is taken in drawer coordinates, so
        // the touches pass through the drawer's own touch handling.
        View handle = ((ViewGroup) drawer).getChildAt(0);
        float x = handle.getLeft() + handle.getWidth() / 2f, y = handle.getTop() + handle.getHeight() / 2f;
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            drawer.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
        }
        // 400 ms of looper time lets the drawer finish opening or closing before the wait for its
        // request's dialog to close.
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        waitFor("request", () -> !ShadowDialog.getLatestDialog().isShowing());
    }

    /** Whether the shown month draws today's cell with the mark's colour. */
    private static boolean todayMarked(ViewPager pager) {
        // The adapter holds three month views that take turns, so the current item modulo 3 picks
        // the card on screen.
        View card = ((ViewArrayPagerAdapter<?>) pager.getAdapter()).getViews()[pager.getCurrentItem() % 3];
        Bitmap bitmap = Bitmap.createBitmap(card.getWidth(), card.getHeight(), Bitmap.Config.ARGB_8888);
        card.draw(new Canvas(bitmap));
        // Counts cells from the month's first weekday; a month starting in column 3 with today the
        // 10th gives cell 12, which is row 1, column 5.
        int cell = CalendarUtils.firstWeekday(CalendarUtils.currentYear(), CalendarUtils.currentMonth())
                + CalendarUtils.currentDay() - 1;
        float width = card.getWidth() / 7f, height = card.getHeight() / 6f;
        // The sample point is moved left of the cell centre by 0.4 of the cell's smaller side, on
        // the row's middle line, so it falls away from the centre of the cell.
        float x = (cell % 7 + 0.5f) * width - 0.4f * Math.min(width, height);
        return bitmap.getPixel((int) x, (int) ((cell / 7 + 0.5f) * height)) == Color.parseColor("#F24949");
    }

    private static boolean checked(HomeFragment home, int slot) {
        // The grid is looked up from the drawer's root view, since the checkbox of each slot lives
        // in the grid's children.
        GridView grid = (GridView) home.serviceTimeView.getRootView().findViewById(R.id.service_time_gridview);
        return ((Checkable) grid.getChildAt(slot).findViewById(R.id.cll_time)).isChecked();
    }

    /** Taps a button of the first order's row. */
    private static AlertDialog tapFirstRow(HomeFragment home, int button) {
        // Child 0 of the list is the refresh header, so child 1 is the first order's row.
        home.orderList.getChildAt(1).findViewById(button).performClick();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void confirmCancelAndOpenOrders() throws Exception {
        final HomeFragment home = open();
        String confirmed = home.orders.get(0).getOrderNo();
        AlertDialog dialog = tapFirstRow(home, R.id.btn_confirm);
        assertEquals("确定接受该订单吗？", shadowOf(dialog).getMessage().toString());
        // Accepting takes the order off the page, from 3 rows to 2, and the server then lists it
        // among type 1.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("reload", () -> home.orders.size() == 2);
        assertTrue(onServer(1, confirmed));

        String cancelled = home.orders.get(0).getOrderNo();
        dialog = tapFirstRow(home, R.id.btn_cancel);
        // The count in the dialog falls from 3 to 2 after one cancellation.
        assertTrue(shadowOf(dialog).getMessage().toString().contains("您今天还可取消3次"));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("reload", () -> home.orders.size() == 1);
        assertTrue(onServer(3, cancelled));
        dialog = tapFirstRow(home, R.id.btn_cancel);
        assertTrue(shadowOf(dialog).getMessage().toString().contains("您今天还可取消2次"));
        // The negative button leaves the order in place, so one row remains for the details step.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

        // A row opens that order's details; accepting it there sends RESULT_OK back and the page
        // reloads to its empty state.
        OrderInfo last = home.orders.get(0);
        // Position 1 because the header takes position 0.
        home.orderList.performItemClick(home.orderList.getChildAt(1), 1, 1);
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        // Request code 11 is the one under which the page expects the details result before it
        // reloads.
        assertEquals(11, started.requestCode);
        OrderDetailsActivity details =
                Robolectric.buildActivity(OrderDetailsActivity.class, started.intent).setup().get();
        String shown = TestSupport.texts(details.getWindow().getDecorView());
        assertTrue(shown, shown.contains(last.getOrderNo()) && shown.contains(last.getTargetInfo().getName())
                && shown.contains(last.getTargetInfo().getAddress()));
        details.findViewById(R.id.btn_confirm).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("details closed", () -> details.isFinishing());
        // Robolectric does not pass results back by itself, so the result code the details screen
        // set is handed to MainActivity here.
        shadowOf(main).receiveResult(started.intent, shadowOf(details).getResultCode(), null);
        waitFor("empty list", () -> home.noOrderTips.isShown() && !home.orderList.isShown());
    }

    @Test
    public void leavingBeforeTheRepliesArrive() throws Exception {
        server = TestSupport.startServer();
        TestSupport.signIn(server, "13800000007");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final HomeFragment home = new HomeFragment();
        // The page is added and removed at once, before any of its requests can reply.
        activity.getFragmentManager().beginTransaction().add(android.R.id.content, home).commitNow();
        activity.getFragmentManager().beginTransaction().remove(home).commitNow();
        // The order, profile and status replies find the page gone.
        waitFor("orders", () -> home.orders.size() == 3);
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void serviceTimesAreSavedOnClose() throws Exception {
        final HomeFragment home = open();
        View drawer = home.serviceTimeView.getRootView();
        GridView grid = (GridView) drawer.findViewById(R.id.service_time_gridview);
        tapHandle(drawer);
        // Monday morning and Tuesday afternoon: periods 1 and 6 of the week.
        grid.getChildAt(1).findViewById(R.id.cll_time).performClick();
        grid.getChildAt(7).findViewById(R.id.cll_time).performClick();
        tapHandle(drawer);
        // Closing the drawer saves the choice, and the server then returns exactly the two
        // periods.
        assertArrayEquals(new int[] {1, 6}, CloudManager.getServiceTimes());
        // A new page loads the saved slots when its drawer opens.
        final HomeFragment again = open();
        // The saved slots appear only after the new page's drawer opens and loads them.
        assertTrue(!checked(again, 1));
        tapHandle(again.serviceTimeView.getRootView());
        assertTrue(checked(again, 1) && checked(again, 7) && !checked(again, 2));

        // At rest the refresh header shows nothing; orders placed since the load come a page at a
        // time from the footer at the end of the list.
        assertEquals(0, again.orderList.getChildAt(0).getHeight());
        // The new page holds 3 orders; with 25 more on the server, one page of 20 from the footer
        // brings it to 23.
        server.placeOrders("13800000007", 25);
        // Scrolling to the last item lays the footer out as the list's last child.
        again.orderList.setSelection(again.orderList.getCount() - 1);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        View footer = again.orderList.getChildAt(again.orderList.getChildCount() - 1);
        ((ViewGroup) footer).getChildAt(0).performClick();
        waitFor("next page", () -> again.orders.size() == 23);
    }

    @Test
    public void switchesFollowTheServer() throws Exception {
        final HomeFragment home = open();
        // The order switch: 0 offers to stop taking orders; a tap asks the server for 1.
        assertEquals("停止接单", home.orderSwitcher.getText().toString());
        // The label names the action and not the state: status 0 offers to stop taking orders, 1
        // offers to start.
        home.orderSwitcher.performClick();
        waitFor("order switch", () -> "开始接单".equals(home.orderSwitcher.getText().toString()));
        assertEquals(1, CloudManager.getServiceStatus());
        // A new page shows the server's state.
        final HomeFragment again = open();
        assertEquals("开始接单", again.orderSwitcher.getText().toString());

        // The mode switch: all day shows the calendar instead of the service times.
        assertTrue(again.serviceTimeView.getRootView().isShown());
        again.switchView.performClick();
        waitFor("mode switch", () -> CloudManager.getUserInfo().getServiceMode() == 1);
        assertTrue(again.calendarView.getRootView().isShown());
        assertTrue(!again.serviceTimeView.getRootView().isShown());
        // Opening the calendar marks the days that in-service orders book, today among them.
        View drawer = again.calendarView.getRootView();
        ViewPager pager = (ViewPager) drawer.findViewById(R.id.vp_calendar);
        // Today is unmarked until the calendar drawer opens and its request brings the booked
        // days.
        assertTrue(!todayMarked(pager));
        tapHandle(drawer);
        assertTrue(todayMarked(pager));
        // A failed switch puts the switch and the panels back.
        server.stop();
        again.switchView.performClick();
        waitFor("failure shown", () -> failureShown());
        assertTrue(again.calendarView.getRootView().isShown());
        assertTrue(!again.serviceTimeView.getRootView().isShown());
        // The all-day label keeps the white text it has while all day is the active mode, so the
        // switch shows that mode again after the failure.
        assertEquals(Color.WHITE, ((TextView) again.switchView.findViewById(R.id.switch_text_allday)).getCurrentTextColor());
    }
}
