/*
 * Base activity that the app's screens extend to share one modal progress dialog, success and
 * failure messages through AppUtils, a fade transition on both starting and finishing, and two
 * lifecycle flags. showProgress dismisses any earlier dialog before storing a new one, so the
 * field refers to at most one dialog. dismissProgress clears the field, so calling it again does
 * nothing. activityStarted is set by startActivity and cleared by the next onResume, while resumed
 * is false only between onPause and the following onResume.
 */
package com.dorveno.ynybzbiz.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;

import com.dorveno.ynybzbiz.R;
import com.dorveno.ynybzbiz.util.AppUtils;

/**
 * 所有界面都需要继承的基类
 */
public class BaseActivity extends Activity
{
    /**
     * 模态对话框
     */
    protected ProgressDialog progressDialog;
    /**
     * True from the moment this screen launches another through startActivity(Intent) until it
     * resumes again, so subclasses can tell they are returning from a started screen.
     */
    protected boolean activityStarted = false;
    /**
     * Starts true, turns false in onPause and true again in onResume.
     */
    private   boolean resumed = true;

    /**
     * 模态消息
     * @param messageId 消息字符串ID
     * @param isSuccess 是否是成功消息
     */
    protected void showMessage(int messageId, boolean isSuccess)
    {
        this.showMessage(this.getString(messageId), isSuccess);
    }

    /**
     * 模态进度对话框
     * @param content 对话框内容
     */
    protected void showProgress(String content)
    {
        // Dismissing first keeps an earlier dialog from staying on screen once the field is
        // overwritten.
        this.dismissProgress();
        // Indeterminate and not cancelable, so the user cannot close it with back; only
        // dismissProgress removes it.
        this.progressDialog = ProgressDialog.show(this, null, content, true, false);
        this.progressDialog.show();
    }

    /**
     * 模态消息
     * @param content 消息内容
     * @param isSuccess 是否是成功消息
     */
    protected void showMessage(String content, boolean isSuccess)
    {
        if (isSuccess)
        {
            // The application context is used, so the message does not depend on this activity's
            // window.
            AppUtils.showSuccessMessage(this.getApplicationContext(), content);
        }
        else
        {
            AppUtils.showFailureMessage(this.getApplicationContext(), content);
        }
    }

    /**
     * 关闭模态对话框
     */
    protected void dismissProgress()
    {
        if (null != this.progressDialog)
        {
            this.progressDialog.dismiss();
            // Clearing the field lets the null check above skip the next call, so a second dismiss
            // does nothing.
            this.progressDialog = null;
        }
    }

    @Override
    public void finish()
    {
        super.finish();
        // The fade is set after super.finish so it replaces the default closing transition.
        this.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onPause()
    {
        this.resumed = false;
        super.onPause();
    }

    @Override
    public void onResume()
    {
        // Coming back to the foreground ends the "launched another screen" state.
        this.activityStarted = false;
        this.resumed = true;
        super.onResume();
    }

    @Override
    public void startActivity(Intent intent)
    {
        super.startActivity(intent);
        // Only this one-argument overload sets the flag and applies the fade.
        this.activityStarted = true;
        this.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }
}
