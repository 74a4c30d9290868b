/*
 * Builds the icon view for each tab of a SmartTabLayout in a TransfertMessage screen. It inflates
 * the custom tab layout through the activity's inflater and picks the drawable from the tab
 * position.
 */
package com.ixnorex.messenger.activities;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixnorex.messenger.R;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

/**
 * Same two-tab mapping as TransfertTabIconProvider. The pager must have exactly two pages.
 */
final class ImageTransfertTabIconProvider implements SmartTabLayout.TabProvider {
    final TransfertMessage activity;

    ImageTransfertTabIconProvider(TransfertMessage transfertMessage) {
        this.activity = transfertMessage;
    }

    @Override
    public final View createTabView(ViewGroup viewGroup, int position, PagerAdapter adatper) {
        // The tab layout is inflated without attaching it to the tab strip, and its root must be
        // an ImageView or the cast throws.
        ImageView view = (ImageView) activity.inflater.inflate(R.layout.custom_tab_icon, viewGroup, false);
        switch (position) {
            case 0:
                // Position 0 gets the message icon and position 1 the contacts icon, both in their
                // off state.
                view.setImageDrawable(activity.getResources().getDrawable(R.drawable.tb_message_off));
                break;
            case 1:
                view.setImageDrawable(activity.getResources().getDrawable(R.drawable.tb_contacts_off));
                break;
            default:
                // Any position beyond 1 throws during tab creation.
                throw new IllegalStateException("Invalid position: " + position);
        }
        return view;
    }
}
