/*
 * Main screen after sign-in: a navigation drawer whose header shows the current user's name, phone
 * number and cached avatar, and a tabbed pager with the message list, contacts and community
 * fragments. The toolbar's home button opens the drawer, and drawer items go to
 * MainNavigationListener. onCreate also starts ServiceConnexionXmpp when the XMPP connection is
 * not authenticated. ServiceConnexionXmpp.getCurrentUser() must already return an account, such as
 * the one IntroDemo sets.
 */
package com.ixnorex.messenger.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixnorex.messenger.R;
import com.ixnorex.messenger.fragment.ContactFragment;
import com.ixnorex.messenger.fragment.FragmentCommunaute;
import com.ixnorex.messenger.fragment.ListMessageFragment;
import com.ixnorex.messenger.service.ServiceConnexionXmpp;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;

public class MainActivity extends AppCompatActivity {


    ViewPager viewPager;

    LayoutInflater inflater;

    DrawerLayout drawerLayout;
    /**
     * Holds the fallback bitmap when a default image is used; stays null when the cached avatar is
     * shown.
     */
    private Bitmap profileBitmap;


    private void setupNavigationDrawer(NavigationView navigationView) {

        navigationView.setNavigationItemSelectedListener(new MainNavigationListener(this));

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);

        inflater = LayoutInflater.from(this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionbar = getSupportActionBar();
        // The up indicator is replaced by a menu icon, and android.R.id.home is handled in
        // onOptionsItemSelected to open the drawer instead of navigating up.
        actionbar.setHomeAsUpIndicator(R.drawable.ic_menu);
        actionbar.setDisplayHomeAsUpEnabled(true);


        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);


        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        // A layout without nav_view skips the drawer item listener.
        if (navigationView != null) {
            setupNavigationDrawer(navigationView);
        }


        RelativeLayout headerLay = (RelativeLayout) findViewById(R.id.header_lay);


        CircleImageView profileImageButton = (CircleImageView) findViewById(R.id.profile_image);
        TextView nomProprio = (TextView) findViewById(R.id.nom_proprio);
        TextView statutProprio = (TextView) findViewById(R.id.num_proprio);

        // Both lines throw if no current user is set; the second text view shows the phone number.
        nomProprio.setText(ServiceConnexionXmpp.getCurrentUser().getName());
        statutProprio.setText(ServiceConnexionXmpp.getCurrentUser().getPhoneNumber());

        // The avatar is the file ginger_profile_cropped in the app cache directory, the same file
        // the existence check below tests.
        Uri avatarUri = Uri.fromFile(new File(getCacheDir(), "ginger_profile_cropped"));

        new StringBuilder("Image profil: ").append(avatarUri.getPath());


        // No file gives the default photo; a file that setImageURI fails on gives the launcher
        // icon instead.
        if (!new File(getCacheDir(), "ginger_profile_cropped").exists()) {

            profileBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.tex_default_photo);
            profileImageButton.setImageBitmap(profileBitmap);
        }
        else {

            try {
                profileImageButton.setImageURI(avatarUri);
            } catch (Exception e) {
                e.printStackTrace();
                profileBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
                profileImageButton.setImageBitmap(profileBitmap);

            }

        }

        headerLay.setBackgroundResource(R.drawable.bg_enu);
        headerLay.setOnClickListener(new ChangeStatusClickListener(this));


        ViewGroup root = (ViewGroup) findViewById(R.id.tab);
        // attachToRoot is false, so the inflated view gets root's layout params and is attached by
        // addView.
        root.addView(inflater.inflate(R.layout.fragment_ginger_custom_tab_icons, root, false));

        viewPager = (ViewPager) findViewById(R.id.viewpager);

        SmartTabLayout viewPagerTab = (SmartTabLayout) findViewById(R.id.viewpagertab);

        // Tab views come from MainTabIconProvider, since every page title below is empty.
        viewPagerTab.setCustomTabView(new MainTabIconProvider(MainActivity.this));


        // Pages are added in order, so tab 0 is messages, 1 contacts and 2 community; reordering
        // these lines moves the tabs.
        FragmentPagerItems pages = new FragmentPagerItems(this);

        pages.add(FragmentPagerItem.of("", ListMessageFragment.class));

        pages.add(FragmentPagerItem.of("", ContactFragment.class));

        pages.add(FragmentPagerItem.of("", FragmentCommunaute.class));



        FragmentPagerItemAdapter adapter = new FragmentPagerItemAdapter(getSupportFragmentManager(), pages);

        viewPager.setAdapter(adapter);

        viewPagerTab.setViewPager(viewPager);

        try {
            // If getXmppConnection or isAuthenticated throws, the error is printed and the service
            // is not started from here.
            if (!ServiceConnexionXmpp.getXmppConnection().isAuthenticated()){

                startService(new Intent(this, ServiceConnexionXmpp.class));
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:

                // Opens from the start edge, the left side in left-to-right layouts.
                drawerLayout.openDrawer(GravityCompat.START);
                return true;

        }

        return super.onOptionsItemSelected(item);
    }




}
