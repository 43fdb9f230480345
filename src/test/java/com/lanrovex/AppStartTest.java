/*
 * Launches MainActivity with a local server started before and stopped after each test, and checks
 * the category list that the sync fills. The first test runs the sync service that the activity
 * asked to start, waits for three categories, lays the list out to read the first title, then taps
 * the second row. The second test pauses the activity before syncing and expects the list to fill
 * only on resume.
 */
package com.lanrovex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.libwork.libcommon.KPSyncService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.io.File;

import app.ads.Statics;
import standin.AppServer;

/**
 * The app as its launcher starts it, against the stand-in server and its shipped data.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    private AppServer server;

    @Before
    public void startServer() throws Exception {
        Statics.reset();
        server = new AppServer(8765, new File("stubs/server-data"));
        server.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void launcherSyncsShowsCategoriesAndRoutesATap() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        RecyclerView list = activity.findViewById(com.greenapps.bangla_gojol_audio.R.id.categoryList);
        assertEquals(0, list.getAdapter().getItemCount());

        Intent sync = shadowOf(activity.getApplication()).getNextStartedService();
        assertEquals(KPSyncService.class.getName(), sync.getComponent().getClassName());
        // Robolectric only records started services, so the test builds the service from the
        // captured intent and calls onStartCommand once itself.
        Robolectric.buildService(KPSyncService.class, sync).create().startCommand(0, 1);
        // Polls for up to 100 × 50 ms = 5 s, idling the main looper each round so that results the
        // sync posts back can reach the adapter.
        for (int i = 0; i < 100 && list.getAdapter().getItemCount() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(3, list.getAdapter().getItemCount());
        // A RecyclerView creates its child rows only after measure and layout, so without these
        // calls getChildAt would return null.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        TextView first = list.getChildAt(0).findViewById(com.greenapps.bangla_gojol_audio.R.id.title);
        assertEquals("Gojol", first.getText().toString());

        // Tapping the second row is expected to start an activity whose class name ends in
        // WebViewActivity.
        list.getChildAt(1).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertTrue(opened.getComponent().getClassName().endsWith("WebViewActivity"));
    }

    @Test
    public void pausedDuringTheFirstSyncItShowsTheCategoriesOnResume() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        RecyclerView list = controller.get().findViewById(com.greenapps.bangla_gojol_audio.R.id.categoryList);
        Intent sync = shadowOf(controller.get().getApplication()).getNextStartedService();
        // Pausing before the service runs makes the sync finish while the activity is not resumed.
        controller.pause();
        ServiceController<KPSyncService> service = Robolectric.buildService(KPSyncService.class, sync).create().startCommand(0, 1);
        // Waits up to 5 s for the service to call stopSelf, which is taken as the end of the sync.
        // After idling, the list must still be empty.
        for (int i = 0; i < 100 && !shadowOf(service.get()).isStoppedBySelf(); i++) {
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, list.getAdapter().getItemCount());

        // Resume alone, with no further idling, must fill the adapter with the three categories.
        controller.resume();
        assertEquals(3, list.getAdapter().getItemCount());
    }
}
