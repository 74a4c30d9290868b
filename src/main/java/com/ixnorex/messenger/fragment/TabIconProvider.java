/*
 * Builds the icon view for each of the three tabs of the GingerFragment pager: positions 0, 1 and
 * 2 get the message, contacts and VIP icons in their off state.
 */
package com.ixnorex.messenger.fragment;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixnorex.messenger.R;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

final class TabIconProvider implements SmartTabLayout.TabProvider {

    final GingerFragment fragment;

    final LayoutInflater inflater;

    TabIconProvider(GingerFragment fragment, LayoutInflater inflater) {
        this.fragment = fragment;
        this.inflater = inflater;
    }

    @Override
    public final View createTabView(ViewGroup container, int position, final PagerAdapter adapter) {
        // Inflated with attachToRoot false so the tab layout can add the view itself.
        ImageView icon = (ImageView) inflater.inflate(R.layout.custom_tab_icon, container, false);
        switch (position) {
            case 0:
                icon.setImageDrawable(fragment.getResources().getDrawable(R.drawable.tb_message_off));
                break;
            case 1:
                icon.setImageDrawable(fragment.getResources().getDrawable(R.drawable.tb_contacts_off));
                break;
            case 2:
                icon.setImageDrawable(fragment.getResources().getDrawable(R.drawable.bt_vip_off));
                break;
            default:
                // Any position outside 0 to 2 fails at once, so adding a pager page needs a case
                // here too.
                throw new IllegalStateException("Invalid position: " + position);
        }
        return icon;
    }
}
