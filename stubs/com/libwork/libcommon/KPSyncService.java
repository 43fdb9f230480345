// Replacement for the maker's common library (com.libwork.libcommon), which can't be had: the sync
// service. It fetches the app's sync data from the app's server ("api_base_url", the stand-in
// server here), stores the promo settings, saves the categories and collections, sets SYNC_DONE
// and broadcasts com.libwork.libcommon.BROADCAST with STATUS 6 (done), 5 (bad answer) or 4 (no
// connection).
package com.libwork.libcommon;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Iterator;

import app.ads.ApiManager;
import app.ads.PreferenceStore;
import app.db.AppDatabase;
import app.model.Category;
import app.model.CollectionEntity;

public class KPSyncService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                int status;
                try {
                    apply(new JSONObject(fetch()));
                    status = 6;
                } catch (IOException e) {
                    status = 4;
                } catch (Exception e) {
                    status = 5;
                }
                LocalBroadcastManager.getInstance(KPSyncService.this).sendBroadcast(
                        new Intent("com.libwork.libcommon.BROADCAST").putExtra("com.libwork.libcommon.STATUS", status));
                stopSelf(startId);
            }
        }).start();
        return START_NOT_STICKY;
    }

    private String fetch() throws Exception {
        return ApiManager.getInstance(this).request("GET", "sync?package=" + Uri.encode(getPackageName()), null);
    }

    private void apply(JSONObject data) throws Exception {
        PreferenceStore prefs = PreferenceStore.getInstance(this);
        JSONObject settings = data.getJSONObject("settings");
        for (Iterator<String> keys = settings.keys(); keys.hasNext(); ) {
            String key = keys.next();
            Object value = settings.get(key);
            if (value instanceof Integer) {
                prefs.putInt(key, (Integer) value);
            } else if (value instanceof Boolean) {
                prefs.putBoolean(key, (Boolean) value);
            } else {
                prefs.putString(key, String.valueOf(value));
            }
        }
        AppDatabase database = AppDatabase.getInstance(this);
        JSONArray categories = data.getJSONArray("categories");
        for (int i = 0; i < categories.length(); i++) {
            JSONObject row = categories.getJSONObject(i);
            Category category = new Category();
            category.id = row.getLong("id");
            category.parentId = row.getLong("parent_id");
            category.icon = row.optString("icon");
            category.title = row.optString("title");
            category.sortWeight = row.optLong("sort_weight");
            database.saveCategory(category);
        }
        JSONArray collections = data.getJSONArray("collections");
        for (int i = 0; i < collections.length(); i++) {
            JSONObject row = collections.getJSONObject(i);
            CollectionEntity collection = new CollectionEntity();
            collection.id = row.getLong("id");
            collection.categoryId = row.getLong("category_id");
            collection.content = row.optString("content");
            collection.link = row.optString("link");
            collection.totalUpVote = row.optLong("total_up_vote");
            database.saveCollection(collection);
        }
        prefs.putBoolean("SYNC_DONE", true);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
