/*
 * Receives selection-change callbacks from the credential image selector; its handler takes no
 * action.
 */
package com.dorveno.ynybzbiz.activity;

import com.dorveno.ynybzbiz.widget.SelectViewListener;

class CredentialSelectListener
    implements SelectViewListener
{

    final RegisterActivity activity;

    CredentialSelectListener(RegisterActivity activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    public final void onSelectChanged(boolean selected)
    {
    }
}
