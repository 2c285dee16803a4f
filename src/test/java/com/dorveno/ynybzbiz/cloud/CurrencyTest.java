package com.dorveno.ynybzbiz.cloud;

import static org.junit.Assert.assertEquals;

import com.dorveno.ynybzbiz.TestSupport;
import com.dorveno.ynybzbiz.data.CurrencyInfo;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.StandInServer;

/** The provider's income as CloudManager reads it after sign-in. */
@RunWith(RobolectricTestRunner.class)
public class CurrencyTest {
    private StandInServer server;

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    private static String daysAgo(int days) {
        // The L makes the product a long. As an int it would overflow from 25 days on (25 ×
        // 86,400,000 = 2,160,000,000).
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - days * 86400000L));
    }

    @Test
    public void totalsAndTheSumWithinADateWindow() throws Exception {
        server = TestSupport.startServer();
        TestSupport.signIn(server, "13800001111");
        // The completed orders: 160 done 3 days ago, 1900 done 9 days ago and 7540 done 12 days
        // ago; income is settled once a week has passed.
        CurrencyInfo currency = CloudManager.getCurrency();
        // Total 160 + 1900 + 7540 = 9600. Only the 160 is under a week old, so settled is 1900 +
        // 7540 = 9440.
        assertEquals(9600f, currency.getTotal(), 0.01f);
        assertEquals(160f, currency.getCurrent(), 0.01f);
        assertEquals(9440f, currency.getSettled(), 0.01f);
        // The window from 10 to 1 days ago takes the orders of 9 and 3 days ago (1900 + 160 =
        // 2060), but not the one of 12 days ago.
        assertEquals(2060f, CloudManager.getCurrencyHistory(daysAgo(10), daysAgo(1)).getSettled(), 0.01f);
    }
}
