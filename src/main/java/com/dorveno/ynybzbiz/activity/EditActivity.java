/*
 * Lets the user change one of the two bank fields of the profile. onCreate reads the edit type and
 * the UserInfo from the intent and fills a single field with the current value. save() checks the
 * trimmed text, builds the editok result intent and runs a SaveTask that sends both bank fields to
 * the server. SaveTask closes the screen with that intent only when the server answers 200, so the
 * caller gets the new text only after it is stored.
 */
package com.dorveno.ynybzbiz.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dorveno.ynybzbiz.R;
import com.dorveno.ynybzbiz.cloud.CloudManager;
import com.dorveno.ynybzbiz.data.CloudResultInfo;
import com.dorveno.ynybzbiz.data.UserInfo;
import com.dorveno.ynybzbiz.util.AppUtils;

/**
 * Edits the bank card or the bank name (FormField ordinal in the edit type extra), saves it on the server and
 * returns it to the caller with the editok action.
 */
public class EditActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Compared with FormField.BankCard.ordinal(). It is -1 when the extra is missing, and any
     * value other than the bank card ordinal is treated as the bank name.
     */
    private int editType;
    private UserInfo userInfo;
    private EditText contentEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit);
        Intent intent = getIntent();
        editType = intent.getIntExtra("com.dorveno.ynybzbiz.edittype", -1);
        userInfo = intent.getParcelableExtra("com.dorveno.ynybzbiz.edituserinfo");
        // Opened before the profile has loaded: there is nothing to edit yet.
        if (userInfo == null) {
            finish();
            return;
        }

        contentEdit = (EditText) findViewById(R.id.et_content);
        TextView titleText = (TextView) findViewById(R.id.tv_title);
        if (editType == FormField.BankCard.ordinal()) {
            titleText.setText(R.string.bank_card_number);
            // Only the card number gets the numeric keyboard; the bank name keeps the layout's
            // input type.
            contentEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
            contentEdit.setText(userInfo.getBankCardNumber());
        } else {
            titleText.setText(R.string.deposit_bank);
            contentEdit.setText(userInfo.getDepositBank());
        }
        // Puts the cursor after the current text, so typing appends to it.
        contentEdit.setSelection(contentEdit.getText().length());

        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.tv_save).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_save:
                save();
                break;
        }
    }

    private void save() {
        // Trimmed, so text of only spaces counts as empty and is rejected below.
        final String content = contentEdit.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            AppUtils.showToast(this, R.string.content_empty);
            return;
        }
        AppUtils.hideKeyboard(this, contentEdit);
        // The caller reads the edit type and the new content from this intent. SaveTask only
        // passes it back when the save returns code 200.
        Intent data = new Intent("com.dorveno.ynybzbiz.editok");
        data.putExtra("com.dorveno.ynybzbiz.edittype", editType);
        data.putExtra("com.dorveno.ynybzbiz.editcontent", content);
        new SaveTask(this, data) {
            @Override
            protected CloudResultInfo doInBackground(Void... params) {
                // Bank card and bank name are saved as a pair, so the other one is sent unchanged.
                if (editType == FormField.BankCard.ordinal()) {
                    return CloudManager.updateBankCard(content, userInfo.getDepositBank());
                }
                return CloudManager.updateBankCard(userInfo.getBankCardNumber(), content);
            }

        }.execute();
    }
}
