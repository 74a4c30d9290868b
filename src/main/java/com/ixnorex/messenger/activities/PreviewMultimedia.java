/*
 * Previews a media file before it is sent. The intent gives the media type, file path, sender,
 * contact JID and group name, and the type picks which view is visible: an image loaded with
 * Glide, a video played in a VideoView with media controls, or an audio player bound to the shared
 * Analytics instance. The toolbar back icon, the cancel button and the send button each get their
 * own listener, and every one receives this activity.
 */
package com.ixnorex.messenger.activities;

import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.bumptech.glide.Glide;
import com.ixnorex.messenger.R;
import com.ixnorex.messenger.utility.Analytics;

import java.io.File;

public class PreviewMultimedia extends AppCompatActivity {

    View playButton;
	View pauseButton;
	SeekBar seekBar;
	VideoView videoView;
	TextView playbackTime;
	String className = PreviewMultimedia.class.getName();
	String type;
	String filePath;
	String sender;
	String contactJid;
	ImageView imageView;
	String groupName;
	LinearLayout playerLayout;
	Toolbar toolbar;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.preview_multimedia);

		toolbar = (Toolbar) findViewById(R.id.toolbar);
		playerLayout = (LinearLayout) findViewById(R.id.player_layout);
		playButton = findViewById(R.id.play);
		pauseButton = findViewById(R.id.pause);
		seekBar = (SeekBar) findViewById(R.id.media_seekbar);
		playbackTime = (TextView) findViewById(R.id.playback_time);
		imageView = (ImageView) findViewById(R.id.imageView);
		videoView = (VideoView) findViewById(R.id.videoView);
		// The thread policy of the thread running onCreate is set to permit every operation.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.permitAll().build();
		StrictMode.setThreadPolicy(policy);
		
		toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

		toolbar.setNavigationOnClickListener(new PreviewFinishClickListener(this));
		

		// type and file must be present: type.contains and the loaders below use them directly,
		// and a missing one throws.
		type = getIntent().getExtras().getString("type");
		filePath = getIntent().getExtras().getString("file");
		sender = getIntent().getExtras().getString("from");
		contactJid = getIntent().getExtras().getString("contact_jid");
		groupName = getIntent().getExtras().getString("nom_groupe");

		// Matching uses contains, so a MIME type such as "image/png" selects this branch; branches
		// are tried image, video, audio, and a type matching none keeps the layout's default
		// visibility.
		if (type.contains("image")) {
			videoView.setVisibility(View.GONE);
			playerLayout.setVisibility(View.GONE);
			imageView.setVisibility(View.VISIBLE);

            Glide.with(this).load(new File(filePath))
                    .fitCenter()
                    .placeholder(R.drawable.tex_loading_image)
                    .into(imageView);

		} else if (type.contains("video")) {
			imageView.setVisibility(View.GONE);
			videoView.setVisibility(View.VISIBLE);
			playerLayout.setVisibility(View.GONE);
			Uri fileUri = Uri.parse(filePath);
			videoView.setVideoURI(fileUri);
			videoView.setMediaController(new MediaController(this));
			// Playback starts as soon as the screen opens.
			videoView.start();

		}

		else if (type.contains("audio")) {

			imageView.setVisibility(View.GONE);			
			videoView.setVisibility(View.GONE);
			playerLayout.setVisibility(View.VISIBLE);

			// Lecture du fichier audio
			Analytics.getInstance()
					.init(this, Uri.parse("file://" + filePath))
					.setPlayView(playButton).setPauseView(pauseButton).setSeekBar(seekBar)
					.setPlaybackTimeView(playbackTime);

			// The audio setup goes to the Analytics singleton, so its views and listeners are
			// those of the most recent preview screen.
			Analytics.getInstance().setOnCompletionListener(new PreviewCompletionListener(this));


			Analytics.getInstance().setClickListener(new PreviewEmptyClickListener(this));

			Analytics.getInstance().setSecondaryClickListener(new PreviewSecondaryClickListener(this));



		}

		findViewById(R.id.btn_annuler).setOnClickListener(new PreviewCloseClickListener(this));

		findViewById(R.id.btn_envoyer).setOnClickListener(new PreviewSendClickListener(this));

	}

}
