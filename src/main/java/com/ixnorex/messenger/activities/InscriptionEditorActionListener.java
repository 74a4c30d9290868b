package com.ixnorex.messenger.activities;

import android.view.KeyEvent;
import android.widget.TextView;

final class InscriptionEditorActionListener
implements TextView.OnEditorActionListener
{
    final Inscription inscription;

    InscriptionEditorActionListener(Inscription paramInscription) {
        inscription = paramInscription;
    }
    
    @Override
    public final boolean onEditorAction(TextView paramTextView, int paramInt, KeyEvent paramKeyEvent)
    {
        // Enter key or IME "done" action
        if (((paramKeyEvent != null) && (paramKeyEvent.getKeyCode() == 66)) || (paramInt == 6)) {
            inscription.confirmPhoneNumber();
        }
        // Returning false leaves the event unconsumed, so the editor's default handling still runs
        // after the confirmation.
        return false;
    }
}
