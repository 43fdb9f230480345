/*
 * Sets up process-wide services once, when Android creates the Application. It keeps a static
 * handle to the Application, starts the universal image loader with its default configuration,
 * then starts the two ad managers and app-open handling.
 */
package com.lanrovex;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import app.ads.AdManager;
import app.ads.AdManager2;
import com.lanrovex.utils.AppOpenManager;

/**
 * The app's Application: sets up the image loader and the ads when the process starts.
 */
public class Layouts extends Application {
    private static Layouts instance;

    public static Layouts getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        // Any exception from ad setup is swallowed. If AdManager throws, AdManager2 is not built,
        // but AppOpenManager is still created.
        try {
            AdManager.getInstance().initialize(this);
            new AdManager2.Builder(this).build();
        } catch (Exception ignored) {
        }
        new AppOpenManager(this);
    }
}
