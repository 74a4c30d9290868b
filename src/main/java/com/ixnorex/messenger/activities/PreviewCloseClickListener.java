/*
 * Closes the PreviewMultimedia screen on click by finishing the activity, without sending the
 * previewed file.
 */
package com.ixnorex.messenger.activities;

import android.view.View;

final class PreviewCloseClickListener implements View.OnClickListener {
    final PreviewMultimedia activite;

    PreviewCloseClickListener(PreviewMultimedia preview) {
        this.activite = preview;
    }

    @Override
    public final void onClick(View view) {
        activite.finish();
    }
}
