/*
 * Drives a bare AppCompatActivity under Robolectric through repeated trips to the background and
 * back, and watches the dialogs that appear as app-open ads. No ad may show before one has loaded.
 * The first return shows one, and a second return keeps that same dialog. After its close button
 * dismisses it, the next return shows a new dialog.
 */
package com.lanrovex;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.startup.InitializationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * The app-open ad that the Application sets up, as the app goes to the back and comes to the front.
 */
@RunWith(RobolectricTestRunner.class)
public class AppOpenAdTest {

    /**
     * Pausing and stopping, then idling one second of looper time, lets main-looper tasks due in
     * that span run before the restart. The final idle runs whatever resume posted, such as
     * showing an ad.
     */
    private static void toBackAndFront(ActivityController<AppCompatActivity> controller) {
        controller.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        controller.restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search of the view tree that returns the first Button it meets, or null when
     * there is none. The ad's close control is taken to be the first Button in its decor view.
     */
    private static Button closeButton(View view) {
        if (view instanceof Button) {
            return (Button) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            Button found = closeButton(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void adLoadedOnFirstStartShowsOnReturnOnceAndReloadsAfterDismiss() {
        // The platform starts the manifest's startup provider before the app; the host does not.
        Robolectric.setupContentProvider(InitializationProvider.class, "com.greenapps.bangla_gojol_audio.androidx-startup");
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull("no ad is shown before one has loaded", ShadowDialog.getLatestDialog());

        toBackAndFront(controller);
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad.isShowing());

        toBackAndFront(controller);
        assertSame("an ad that is showing is not shown again", ad, ShadowDialog.getLatestDialog());

        // Idling after the click lets the dismissal, and any reload it starts, run before the
        // dialog's state is checked.
        closeButton(ad.getWindow().getDecorView()).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ad.isShowing());

        toBackAndFront(controller);
        Dialog next = ShadowDialog.getLatestDialog();
        assertNotSame(ad, next);
        assertTrue(next.isShowing());
    }
}
