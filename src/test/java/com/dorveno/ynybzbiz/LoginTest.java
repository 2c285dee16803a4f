package com.dorveno.ynybzbiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dorveno.ynybzbiz.activity.LoginActivity;
import com.dorveno.ynybzbiz.activity.MainActivity;
import com.dorveno.ynybzbiz.cloud.CloudManager;
import com.dorveno.ynybzbiz.cloud.CloudPrefs;
import com.dorveno.ynybzbiz.cloud.HttpRequestUtils;
import com.dorveno.ynybzbiz.data.AccountBean;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import standin.server.StandInServer;

/** Signing in with an SMS code on LoginActivity, the launcher, against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private static final String MOBILE = "13800138000";
    private final Application app = RuntimeEnvironment.getApplication();
    private StandInServer server;

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void signsInWithAnSmsCodeAndAutoSignsInOnTheNextStart() throws Exception {
        startAndRegister();
        Activity login = launch();
        assertEquals(View.VISIBLE, login.findViewById(R.id.rl_splash).getVisibility());
        ShadowLooper.idleMainLooper(2500, TimeUnit.MILLISECONDS);
        assertEquals(View.GONE, login.findViewById(R.id.rl_splash).getVisibility());
        assertEquals(View.VISIBLE, login.findViewById(R.id.rl_hotline_tips).getVisibility());
        login.findViewById(R.id.tv_hotline_tips).performClick();
        assertEquals(View.GONE, login.findViewById(R.id.rl_hotline_tips).getVisibility());

        TextView getCode = text(login, R.id.tv_get_captcha);
        text(login, R.id.et_phone_number).setText(MOBILE.substring(1));
        assertFalse(getCode.isEnabled());
        text(login, R.id.et_phone_number).setText(MOBILE);
        assertTrue(getCode.isEnabled());
        getCode.performClick();
        waitForCall(login);
        assertEquals(app.getString(R.string.fetch_verification_code) + " 60s", getCode.getText().toString());
        assertFalse(getCode.isEnabled());

        View loginButton = login.findViewById(R.id.btn_login);
        text(login, R.id.et_captcha).setText(server.lastCode().substring(1));
        assertFalse(loginButton.isEnabled());
        text(login, R.id.et_captcha).setText(server.lastCode());
        assertTrue(loginButton.isEnabled());
        login.findViewById(R.id.login_checkbox).performClick();
        loginButton.performClick();
        assertMainStarted(login);
        AccountBean saved = CloudPrefs.loadAccount(app);
        assertEquals(MOBILE, saved.getMobile());
        assertEquals(saved.getToken(), CloudManager.currentAccount.getToken());
        assertTrue(HttpRequestUtils.get(server() + "/biz/account/info").contains("张阿姨"));

        // Next start: the saved account signs in by itself once the splash ends, tip not shown again.
        Activity again = launch();
        assertEquals(View.GONE, again.findViewById(R.id.rl_hotline_tips).getVisibility());
        assertEquals(MOBILE, text(again, R.id.et_phone_number).getText().toString());
        assertMainStarted(again);
        assertNotEquals(saved.getToken(), CloudPrefs.loadAccount(app).getToken());
    }

    @Test
    public void loginRefusesWithoutPolicyMobileOrCode() throws Exception {
        Activity login = launch();
        View loginButton = login.findViewById(R.id.btn_login);
        text(login, R.id.et_phone_number).setText(MOBILE);
        text(login, R.id.et_captcha).setText("1234");
        loginButton.performClick();
        assertEquals(app.getString(R.string.please_read_login_policy), ShadowToast.getTextOfLatestToast());

        login.findViewById(R.id.login_checkbox).performClick();
        text(login, R.id.et_phone_number).setText("");
        loginButton.performClick();
        assertEquals(app.getString(R.string.mobile_empty), ShadowToast.getTextOfLatestToast());

        text(login, R.id.et_phone_number).setText(MOBILE);
        text(login, R.id.et_captcha).setText("");
        loginButton.performClick();
        assertEquals(app.getString(R.string.code_empty), ShadowToast.getTextOfLatestToast());
        assertEquals(3, ShadowToast.shownToastCount());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void wrongCodeShowsTheBackendMessage() throws Exception {
        startAndRegister();
        Activity login = launch();
        text(login, R.id.et_phone_number).setText(MOBILE);
        login.findViewById(R.id.tv_get_captcha).performClick();
        waitForCall(login);
        text(login, R.id.et_captcha).setText("1234".equals(server.lastCode()) ? "4321" : "1234");
        login.findViewById(R.id.login_checkbox).performClick();
        login.findViewById(R.id.btn_login).performClick();
        waitForCall(login);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals("", CloudPrefs.loadAccount(app).getToken());
    }

    @Test
    public void correctingTheNumberKeepsTheCountdownRunning() throws Exception {
        server = TestSupport.startServer();
        Activity login = launch();
        TextView getCode = text(login, R.id.tv_get_captcha);
        text(login, R.id.et_phone_number).setText(MOBILE);
        getCode.performClick();
        waitForCall(login);
        text(login, R.id.et_phone_number).setText(MOBILE.substring(1));
        text(login, R.id.et_phone_number).setText(MOBILE);
        assertFalse(getCode.isEnabled());
        ShadowLooper.idleMainLooper(3000, TimeUnit.MILLISECONDS);
        assertEquals(app.getString(R.string.fetch_verification_code) + " 57s", getCode.getText().toString());
    }

    private void startAndRegister() throws Exception {
        server = TestSupport.startServer();
        JSONObject provider = new JSONObject().put("mobile", MOBILE).put("name", "张阿姨");
        for (String field : new String[] {"birthday", "portrait", "certificate", "service_region", "city",
                "address", "idcard1", "idcard2", "bankcard", "bankname", "native_place", "certificate_no"}) {
            provider.put(field, field);
        }
        String reply = HttpRequestUtils.post(server() + "/biz/register", provider.toString(), false);
        assertEquals(200, new JSONObject(reply).getInt("status"));
    }

    private static String server() {
        return System.getProperty("ynybz.server");
    }

    private Activity launch() {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    private static TextView text(Activity activity, int id) {
        return (TextView) activity.findViewById(id);
    }

    /** Waits until the progress dialog of the running call is gone. */
    private static void waitForCall(Activity activity) throws Exception {
        TestSupport.waitFor("the call", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog dialog = ShadowDialog.getLatestDialog();
                return dialog != null && !dialog.isShowing();
            }
        });
    }

    /** Lets time pass (the splash, the sign-in) until the login screen starts MainActivity. */
    private static void assertMainStarted(final Activity login) throws Exception {
        TestSupport.waitFor("MainActivity", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
                return shadowOf(login).peekNextStartedActivity() != null;
            }
        });
        Intent main = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(login.isFinishing());
    }
}
