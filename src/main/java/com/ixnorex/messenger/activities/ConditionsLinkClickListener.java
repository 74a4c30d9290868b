package com.ixnorex.messenger.activities;

import android.content.Intent;
import android.view.View;

final class ConditionsLinkClickListener
implements View.OnClickListener
{
    final ConditionsDialogClickListener parent;

    ConditionsLinkClickListener(ConditionsDialogClickListener paramConditionsDialogClickListener) {
        parent = paramConditionsDialogClickListener;
    }
    
    @Override
    public final void onClick(View paramView)
    {
        // Opens the full terms screen without closing the conditions dialog underneath.
        parent.intro.startActivity(new Intent(parent.intro, TermesCondition.class));
    }
}
