/*
 * Click handler that finishes the ChangeStatus activity given to its constructor, whichever view
 * was clicked.
 */
package com.ixnorex.messenger.activities;

import android.view.View;

final class ChangeStatusBackClickListener implements View.OnClickListener
{
    final ChangeStatus owner;

    ChangeStatusBackClickListener(ChangeStatus changeStatus) {
        this.owner = changeStatus;
    }

    @Override
    public void onClick(View v)
    {
        this.owner.finish();
    }
}
