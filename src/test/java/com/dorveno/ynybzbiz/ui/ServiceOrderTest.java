/*
 * Runs the whole finish flow for one day order after signing in against the server TestSupport
 * starts. The flow covers MainActivity's in-service tab, the extra-hours dialog and the report
 * editor, then checks the server's order list and the completed tab. Robolectric does not launch
 * the report editor itself, so the test takes the intent MainActivity started for a result, builds
 * the editor from it, and hands the result back with receiveResult. Views are located by their
 * text through find, which walks only shown views, and each step that waits on the server goes
 * through TestSupport.waitFor.
 */
package com.dorveno.ynybzbiz.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import com.dorveno.ynybzbiz.R;
import com.dorveno.ynybzbiz.TestSupport;
import com.dorveno.ynybzbiz.activity.MainActivity;
import com.dorveno.ynybzbiz.activity.ReportEditActivity;
import com.dorveno.ynybzbiz.cloud.HttpRequestUtils;
import com.dorveno.ynybzbiz.data.OrderInfo;

import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import standin.server.StandInServer;

/** Finishing an in-service order from MainActivity's in-service page, with extra hours and a report. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class ServiceOrderTest {
    private StandInServer server;

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void finishesDayOrderWithExtraHourAndReport() throws Exception {
        server = TestSupport.startServer();
        TestSupport.signIn(server, "13800000008");
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_in_service).performClick();
        // Every tab's page lives under main_content, so searches start there.
        final View page = main.findViewById(R.id.main_content);
        // Found by its text once the orders have loaded.
        View row = waitForView(page, "日常保洁");
        // Climbs from the text view up to the list's direct child, which is the row itself.
        while (!(row.getParent() instanceof AbsListView)) {
            row = (View) row.getParent();
        }
        AbsListView list = (AbsListView) row.getParent();
        // Child 0 is the list's header view, since the adapter is a HeaderViewListAdapter.
        assertEquals("no refresh header at rest", 0, list.getChildAt(0).getHeight());
        // A row drawn again for an order without service info keeps no service name.
        OrderListAdapter adapter = (OrderListAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        // The adapter is unwrapped from the header adapter, and owner.orders is what it draws.
        // This order gets mode 1 and the first order's biz info, but no service info.
        OrderInfo bare = new OrderInfo();
        bare.setMode(1);
        bare.setBizInfo(adapter.owner.orders.get(0).getBizInfo());
        adapter.owner.orders.add(bare);
        // The row view made for position 0 is passed back as the convertView for the bare order,
        // so its service name must be cleared rather than left over.
        View reused = adapter.getView(adapter.getCount() - 1, adapter.getView(0, null, list), list);
        // Removed straight away so the list data matches the server again.
        adapter.owner.orders.remove(bare);
        assertEquals("", ((TextView) reused.findViewById(R.id.order_content)).getText().toString());
        // The id as the row shows it, used to find the order on the server and in the completed
        // tab.
        final String orderId = ((TextView) row.findViewById(R.id.order_id)).getText().toString();
        row.findViewById(R.id.btn_finish).performClick();

        // The finish button opens a dialog for extra hours.
        Dialog picker = ShadowDialog.getLatestDialog();
        picker.findViewById(R.id.one_hour).performClick();
        // The confirm button is found by its text in the dialog's window.
        find(picker.getWindow().getDecorView(), main.getString(R.string.confirm)).performClick();
        // Finishing is asynchronous and ends with MainActivity starting an activity for a result.
        TestSupport.waitFor("report editor", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(main).peekNextStartedActivityForResult() != null;
            }
        });
        // getNextStartedActivityForResult also removes the intent from the started list.
        Intent report = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(ReportEditActivity.class.getName(), report.getComponent().getClassName());
        // The editor is built from that intent by hand.
        final ReportEditActivity editor = Robolectric.buildActivity(ReportEditActivity.class, report).setup().get();
        View grid = editor.findViewById(R.id.gv_report);
        ((View) waitForView(grid, "伤口疼痛").getParent()).performClick();
        ((View) waitForView(grid, "乳房胀痛").getParent()).performClick();
        // The first text entry row; child 1 is its input, identified by its hint.
        ViewGroup textRow = (ViewGroup) ((ViewGroup) editor.findViewById(R.id.ll_text_entries)).getChildAt(0);
        TextView temperature = (TextView) textRow.getChildAt(1);
        assertEquals("体温(℃)", temperature.getHint().toString());
        temperature.setText("37");
        // Saving sends the report; the test then waits for the editor to finish with RESULT_OK.
        editor.findViewById(R.id.tv_save).performClick();
        TestSupport.waitFor("report sent", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return editor.isFinishing();
            }
        });
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        // Hands RESULT_OK back to MainActivity with the request's intent.
        shadowOf(main).receiveResult(report, Activity.RESULT_OK, null);

        // The order must now be in the type-2 list.
        JSONObject order = serverOrder(2, orderId);
        assertNotNull("completed on the stand-in", order);
        // One extra hour, from the one_hour choice.
        assertEquals(1, order.getInt("extra_hours"));
        JSONArray entries = order.getJSONArray("report").getJSONObject(0).getJSONArray("children");
        assertEquals(37, entries.getJSONObject(0).getInt("value"));
        // Entry 0 holds the typed 37 as a number; entry 2 must hold this array after the two grid
        // taps.
        assertEquals("[1031,1032]", entries.getJSONObject(2).getJSONArray("value").toString());

        // MainActivity reloads the in-service list after the result, which drops the order.
        TestSupport.waitFor("in-service list reloaded", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !TestSupport.texts(page).contains(orderId);
            }
        });
        main.findViewById(R.id.tab_completed).performClick();
        // The order then shows up under the completed tab.
        waitForView(page, orderId);
    }

    private static JSONObject serverOrder(int type, String id) throws Exception {
        // The base address comes from the ynybz.server system property. Only the first 50 orders
        // of the type are searched, so an order beyond them reads as null.
        JSONArray orders = new JSONObject(HttpRequestUtils.get(System.getProperty("ynybz.server")
                + "/biz/order/list?type=" + type + "&offset=0&limit=50")).getJSONArray("orders");
        for (int i = 0; i < orders.length(); i++) {
            if (orders.getJSONObject(i).getString("id").equals(id)) {
                return orders.getJSONObject(i);
            }
        }
        return null;
    }

    /** Waits until a shown view under root holds the text, and returns it. */
    private static View waitForView(final View root, final String text) throws Exception {
        TestSupport.waitFor(text, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return find(root, text) != null;
            }
        });
        // Searches once more to return the view that ended the wait.
        return find(root, text);
    }

    private static View find(View view, String text) {
        // isShown also fails when any ancestor is hidden, so whole hidden subtrees are skipped.
        if (!view.isShown()) {
            return null;
        }
        // Whole-text, exact match.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            // Depth first in child order; the first match wins.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
