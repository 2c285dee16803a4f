package com.dorveno.ynybzbiz.activity;

import com.dorveno.ynybzbiz.widget.SelectViewListener;

/**
 * Selection changes of the credential view are ignored.
 */
class RegisterActivity$17
    implements SelectViewListener
{

    final RegisterActivity activity;

    RegisterActivity$17(RegisterActivity registeractivity)
    {
        super();
        activity = registeractivity;
    }

    @Override
    public final void onSelectChanged(boolean flag)
    {
    }
}
