/*
 * Lets the user type an address for the city carried in the incoming UserInfo and sends it to the
 * cloud with CloudManager.updateAddress. onCreate reads the UserInfo extra and then builds the
 * views, so every later use of the city depends on that extra being present. Tapping save checks
 * for empty text, hides the keyboard and runs the update in a background task. A 200 code hands
 * the entered text back to the caller as the activity result and closes; other codes keep the
 * screen open with an error message.
 */
package com.dorveno.ynybzbiz.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorveno.ynybzbiz.R;
import com.dorveno.ynybzbiz.cloud.CloudManager;
import com.dorveno.ynybzbiz.data.CloudResultInfo;
import com.dorveno.ynybzbiz.data.LatLngInfo;
import com.dorveno.ynybzbiz.data.UserInfo;
import com.dorveno.ynybzbiz.ui.AddressSelectListener;
import com.dorveno.ynybzbiz.ui.SearchAddressView;
import com.dorveno.ynybzbiz.util.AppUtils;
import com.dorveno.ynybzbiz.util.BaseAsyncTask;

public class AddressSearchingActivity extends BaseActivity
        implements View.OnClickListener {

    /**
     * Set once in onCreate from the launching intent; initViews, the clear button and the
     * background update all read its city area.
     */
    UserInfo userInfo = null;

    AutoCompleteTextView contentEdit;
    private TextView saveText;
    private ImageView clearButton;
    private SearchAddressView searchView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.address_searching_view);
        Intent intent = getIntent();
        userInfo = intent.getParcelableExtra("com.dorveno.ynybzbiz.edituserinfo");
        initViews();
    }

    @Override
    public void onDestroy() {
        // Releases the SearchAddressView built in initViews before the activity itself is torn
        // down.
        searchView.destroy();
        super.onDestroy();
    }

    public void initViews() {
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        saveText = (TextView) findViewById(R.id.tv_save);
        saveText.setOnClickListener(this);

        clearButton = (ImageView) findViewById(R.id.content_clear);
        clearButton.setOnClickListener(this);


        contentEdit = (AutoCompleteTextView) findViewById(R.id.et_content);
        searchView = new SearchAddressView(this, contentEdit, new AddressSelectListener() {
            @Override
            public void onAddressSelected(String address, LatLngInfo latLngInfo) {

            }
        });
        // The search view is limited to the user's city, and the hint names that city through the
        // selected_city format string.
        searchView.setCity(userInfo.getCityArea());
        searchView.setText("");
        searchView.setHint(String.format(getString(R.string.selected_city), userInfo.getCityArea()));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_save:
                save();
                break;
            case R.id.content_clear:
                // Clearing restores the same empty text and city hint that initViews set up.
                searchView.setText("");
                searchView.setHint(String.format(getString(R.string.selected_city), userInfo.getCityArea()));
                break;
        }
    }

    private void save() {
        // An empty field stops here with a toast, so no network call is made for blank input.
        if (TextUtils.isEmpty(contentEdit.getText().toString())) {
            AppUtils.showToast(this, R.string.content_empty);
            return;
        }
        AppUtils.hideKeyboard(this, contentEdit);
        searchAddress();
    }

    private void searchAddress() {
        new BaseAsyncTask<Void, Void, CloudResultInfo>() {
            @Override
            protected CloudResultInfo doInBackground(Void... params) {
                return CloudManager.updateAddress(userInfo.getCityArea(), contentEdit.getText().toString());
            }

            @Override
            protected void onPreExecute() {
                showProgress(getString(R.string.connecting));
            }

            @Override
            protected void onPostExecute(CloudResultInfo result) {
                dismissProgress();

                // Only code 200 counts as success; the caller receives the entered text under the
                // editcontent extra with RESULT_OK.
                if (result.getCode() == 200) {// success, back to edit
                    Intent data = new Intent("com.dorveno.ynybzbiz.editok");
                    data.putExtra("com.dorveno.ynybzbiz.editcontent", contentEdit.getText().toString());
                    setResult(RESULT_OK, data);
                    finish();
                } else {
                    // A blank server message falls back to the generic fail string.
                    String message = TextUtils.isEmpty(result.getMessage()) ? getString(R.string.fail) : result.getMessage();
                    showMessage(message, false);
                }

            }
        }.execute();
    }
}
