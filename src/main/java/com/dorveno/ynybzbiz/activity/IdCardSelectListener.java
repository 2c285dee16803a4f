package com.dorveno.ynybzbiz.activity;

import com.dorveno.ynybzbiz.widget.SelectViewListener;

/**
 * Selection changes of the ID card view are ignored.
 */
class IdCardSelectListener
    implements SelectViewListener
{

    final RegisterActivity activity;

    IdCardSelectListener(RegisterActivity registeractivity)
    {
        super();
        activity = registeractivity;
    }

    @Override
    public final void onSelectChanged(boolean flag)
    {
    }
}
