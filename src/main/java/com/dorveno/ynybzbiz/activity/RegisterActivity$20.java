package com.dorveno.ynybzbiz.activity;

import com.dorveno.ynybzbiz.widget.SelectViewListener;

/**
 * Selection changes of the ID card view are ignored.
 */
class RegisterActivity$20
    implements SelectViewListener
{

    final RegisterActivity activity;

    RegisterActivity$20(RegisterActivity registeractivity)
    {
        super();
        activity = registeractivity;
    }

    @Override
    public final void onSelectChanged(boolean flag)
    {
    }
}
