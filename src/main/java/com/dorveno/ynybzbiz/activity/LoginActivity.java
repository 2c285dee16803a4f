/*
 * Drives the sign-in screen: a two-second splash overlay, phone and SMS-code fields whose watchers
 * cap their length and enable the buttons, and a login that submits an AccountBean to CloudManager
 * and opens MainActivity on success. One main-thread Handler runs three kinds of UI work by
 * message code: tip visibility on keyboard changes (1), the once-a-second code countdown (2) and
 * the end of the splash (3). loginState ties the asynchronous login result to the splash timer.
 * The main screen opens either when success arrives after the splash is hidden or when the splash
 * timer fires after success. A saved account holding both a token and a password logs in
 * automatically on the first resume.
 */
package com.dorveno.ynybzbiz.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;

import com.dorveno.ynybzbiz.Logger;
import com.dorveno.ynybzbiz.R;
import com.dorveno.ynybzbiz.cloud.CloudManager;
import com.dorveno.ynybzbiz.cloud.CloudPrefs;
import com.dorveno.ynybzbiz.cloud.ResultCallback;
import com.dorveno.ynybzbiz.data.AccountBean;
import com.dorveno.ynybzbiz.data.CloudResultInfo;
import com.dorveno.ynybzbiz.ui.TitleBar;
import com.dorveno.ynybzbiz.util.AppUtils;
import com.dorveno.ynybzbiz.util.BaseAsyncTask;
import com.dorveno.ynybzbiz.widget.OnResizeListener;
import com.dorveno.ynybzbiz.widget.ResizedRelativeLayout;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushManager;

public class LoginActivity extends BaseActivity implements OnClickListener {
    EditText phoneEdit;
    EditText captchaEdit;
    Button loginButton;
    private Button registerButton;
    private String phoneNumber;
    private String captcha;
    TextView captchaText;
    private TextView policyText;
    private CheckBox policyCheckBox;
    private View clearCodeView;
    View splashView;
    private View hotlineTipsView;
    private View hotlineTipsText;
    private TitleBar topBar;
    private AccountBean account;
    
