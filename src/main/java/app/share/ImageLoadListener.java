package app.share;

import android.graphics.Bitmap;
import android.view.View;

import loadfailure.LoadFailure;
import loadlistener.LoadingListener;

/**
 * Only a completed load triggers sharing; a failed or cancelled load does nothing, so no share
 * dialog appears.
 */
class ImageLoadListener implements LoadingListener {

    final ImageLoadRunnable runnable;

    ImageLoadListener(ImageLoadRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {

    }

    @Override
    public void onLoadingFailed(String imageUri, View view, LoadFailure failReason) {

    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        runnable.bridge.bitmap = loadedImage;
        // The runnable's url is passed instead of the callback's imageUri, and the cached copy is
        // always bypassed.
        runnable.bridge.saveAndShareImage(runnable.url, true);
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {

    }
}
