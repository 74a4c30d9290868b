/*
 * Shows six labelled media actions as a grid inflated into this layout. Every constructor builds
 * the grid through initView, and the grid's item clicks go to one listener object created with
 * this view.
 */
package com.ixnorex.messenger.emojicon;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.ixnorex.messenger.R;

/**
 * Grid of media actions. Clicks go to MediachooseItemClickListener, and listener stays null until
 * setEventGridListener is called.
 */
public class Mediachoose extends LinearLayout {
	OnMediaSelectedListener listener;

	public Mediachoose(Context context) {
		super(context);
		initView();
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public Mediachoose(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public Mediachoose(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	/**
	 * Initialized right after super() returns and before initView, even though it is declared
	 * after the constructors, so initView can attach it.
	 */
	private AdapterView.OnItemClickListener itemClickListener = new MediachooseItemClickListener(this);
	
	private void initView() {
		// The titles and imgIds arrays run in parallel by index, six entries each, with the last
		// two actions sharing the sendaudio drawable; adding or reordering an action means
		// changing both arrays at the same index.
		String[] titles=new String[] {
				getContext().getString(R.string.prendre_photo),
				getContext().getString(R.string.envoi_image),
				getContext().getString(R.string.prendre_video),
				getContext().getString(R.string.envoi_video),
				getContext().getString(R.string.envoi_audio),
				getContext().getString(R.string.prendre_audio) };
		int imgIds[] =  new int[] {
				R.drawable.takepic,
				R.drawable.sendphoto,
				R.drawable.takevideo,
				R.drawable.sendvideo,
				R.drawable.sendaudio,
				R.drawable.sendaudio };
		LayoutInflater inflater = LayoutInflater.from(getContext());
		// Inflating with this view as root attaches the layout's children here and returns this
		// view, so the findViewById below searches those children.
		View v = inflater.inflate(R.layout.media_choose, this);
		MediaPopupAdapter adapter = new MediaPopupAdapter(this,getContext(),titles,imgIds);
		GridView gridview = (GridView) v.findViewById(R.id.gridview_media);
		gridview.setAdapter(adapter);
		gridview.setOnItemClickListener(itemClickListener);
		
	}

	/**
	 * Keeps a single listener; a later call replaces the earlier one.
	 */
	public void setEventGridListener(OnMediaSelectedListener mediaListener) {
		listener = mediaListener;
	}
	
	
}
