/*
 * Shows a single header image, loaded by Glide from the "url" argument into the layout's
 * ImageView, with a loading placeholder until the image arrives.
 */
package com.ixnorex.messenger.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.ixnorex.messenger.R;

public class PubFragment extends Fragment {

	// Declare Variables
	ImageView headerImage;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.listview_gallery_header, container,
				false);

		headerImage = (ImageView) view.findViewById(R.id.layout_header_image);
		String url =getArguments().getString("url");

		// getArguments() is dereferenced, so the fragment must be created with arguments. A
		// missing "url" key makes getString return null.
		Glide
			.with(getActivity())
			.load(getArguments().getString("url"))
			.placeholder(R.drawable.tex_loading2).into(headerImage);

		return view;
	}

}
