/*
 * On create, the WebView gets JavaScript and the bridge, then shows the collection that
 * AppSettings marks as current. Next and previous write a new current collection to AppSettings
 * and reload the view, so the stored current collection and the view stay in step. The bridge's
 * text-to-speech is shut down when the screen is destroyed.
 */
package com.lanrovex;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.WebView;

import com.greenapps.bangla_gojol_audio.R;

import java.util.List;

import app.model.CollectionEntity;
import app.share.AppSettings;
import app.share.WebAppBridge;

/**
 * Shows the current collection's content, html or a URL, with WebAppBridge as its JavaScript
 * interface "Android"; next and previous move through the collection list.
 */
public class WebViewActivity extends AdActivity {
    private WebView webView;
    private WebAppBridge bridge;

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        webView = findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        bridge = new WebAppBridge(this);
        webView.addJavascriptInterface(bridge, "Android");
        show(AppSettings.getInstance(this).getCurrentCollection());
    }

    @Override
    protected void onDestroy() {
        bridge.shutdownTts();
        super.onDestroy();
    }

    private void show(CollectionEntity collection) {
        // A null collection or null content becomes an empty string, which falls through to the
        // html branch and loads a blank page.
        String content = collection == null || collection.content == null ? "" : collection.content;
        if (content.startsWith("http://") || content.startsWith("https://")) {
            webView.loadUrl(content);
        } else if (content.startsWith("assets://")) {
            webView.loadUrl(content.replace("assets://", "file:///android_asset/"));
        } else {
            // Anything else is taken as html. The asset base URL lets its relative links and
            // images resolve inside the app's assets.
            webView.loadDataWithBaseURL("file:///android_asset/", content, "text/html", "UTF-8", null);
        }
    }

    /** The current collection's place in the collection list, or -1. */
    private int position() {
        CollectionEntity current = AppSettings.getInstance(this).getCurrentCollection();
        List<CollectionEntity> list = AppSettings.getInstance(this).getCollectionList();
        for (int i = 0; current != null && i < list.size(); i++) {
            // Matched by id equality, not by reference.
            if (list.get(i).id.equals(current.id)) {
                return i;
            }
        }
        return -1;
    }

    public void navigate(final boolean next) {
        // Posted to the UI thread because WebView may only be touched there; this lets the method
        // be called from any thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (next ? hasNext() : hasPrev()) {
                    // position() is read again here. From place 1, next picks index 2 and previous
                    // picks index 0.
                    CollectionEntity target = AppSettings.getInstance(WebViewActivity.this).getCollectionList().get(position() + (next ? 1 : -1));
                    AppSettings.getInstance(WebViewActivity.this).setCurrentCollection(target);
                    show(target);
                }
            }
        });
    }

    public boolean hasNext() {
        int position = position();
        // With 3 collections, place 1 has a next and place 2 does not; -1 never has one.
        return position >= 0 && position < AppSettings.getInstance(this).getCollectionList().size() - 1;
    }

    public boolean hasPrev() {
        return position() > 0;
    }

    public boolean hasNextOrPrev() {
        return hasNext() || hasPrev();
    }
}
