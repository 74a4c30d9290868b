package com.ixnorex.messenger.utility;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Locale;

/**
 * The audio player shared by the screens that play a voice note or an audio file. init loads one
 * file; the play and pause views start and pause it and swap places, the seek bar and the time view
 * follow the playback every 100 ms and the seek bar moves it. flush releases the player.
 */
public final class Analytics implements View.OnClickListener, SeekBar.OnSeekBarChangeListener,
		MediaPlayer.OnCompletionListener, Runnable {

	private static Analytics instance;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private MediaPlayer player;
	private View playView;
	private View pauseView;
	private SeekBar seekBar;
	private TextView playbackTimeView;
	private MediaPlayer.OnCompletionListener completionListener;
	private View.OnClickListener clickListener;
	private View.OnClickListener secondaryClickListener;

	private Analytics() {
	}

	public static Analytics getInstance() {
		if (instance == null) {
			instance = new Analytics();
		}
		return instance;
	}

	/**
	 * Releases the file played before, then prepares this one. The views and listeners of the
	 * previous screen are dropped too.
	 */
	public Analytics init(Context context, Uri uri) {
		flush();
		playView = null;
		pauseView = null;
		seekBar = null;
		playbackTimeView = null;
		completionListener = null;
		clickListener = null;
		secondaryClickListener = null;
		player = MediaPlayer.create(context, uri);
		if (player != null) {
			player.setOnCompletionListener(this);
		}
		return this;
	}

	public Analytics setPlayView(View view) {
		playView = view;
		view.setOnClickListener(this);
		return this;
	}

	public Analytics setPauseView(View view) {
		pauseView = view;
		view.setOnClickListener(this);
		return this;
	}

	public Analytics setSeekBar(SeekBar bar) {
		seekBar = bar;
		bar.setOnSeekBarChangeListener(this);
		showProgress();
		return this;
	}

	public Analytics setPlaybackTimeView(TextView view) {
		playbackTimeView = view;
		showProgress();
		return this;
	}

	/**
	 * Told after the player has gone back to the start at the end of the file.
	 */
	public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
		completionListener = listener;
	}

	/**
	 * Told after a tap on the play view has started the playback.
	 */
	public void setClickListener(View.OnClickListener listener) {
		clickListener = listener;
	}

	/**
	 * Told after a tap on the pause view has paused the playback.
	 */
	public void setSecondaryClickListener(View.OnClickListener listener) {
		secondaryClickListener = listener;
	}

	/**
	 * Stops and releases the player. Safe to call when nothing is loaded.
	 */
	public void flush() {
		handler.removeCallbacks(this);
		if (player != null) {
			player.release();
			player = null;
		}
		showPlaying(false);
	}

	@Override
	public void onClick(View view) {
		if (player == null) {
			return;
		}
		if (view == playView) {
			player.start();
			showPlaying(true);
			handler.post(this);
			if (clickListener != null) {
				clickListener.onClick(view);
			}
		} else if (view == pauseView) {
			player.pause();
			showPlaying(false);
			handler.removeCallbacks(this);
			if (secondaryClickListener != null) {
				secondaryClickListener.onClick(view);
			}
		}
	}

	@Override
	public void onCompletion(MediaPlayer mediaPlayer) {
		handler.removeCallbacks(this);
		mediaPlayer.seekTo(0);
		showPlaying(false);
		showProgress(0);
		if (completionListener != null) {
			completionListener.onCompletion(mediaPlayer);
		}
	}

	/**
	 * Runs every 100 ms while playing.
	 */
	@Override
	public void run() {
		showProgress();
		handler.postDelayed(this, 100);
	}

	@Override
	public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
		if (fromUser && player != null) {
			player.seekTo(progress);
			showProgress(progress);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar bar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar bar) {
	}

	private void showPlaying(boolean playing) {
		if (playView != null) {
			playView.setVisibility(playing ? View.GONE : View.VISIBLE);
		}
		if (pauseView != null) {
			pauseView.setVisibility(playing ? View.VISIBLE : View.GONE);
		}
	}

	private void showProgress() {
		if (player != null) {
			showProgress(player.getCurrentPosition());
		}
	}

	/**
	 * The seek bar counts milliseconds; the time view shows the position as m:ss, e.g. 75 s as
	 * "1:15". The player's own position lags behind a seek, so the target is shown directly.
	 */
	private void showProgress(int position) {
		if (seekBar != null) {
			seekBar.setMax(player.getDuration());
			seekBar.setProgress(position);
		}
		if (playbackTimeView != null) {
			int seconds = position / 1000;
			playbackTimeView.setText(String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60));
		}
	}
}
