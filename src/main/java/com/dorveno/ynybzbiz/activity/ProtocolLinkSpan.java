/*
 * Clickable span for the login text that opens ProtocolActivity when tapped, drawn in link style
 * without an underline.
 */
package com.dorveno.ynybzbiz.activity;

import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

class ProtocolLinkSpan extends ClickableSpan
{
    final LoginActivity activity;
    String text;

    public ProtocolLinkSpan(LoginActivity loginActivity, String text)
    {
        activity = loginActivity;
        this.text= text;
    }

    @Override
    public void onClick(View widget)
    {
        Intent protocolIntent = new Intent(activity, ProtocolActivity.class);
        // Launched through the activity's own startActivity, so any override there also applies.
        activity.startActivity(protocolIntent);
    }

    @Override
    public void updateDrawState(TextPaint ds)
    {
        // The superclass applies the link colour and turns on underlining; the next line turns
        // underlining off again, leaving only the colour.
        super.updateDrawState(ds);
        ds.setUnderlineText(false);
    }

}
