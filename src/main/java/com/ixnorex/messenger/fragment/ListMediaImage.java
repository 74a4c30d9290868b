/*
 * Builds a grid of image albums from MediaStore on the calling thread, since loadInBackground runs
 * each query directly. One query lists the bucket ID and display name of every external image,
 * sorted by name. For each new album, a second query filtered to that bucket and sorted by
 * DATE_ADDED supplies the newest image's file path as the thumbnail and its row count as the album
 * size. Whatever the scan collected is then handed to MediaImageAdapter, which reads the
 * fragment's fields by grid position.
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

public class ListMediaImage extends Fragment {
	
	// Declare Variables
	GridView gridView;
	/**
	 * Main cursor over all images; the finally block closes it whether the scan ends normally or
	 * by exception.
	 */
	private Cursor cursor;
	/**
	 * Column indexes are looked up once after the query and reused for every row read from the
	 * main cursor.
	 */
	private int bucketIdIndex;
	private int bucketNameIndex;
	/**
	 * The three sets and the count list are filled together in one pass. Insertion order gives each
	 * album its grid position, and the adapter reads each of them by that index. Counts are a list,
	 * so two albums of the same size keep a count each.
	 */
	Set<String> albumNames;
	Set<String> albumPaths;
	Set<Integer> bucketIds;
	List<Integer> albumCounts;
	String TAG = ListMediaImage.class.getName();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// Get the view from gridview_media.xml
		View view = inflater.inflate(R.layout.gridview_media, container,
				false);
		
		// Locate the GridView in gridview_media.xml
		gridView = (GridView) view.findViewById(R.id.gridview_sdcard);
		
		// Any exception is printed and swallowed. This includes a null cursor reaching
		// getColumnIndexOrThrow and a failing bucket query. The finally block still attaches the
		// adapter, so the grid shows the albums gathered up to that point.
		try {
			
			// The collections are created first, so a failing query leaves the adapter empty
			// collections rather than nulls.
			albumNames = new LinkedHashSet<String>();
			bucketIds = new LinkedHashSet<Integer>();
			albumCounts = new ArrayList<Integer>();
			albumPaths = new LinkedHashSet<String>();
			
			String[] projection = { MediaStore.Images.Media.BUCKET_ID,
					MediaStore.Images.Media.BUCKET_DISPLAY_NAME };
			
			CursorLoader cursorLoader = new CursorLoader(getActivity(),
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, null);
			
			// Sorting by display name puts all rows of one album next to each other, so albums
			// appear in alphabetical order in the grid.
			cursorLoader.setSortOrder("bucket_display_name");
			
			cursor = cursorLoader.loadInBackground();
			
			bucketIdIndex = cursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_ID);
			bucketNameIndex = cursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
			
			for (int i = 0; i < cursor.getCount(); i++) {
				
				for (int j = 0; j < cursor.getCount(); j++) {
					
					cursor.moveToPosition(j);
					
					int count = 0;
					int bucketId = cursor.getInt(bucketIdIndex);
					String albumName = cursor.getString(bucketNameIndex);
					
					// Only the first row carrying a given display name passes. For example, rows
					// Camera, Camera, Screenshots yield two albums. The name is tested before the
					// bucket ID, so two buckets sharing one name give a single album.
					if (!albumNames.contains(albumName)) {
						albumNames.add(albumName);
					} else {
						continue;
					}
					
					if (!bucketIds.contains(bucketId)) {
						
						bucketIds.add(bucketId);
						
						String[] co = { MediaStore.Images.Media._ID,
								MediaStore.Images.Media.BUCKET_ID,
								MediaStore.Images.Media.DATE_ADDED,
								MediaStore.Images.Media.DATA };
						
						CursorLoader imageCursorLoader = new CursorLoader(getActivity(),
								MediaStore.Images.Media.EXTERNAL_CONTENT_URI, co, null, null, null);
						
						// The selection is the bucket ID concatenated after "=", so only rows of
						// that one bucket are returned and counted.
						imageCursorLoader.setSelection(MediaStore.Images.Media.BUCKET_ID
								+ "=" + bucketId);
						// Ascending DATE_ADDED order puts the most recently added image last,
						// which is why the cursor moves to the last row for the thumbnail.
						imageCursorLoader.setSortOrder(MediaStore.Images.Media.DATE_ADDED);
						
						Cursor imageCursor = imageCursorLoader.loadInBackground();
						
						// For a bucket query with no rows, moveToLast returns false and the
						// getString below throws, which ends the whole scan in the outer catch.
						imageCursor.moveToLast();
						
						// Storing album thumbnails
						String path = imageCursor
								.getString(imageCursor
										.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
						
						// The count is appended only together with a new path, so the path set and
						// the count list grow in step.
						if (!albumPaths.contains(path)) {
							albumPaths.add(path);
							// The album size is the number of rows the bucket query returned. For
							// example, 12 rows show as "Camera (12) " in the grid.
							count = imageCursor.getCount();
							albumCounts.add(count);
							imageCursor.close();
							
						} else {
							imageCursor.close();
							continue;
						}
					} else {
						continue;
					}
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			// Running in finally means the grid always gets an adapter, even when the scan threw
			// partway.
			gridView.setAdapter(new MediaImageAdapter(this));
		}
		
		return view;
	}
	
}
