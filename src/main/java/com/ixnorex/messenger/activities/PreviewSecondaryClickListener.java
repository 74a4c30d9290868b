/*
 * Click listener for PreviewMultimedia whose handler does nothing, so clicks on its attached view
 * change nothing on screen.
 */
package com.ixnorex.messenger.activities;

import android.view.View;

final class PreviewSecondaryClickListener implements View.OnClickListener {
    final PreviewMultimedia activite;

    PreviewSecondaryClickListener(PreviewMultimedia preview) {
        this.activite = preview;
    }

    @Override
    public final void onClick(View view) {
    }
}
