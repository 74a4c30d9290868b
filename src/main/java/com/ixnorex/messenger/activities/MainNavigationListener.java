/*
 * Routes drawer menu selections in MainActivity. For each of the four handled items, the item is
 * checked and the drawer closed first. Two of them then switch the activity's ViewPager to page 0
 * or page 2, and the other two start SettingsActivity or GallerieSticker.
 */
package com.ixnorex.messenger.activities;

import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.view.MenuItem;

import com.ixnorex.messenger.R;

final class MainNavigationListener implements NavigationView.OnNavigationItemSelectedListener {
    final MainActivity activity;

    MainNavigationListener(MainActivity callingActivity) {
        this.activity = callingActivity;
    }

    @Override
    public final boolean onNavigationItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.nav_ginger:
                menuItem.setChecked(true);
                activity.drawerLayout.closeDrawers();
                activity.viewPager.setCurrentItem(0);
                break;
            case R.id.nav_setting:
                menuItem.setChecked(true);
                activity.drawerLayout.closeDrawers();
                activity.startActivity(new Intent(activity, SettingsActivity.class));
                break;
            case R.id.nav_carre_vip:
                menuItem.setChecked(true);
                activity.drawerLayout.closeDrawers();
                // Page 2 is the position MainTabIconProvider gives the VIP icon, so the tab order
                // and these indexes have to stay in step.
                activity.viewPager.setCurrentItem(2);
                break;
            case R.id.nav_gallerie_sticker:
                menuItem.setChecked(true);
                activity.drawerLayout.closeDrawers();
                activity.startActivity(new Intent(activity, GallerieSticker.class));
                break;
        }
        // Unmatched ids fall through with no change, yet true is still returned, which tells
        // NavigationView to show the item as selected.
        return true;
    }
}
