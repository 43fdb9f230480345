/*
 * Builds the audio screen. On create it asks AppDatabase for the audio collections that go with
 * the current category and collection, turns them into playlist entries and list titles, and
 * starts the player at the current one. Tapping a title plays that entry and records its position.
 * Subclasses supply setupShareButtons and loadBannerAd, which run last, after the player is set
 * up. The player is released in onDestroy before the base class tears down.
 */
package com.lanrovex;

import android.Manifest;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.collection.SimpleArrayMap;

import com.greenapps.bangla_gojol_audio.R;
import com.lanrovex.views.JcPlayerView;

import java.util.ArrayList;
import java.util.List;

import app.ads.PromoHelper;
import app.db.AppDatabase;
import app.model.CollectionEntity;
import app.share.AppSettings;
import audio.AudioItem;

/**
 * The audio screen's base: lists the audio collections beside the current one (same parent
 * category) and plays them, starting with the current one; subclasses add the share buttons and
 * the banner.
 */
public abstract class BaseActivity extends AdActivity {
    /**
     * Gains WRITE_EXTERNAL_STORAGE in onCreate, once each time the screen is created.
     */
    protected final List<String> permissions = new ArrayList<>();
    protected ProgressBar progressBar;
    protected JcPlayerView jcPlayerView;
    protected int currentPosition;

    protected abstract void setupShareButtons();

    protected abstract void loadBannerAd(View view);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio);
        permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        progressBar = findViewById(R.id.progressBar);
        jcPlayerView = findViewById(R.id.jcplayer);

        AppSettings settings = AppSettings.getInstance(this);
        CollectionEntity current = settings.getCurrentCollection();
        SimpleArrayMap<String, Object> audios = AppDatabase.getInstance(this).getAudioCollections(settings.getCurrentCategory(), current);
        final List<AudioItem> items = new ArrayList<>();
        List<String> titles = new ArrayList<>();
        // The map must hold a list under col_audio_list; if the key is missing, get returns null
        // and the loop throws.
        for (CollectionEntity collection : (List<CollectionEntity>) audios.get("col_audio_list")) {
            // The collection's content is used as the title when it is non-empty, else its title
            // field; e.g. empty content with title X shows X.
            String title = collection.content != null && collection.content.length() > 0 ? collection.content : collection.title;
            items.add(new AudioItem(title, collection.link));
            titles.add(title);
        }
        // Without col_audio_pos the player starts at the first entry.
        currentPosition = audios.containsKey("col_audio_pos") ? (Integer) audios.get("col_audio_pos") : 0;

        ListView list = findViewById(R.id.audioList);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, titles));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Records the tapped entry before it is played.
                currentPosition = position;
                jcPlayerView.play(position);
            }
        });
        // The list and the playlist are filled in the same order, so a list position is also a
        // playlist index.
        jcPlayerView.initPlaylist(items, currentPosition);

        setupShareButtons();
        loadBannerAd(findViewById(android.R.id.content));
    }

    @Override
    protected void onDestroy() {
        jcPlayerView.release();
        super.onDestroy();
    }

    /** Asks for the permissions that are missing, then reports success or failure. */
    public void checkPermissions(List<String> permissions, final Styles.Callback callback) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (!PromoHelper.hasPermission(this, permission)) {
                missing.add(permission);
            }
        }
        // Only the permissions not yet held are passed on; the base class's PermissionCallback
        // outcome is mapped onto the Styles callback.
        checkPermissions(missing, new PermissionCallback() {
            @Override
            public void onGranted() {
                callback.onSuccess();
            }

            @Override
            public void onDenied() {
                callback.onFailure();
            }
        });
    }

    public Activity getHostActivity() {
        return this;
    }
}
