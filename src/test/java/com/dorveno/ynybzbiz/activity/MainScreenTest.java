/*
 * Signs a provider in against StandInServer, sets ynybz.location to a fixed position and starts
 * MainActivity. Each tab is clicked in turn, and text fetched directly through CloudManager must
 * then appear in that tab's page, with only that page visible. The test then polls the provider's
 * stored lat and lon, read reflectively from the server's byMobile map, until they match the
 * configured position. Last, it sends the push broadcast and checks that the inbox tab is
 * selected. tearDown clears the location property and stops the server.
 */
package com.dorveno.ynybzbiz.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.dorveno.ynybzbiz.R;
import com.dorveno.ynybzbiz.TestSupport;
import com.dorveno.ynybzbiz.cloud.CloudManager;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import standin.server.StandInServer;

/** The main screen: each tab shows its page filled from the stand-in, and the location fix is uploaded. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private static final String MOBILE = "13800000006";
    private StandInServer server;

    @After
    public void tearDown() {
        // Cleared so the fixed position cannot reach later tests.
        System.clearProperty("ynybz.location");
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void tabsShowTheirPagesFixIsUploadedAndPushOpensInbox() throws Exception {
        server = TestSupport.startServer();
        TestSupport.signIn(server, MOBILE);
        // Set before MainActivity is built so the position is in place when it starts.
        System.setProperty("ynybz.location", "39.915,116.404");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        // Expected text is the first item the same server returns for each list, fetched with the
        // token signIn installed.
        showsTab(activity, R.id.tab_new_orders, CloudManager.getOrderList(0, 0, 20).get(0).getTargetInfo().getAddress());
        showsTab(activity, R.id.tab_in_service, CloudManager.getOrderList(1, 0, 20).get(0).getOrderNo());
        showsTab(activity, R.id.tab_completed, CloudManager.getOrderList(2, 0, 20).get(0).getOrderNo());
        showsTab(activity, R.id.tab_inbox, CloudManager.getInboxList(0, 20).get(0).getContent());
        showsTab(activity, R.id.tab_personal, "张阿姨");

        TestSupport.waitFor("location upload", new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                double[] fix = fix();
                // Exact comparison holds because both sides come from the same decimal literals.
                return fix[0] == 39.915 && fix[1] == 116.404;
            }
        });

        // LoginActivity sends this when it is opened from a push while the main screen runs.
        activity.sendBroadcast(new Intent("com.dorveno.ynybzbiz.gotoxgmessage"));
        ShadowLooper.idleMainLooper();
        // The broadcast switches to the inbox tab, where the logout button is hidden and the push
        // count is shown.
        assertEquals(R.id.tab_inbox, ((RadioGroup) activity.findViewById(R.id.main_tabs)).getCheckedRadioButtonId());
        assertFalse(activity.findViewById(R.id.btn_do_logout).isShown());
        assertTrue(activity.findViewById(R.id.push_count).isShown());
    }

    /** Clicks the tab and waits until its page, the only one shown, shows the text. */
    private static void showsTab(MainActivity activity, int tab, final String text) throws Exception {
        activity.findViewById(tab).performClick();
        final ViewGroup content = (ViewGroup) activity.findViewById(R.id.main_content);
        TestSupport.waitFor(text, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Advances the main looper clock 50 ms per poll so delayed posts also run.
                ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
                return TestSupport.texts(content).contains(text);
            }
        });
        // Exactly one page of main_content may be visible after the switch.
        int shown = 0;
        for (int i = 0; i < content.getChildCount(); i++) {
            shown += content.getChildAt(i).getVisibility() == View.VISIBLE ? 1 : 0;
        }
        assertEquals(1, shown);
    }

    /** The provider's last uploaded position as the stand-in holds it. */
    private double[] fix() throws Exception {
        // Reads the private byMobile, lat and lon fields by reflection, so renaming them in
        // StandInServer breaks this test.
        Field byMobile = StandInServer.class.getDeclaredField("byMobile");
        byMobile.setAccessible(true);
        Object provider = ((Map<?, ?>) byMobile.get(server)).get(MOBILE);
        Field lat = provider.getClass().getDeclaredField("lat");
        Field lon = provider.getClass().getDeclaredField("lon");
        lat.setAccessible(true);
        lon.setAccessible(true);
        return new double[] {lat.getDouble(provider), lon.getDouble(provider)};
    }
}
