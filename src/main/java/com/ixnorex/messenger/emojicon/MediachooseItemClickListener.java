/*
 * Item-click handler for a Mediachoose adapter view: it reports the clicked position to the same
 * onItemSelected callback that MediaPopupClickListener uses, does nothing while no listener is
 * set, and ignores the row id.
 */
package com.ixnorex.messenger.emojicon;

import android.view.View;
import android.widget.AdapterView;

final class MediachooseItemClickListener implements AdapterView.OnItemClickListener {
    final Mediachoose mediachoose;

    MediachooseItemClickListener(Mediachoose véhicule) {
        mediachoose = véhicule;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long identifiant) {
        if (mediachoose.listener != null) {
            mediachoose.listener.onItemSelected(position);
        }
    }
}
