/*
 * Holds the helpers the Robolectric tests share. startServer runs StandInServer on a free port and
 * publishes its base URL in the ynybz.server property, which signIn and the tests read, so it must
 * come first. signIn posts a full provider record to /biz/register, requests an SMS code, and logs
 * in through CloudManager with the code the server recorded. It then saves that account as
 * current. waitFor is the polling loop for every asynchronous step, and texts flattens the visible
 * text of a view tree for assertions.
 */
package com.dorveno.ynybzbiz;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorveno.ynybzbiz.cloud.CloudManager;
import com.dorveno.ynybzbiz.cloud.CloudPrefs;
import com.dorveno.ynybzbiz.cloud.HttpRequestUtils;
import com.dorveno.ynybzbiz.cloud.ResultCallback;
import com.dorveno.ynybzbiz.data.AccountBean;
import com.dorveno.ynybzbiz.data.CloudResultInfo;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import standin.server.StandInServer;

/** Starts the stand-in backend for a test and drives the main looper while background work runs. */
public final class TestSupport {
    private TestSupport() {
    }

    /** Starts the stand-in on a free loopback port and points the app at it. */
    public static StandInServer startServer() throws Exception {
        StandInServer server = new StandInServer();
        // Port 0 lets the system pick a free port; start returns the one actually bound.
        int port = server.start(0);
        System.setProperty("ynybz.server", "http://127.0.0.1:" + port);
        return server;
    }

    /**
     * Registers a provider with the stand-in, then signs in with the SMS code it issued, as
     * LoginActivity does, and saves the account. Returns the signed-in account.
     */
    public static AccountBean signIn(StandInServer server, String mobile) throws Exception {
        return signIn(server, mobile, "http://cdn1.example/portrait.png");
    }

    /** As signIn, with the provider's portrait at the given URL. */
    public static AccountBean signIn(StandInServer server, String mobile, String portrait) throws Exception {
        JSONObject provider = new JSONObject();
        // Fields no test reads back are filled with their own key names.
        for (String field : new String[] {"service_region", "native_place", "certificate_no"}) {
            provider.put(field, field);
        }
        for (String image : new String[] {"certificate", "idcard1", "idcard2"}) {
            provider.put(image, "http://cdn1.example/" + image + ".png");
        }
        provider.put("portrait", portrait).put("name", "张阿姨").put("birthday", "1980-05-01").put("mobile", mobile)
                .put("city", "北京市 北京市").put("address", "朝阳路1号").put("bankcard", "6222000011112222")
                .put("bankname", "工商银行").put("gender", 1);
        String reply = HttpRequestUtils.post(System.getProperty("ynybz.server") + "/biz/register",
                provider.toString(), false);
        // optInt yields 0 when status is absent, so such a reply fails too.
        if (new JSONObject(reply).optInt("status") != 200) {
            throw new AssertionError("register failed: " + reply);
        }
        CloudManager.sendVerification(mobile);
        final AccountBean account = new AccountBean();
        account.setMobile(mobile);
        account.setSmsCode(server.lastCode());
        // Token and password are empty; the login rests on the mobile number and the recorded SMS
        // code.
        account.setToken("");
        account.setPassword("");
        // AtomicReference makes the callback's value visible to the polling loop whichever thread
        // sets it.
        final AtomicReference<CloudResultInfo> result = new AtomicReference<CloudResultInfo>();
        CloudManager.submitAccount(account, new ResultCallback() {
            @Override
            public void onResult(CloudResultInfo info, AccountBean acc) {
                result.set(info);
            }
        });
        // waitFor idles the main looper, so a callback posted there gets to run.
        waitFor("login", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return result.get() != null;
            }
        });
        if (result.get().getCode() != 200) {
            throw new AssertionError("login failed: " + result.get().getMessage());
        }
        // Saved to preferences and set as current so screens built afterwards start signed in.
        CloudPrefs.saveAccount(RuntimeEnvironment.getApplication(), account);
        CloudManager.setCurrentAccount(account);
        return account;
    }

    /** Runs the main looper until the condition holds, failing after twenty seconds. */
    public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        // The deadline is 20000 ms. The looper is idled before each check so posted work runs, and
        // the condition is checked at least once even past the deadline.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            // The 20 ms pause gives background threads time between polls.
            Thread.sleep(20);
        }
    }

    /** Every visible text under the view, one per line. */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        // Any non-VISIBLE view is skipped with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are skipped; buttons are TextViews, so their labels are included.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
