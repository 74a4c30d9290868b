/*
 * Builds data for a grid of audio albums by querying the MediaStore album table on external
 * storage. It first reads ids and names sorted by album, then runs one more query for each new
 * album to read its art path and song count. Both queries call CursorLoader.loadInBackground
 * directly, so they run synchronously on the thread calling onCreateView. Whatever the scan
 * gathered, an AlbumGridAdapter given this fragment is set on the grid in the finally block.
 */
package com.ixnorex.messenger.fragment;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.CursorLoader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.ixnorex.messenger.R;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Grid of audio albums on external storage. For each album it collects a name, an id, an art path
 * and a song count into insertion-ordered collections for AlbumGridAdapter.
 */
public class ListMediaAudio extends Fragment {
	
    Set<String> albumNames;

    GridView gridView;

    Set<Integer> albumIds;

    List<String> albumArtPaths;

    List<Integer> songCounts;

    /**
     * Cursor over every album's id and name; it is closed once the scan completes.
     */
    private Cursor mediaCursor;

    /**
     * Column position found once with getColumnIndexOrThrow, which throws if the column is absent
     * and so ends the scan in the catch.
     */
    private int albumIdColumnIndex;

    private int albumColumnIndex;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	        Bundle savedInstanceState) {

	    View view = inflater.inflate(R.layout.gridview_media,
	            container, false);
	    gridView = (GridView)view.findViewById(R.id.gridview_sdcard);
	    
	    try {
        	// Names and ids are sets in first-seen order; art paths and song counts are lists, so
        	// equal counts and a shared or missing art path each keep their album's place. All
        	// four line up by index.
        	albumNames = new LinkedHashSet<String>();
            albumIds = new LinkedHashSet<Integer>();
            albumArtPaths = new ArrayList<String>();
            songCounts = new ArrayList<Integer>();
            
            String[] projection = new String[]{
                    MediaStore.Audio.Albums._ID,
                    MediaStore.Audio.Albums.ALBUM
            };
            String selection = null;
            CursorLoader cursorLoader = new CursorLoader(getActivity(),
                    MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI, projection, null, null, null);
            cursorLoader.setSortOrder("album");
            mediaCursor = cursorLoader.loadInBackground();
            albumIdColumnIndex = mediaCursor
                    .getColumnIndexOrThrow(MediaStore.Audio.Albums._ID);
            albumColumnIndex = mediaCursor
                    .getColumnIndexOrThrow(MediaStore.Audio.Albums.ALBUM);
            for (int i = 0; i < mediaCursor.getCount(); i++) {
                for (int j = 0; j < mediaCursor.getCount(); j++) {

                    int albumId;
                    String albumName;
                    // Rows are read by absolute position. An album is taken only when both its
                    // name and its id are new, so a later album with an already-seen name is
                    // skipped even if its id differs.
                    mediaCursor.moveToPosition(j);
                    albumId = mediaCursor.getInt(albumIdColumnIndex);
                    albumName = mediaCursor
                            .getString(albumColumnIndex);
                    if(!albumNames.contains(albumName)) {
                        albumNames.add(albumName);
                        if(!albumIds.contains(albumId)) {
                            albumIds.add(albumId);

                            String[] projection2 = new String[] {
                                    MediaStore.Audio.Albums._ID,
                                    MediaStore.Audio.Albums.ALBUM,
                                    MediaStore.Audio.Albums.ALBUM_ART,
                                    MediaStore.Audio.Albums.NUMBER_OF_SONGS
                            };
                            cursorLoader = new CursorLoader(getActivity(),
                                    MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI, projection2, null, null, null);
                            // The integer id is concatenated into the selection, for example
                            // _id=42, so the query returns only that album's row.
                            selection = MediaStore.Audio.Albums._ID + "=" + albumId;
                            cursorLoader.setSelection(selection);
                            cursorLoader.setSortOrder("album");
                            Cursor innerCursor = cursorLoader.loadInBackground();
                            // moveToLast picks the last matching row; if none match, the reads
                            // below throw and the catch ends the whole scan.
                            innerCursor.moveToLast();
                            String path = innerCursor.getString(innerCursor
                                    .getColumnIndexOrThrow(MediaStore.Audio.Albums.ALBUM_ART));
                            int songCount = innerCursor.getInt(innerCursor
                                    .getColumnIndexOrThrow(MediaStore.Audio.Albums.NUMBER_OF_SONGS));
                            innerCursor.close();
                            // The path and the song count are added together, once per album.
                            albumArtPaths.add(path);
                            songCounts.add(songCount);
                        }
                    }
                }
            }
            mediaCursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
        	// Set in finally, so the grid gets an adapter even when the query fails partway.
        	final AlbumGridAdapter gridAdapter = new AlbumGridAdapter(this);
            gridView.setAdapter(gridAdapter);
        }

	    return view;
	}
}
