/*
 * Lists sticker categories sorted by position under a parallax header image, and opens
 * DetailsCategorieStickers for a tapped row. If no categories are stored yet, it starts the VIP
 * square and sticker downloads through ServiceMultimedia and sets no adapter this time, so the
 * list stays empty until the screen is opened again. The tapped row's displayed title is passed as
 * the "categorie" extra, and the detail screen matches it against titles with LIKE.
 */
package com.ixnorex.messenger.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnorex.messenger.R;
import com.ixnorex.messenger.dao.CategorieStickers;
import com.ixnorex.messenger.dao.CategorieStickersDao;
import com.ixnorex.messenger.parallaxscroll.ParallaxScollListView;
import com.ixnorex.messenger.service.ServiceConnexionXmpp;
import com.ixnorex.messenger.service.ServiceMultimedia;
import com.ixnorex.messenger.utility.MyApplication;

import java.util.List;

public class GallerieSticker extends AppCompatActivity implements AdapterView.OnItemClickListener {



    private CategorieStickersDao categoriesDao;
    ParallaxScollListView listView;
    List<CategorieStickers> categories;
    Toolbar toolbar;

    String tag = GallerieSticker.class.getName();

    /*************************
     *	METHODES
     ************************/

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gallerie_sticker);
        getApplication();
        // Records this screen's name with the application tracker.
        MyApplication.getTracker().setScreenName(GallerieSticker.class.getName());
        listView = (ParallaxScollListView) findViewById(R.id.layout_listview);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        View header = LayoutInflater.from(this).inflate(R.layout.gallerie_sticker_header, null);
        ImageView layoutHeaderImage = (ImageView) header.findViewById(R.id.layout_header_image);
        listView.setParallaxImageView(layoutHeaderImage);
        // The header is not selectable, so a tap on it reaches no onItemClick.
        listView.addHeaderView(header, null, false);
        categoriesDao = ServiceConnexionXmpp.getDaoSession().getCategorieStickersDao();
        categories = categoriesDao.queryBuilder()
        		.orderAsc(CategorieStickersDao.Properties.position).list();
        if (categories.size() != 0) {
            listView.setAdapter(new GallerieStickerAdapter(this));
        } else {
            // These downloads are only started here; nothing in this activity refreshes the list
            // when they finish.
            ServiceMultimedia.startDownloadCarreVip(this);
            ServiceMultimedia.startDownloadSticker(this);
        }
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getResources().getString(R.string.galleries_sticker));
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new GallerieStickerBackClickListener(this));
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        // Reads the title from the tapped row's own view instead of from categories. Positions
        // here are offset by the header, so this avoids index mapping.
        String categorie = ((TextView) arg1
                .findViewById(R.id.cat_sticker_titre)).getText().toString();
        Intent intent = new Intent(GallerieSticker.this, DetailsCategorieStickers.class);
        intent.putExtra("categorie", categorie);
        startActivity(intent);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs when the window gains focus, after the header image has been laid out and has its
        // size.
        if (hasFocus) {
            listView.setViewsBounds(2);
        }
    }

}
