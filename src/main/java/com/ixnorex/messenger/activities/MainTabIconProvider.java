/*
 * Builds one icon-only tab view per pager position for SmartTabLayout in MainActivity. It inflates
 * custom_tab_icon through the activity's inflater and sets the off-state drawable for messages,
 * contacts or VIP by position.
 */
package com.ixnorex.messenger.activities;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixnorex.messenger.R;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

final class MainTabIconProvider implements SmartTabLayout.TabProvider {
    final MainActivity activity;

    MainTabIconProvider(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final View createTabView(ViewGroup viewGroup, int position, PagerAdapter adatper) {
        // attachToRoot is false because SmartTabLayout adds the returned view itself; the parent
        // is passed so the layout params resolve.
        ImageView imageView = (ImageView) activity.inflater.inflate(R.layout.custom_tab_icon, viewGroup, false);
        switch (position) {
            case 0:
                imageView.setImageDrawable(activity.getResources().getDrawable(R.drawable.tb_message_off));
                break;
            case 1:
                imageView.setImageDrawable(activity.getResources().getDrawable(R.drawable.tb_contacts_off));
                break;
            case 2:
                imageView.setImageDrawable(activity.getResources().getDrawable(R.drawable.bt_vip_off));
                break;
            default:
                // Only positions 0 to 2 have icons, so a pager adapter with a fourth page makes
                // tab creation throw.
                throw new IllegalStateException("Invalid position: " + position);
        }
        return imageView;
    }
}
