package com.dorveno.ynybzbiz.activity;

import com.dorveno.ynybzbiz.widget.SelectViewListener;

/**
 * Selection changes of the credential view are ignored.
 */
class CredentialSelectListener
    implements SelectViewListener
{

    final RegisterActivity activity;

    CredentialSelectListener(RegisterActivity registeractivity)
    {
        super();
        activity = registeractivity;
    }

    @Override
    public final void onSelectChanged(boolean flag)
    {
    }
}
