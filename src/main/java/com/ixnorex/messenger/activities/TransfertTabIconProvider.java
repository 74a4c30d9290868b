/*
 * Builds icon-only tab views for SmartTabLayout in TransfertMessage by inflating custom_tab_icon
 * through the activity's inflater. Position 0 gets the messages off icon and position 1 the
 * contacts off icon.
 */
package com.ixnorex.messenger.activities;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixnorex.messenger.R;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

final class TransfertTabIconProvider implements SmartTabLayout.TabProvider {
    final TransfertMessage activity;

    TransfertTabIconProvider(TransfertMessage transfertMessage) {
        this.activity = transfertMessage;
    }

    @Override
    public final View createTabView(ViewGroup viewGroup, int position, PagerAdapter bt) {
        ImageView imageView = (ImageView) activity.inflater.inflate(R.layout.custom_tab_icon, viewGroup, false);
        switch (position) {
            case 0:
                imageView.setImageDrawable(activity.getResources().getDrawable(R.drawable.tb_message_off));
                break;
            case 1:
                imageView.setImageDrawable(activity.getResources().getDrawable(R.drawable.tb_contacts_off));
                break;
            default:
                // Only two positions have icons here, unlike the three in MainTabIconProvider, so
                // a pager with a third page makes tab creation throw.
                throw new IllegalStateException("Invalid position: " + position);
        }
        return imageView;
    }
}
