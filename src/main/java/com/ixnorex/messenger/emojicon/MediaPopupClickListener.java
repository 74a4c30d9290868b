/*
 * Click handler for one media popup row: it passes its saved position to the Mediachoose
 * listener's onItemSelected and ignores the click while that listener is null.
 */
package com.ixnorex.messenger.emojicon;

import android.view.View;

final class MediaPopupClickListener implements View.OnClickListener {
    final MediaPopupAdapter adapter;
    final int position;
    
    MediaPopupClickListener(MediaPopupAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View arg0) {
        if (adapter.mediachoose.listener != null) {
            adapter.mediachoose.listener.onItemSelected(position);
        }
    }
}
