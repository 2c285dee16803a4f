/*
 * Hosts five pages in one activity and shows one at a time. pageViews holds them in the same order
 * as the children of the tab RadioGroup, and onCheckedChanged maps the checked button's child
 * index to the page it shows and refreshes. HomeFragment lives in its own container; the other
 * four views are built by their page objects and added to main_content hidden. Activity results,
 * back presses, stop and destroy are passed on to the page objects. onDestroy unregisters the
 * receiver and stops the location client that onCreate set up.
 */
package com.dorveno.ynybzbiz.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioGroup;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.dorveno.ynybzbiz.R;
import com.dorveno.ynybzbiz.cloud.CloudManager;
import com.dorveno.ynybzbiz.data.CloudResultInfo;
import com.dorveno.ynybzbiz.data.LatLngInfo;
import com.dorveno.ynybzbiz.order.HomeFragment;
import com.dorveno.ynybzbiz.ui.InboxPage;
import com.dorveno.ynybzbiz.ui.PersonalInfoPage;
import com.dorveno.ynybzbiz.ui.ServiceOrderFragment;
import com.dorveno.ynybzbiz.util.BaseAsyncTask;
import com.tencent.android.tpush.XGPushManager;

/**
 * Main screen: new orders, in-service and completed orders, inbox and profile, switched by the
 * bottom tab bar. It also uploads the device location once per start and registers for push.
 */
public class MainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    /**
     * Package-private; started in onCreate and stopped in onDestroy.
     */
    LocationClient locationClient;
    private HomeFragment homeFragment;
    private ServiceOrderFragment servicePage;
    private ServiceOrderFragment completedPage;
    private InboxPage inboxPage;
    private PersonalInfoPage personalInfoPage;
    /**
     * Index i is the page for the button at child index i of main_tabs; index 0 is the home
     * container.
     */
    private View[] pageViews;
    private RadioGroup tabBar;

    /**
     * Sent by the login screen when it is opened from a push while this screen runs.
     */
    private final BroadcastReceiver messageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Checking the tab fires onCheckedChanged, which shows the inbox page and resets it.
            tabBar.check(R.id.tab_inbox);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        FrameLayout content = (FrameLayout) findViewById(R.id.main_content);

        homeFragment = new HomeFragment();
        getFragmentManager().beginTransaction().add(R.id.main_home, homeFragment).commit();
        servicePage = new ServiceOrderFragment(this, 0);
        completedPage = new ServiceOrderFragment(this, 1);
        View inboxView = getLayoutInflater().inflate(R.layout.page_inbox, content, false);
        inboxPage = new InboxPage(this, inboxView);
        View personalView = getLayoutInflater().inflate(R.layout.page_personal_info, content, false);
        personalInfoPage = new PersonalInfoPage(this, personalView);
        pageViews = new View[] { findViewById(R.id.main_home), servicePage.createView(),
                completedPage.createView(), inboxView, personalView };
        // Starts at 1 because the home container is already in the layout and, never hidden here,
        // is the page shown at start.
        for (int i = 1; i < pageViews.length; i++) {
            pageViews[i].setVisibility(View.GONE);
            content.addView(pageViews[i]);
        }
        tabBar = (RadioGroup) findViewById(R.id.main_tabs);
        tabBar.setOnCheckedChangeListener(this);

        IntentFilter filter = new IntentFilter("com.dorveno.ynybzbiz.gotoxgmessage");
        // Android 13 added the export flag for runtime receivers; RECEIVER_NOT_EXPORTED limits
        // delivery to broadcasts sent by this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(messageReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(messageReceiver, filter);
        }

        locationClient = new LocationClient(getApplicationContext());
        // The listener is given this activity; onLocationUpdated below uploads the fixes it passes
        // on.
        locationClient.registerLocationListener(new BizLocationListener(this));
        locationClient.start();
        XGPushManager.registerPush(getApplicationContext(), new TokenHandler(this));
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Uses the child index, not the view id. For example, checking the fourth button gives 3,
        // which shows pageViews[3], the inbox. This needs the RadioGroup's children to be exactly
        // the five tab buttons, in page order.
        int index = group.indexOfChild(group.findViewById(checkedId));
        for (int i = 0; i < pageViews.length; i++) {
            pageViews[i].setVisibility(i == index ? View.VISIBLE : View.GONE);
        }
        // Each page reloads when shown, so it reflects changes made on the other tabs.
        switch (index) {
            case 1:
                servicePage.reload();
                break;
            case 2:
                completedPage.reload();
                break;
            case 3:
                inboxPage.reset();
                break;
            case 4:
                personalInfoPage.refreshUserInfo(false);
                break;
        }
    }

    /**
     * Uploads the fix that BizLocationListener received.
     */
    void onLocationUpdated(BDLocation location) {
        // The coordinates are copied here, so the background task only uses the final LatLngInfo.
        final LatLngInfo latLng = new LatLngInfo(location.getLatitude(), location.getLongitude());
        // No onPostExecute is overridden, so this screen does not use the upload result.
        new BaseAsyncTask<Void, Void, CloudResultInfo>() {
            @Override
            protected CloudResultInfo doInBackground(Void... params) {
                return CloudManager.uploadLocation(latLng);
            }
        }.execute();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // HomeFragment and the order pages start their screens through this activity, so the
        // results come here: 10 report editor, 11 order details; the rest are the profile's.
        if (requestCode == 10 || requestCode == 11) {
            homeFragment.onActivityResult(requestCode, resultCode, data);
            servicePage.onOrderActivityResult(requestCode, resultCode, data);
            completedPage.onOrderActivityResult(requestCode, resultCode, data);
        } else {
            personalInfoPage.handleActivityResult(requestCode, resultCode, data);
            // The page shows the edited text but keeps its old UserInfo, which the next edit sends
            // back to the server, so it is fetched again.
            if (resultCode == Activity.RESULT_OK && (requestCode == 0 || requestCode == 1)) {
                personalInfoPage.refreshUserInfo(false);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back steps back inside the inbox only while the inbox page is visible. When showPrevious
        // returns false, the activity handles back as usual.
        if (pageViews[3].getVisibility() == View.VISIBLE && inboxPage.showPrevious()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onStop() {
        // Both order pages get the stop, whichever tab is visible.
        servicePage.onStop();
        completedPage.onStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Undoes the registration made in onCreate, so the receiver is not leaked after the
        // activity is destroyed.
        unregisterReceiver(messageReceiver);
        locationClient.stop();
        personalInfoPage.release();
        super.onDestroy();
    }
}
