/*
 * Finishes the SimplePhotoView activity when its attached view is clicked, closing the photo
 * screen.
 */
package com.ixnorex.messenger.activities;

import android.view.View;

final class SimplePhotoCloseListener implements View.OnClickListener {
    final SimplePhotoView activity;

    SimplePhotoCloseListener(SimplePhotoView SimplePhotoView) {
        this.activity = SimplePhotoView;
    }

    @Override
    public final void onClick(View v) {
        activity.finish();
    }
}
