/*
 * Shows the stickers of one category, found by a LIKE match of the "categorie" extra against
 * category titles, and a button that downloads the category or deletes it. The button's label and
 * color follow the category's isVisible flag when the screen opens. After that, they follow
 * FlagHolder events from the event bus. Those events arrive only between onResume and onPause,
 * when the activity is registered. The clicks are handled by StickerCategoryClickListener and
 * StickersBackClickListener.
 */
package com.ixnorex.messenger.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.Toolbar;
import android.widget.GridView;

import com.ixnorex.messenger.R;
import com.ixnorex.messenger.bus.EventBusHolder;
import com.ixnorex.messenger.bus.FlagHolder;
import com.ixnorex.messenger.dao.CategorieStickers;
import com.ixnorex.messenger.dao.CategorieStickersDao;
import com.ixnorex.messenger.dao.Sticker;
import com.ixnorex.messenger.dao.StickersDao;
import com.ixnorex.messenger.service.ServiceConnexionXmpp;

import java.io.File;
import java.util.List;

public class DetailsCategorieStickers extends AppCompatActivity {

  CategorieStickersDao categoriesDao;
  private List<CategorieStickers> categories;
  private StickersDao stickersDao;

  GridView stickersGrid;
  String tag = DetailsCategorieStickers.class.getName();
  AppCompatButton downloadButton;
  Toolbar toolbar;
  List<Sticker> stickers;
  CategorieStickers category;
  /*************************
   *  METHODES
   ************************/
  final void deleteRecursively(File file) {
    // Depth-first: a directory's children are deleted before the directory itself, because
    // deleting a directory that still has entries fails.
    if (file.isDirectory())

    {
      for (File child : file.listFiles())
        deleteRecursively(child);

    }

    file.delete();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.details_categorie_stickers);
    String categorie = getIntent().getStringExtra("categorie");
    downloadButton = (AppCompatButton) findViewById(R.id.button_download_sticker);
    stickersGrid = (GridView) findViewById(R.id.grid_view_stixker);
    toolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
    toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
    setSupportActionBar(toolbar);
    getSupportActionBar().setDisplayShowHomeEnabled(true);
    stickersDao = ServiceConnexionXmpp.getDaoSession().getStickersDao();
    categoriesDao = ServiceConnexionXmpp.getDaoSession().getCategorieStickersDao();
    // Any title containing the text matches, and only the first match in the returned list is
    // used.
    categories = categoriesDao.queryBuilder().where(CategorieStickersDao.Properties.title.like("%" + categorie + "%")).list();
    // With no match, the grid gets no adapter and the button keeps its layout defaults, but the
    // click listener is still attached below.
    if (categories.size() != 0) {
      category = categories.get(0);
      stickers = stickersDao.queryBuilder().where(StickersDao.Properties.catStickerNid.eq(category.getNid())).list();
      stickersGrid.setAdapter(new StickerAdapter(this, this, stickers));
      getSupportActionBar().setTitle(category.getNom());
      // isVisible true means the category is already downloaded, so the button offers deletion in
      // red. Otherwise it offers the download.
      if (category.getIsVisible()) {
        downloadButton.setText(getString(R.string.suppr_cat_sticker));
        downloadButton.setBackgroundColor(getResources().getColor(R.color.red));
      } else {
        downloadButton.setEnabled(true);
        downloadButton.setText(getString(R.string.download));
        downloadButton.setBackgroundColor(getResources().getColor(R.color.marro_clair_ginger));
      }
    }
    toolbar.setNavigationOnClickListener(new StickersBackClickListener(this));

    downloadButton.setOnClickListener(new StickerCategoryClickListener(this));
  }

  public void onEvent(FlagHolder flag) {
    new StringBuilder("StickersDownload : ").append(flag.isEnabled());
    // An enabled flag switches the button to the delete state and a disabled one back to the
    // download state, matching the states set in onCreate.
    if (flag.isEnabled() == true) {
      downloadButton.setText(getString(R.string.suppr_cat_sticker));
      downloadButton.setBackgroundColor(getResources().getColor(R.color.red));
    } else {
      downloadButton.setText(getString(R.string.download));
      downloadButton.setBackgroundColor(getResources().getColor(R.color.marro_clair_ginger));
    }
  }

  @Override
  protected void onPause() {
    super.onPause();
    // Unregistering in onPause pairs with registering in onResume, so events are not delivered
    // while the activity is in the background.
    EventBusHolder.getDefault().unregister(this);
  }

  @Override
  protected void onResume() {
    super.onResume();
    EventBusHolder.getDefault().register(this);
  }
}
