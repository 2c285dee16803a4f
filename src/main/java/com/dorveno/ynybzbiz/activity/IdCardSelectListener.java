/*
 * Receives selection-change callbacks from the ID card image selector; its handler takes no
 * action.
 */
package com.dorveno.ynybzbiz.activity;

import com.dorveno.ynybzbiz.widget.SelectViewListener;

class IdCardSelectListener
    implements SelectViewListener
{

    final RegisterActivity activity;

    IdCardSelectListener(RegisterActivity activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    public final void onSelectChanged(boolean selected)
    {
    }
}
