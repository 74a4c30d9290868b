/*
 * Shows the images of one gallery album (type_file 1) or its videos (type_file 2 or 3) in a grid.
 * It queries MediaStore for rows whose bucket id equals the album_id extra, sorted by DATE_ADDED.
 * It collects their file paths into a LinkedHashSet, which keeps first-seen order and drops
 * duplicates. It then sets a MediaGridAdapter on the grid. Any other type_file leaves paths null
 * and sets no adapter.
 */
package com.ixnorex.messenger.activities;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.CursorLoader;
import android.support.v7.app.AppCompatActivity;
import android.widget.GridView;

import com.ixnorex.messenger.R;

import java.util.LinkedHashSet;

public class DetailGalleryMedia extends AppCompatActivity {

  GridView gridView;
  private String albumId;
  String tag = DetailGalleryMedia.class.getName();
  private Cursor cursor;
  LinkedHashSet<String> paths;
  int mediaType;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.detail_gallery_media);
    albumId = this.getIntent().getExtras().getString("album_id");
    mediaType = this.getIntent().getExtras().getInt("type_file");
    gridView = (GridView) findViewById(R.id.gridview_sdcard);
    switch (mediaType) {
      case 1:
        paths = new LinkedHashSet<>();
        String[] projection = { MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.DATE_ADDED, MediaStore.Images.ImageColumns.DATA };
        CursorLoader myLoader = new CursorLoader(this, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, null);
        myLoader.setSelection(MediaStore.Images.Media.BUCKET_ID + "=" + albumId);
        myLoader.setSortOrder(MediaStore.Images.Media.DATE_ADDED);
        // loadInBackground runs the query synchronously on the calling thread, here the main
        // thread.
        cursor = myLoader.loadInBackground();
        int column_index_data = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
        // The outer loop repeats the whole inner pass once per row; after the first pass,
        // contains() finds every path, so the set no longer changes.
        for (int i = 0; i < cursor.getCount(); i++) {
          for (int y = 0; y < cursor.getCount(); y++) {
            cursor.moveToPosition(y);
            String path = cursor.getString(column_index_data);
            if (!paths.contains(path)) {
              paths.add(path);
            }
          }
        }
        // The cursor is closed before the adapter is built, so the adapter cannot read from it.
        cursor.close();
        gridView.setAdapter(new MediaGridAdapter(this));
        break;
      case 2:
      case 3:
        paths = new LinkedHashSet<>();
        String[] projections = { MediaStore.Video.Media._ID, MediaStore.Video.Media.BUCKET_ID, MediaStore.Video.Media.DATE_ADDED, MediaStore.Images.ImageColumns.DATA };
        CursorLoader myLoaders = new CursorLoader(this, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projections, null, null, null);
        myLoaders.setSelection(MediaStore.Video.Media.BUCKET_ID + "=" + albumId);
        myLoaders.setSortOrder(MediaStore.Video.Media.DATE_ADDED);
        cursor = myLoaders.loadInBackground();
        int column_index_datas = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
        for (int x = 0; x < cursor.getCount(); x++) {
          for (int y = 0; y < cursor.getCount(); y++) {
            cursor.moveToPosition(y);
            String path = cursor.getString(column_index_datas);
            if (!paths.contains(path)) {
              paths.add(path);
            }
          }
        }
        cursor.close();
        gridView.setAdapter(new MediaGridAdapter(this));
        break;

    }

  }

}
