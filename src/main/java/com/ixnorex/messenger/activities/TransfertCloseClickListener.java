/*
 * Finishes the TransfertMessage activity when its attached view is clicked, closing that screen
 * without further action.
 */
package com.ixnorex.messenger.activities;

import android.view.View;

final class TransfertCloseClickListener implements View.OnClickListener {
    final TransfertMessage activite;

    TransfertCloseClickListener(TransfertMessage transfertMessage) {
        this.activite = transfertMessage;
    }

    @Override
    public final void onClick(View view) {
        activite.finish();
    }
}
