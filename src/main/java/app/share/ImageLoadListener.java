/*
 * Handles the image loader's callbacks for one asynchronous load started by an ImageLoadRunnable.
 * Only a completed load has an effect; start, failure and cancellation do nothing.
 */
package app.share;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

class ImageLoadListener implements ImageLoadingListener {

    final ImageLoadRunnable runnable;

    ImageLoadListener(ImageLoadRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {

    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        runnable.bridge.bitmap = loadedImage;
        // ignoreCache is true, so a fresh temp file is written from the new bitmap. The file is
        // named from the runnable's url.
        runnable.bridge.saveAndShareImage(runnable.url, true);
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {

    }
}
