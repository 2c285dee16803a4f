package com.dorveno.ynybzbiz.order;

import static com.dorveno.ynybzbiz.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.dorveno.ynybzbiz.R;
import com.dorveno.ynybzbiz.TestSupport;
import com.dorveno.ynybzbiz.activity.MainActivity;
import com.dorveno.ynybzbiz.activity.OrderDetailsActivity;
import com.dorveno.ynybzbiz.cloud.CloudManager;
import com.dorveno.ynybzbiz.data.OrderInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class HomePageTest {
    private StandInServer server;
    private MainActivity main;

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    private HomeFragment open() throws Exception {
        if (server == null) {
            server = TestSupport.startServer();
            TestSupport.signIn(server, "13800000007");
        }
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final HomeFragment home = (HomeFragment) main.getFragmentManager().findFragmentById(R.id.main_home);
        waitFor("orders", () -> home.orders.size() == 3 && home.orderSwitcher.isShown());
        return home;
    }

    /** Whether the stand-in lists the order among those of the given type (1 in service, 3 cancelled). */
    private static boolean onServer(int type, String orderNo) {
        for (OrderInfo order : CloudManager.getOrderList(type, 0, 50)) {
            if (order.getOrderNo().equals(orderNo)) {
                return true;
            }
        }
        return false;
    }

    /** Taps a button of the list row that shows the order at the given index. */
    private AlertDialog tapRow(HomeFragment home, int index, int button) {
        home.orderList.getChildAt(index + 1).findViewById(button).performClick();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void confirmCancelAndOpenOrders() throws Exception {
        final HomeFragment home = open();
        String confirmed = home.orders.get(0).getOrderNo();
        AlertDialog dialog = tapRow(home, 0, R.id.btn_confirm);
        assertEquals("确定接受该订单吗？", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("reload", () -> home.orders.size() == 2);
        assertTrue(onServer(1, confirmed));

        String cancelled = home.orders.get(0).getOrderNo();
        dialog = tapRow(home, 0, R.id.btn_cancel);
        assertTrue(shadowOf(dialog).getMessage().toString().contains("您本月还可取消3次"));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("reload", () -> home.orders.size() == 1);
        assertTrue(onServer(3, cancelled));
        dialog = tapRow(home, 0, R.id.btn_cancel);
        assertTrue(shadowOf(dialog).getMessage().toString().contains("您本月还可取消2次"));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

        // A row opens that order's details; accepting it there sends RESULT_OK back and the page
        // reloads to its empty state.
        OrderInfo last = home.orders.get(0);
        home.orderList.performItemClick(home.orderList.getChildAt(1), 1, 1);
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(11, started.requestCode);
        OrderDetailsActivity details =
                Robolectric.buildActivity(OrderDetailsActivity.class, started.intent).setup().get();
        String shown = TestSupport.texts(details.getWindow().getDecorView());
        assertTrue(shown, shown.contains(last.getOrderNo()) && shown.contains(last.getTargetInfo().getName())
                && shown.contains(last.getTargetInfo().getAddress()));
        details.findViewById(R.id.btn_confirm).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("details closed", () -> details.isFinishing());
        shadowOf(main).receiveResult(started.intent, shadowOf(details).getResultCode(), null);
        waitFor("empty list", () -> home.noOrderTips.isShown() && !home.orderList.isShown());
    }

    @Test
    public void switchesFollowTheServer() throws Exception {
        final HomeFragment home = open();
        // The order switch: 0 offers to stop taking orders; a tap asks the server for 1.
        assertEquals("停止接单", home.orderSwitcher.getText().toString());
        home.orderSwitcher.performClick();
        waitFor("order switch", () -> "开始接单".equals(home.orderSwitcher.getText().toString()));
        assertEquals(1, CloudManager.getServiceStatus());
        // A new page shows the server's state.
        final HomeFragment again = open();
        assertEquals("开始接单", again.orderSwitcher.getText().toString());

        // The mode switch: all day shows the calendar instead of the service times.
        assertTrue(again.serviceTimeView.getRootView().isShown());
        again.switchView.performClick();
        waitFor("mode switch", () -> CloudManager.getUserInfo().getSourceType() == 1);
        assertTrue(again.calendarView.getRootView().isShown());
        assertTrue(!again.serviceTimeView.getRootView().isShown());
        // A failed switch puts the switch and the panels back.
        server.stop();
        again.switchView.performClick();
        waitFor("switch back", () -> again.serviceTimeView.getRootView().isShown());
        System.out.println(((TextView) again.switchView.findViewById(R.id.switch_text_period)).getCurrentTextColor() + " " + again.calendarView.getRootView().isShown()+ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }
}