    /**
     * Seconds left on the code button; each what-2 tick shows the value and then decrements it, so
     * a run shows 60s down to 1s and resets to 60 on the tick that finds 0.
     */
    int countdownSeconds = 60;
    private boolean pushOpened = false;
    private boolean firstResume = true;
    /**
     * Starts at 1 and is set to 3 by a successful login; the splash message reads it to choose
     * between jumping to the main screen and fading the splash, and a value of 2 makes the fade's
     * end show the connecting progress.
     */
    int loginState = 1;
    private int screenWidth;
    /**
     * Created on the UI thread, so every message below runs there; the isFinishing check drops
     * messages, such as a pending countdown tick, that arrive after the activity has begun to
     * close.
     */
    final Handler handler = new Handler() {

        @Override

        public void handleMessage(Message msg) {
            if(!isFinishing()){
                if(msg.what == 1){//软键盘弹起/收缩时，切换底部提示的显示
                    // arg1 comes from onResize: 1 means the keyboard is hidden, so the tips show,
                    // and 2 means it is up, so they are hidden.
                    if(msg.arg1 == 1){
                        findViewById(R.id.ll_login_tips).setVisibility(View.VISIBLE);
                    }else{
                        findViewById(R.id.ll_login_tips).setVisibility(View.GONE);
                    }
                }else if(msg.what == 2){
                    if (countdownSeconds > 0) {//倒计时获取验证码
                        captchaText.setEnabled(false);
                        captchaText.setText(getString(R.string.fetch_verification_code) + " " + countdownSeconds + "s");
                        countdownSeconds -- ;
                        // Re-posting itself keeps exactly one what-2 message pending for the whole
                        // run, which the phone watcher checks with hasMessages(2) to keep the
                        // button disabled.
                        handler.sendEmptyMessageDelayed(msg.what, 1000);
                    } else {
                        countdownSeconds = 60;
                        // At the end of a run the button comes back only if the phone field has
                        // text; unlike the watcher, this does not check for 11 digits.
                        captchaText.setEnabled(!TextUtils.isEmpty(phoneEdit.getText().toString()));
                        captchaText.setText(R.string.fetch_verification_code);
                    }
                }else if(msg.what == 3){
                    // Login already succeeded while the splash was up, so the fade is skipped.
                    if (loginState == 3) {
                        goToMain();
                    }else{
                        // The splash becomes GONE only in onAnimationEnd, so during the 300 ms
                        // fade loginCallback still sees it as visible and leaves the jump to this
                        // message.
                        Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), android.R.anim.fade_out);
                        animation.setDuration(300);
                        animation.setAnimationListener(new AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                splashView.setVisibility(View.GONE);
                                if (loginState == 2) {
                                    showProgress(getString(R.string.connecting));
                                }
                            }
                        });
                        splashView.startAnimation(animation);
                    }
                }
                
            }
        }

    };
    
    /**
     * Dismisses the progress first in every case; on code 200 it saves the account, makes it
     * current and sets loginState to 3, jumping now only if the splash is gone, while any other
     * code shows the server message or the generic login_failed text.
     */
    private ResultCallback loginCallback = new ResultCallback() {
        
        @Override
        public void onResult(CloudResultInfo result, AccountBean acc) {
            dismissProgress();
            if(!isFinishing()){
                if(result.getCode() == 200) {//登录成功，启动页已隐藏时直接跳转到主界面
                    CloudPrefs.saveAccount(LoginActivity.this, acc);
                    CloudManager.setCurrentAccount(acc);
                    loginState = 3;
                    if(splashView.getVisibility() != View.VISIBLE)
                        goToMain();
                } else{
                    showMessage(TextUtils.isEmpty(result.getMessage()) ? getString(R.string.login_failed) : result.getMessage(), true);
                }
                
                
            }
            
        }
    };
    
    /**
     * 获取短信验证码。
     */
    private void checkPhone() {
        final String phone = phoneEdit.getText().toString();
        // Shows progress before the request and afterwards reports only failures; success is
        // silent because onClick has already started the countdown.
        BaseAsyncTask<Void, Void, CloudResultInfo> task = new BaseAsyncTask<Void, Void, CloudResultInfo>(){

            @Override
            protected CloudResultInfo doInBackground(Void... params) {
                // The number as it stood at click time, read on the UI thread.
                return CloudManager.sendVerification(phone);
            }

            @Override
            protected void onPreExecute() {
                showProgress(getString(R.string.connecting));
            }

            @Override
            protected void onPostExecute(CloudResultInfo result) {
                dismissProgress();
                if(result.getCode() != 200){
                    showMessage(TextUtils.isEmpty(result.getMessage()) ? getString(R.string.fail) : result.getMessage(), true);
                }
            }
            
        };
        task.execute();
    }
    
    /**
     * The progress shown here is dismissed by loginCallback when the result arrives.
     */
    private void login(AccountBean account) {
        
        showProgress(getString(R.string.connecting));
        CloudManager.submitAccount(account, loginCallback);

    }

    /**
     * finish() takes the login screen off the back stack, so pressing back in MainActivity does
     * not return here.
     */
    final void goToMain(){
        
        Intent intent = new Intent();
        intent.setClass(LoginActivity.this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 0 is the RegisterActivity launch in onClick; writing the returned username
        // into the phone field fires its watcher, which re-evaluates both buttons.
        if (resultCode == Activity.RESULT_OK && requestCode==0){
            phoneNumber = data.getStringExtra("com.dorveno.ynybzbiz.username");
            phoneEdit.setText(phoneNumber);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private int screenHeight;
    private float density;


    @Override
    public void onClick(View v) {
        // Only the register branch uses this intent.
        Intent intent = new Intent();
        switch (v.getId()) {
        case R.id.tv_get_captcha:
            AppUtils.hideKeyboard(this, loginButton);
            checkPhone();
            // The countdown starts at once, alongside the request, whatever the request later
            // returns.
            handler.sendEmptyMessage(2);
            break;
        case R.id.code_clear:
            captchaEdit.setText("");
            break;
        case R.id.btn_login:
            phoneNumber = phoneEdit.getText().toString();
            captcha = captchaEdit.getText().toString();
            // Checks run in order (policy, then phone, then code) and only the first failure is
            // shown.
            if(!policyCheckBox.isChecked()) { //确认服务条款
                showMessage(R.string.please_read_login_policy, true);
            } else if (TextUtils.isEmpty(phoneNumber)){
                showMessage(R.string.mobile_empty, true);
                phoneEdit.requestFocus();
            }else if (TextUtils.isEmpty(captcha)){
                showMessage(R.string.code_empty, true);
                captchaEdit.requestFocus();
            }else{
                // Token and password are blank, so onResume's auto-login check stays false for this
                // account.
                AccountBean acc = new AccountBean();
                acc.setMobile(phoneNumber);
                acc.setSmsCode(captcha);
                acc.setToken("");
                acc.setPassword("");
                login(acc);
            }
            
            break;
        case R.id.btn_register:
            intent.setClass(LoginActivity.this, RegisterActivity.class);
            startActivityForResult(intent, 0);
            break;
        case R.id.tv_hotline_tips://第一次显示提示框后，点击取消后存储状态，以后不再显示
            hotlineTipsView.setVisibility(View.GONE);
            // Writes the same key onCreate reads, so the tips stay hidden on later launches;
            // commit() writes synchronously.
            SharedPreferences preferences = getSharedPreferences("GeneralInfo", MODE_APPEND);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("com.dorveno.ynybzbiz.firstlogin", false);
            editor.commit();
            break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenHeight = dm.heightPixels;
        screenWidth = dm.widthPixels;
        density = dm.density;
        
        //读取持久化的账户信息
        account = CloudPrefs.loadAccount(this);
        
        topBar = new TitleBar(this, findViewById(R.id.rl_top_bar));
        topBar.setTitleText(R.string.user_login);
        
        splashView = findViewById(R.id.rl_splash);
        ImageView image2 = (ImageView)findViewById(R.id.image2);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) image2.getLayoutParams();
        // The banner takes the full screen width and half of it as height, e.g. 1080 px wide gives
        // 540 px tall, and FIT_XY stretches the image into that 2:1 box.
        params.width = screenWidth;
        params.height = params.width / 2;
        image2.setLayoutParams(params);
        image2.setScaleType(ScaleType.FIT_XY);
        
        captchaEdit = (EditText) findViewById(R.id.et_captcha);
        captchaEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start,
                    int before, int count) {
                // Login needs a non-empty phone and a code of exactly 4 characters; the same test
                // appears in the phone watcher and after the views are set up, so all three must
                // change together.
                loginButton.setEnabled(!TextUtils.isEmpty(phoneEdit.getText().toString()) 
                        && !TextUtils.isEmpty(captchaEdit.getText().toString()) 
                        && captchaEdit.getText().toString().length() == 4
                        );
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // If the text grows past 4 characters, the character just before the cursor (the
                // one just typed) is removed, e.g. typing at the end of "1234" gives "12345" with
                // the cursor at 5, so index 4 is deleted; the deletion fires this watcher again,
                // so longer pasted text shrinks one character per pass until it reaches 4.
                if(s.length() > 0) {
                    int start = 0;
                    if(captchaEdit.getSelectionStart() >= 1) {
                        start = captchaEdit.getSelectionStart() - 1;
                    }
                    if(s.length() > 4) {//验证码超过4位特别提示
                        s.delete(start, start + 1);
                        showMessage(R.string.code_length_tips, true);
                    }
                }
                
            }
        });
        phoneEdit = (EditText) findViewById(R.id.et_phone_number);
        phoneEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start,
                    int before, int count) {
                loginButton.setEnabled(!TextUtils.isEmpty(phoneEdit.getText().toString()) 
                        && !TextUtils.isEmpty(captchaEdit.getText().toString()) 
                        && captchaEdit.getText().toString().length() == 4
                        );
                // Requesting a code needs exactly 11 digits, and no countdown tick pending.
                captchaText.setEnabled(!TextUtils.isEmpty(phoneEdit.getText().toString())
                        && phoneEdit.getText().toString().length() == 11 && !handler.hasMessages(2));
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same trimming as the code field, with a limit of 11 characters.
                if(s.length() > 0) {
                    int start = 0;
                    if(phoneEdit.getSelectionStart() >= 1) {
                        start = phoneEdit.getSelectionStart() - 1;
                    }
                    if(s.length() > 11) {//手机号码超过11位特别提示
                        s.delete(start, start + 1);
                        showMessage(R.string.mobile_length_tips, true);
                    }
                }
                
            }
        });
        
        ResizedRelativeLayout resizeArea = (ResizedRelativeLayout) findViewById(R.id.login_resize_area);
        resizeArea.setOnResizeListener(new OnResizeListener() {

            @Override
            public void onResize(int w, int h, int oldW, int oldH) {
                // An old height of 0 is the first layout, not a resize, so it is ignored.
                if(oldH == 0)
                    return;
                Rect rect= new Rect();
                getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
                int statusBarHeight = rect.top;
                //2:软键盘抬起，1:软键盘收起
                int state = 1; 
                if (h < oldH) {
                    // A shrink larger than the status bar height counts as the keyboard rising,
                    // e.g. with a 72 px status bar a drop of 800 px gives state 2, while smaller
                    // shrinks and any growth give 1.
                    if(oldH - h > statusBarHeight) {
                        state = 2;
                    }
                }
                Message msg = new Message();
                msg.what = 1;
                msg.arg1 = state;
                handler.sendMessage(msg);
            }

        });
        
        loginButton = (Button) findViewById(R.id.btn_login);
        loginButton.setOnClickListener(this);
        
        registerButton = (Button) findViewById(R.id.btn_register);
        registerButton.setOnClickListener(this);
        
        captchaText = (TextView) findViewById(R.id.tv_get_captcha);
        captchaText.setOnClickListener(this);
        clearCodeView = findViewById(R.id.code_clear);
        clearCodeView.setOnClickListener(this);
        
        // Initial button states; the later prefill of the phone field fires the watchers and
        // recomputes them.
        loginButton.setEnabled(!TextUtils.isEmpty(phoneEdit.getText().toString()) 
                && !TextUtils.isEmpty(captchaEdit.getText().toString()) 
                && captchaEdit.getText().toString().length() == 4);
        captchaText.setEnabled(!TextUtils.isEmpty(phoneEdit.getText().toString()));

        //协议说明，点击后进入网页，本例只是打开网址
        String policy = getString(R.string.login_policy);
        SpannableString spannableString = new SpannableString(policy);
        // The link runs from the privacy-policy text to the end of the terms-of-service text,
        // assuming the two are separated by one character in login_policy; if the privacy text is
        // not found, the policy shows as plain text with no link.
        int policyStart = policy.indexOf(getString(R.string.privacy_policy));
        if(policyStart != -1) {
            int termsStart = policyStart + getString(R.string.privacy_policy).length() + 1;
            int policyEnd = termsStart + getString(R.string.terms_of_service).length();
            spannableString.setSpan(new ProtocolLinkSpan(this, "http://www.meituan.com/about/terms?mtt=1.account%2Funitivesignup.0.0.iajb26yj"), policyStart, policyEnd,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(
                    new ForegroundColorSpan(getResources().getColor(R.color.clr_text_blue)),
                    policyStart, policyEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        policyText = (TextView) findViewById(R.id.tv_login_policy);
        policyText.setText(spannableString);
        // Without LinkMovementMethod the clickable span would not receive taps.
        policyText.setMovementMethod(LinkMovementMethod.getInstance());
        
        policyCheckBox = (CheckBox) findViewById(R.id.login_checkbox);
        
        //如果首次登录，显示热线提示
        SharedPreferences preferences = getSharedPreferences("GeneralInfo", MODE_APPEND);
        // Defaults to true, so the tips show until dismissed; hotlineTipsView is assigned only
        // here, and its click handler can run only through the listener set here.
        if(preferences.getBoolean("com.dorveno.ynybzbiz.firstlogin", true)) {
            hotlineTipsView = findViewById(R.id.rl_hotline_tips);
            hotlineTipsView.setVisibility(View.VISIBLE);
            hotlineTipsText = findViewById(R.id.tv_hotline_tips);
            hotlineTipsText.setOnClickListener(this);
        }
        // Prefilling fires the phone watcher, so the code button may become enabled at once.
        if(!TextUtils.isEmpty(account.getMobile())){
            phoneEdit.setText(account.getMobile());
        }
        // Coming from logout skips the splash and posts no what-3 message, so a later successful
        // login jumps straight to the main screen.
        if(getIntent().getBooleanExtra("com.dorveno.ynybzbiz.fromlogout", false)){//退出登陆时直接进入登陆页面
            splashView.setVisibility(View.GONE);
        }else{
            splashView.setVisibility(View.VISIBLE);
            Message msg = new Message();
            msg.what = 3;
            handler.sendMessageDelayed(msg, 2000);//2秒后处理启动页
        }

        
    }

    @Override
    public void onPause() {
        super.onPause();
        XGPushManager.onActivityStoped(this);
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // A non-null result means the screen was opened from a push notification; onPause pairs
        // this call with onActivityStoped.
        XGPushClickedResult click = XGPushManager.onActivityStarted(this);
        if (click != null) {
            Logger.debug("TPush", "onResumeXGPushClickedResult:" + click);
            pushOpened = true;
        }
        // The broadcast is sent on every resume while MainActivity is running.
        if(AppUtils.isActivityRunning(this, MainActivity.class.getName())){//如果主界面在运行，则跳到消息界面
            sendBroadcast(new Intent("com.dorveno.ynybzbiz.gotoxgmessage"));
        }
        // Auto-login with the saved account happens once per instance, only when the saved password
        // and token are both set.
        if(firstResume && !TextUtils.isEmpty(account.getPassword()) && !TextUtils.isEmpty(account.getToken()))
            login(account);
        // Cleared after the first resume, so returning to this screen never repeats the
        // auto-login.
        firstResume = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
     
}
