/*
 * Picks a loading strategy from the form of an image URL, then hands the bitmap to the bridge's
 * save-and-share flow. http and https URLs load asynchronously and continue in ImageLoadListener;
 * all others load synchronously on the calling thread.
 */
package app.share;

import com.nostra13.universalimageloader.core.ImageLoader;

class ImageLoadRunnable implements Runnable {

    final String url;
    final WebAppBridge bridge;

    ImageLoadRunnable(WebAppBridge bridge, String url) {
        this.bridge = bridge;
        this.url = url;
    }

    @Override
    public void run() {
        bridge.imageUri = url;
        if (url.contains("android_asset")) {
            final String assetUrl = url.replace("file:///android_asset/", "assets://");
            bridge.bitmap = ImageLoader.getInstance().loadImageSync(assetUrl);
            bridge.saveAndShareImage(assetUrl, true);
        } else if (url.startsWith("http")) {
            ImageLoader.getInstance().loadImage(url, new ImageLoadListener(this));
        } else {
            bridge.bitmap = ImageLoader.getInstance().loadImageSync(url);
            bridge.saveAndShareImage(url, false);
        }
    }
}
