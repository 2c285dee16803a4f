/*
 * Shows the product from the launching intent and lets the user rate it and write a comment. Both
 * values are stored in the GeneralInfo preferences under keys ending in the proId extra. onCreate
 * reads them back as the starting state, and the submit button writes them and then closes the
 * screen.
 */
package com.dorveno.ynybzbiz.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dorveno.ynybzbiz.R;
import com.dorveno.ynybzbiz.adapter.EvaluateAdapter;
import com.dorveno.ynybzbiz.util.AppUtils;

/**
 * Rates and comments on the product named in the extras (proName, price, imageUrl, proId). The
 * evaluation is kept per product in the GeneralInfo preferences and shown again when reopened.
 */
public class EvaluateActivity extends BaseActivity {

    private RatingBar ratingBar;
    private EditText commentEdit;
    private String proId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluate);
        findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Intent intent = getIntent();
        // The suffix of both preference keys. A missing extra is null, which concatenates as the
        // text "null", so all such products share one pair of keys.
        proId = intent.getStringExtra("proId");
        ((TextView) findViewById(R.id.prod_name)).setText(intent.getStringExtra("proName"));
        ((TextView) findViewById(R.id.prod_price)).setText("\uffe5" + intent.getStringExtra("price"));
        EvaluateAdapter.loadImage((ImageView) findViewById(R.id.prod_image), intent.getStringExtra("imageUrl"));

        final SharedPreferences prefs = getSharedPreferences("GeneralInfo", Context.MODE_APPEND);
        ratingBar = (RatingBar) findViewById(R.id.rb_evaluate);
        // Defaults to five stars when this product has no saved rating.
        ratingBar.setRating(prefs.getFloat("com.dorveno.ynybzbiz.evaluate_star_" + proId, 5));
        commentEdit = (EditText) findViewById(R.id.et_evaluate);
        commentEdit.setText(prefs.getString("com.dorveno.ynybzbiz.evaluate_text_" + proId, ""));

        findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // commit() writes synchronously, so the values are stored before the toast and
                // finish(), and reopening the screen shows them.
                prefs.edit()
                        .putFloat("com.dorveno.ynybzbiz.evaluate_star_" + proId, ratingBar.getRating())
                        .putString("com.dorveno.ynybzbiz.evaluate_text_" + proId, commentEdit.getText().toString())
                        .commit();
                AppUtils.showToast(EvaluateActivity.this, R.string.evaluate_saved);
                finish();
            }
        });
    }
}
