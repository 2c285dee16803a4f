/*
 * Runnable that first looks up the PayingDialog's status TextView and then posts message code 291
 * to the dialog's payHandler. The field is therefore set before the handler processes that
 * message.
 */
package com.dorveno.ynybzbiz.activity;

import android.os.Message;
import android.widget.TextView;

import com.dorveno.ynybzbiz.R;

class PayTextInitTask implements Runnable
{
    final PayingDialog dialog;

    PayTextInitTask(PayingDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public void run()
    {
        dialog.statusText = (TextView) dialog.findViewById(R.id.pay_textView);

        Message msg = dialog.payHandler.obtainMessage();
        // 支付状态消息
        msg.what = 291;
        // Only the code of the obtained message is reused; sendEmptyMessage sends a new message
        // carrying that code.
        dialog.payHandler.sendEmptyMessage(msg.what);
    }
}
