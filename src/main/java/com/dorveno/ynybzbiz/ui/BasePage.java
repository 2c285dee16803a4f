/*
 * Base for screen sections that wrap an existing root view and an owning activity. Subclasses
 * override the empty reload, activity-result and stop hooks, and call showProgress and
 * dismissProgress around background work. Those two methods share one progress-dialog field, so at
 * most one dialog is held at a time.
 */
package com.dorveno.ynybzbiz.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;

import com.dorveno.ynybzbiz.R;

public class BasePage {
    private ProgressDialog progressDialog = null;
    protected final Activity activity;
    private final View root;
    
    public BasePage(Activity activity, View root) {
        this.activity = activity;
        this.root = root;
    }

    public View createView() {
        return getRootView();
    }

    public View getRootView() {
        return root;
    }

    public void reload() {
    }

    public void onOrderActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onStop() {
    }
    
    protected void showProgress() {
        // Dismissing the old dialog first keeps a second call from leaving an earlier dialog on
        // screen with nothing left to close it.
        if (progressDialog != null)
            dismissProgress();
        
        // Indeterminate and not cancelable, so the dialog stays up until dismissProgress runs.
        progressDialog = ProgressDialog.show(this.activity, null, this.activity.getString(R.string.connecting), true, false);
        progressDialog.setIndeterminateDrawable(this.activity.getResources().getDrawable(R.drawable.loading_anim_large));
        progressDialog.show();
    }

    protected void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
}
