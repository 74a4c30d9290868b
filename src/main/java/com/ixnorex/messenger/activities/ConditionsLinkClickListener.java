/*
 * Opens the TermesCondition activity when the terms link inside the conditions dialog is clicked,
 * using the parent listener's IntroDemo as context.
 */
package com.ixnorex.messenger.activities;

import android.content.Intent;
import android.view.View;

final class ConditionsLinkClickListener
implements View.OnClickListener
{
    final ConditionsDialogClickListener parent;

    ConditionsLinkClickListener(ConditionsDialogClickListener listener) {
        parent = listener;
    }
    
    @Override
    public final void onClick(View view)
    {
        parent.intro.startActivity(new Intent(parent.intro, TermesCondition.class));
    }
}
