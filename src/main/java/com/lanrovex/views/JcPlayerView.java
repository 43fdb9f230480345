/*
 * Builds its UI in code: a title line above a row of previous, play/pause and next buttons.
 * initPlaylist copies the playlist in. play(position) is the one path that switches tracks: it
 * drops the old MediaPlayer, creates a new one, prepares it asynchronously and starts it once it
 * is prepared. When a track ends, the view moves on to the next one; previous and next do not wrap
 * around.
 */
package com.lanrovex.views;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.greenapps.bangla_gojol_audio.R;

import java.util.ArrayList;
import java.util.List;

import audio.AudioItem;

/**
 * An audio player bar: plays a playlist of AudioItems with Android's MediaPlayer, with previous,
 * play/pause and next buttons and the current title.
 */
public class JcPlayerView extends LinearLayout {
    private final List<AudioItem> playlist = new ArrayList<>();
    private final TextView titleView;
    private final Button playButton;
    private MediaPlayer mediaPlayer;
    /**
     * Index of the track last passed to play. It is kept even when that track's player failed to
     * load.
     */
    private int current;

    public JcPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        titleView = new TextView(context);
        addView(titleView);
        LinearLayout buttons = new LinearLayout(context);
        addView(buttons);
        buttons.addView(button(R.string.player_previous, new OnClickListener() {
            @Override
            public void onClick(View v) {
                play(current - 1);
            }
        }));
        playButton = button(R.string.player_play, new OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePlay();
            }
        });
        buttons.addView(playButton);
        buttons.addView(button(R.string.player_next, new OnClickListener() {
            @Override
            public void onClick(View v) {
                play(current + 1);
            }
        }));
    }

    private Button button(int text, OnClickListener listener) {
        Button button = new Button(getContext());
        button.setText(text);
        button.setOnClickListener(listener);
        return button;
    }

    /** Sets the playlist and starts the item at the given position. */
    public void initPlaylist(List<AudioItem> items, int position) {
        playlist.clear();
        // The items are copied into this view's own list, so later changes to the caller's list do
        // not reach the player.
        playlist.addAll(items);
        play(position);
    }

    /**
     * Returns the live internal list, not a copy.
     */
    public List<AudioItem> getMyPlaylist() {
        return playlist;
    }

    public AudioItem getCurrentAudio() {
        return playlist.isEmpty() ? null : playlist.get(current);
    }

    public boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    /** Plays the item at the position, if there is one. */
    public void play(int position) {
        // Out-of-range positions are ignored, which is why previous on the first track and next on
        // the last track do nothing.
        if (position < 0 || position >= playlist.size()) {
            return;
        }
        current = position;
        // The old player is released before the new one is made, so two tracks never play at once.
        release();
        titleView.setText(playlist.get(position).getTitle());
        playButton.setText(R.string.player_pause);
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioAttributes(new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build());
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                playButton.setText(R.string.player_play);
                // After the last track, play(current + 1) is out of range and returns, leaving the
                // finished player in place; tapping play then starts that track again from the
                // beginning.
                play(current + 1);
            }
        });
        try {
            mediaPlayer.setDataSource(playlist.get(position).getUrl());
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            // A bad URL or a setup error frees the player and sets the button back to play.
            // togglePlay then does nothing until another track is played.
            release();
            playButton.setText(R.string.player_play);
        }
    }

    private void togglePlay() {
        if (isPlaying()) {
            mediaPlayer.pause();
            playButton.setText(R.string.player_play);
        } else if (mediaPlayer != null) {
            mediaPlayer.start();
            playButton.setText(R.string.player_pause);
        }
    }

    /**
     * A second call does nothing, because the field is set to null.
     */
    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
