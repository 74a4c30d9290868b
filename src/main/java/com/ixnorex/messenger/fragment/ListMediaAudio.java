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

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Grid of audio albums on external storage. For each album it collects a name, an id, an art path
 * and a song count into insertion-ordered sets for AlbumGridAdapter.
 */
public class ListMediaAudio extends Fragment {
	
    Set<String> albumNames;

    GridView gridView;

    Set<Integer> albumIds;

    Set<String> albumArtPaths;

    Set<Integer> songCounts;

    private Cursor mediaCursor;

    private int albumIdColumnIndex;

    private int albumColumnIndex;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	        Bundle savedInstanceState) {

	    View view = inflater.inflate(R.layout.gridview_media,
	            container, false);
	    gridView = (GridView)view.findViewById(R.id.gridview_sdcard);
	    
	    try {
        	// LinkedHashSet keeps first-seen order and drops repeats, so the four sets need not
        	// line up by index. Equal song counts collapse into one entry. A repeated art path,
        	// such as two albums without art, skips that album's song count. Albums then outnumber
        	// counts.
        	albumNames = new LinkedHashSet<String>();
            albumIds = new LinkedHashSet<Integer>();
            albumArtPaths = new LinkedHashSet<String>();
            songCounts = new LinkedHashSet<Integer>();
            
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
            // Every pass after the first finds each name already present, so only the first pass
            // adds entries.
            for (int i = 0; i < mediaCursor.getCount(); i++) {
                for (int j = 0; j < mediaCursor.getCount(); j++) {

                    int albumId;
                    String albumName;
                    mediaCursor.moveToPosition(j);
                    albumId = mediaCursor.getInt(albumIdColumnIndex);
                    albumName = mediaCursor
                            .getString(albumColumnIndex);
                    // Albums are deduplicated by name before id. A second album with the same name
                    // but a different _ID is never added.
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
                            // The selection is built by concatenating the integer album id, for
                            // example "_id=42", so it matches a single album row.
                            selection = MediaStore.Audio.Albums._ID + "=" + albumId;
                            cursorLoader.setSelection(selection);
                            cursorLoader.setSortOrder("album");
                            Cursor innerCursor = cursorLoader.loadInBackground();
                            // Reads the last row of the per-album result; with the _ID selection,
                            // that is the album's only row.
                            innerCursor.moveToLast();
                            String path = innerCursor.getString(innerCursor
                                    .getColumnIndexOrThrow(MediaStore.Audio.Albums.ALBUM_ART));
                            int songCount = innerCursor.getInt(innerCursor
                                    .getColumnIndexOrThrow(MediaStore.Audio.Albums.NUMBER_OF_SONGS));
                            innerCursor.close();
                            // The path and the song count are added only together, and only when
                            // the path is new.
                            if(!albumArtPaths.contains(path)) {
                                albumArtPaths.add(path);
                                songCounts.add(songCount);
                            }
                        }
                    }
                }
            }
            mediaCursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
        	// Runs even after an exception, so the grid is always attached and shows whatever was
        	// collected before the failure.
        	final AlbumGridAdapter gridAdapter = new AlbumGridAdapter(this);
            gridView.setAdapter(gridAdapter);
        }

	    return view;
	}
}
