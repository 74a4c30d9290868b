/*
 * Shares the Twitter share string through SettingsActivity.shareWithApp, naming
 * com.twitter.android as the package to send it to.
 */
package com.ixnorex.messenger.activities;

import android.view.View;

import com.ixnorex.messenger.R;

final class SettingsTwitterShareListener implements View.OnClickListener {
    final SettingsActivity acivity;

    SettingsTwitterShareListener(SettingsActivity settings) {
        this.acivity = settings;
    }

    @Override
    public final void onClick(View view) {
        acivity.shareWithApp("com.twitter.android", acivity.getString(R.string.app_share_twitter));
    }
}
