/*
 * Exposes native features to JavaScript in a WebView through @JavascriptInterface methods: page
 * navigation, alerts, toasts, text and image sharing, ads and text-to-speech. JavaScript calls
 * arrive off the UI thread, so most UI work is posted to the main looper. Most methods act on
 * App.currentActivity rather than the activity passed in, and do nothing when it is null or of the
 * wrong type. Image sharing runs nativeImageShare, then ImageLoadRunnable (and ImageLoadListener
 * for web URLs), then saveAndShareImage; imageUri, bitmap and imageFile carry state between those
 * steps.
 */
package app.share;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.greenapps.bangla_gojol_audio.R;
import com.lanrovex.AdActivity;
import com.lanrovex.Layouts;
import com.lanrovex.PermissionActivity;
import com.lanrovex.WebViewActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.ads.AdManager2;
import app.ads.App;
import app.ads.PreferenceStore;
import app.ads.PromoHelper;
import app.ads.ValueCallback;

public class WebAppBridge {

    /**
     * Permissions checked before each image save; only write access to external storage is listed.
     */
    static private final List<String> REQUIRED_PERMISSIONS = new ArrayList<>();

    static {
        REQUIRED_PERMISSIONS.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Set to the requested URL by ImageLoadRunnable, then replaced with a file URI once
     * saveAndShareImage chooses a file. Below API 24 it is the URI that gets shared.
     */
    String imageUri;
    /**
     * Set just before saveAndShareImage is called; it is both written to the temp file and
     * previewed in the share dialog.
     */
    Bitmap bitmap;
    private TextToSpeech tts;
    /**
     * True only after initialisation succeeded and a usable US English voice was set; speaking and
     * language changes check it.
     */
    private boolean ttsReady = false;
    private File imageFile;
    private ImageNameResolver namer = new ImageNameResolver();
    /**
     * Hidden folder name (leading dot) built from the MD5 of the package name, used as the
     * sub-directory for saved share images.
     */
    private String cacheDirName;

    Activity activity;

    public WebAppBridge(Activity activity) {
        this.activity = activity;
        cacheDirName = "." + namer.toCacheName(this.activity.getApplicationContext().getPackageName());
        ttsReady = false;
        // Initialisation finishes asynchronously; until onInit runs, ttsReady stays false and TTS
        // calls from the page are ignored.
        tts = new TextToSpeech(this.activity, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status == TextToSpeech.SUCCESS) {
                    int result = tts.setLanguage(Locale.US);
                    // A missing-data or unsupported result leaves TTS unusable. Any other result,
                    // including a country-level match, marks it ready.
                    if (result == TextToSpeech.LANG_MISSING_DATA
                            || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                        ttsReady = false;
                        Log.e("TTS", "This Language is not supported");
                    } else {
                        ttsReady = true;
                    }

                } else {
                    ttsReady = false;
                }
            }
        });
    }

    @JavascriptInterface
    public void goNext() {
        // Navigation works only while the current activity is a WebViewActivity; otherwise the
        // call is ignored.
        if (App.currentActivity != null && App.currentActivity instanceof WebViewActivity) {
            ((WebViewActivity) App.currentActivity).navigate(true);
        }
    }

    @JavascriptInterface
    public void goPrev() {
        if (App.currentActivity != null && App.currentActivity instanceof WebViewActivity) {
            ((WebViewActivity) App.currentActivity).navigate(false);
        }
    }

    @JavascriptInterface
    public boolean isNextAvailable() {
        // The availability queries return false whenever there is no WebViewActivity, so false can
        // mean either no page or no activity.
        if (App.currentActivity != null && App.currentActivity instanceof WebViewActivity) {
            return ((WebViewActivity) App.currentActivity).hasNext();
        }
        return false;
    }

    @JavascriptInterface
    public boolean isNextPrevAvailable() {
        if (App.currentActivity != null && App.currentActivity instanceof WebViewActivity) {
            return ((WebViewActivity) App.currentActivity).hasNextOrPrev();
        }
        return false;
    }

    @JavascriptInterface
    public boolean isPrevAvailable() {
        if (App.currentActivity != null && App.currentActivity instanceof WebViewActivity) {
            return ((WebViewActivity) App.currentActivity).hasPrev();
        }
        return false;
    }

    /**
     * stop ends any utterance in progress before the engine is released. Setting tts to null makes
     * isTTSAvailable, nativeSpeak and setTTSLanguage do nothing from then on, since each checks
     * it.
     */
    public void shutdownTts() {
        try {
            if (tts != null) {
                tts.stop();
                tts.shutdown();
                tts = null;
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Finds or writes a file for imageUrl, shows the share dialog, and sends the file with
     * ACTION_SEND if the user confirms. Runs only when App.currentActivity is a
     * PermissionActivity; the work happens in onGranted, and nothing happens on denial.
     * ignoreCache true forces the temp file to be rewritten from bitmap.
     */
    public void saveAndShareImage(final String imageUrl, final boolean ignoreCache) {
        if (App.currentActivity != null && App.currentActivity instanceof PermissionActivity) {
            // Only permissions not yet held are collected; the list may be empty and is still
            // passed on.
            final List<String> missingPermission = new ArrayList<>();
            for (String permission : REQUIRED_PERMISSIONS) {
                if (!PromoHelper.hasPermission(App.currentActivity, permission)) {
                    missingPermission.add(permission);
                }
            }

            ((PermissionActivity) App.currentActivity).checkPermissions(missingPermission, new PermissionActivity.PermissionCallback() {
                @Override
                public void onGranted() {
                    String saveImageUrl = imageUrl;
                    String ending = ".png";

                    // This holds for any URL longer than ten characters even without a known
                    // extension. Extensions are matched by substring in the order png, jpg, jpeg,
                    // webp, so "a.jpg?x.png" picks .png. For a shorter URL without an extension,
                    // imageUri and imageFile keep their earlier values.
                    if (saveImageUrl.contains(".png") || saveImageUrl.contains(".jpg") || saveImageUrl.contains(".jpeg") || saveImageUrl.contains(".webp") || saveImageUrl.length() > 10) {
                        if (imageUrl.contains(".png")) {
                            ending = ".png";
                        } else if (imageUrl.contains(".jpg")) {
                            ending = ".jpg";
                        } else if (imageUrl.contains(".jpeg")) {
                            ending = ".jpeg";
                        } else if (imageUrl.contains(".webp")) {
                            ending = ".webp";
                        }

                        // The name is the MD5 of the URL without its http(s) scheme plus the
                        // suffix, inside the hidden folder; if such a file exists, it is shared
                        // directly.
                        String filePath = PromoHelper.getSubDirectory(Layouts.getInstance(), cacheDirName) + File.separator + namer.toFileNameWithSuffix(saveImageUrl, ending);
                        imageFile = new File(filePath);

                        if (imageFile.exists()) {
                            imageUri = Uri.fromFile(imageFile).toString();
                        } else if (saveImageUrl.startsWith("file")) {
                            // Local file URLs are shared in place without copying; imageFile is
                            // rebuilt from the URI path so FileProvider can wrap it later.
                            imageUri = saveImageUrl;
                            imageFile = new File(Uri.parse(saveImageUrl).getPath());
                        } else {
                            // Each image has its own temp file, named by the hash of its address.
                            String tempPath = PromoHelper.getSubDirectory(Layouts.getInstance(), cacheDirName) + File.separator + namer.toFileNameWithSuffix(saveImageUrl, ".tmp" + ending);
                            imageFile = new File(tempPath);
                            if (imageFile.exists()) {
                                // With ignoreCache false, the image's existing temp file is reused.
                                if (ignoreCache) {
                                    imageFile.delete();
                                }
                            }
                            if (!imageFile.exists()) {
                                FileOutputStream out = null;
                                try {
                                    out = new FileOutputStream(tempPath);
                                    // Always encoded as PNG (the quality value is ignored for
                                    // PNG), whatever the name's suffix. For example, a .jpg URL
                                    // gets PNG data in a file ending ".tmp.jpg".
                                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    // The partial file is removed, so a later call with
                                    // ignoreCache false won't reuse it.
                                    imageFile.delete();
                                } finally {
                                    try {
                                        // out stays null if opening the stream failed, so close is
                                        // only attempted on an opened stream.
                                        if (out != null) {
                                            out.close();
                                        }
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }
                            }
                            imageUri = Uri.fromFile(imageFile).toString();
                        }

                    }

                    ShareDialogs.showShareImageDialog(App.currentActivity, bitmap, new ValueCallback<Boolean>() {
                        @Override
                        public void accept(Boolean confirmed, Boolean... args) {
                            // Only an explicit TRUE from the dialog shares; null or false does
                            // nothing.
                            if (confirmed != null && confirmed) {
                                Uri shareUri;
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    shareUri = FileProvider.getUriForFile(activity.getApplicationContext(), activity.getApplicationContext().getPackageName() + ".provider", imageFile);
                                } else {
                                    shareUri = Uri.parse(imageUri);
                                }
                                Intent shareIntent = new Intent();
                                shareIntent.setAction(Intent.ACTION_SEND);
                                shareIntent.putExtra(Intent.EXTRA_TEXT, AppUtils.getShareAppMessage(activity));
                                shareIntent.putExtra(Intent.EXTRA_STREAM, shareUri);
                                shareIntent.setType("image/png");
                                // Lets the receiving app read the content URI without holding a
                                // storage permission itself.
                                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                activity.startActivity(Intent.createChooser(shareIntent, "send"));
                            }
                        }
                    });

                }

                @Override
                public void onDenied() {

                }
            });
        }
    }

    @JavascriptInterface
    public void nativeAlert(String message) {
        // Empty title and an "OK" button, shown through the three-argument overload.
        nativeAlert("", message, "OK");
    }

    @JavascriptInterface
    public void nativeImageShare(final String url) {
        // Null or empty URLs are ignored. The runnable goes to the main looper, so
        // ImageLoadRunnable's synchronous loads run on the UI thread.
        if (url != null && url.length() > 0) {
            new Handler(Looper.getMainLooper()).post(new ImageLoadRunnable(this, url));
        }
    }

    @JavascriptInterface
    public void nativeSpeak(final String text) {
        // QUEUE_FLUSH drops whatever is still being spoken, so each call replaces the last
        // utterance. Calls made before TTS is ready are dropped, not queued.
        if (ttsReady && tts != null) {
            tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
        }
    }

    @JavascriptInterface
    public void nativeTextShare(final String text) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (App.currentActivity != null) {
                    // Share text is the configured shareText, a space, the stored GPLUS_URL, and a
                    // trailing space. GPLUS_URL falls back to the apphttp_url string resource
                    // followed by the package name.
                    String shareText = AppSettings.getInstance(App.currentActivity).getConfig().shareText
                            + " " +
                            PreferenceStore.getInstance(App.currentActivity).getString("GPLUS_URL", App.currentActivity.getResources().getString(R.string.apphttp_url) + App.currentActivity.getApplicationContext().getPackageName())
                            + " ";

                    // Copied to the clipboard and announced by toast before the dialog opens, so
                    // the text is available even if the dialog is dismissed.
                    ClipboardHelper.getInstance().copyToClipboard(App.currentActivity, shareText);
                    AppUtils.showToast(App.currentActivity, App.currentActivity.getResources().getString(R.string.copyandshare_bntext), Toast.LENGTH_LONG);

                    ShareDialogs.showShareTextDialog(App.currentActivity, shareText, new ValueCallback<String>() {
                        @Override
                        public void accept(String value, String... args) {
                            // A null value sends nothing. Otherwise the returned text is copied
                            // again and sent as plain text, with the app name as subject.
                            if (value != null) {
                                ClipboardHelper.getInstance().copyToClipboard(App.currentActivity, value);
                                Intent sendIntent = new Intent();
                                sendIntent.setAction(Intent.ACTION_SEND);
                                sendIntent.putExtra(Intent.EXTRA_SUBJECT, PromoHelper.getAppName(App.currentActivity));
                                sendIntent.putExtra(Intent.EXTRA_TEXT, value);
                                sendIntent.setType("text/plain");
                                App.currentActivity.startActivity(Intent.createChooser(sendIntent, "Share using"));
                            }
                        }
                    });
                }
            }
        });
    }

    @JavascriptInterface
    public void nativeToast(final String message) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (App.currentActivity != null) {
                    // App.currentActivity only decides whether the toast appears; the toast itself
                    // uses the activity given to the constructor.
                    Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @JavascriptInterface
    public void onRequestForBigBanner() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (App.currentActivity != null && App.currentActivity instanceof AdActivity) {
                    // Exceptions from showing the banner are swallowed inside the posted runnable.
                    try {
                        ((AdActivity) App.currentActivity).getAdHelper().showBigBanner();
                    } catch (Exception ignored) {

                    }
                }
            }
        });
    }

    @JavascriptInterface
    public void onRequestForFullScreenAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    // The constructor's activity is passed in both argument positions.
                    AdManager2.getInstance().onRequestShowAd(activity, activity);
                } catch (Exception ignored) {
                }
            }
        });
    }

    @JavascriptInterface
    public void setTTSLanguage(String language) {
        // Shorter overloads fill the missing country and variant with null and delegate to the
        // three-argument form.
        setTTSLanguage(language, null, null);
    }

    @JavascriptInterface
    public void nativeAlert(final String title, final String message, final String buttonText) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (App.currentActivity != null) {
                    ShareDialogs.showMessageDialog(App.currentActivity, title, message, buttonText, null,null);
                }
            }
        });
    }

    @JavascriptInterface
    public void setTTSLanguage(String language, String country) {
        setTTSLanguage(language, country, null);
    }

    @JavascriptInterface
    public void setTTSLanguage(String language, String country, String variant) {
        // An empty or null language does nothing. Otherwise the locale uses the most specific
        // non-empty parts, e.g. ("en", "GB", null) gives en_GB.
        if (language != null && language.length() > 0) {
            Locale locale = new Locale(language);

            if (country != null && country.length() > 0) {
                locale = new Locale(language, country);
            }
            if (variant != null && variant.length() > 0) {
                // With a variant but no country, the country passed here is empty.
                locale = new Locale(language, country == null ? "" : country, variant);
            }
            // Any available result applies: language, country or variant level.
            if (ttsReady && tts != null && tts.isLanguageAvailable(locale) >= TextToSpeech.LANG_AVAILABLE) {
                // An unavailable locale leaves the current language unchanged, and this void call
                // tells the page nothing either way.
                tts.setLanguage(locale);
            }
        }
    }

    @JavascriptInterface
    public void nativeAlert(final String title, final String message, final String buttonText, final String negativeButtonText) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (App.currentActivity != null) {
                    // Same as the three-argument form, plus a label for a negative button.
                    ShareDialogs.showMessageDialog(App.currentActivity, title, message, buttonText, negativeButtonText, null);
                }
            }
        });
    }

    @JavascriptInterface
    public boolean isNetworkAvailable() {
        Context context = App.currentActivity;
        // Falls back to the application context when no current activity is recorded, so the check
        // still returns a result between activities.
        return PromoHelper.isNetworkAvailable(context == null ? activity.getApplicationContext() : context);
    }

    @JavascriptInterface
    public boolean isTTSAvailable() {
        // True only after successful initialisation and before shutdownTts clears the engine.
        return ttsReady && tts != null;
    }
}
