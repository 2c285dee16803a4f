/*
 * Fills the rating screen. The back button finishes the activity, the UserInfo parcelable is read
 * from the intent, and each of the four scores goes to a RatingBar and TextView pair through
 * showRating. Without that extra, the bars and labels keep whatever the layout sets.
 */
package com.dorveno.ynybzbiz.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dorveno.ynybzbiz.R;
import com.dorveno.ynybzbiz.data.UserInfo;

/**
 * Shows the provider's star ratings from the UserInfo in the account_bean extra.
 */
public class ServiceRatingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_rating);
        findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The extra is read by its full key string, so the sending screen must put it under
        // exactly this name.
        UserInfo userInfo = getIntent().getParcelableExtra("com.dorveno.ynybzbiz.account_bean");
        if (userInfo == null) {
            return;
        }
        // CloudManager stores star, star_service, star_time and star_attitude in these four fields.
        showRating(R.id.rb_overall, R.id.tv_overall, userInfo.getOverallRating());
        showRating(R.id.rb_service, R.id.tv_service, userInfo.getServiceRating());
        showRating(R.id.rb_time, R.id.tv_time, userInfo.getTimeRating());
        showRating(R.id.rb_attitude, R.id.tv_attitude, userInfo.getAttitudeRating());
    }

    /**
     * The bar and its label get the same float; the label uses String.valueOf, so 4.5 shows as 4.5
     * and 4 as 4.0.
     */
    private void showRating(int barId, int textId, float stars) {
        ((RatingBar) findViewById(barId)).setRating(stars);
        ((TextView) findViewById(textId)).setText(String.valueOf(stars));
    }
}
