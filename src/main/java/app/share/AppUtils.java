/*
 * Static helpers shared across the app: bitmap alpha and watermarking, toasts and alert dialogs,
 * serializing one object to a private file and back, and share text and social-link intents built
 * from PreferenceStore values with resource defaults. The largest part, openCategoryItem, routes a
 * tapped Category to a screen chosen from its display mode, its collections or its icon. Each
 * screen is started by class name only when classExists finds that class, and
 * showNotConfiguredDialog appears otherwise. The next screen gets its data through AppSettings,
 * not intent extras. drawWatermark builds on setBitmapAlpha, and showToast builds on
 * showToastWithGravity.
 */
package app.share;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.collection.SimpleArrayMap;

import com.greenapps.bangla_gojol_audio.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;

import app.ads.Consumer;
import app.ads.PreferenceStore;
import app.ads.PromoHelper;
import app.ads.ValueCallback;
import app.db.AppDatabase;
import app.model.Category;
import app.model.CollectionEntity;

public class AppUtils {

    /**
     * Shared image-loader settings, for example for category thumbnails in ItemListAdapter. Images
     * are cached in memory and on disk, EXIF orientation is honoured, and they are decoded as
     * RGB_565, which uses half the memory of ARGB_8888 but keeps no alpha. Each image fades in
     * over 100 ms.
     */
    public static DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .displayer(new FadeInBitmapDisplayer(100)).build();
    /**
     * Scales every pixel's alpha by alpha/255. For example, alpha 150 leaves a fully opaque pixel
     * at about 59% opacity. A mutable bitmap is changed in place and returned. An immutable one is
     * first copied to a mutable ARGB_8888 bitmap, so the caller's bitmap is left as it was.
     */
    public static Bitmap setBitmapAlpha(Bitmap bitmap, int alpha) {
        Bitmap mutableBitmap = bitmap.isMutable() ? bitmap
                : bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(mutableBitmap);
        // Masking to 8 bits and shifting into the top byte gives a colour whose RGB is 0 and whose
        // alpha is the requested value. For example, 150 becomes 0x96000000. DST_IN then keeps the
        // existing pixels and multiplies their alpha by that value.
        int colour = (alpha & 0xFF) << 24;
        canvas.drawColor(colour, PorterDuff.Mode.DST_IN);

        return mutableBitmap;
    }
    /**
     * Pins the intent to the first resolving activity whose package name, lowercased, starts with
     * packagePrefix. Because only the package name is lowercased, the prefix must already be
     * lowercase to match. Returns false and leaves the intent untouched when nothing matches or
     * nothing resolves.
     */
    public static boolean setPackageByPrefix(Context context, Intent intent, String packagePrefix) {
        final PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> resolved = packageManager.queryIntentActivities(intent, 0);
        for (ResolveInfo ri : resolved) {
            String pName = ri.activityInfo.packageName;
            if (pName.toLowerCase().startsWith(packagePrefix)) {
                intent.setPackage(pName);
                return true;
            }
        }
        return false;
    }

    /**
     * Returns a view intent for the group. It uses the app-link prefix when the named package is
     * installed, and the web-link prefix otherwise. The group id comes from the "FB_GROUPID"
     * preference and falls back to the fb_groupid resource.
     */
    public static Intent facebookGroupIntent(final Context context) {
        Intent intent;
        try {
            // getPackageInfo throws when the package is missing. The catch below also covers any
            // other failure while building the app intent, and both cases end in the web link.
            context.getPackageManager().getPackageInfo("com.facebook.katana", 0);      //Checks if FB is even installed.
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(R.string.fbapp_grouplink) + PreferenceStore.getInstance(context).getString("FB_GROUPID", context.getString(R.string.fb_groupid)))); //Trys to make intent with FB's URI
        } catch (Exception e) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(R.string.fbweb_grouplink) + PreferenceStore.getInstance(context).getString("FB_GROUPID", context.getString(R.string.fb_groupid)))); //catches and opens a url to the desired page
        }

        return intent;
    }

    /**
     * Works the same way as facebookGroupIntent, but uses the page link resources and the
     * "FB_PAGEID" preference with fb_pageid as its default.
     */
    public static Intent facebookPageIntent(final Context context) {
        Intent intent;
        try {
            context.getPackageManager().getPackageInfo("com.facebook.katana", 0);      //Checks if FB is even installed.
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(R.string.fbapp_pagelink) + PreferenceStore.getInstance(context).getString("FB_PAGEID", context.getString(R.string.fb_pageid)))); //Trys to make intent with FB's URI
        } catch (Exception e) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(R.string.fbweb_pagelink) + PreferenceStore.getInstance(context).getString("FB_PAGEID", context.getString(R.string.fb_pageid)))); //catches and opens a url to the desired page
        }

        return intent;
    }
    /**
     * Shows a toast built from the toast_item layout instead of the default toast view. The text
     * goes into its song_title TextView with fixed pixel padding. Any negative gravity, such as
     * the -1 passed by showToast, selects bottom-centre.
     */
    public static void showToastWithGravity(final Context context, final String text,
                                             final int duration, final int gravity) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View layout = inflater.inflate(R.layout.toast_item, null);
        TextView toastText = layout.findViewById(R.id.song_title);
        toastText.setText(text);
        toastText.setPadding(20, 10, 20, 10);
        // The toast is built on the application context, so it is not tied to the calling screen.
        Toast toast = new Toast(context.getApplicationContext());
        if(gravity> -1){
            toast.setGravity(gravity, 0, 0);
        }else {
            toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }

        toast.setDuration(duration);
        toast.setView(layout);
        toast.show();
    }
   /**
    * Reads back one object written by writeObjectToFile from the app's private files. A missing
    * file raises an IOException, and an unknown stored class raises ClassNotFoundException.
    * Try-with-resources closes both streams whether the read succeeds or fails.
    */
   public static Object readObjectFromFile(Context context, String filename) throws IOException, ClassNotFoundException {
        try (FileInputStream fis = context.openFileInput(filename);
             ObjectInputStream is = new ObjectInputStream(fis)) {
            return is.readObject();
        }
    }
    /**
     * Handles a tap on categoryList[position]. The category is first stored as AppSettings'
     * current category and passed to categoryConsumer if one is given. Its display mode then picks
     * the route: a mode above 0 opens the category image screen. Otherwise the category's
     * collections decide: one collection opens a content-specific viewer, several open the
     * collection list, and none opens the image viewer or a share dialog, depending on the icon.
     */
    public static void openCategoryItem( final Context context, List<Category> categoryList, Integer position, Consumer<Category> categoryConsumer)
    {
        Intent screenIntent;
        final Category selectedCategory = categoryList
                .get(position);
        screenIntent=new Intent();
        AppSettings.getInstance(context).setCurrentCategory(selectedCategory);
        if(categoryConsumer!=null){
            categoryConsumer.accept(selectedCategory);
        }
        // The display mode comes from the database for this category. Only a value greater than 0
        // is treated specially, and 0 or any negative value falls through to the collection
        // lookup.
        int categoryDisplayType= AppDatabase.getInstance(context).getCategoryDisplayMode(selectedCategory);
        Log.d("AppUtils", "onItemClickAt: subCatType"+categoryDisplayType);
       {

                if (categoryDisplayType > 0) {
                    if (classExists("com.lanrovex.CategoryImageActivity")) {
                        AppSettings.getInstance(context).setCurrentCategoryId(selectedCategory.id);
                        Intent intent = new Intent();
                        intent.setComponent(new ComponentName(context.getApplicationContext().getPackageName(), "com.lanrovex.CategoryImageActivity"));
                        // This is the only launch here that sets NEW_TASK, so it can start from a
                        // non-Activity context. The other launches set no flags and assume context
                        // can start activities directly.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // The mode travels as an extra, while the category itself is handed over
                        // only through AppSettings' current category id.
                        intent.putExtra(IntentKeys.SUB_CATEGORY_TYPE, categoryDisplayType);
                        context.startActivity(intent);
                    }
                    else {
                        showNotConfiguredDialog(context);
                    }
                } else {

                    // The collections are looked up by the category id read from AppSettings'
                    // current state, not from selectedCategory directly. A null result and an
                    // empty list both lead to the no-collections branch below.
                    List<CollectionEntity> clist = AppDatabase.getInstance(context).getCollectionsByCategory(AppSettings.getInstance(context).getCurrentState().categoryId);
                    if (clist != null && clist.size() > 0)
                    {
                        if (clist.size() == 1)
                            {
                            Log.d("AppUtils", "onItemClickAt: a->");
                            CollectionEntity tempCollection = clist.get(0);
                            // Content beginning with "tube-" or "video-" is a tagged value rather
                            // than a URL, and each tag picks its own activity.
                            if (tempCollection != null && tempCollection.content != null && tempCollection.content.length() > 0 && tempCollection.content.startsWith("tube-")) {
                                if (classExists("com.lanrovex.YoutubeWebViewActivity")) {
                                    AppSettings.getInstance(context).setCurrentCollection(tempCollection);
                                    screenIntent.setComponent(new ComponentName(context.getApplicationContext().getPackageName(), "com.lanrovex.YoutubeWebViewActivity"));
                                    context.startActivity(screenIntent);
                                } else
                                    showNotConfiguredDialog(context);
                                return;
                            }
                            if (tempCollection != null && tempCollection.content != null && tempCollection.content.length() > 0 && tempCollection.content.startsWith("video-")) {
                                if (classExists("com.lanrovex.VideoViewActivity")) {
                                    AppSettings.getInstance(context).setCurrentCollection(tempCollection);
                                    screenIntent.setComponent(new ComponentName(context.getApplicationContext().getPackageName(), "com.lanrovex.VideoViewActivity"));
                                    context.startActivity(screenIntent);
                                } else
                                    showNotConfiguredDialog(context);
                                return;
                            }
                            if (tempCollection != null && tempCollection.link != null && tempCollection.link.length() > 0 && (tempCollection.link.toLowerCase().contains("http://") || tempCollection.link.toLowerCase().contains("https://")) && (tempCollection.link.toLowerCase().contains("facebook") || tempCollection.link.toLowerCase().contains("youtu.be") || tempCollection.link.toLowerCase().contains("youtube") || tempCollection.link.toLowerCase().contains("&nativevid&"))) {
                                if (classExists("com.lanrovex.ViewPlayerActivity")) {
                                    AppSettings.getInstance(context).setCurrentCollection(tempCollection);
                                    screenIntent.setComponent(new ComponentName(context.getApplicationContext().getPackageName(), "com.lanrovex.ViewPlayerActivity"));
                                    context.startActivity(screenIntent);
                                } else
                                    showNotConfiguredDialog(context);
                                return;
                            }
                            if (tempCollection != null && tempCollection.content != null && tempCollection.content.length() > 0 && ((tempCollection.content.startsWith("http://") || tempCollection.content.startsWith("https://") || !PromoHelper.looksLikeHtml(tempCollection.content))) && tempCollection.content.toLowerCase().contains(".pdf")) {
                                if (classExists("com.lanrovex.PDFViewActivity")) {
                                    AppSettings.getInstance(context).setCurrentCollection(tempCollection);
                                    screenIntent.setComponent(new ComponentName(context.getApplicationContext().getPackageName(), "com.lanrovex.PDFViewActivity"));
                                    context.startActivity(screenIntent);
                                } else
                                    showNotConfiguredDialog(context);
                                return;
                            }
                            // Audio is recognised only by the link's lowercased file extension, so
                            // a link with a query string after the extension does not match.
                            if (tempCollection != null && tempCollection.link != null && tempCollection.link.length() > 0 && (tempCollection.link.toLowerCase().endsWith(".mp3") ||
                                    tempCollection.link.toLowerCase().endsWith(".wav") || tempCollection.link.toLowerCase().endsWith(".ogg") ||
                                    tempCollection.link.toLowerCase().endsWith(".mid") || tempCollection.link.toLowerCase().endsWith(".3gp") ||
                                    tempCollection.link.toLowerCase().endsWith(".m4a") || tempCollection.link.toLowerCase().endsWith(".webm") ||
                                    tempCollection.link.toLowerCase().endsWith(".aac") || tempCollection.link.toLowerCase().endsWith(".amr"))) {
                                if (classExists("com.lanrovex.AudioViewerActivity")) {
                                    AppSettings.getInstance(context).setCurrentCollection(tempCollection);
                                    screenIntent.setComponent(new ComponentName(context.getApplicationContext().getPackageName(), "com.lanrovex.AudioViewerActivity"));
                                    context.startActivity(screenIntent);
                                } else
                                    showNotConfiguredDialog(context);
                                return;
                            }
                            if (tempCollection != null && tempCollection.content != null && tempCollection.content.length() > 0 && (PromoHelper.looksLikeHtml(tempCollection.content) || tempCollection.content.startsWith("assets://") ||
                                    tempCollection.content.startsWith("http://") || tempCollection.content.startsWith("https://"))) {
                                Log.d("AppUtils", "onItemClickAt: aita called");
                                if (classExists("com.lanrovex.WebViewActivity")) {
                                    AppSettings.getInstance(context).setCurrentCollection(tempCollection);
                                    screenIntent.setComponent(new ComponentName(context.getApplicationContext().getPackageName(), "com.lanrovex.WebViewActivity"));
                                    context.startActivity(screenIntent);
                                } else
                                    showNotConfiguredDialog(context);
                                return;
                            }
                            // This is the fallback when nothing above matched. Non-HTML content
                            // and a non-HTML link are wrapped into a minimal page. For example,
                            // content "Hello" and link "note" become
                            // "<html><body>Hello<br/>note</body></html>".
                            if (classExists("com.lanrovex.WebViewActivity")) {
                                String htmlPage = "<html><body>";
                                if (tempCollection != null && tempCollection.content != null && tempCollection.content.length() > 0 && !PromoHelper.looksLikeHtml(tempCollection.content))
                                    htmlPage += tempCollection.content;
                                if (tempCollection != null && tempCollection.link != null && tempCollection.link.length() > 0 && !PromoHelper.looksLikeHtml(tempCollection.link))
                                    htmlPage += "<br/>" + tempCollection.link;
                                htmlPage += "</body></html>";
                                // The wrapped page overwrites the collection's content field on
                                // this in-memory object before it is stored as the current
                                // collection.
                                tempCollection.content = htmlPage;
                                AppSettings.getInstance(context).setCurrentCollection(tempCollection);
                                screenIntent.setComponent(new ComponentName(context.getApplicationContext().getPackageName(), "com.lanrovex.WebViewActivity"));
                                context.startActivity(screenIntent);
                            } else
                                showNotConfiguredDialog(context);
                        } else {
                            Log.d("AppUtils", "onItemClickAt: b- >");
                                // With several collections, the whole list is handed to the
                                // collection screen through AppSettings.
                                if (classExists("com.lanrovex.CollectionActivity")) {
                                    AppSettings.getInstance(context).setCollectionList(clist);
                                    screenIntent.setComponent(new ComponentName(context.getApplicationContext().getPackageName(), "com.lanrovex.CollectionActivity"));
                                    context.startActivity(screenIntent);
                                } else
                                    showNotConfiguredDialog(context);
                            }
                    }else {
                        // An icon value longer than 5 characters means the category has images to
                        // show. Its image list is loaded by parent id and category id for the
                        // image viewer.
                        if (selectedCategory.icon!=null && selectedCategory.icon.length()>5) {
                            if (classExists("com.lanrovex.CategeryImageViewerActivity")) {
                                SimpleArrayMap<String, Object> imgList = AppDatabase.getInstance(context).getCategoryImageList(selectedCategory.parentId, selectedCategory.id);
                                AppSettings.getInstance(context).setCategoryImages(imgList);
                                screenIntent.setComponent(new ComponentName(context.getApplicationContext().getPackageName(), "com.lanrovex.CategeryImageViewerActivity"));
                                context.startActivity(screenIntent);
                            } else
                                showNotConfiguredDialog(context);
                        }
                        else{
                            // The share text is the app name followed by a URL, then a trailing
                            // space. The URL is the "GPLUS_URL" preference, or failing that
                            // "APPHTTP_URL", or failing that the apphttp_url resource followed by
                            // this package name. The text is copied to the clipboard before the
                            // dialog opens, and the toast tells the user so.
                            String summary = AppSettings.getInstance(context).getCurrentState().appName + " " + PreferenceStore.getInstance(context).getString("GPLUS_URL", PreferenceStore.getInstance(context).getString("APPHTTP_URL", context.getResources().getString(R.string.apphttp_url) + context.getApplicationContext().getPackageName()))+" ";
                            ClipboardHelper.getInstance().copyToClipboard(context,summary);
                            showToast(context,context.getResources().getString(R.string.copyandshare_bntext),Toast.LENGTH_LONG);

                            ShareDialogs.showShareTextDialog(context,summary,new ValueCallback<String>(){
                                @Override
                                public void accept(String text, String... args){
                                    // A null result means the user chose not to share. Otherwise
                                    // the possibly edited text is copied again and sent through a
                                    // chooser as plain text, with the app name as subject.
                                    if(text!=null){
                                        ClipboardHelper.getInstance().copyToClipboard(context, text);
                                        Intent sendIntent = new Intent();
                                        sendIntent.setAction(Intent.ACTION_SEND);
                                        sendIntent.putExtra(Intent.EXTRA_SUBJECT, PromoHelper.getAppName(context));
                                        sendIntent.putExtra(Intent.EXTRA_TEXT, text);
                                        sendIntent.setType("text/plain");
                                        context.startActivity(Intent.createChooser(sendIntent, "Share using"));
                                    }
                                }
                            });
                            }
                    }

                    }
            }
    }

    /**
     * Shared response for every route whose target activity class cannot be found.
     */
    private static void showNotConfiguredDialog(Context context) {
        showAlertDialog(context, "Not Configured", "App is not configured properly. Selected action is not supported. " +
                "Please Try Again or Contact Developer.");
    }

    /**
     * Overwrites filename in the app's private files with one serialized object, so only the last
     * write survives. The object must be Serializable or writeObject throws. Closing the object
     * stream flushes its buffered data to the file.
     */
    public static void writeObjectToFile(Context context, String filename, Object objectToWrite) throws IOException {

        FileOutputStream fos = context.openFileOutput(filename,Context.MODE_PRIVATE);
        ObjectOutputStream os = new ObjectOutputStream(fos);
        os.writeObject(objectToWrite);
        os.close();
        fos.close();

    }


    /**
     * Returns the "SHAREAPPTEXT" preference, or the shareapptext resource when it is unset, then a
     * space and txt. For example, with text "Try this" and txt "now", the result is "Try this
     * now".
     */
    public static String buildShareText(Activity act, String txt){
        String shareText=PreferenceStore.getInstance(act).getString("SHAREAPPTEXT",act.getResources().getString(R.string.shareapptext))+" "+txt;
        return shareText;
    }

    /**
     * Joins the share text to the app URL using the same GPLUS_URL, then APPHTTP_URL, then
     * resource-plus-package chain as the share dialog in openCategoryItem. The result ends with a
     * trailing space.
     */
    public static String getShareAppMessage(Activity act){
        String shareText=PreferenceStore.getInstance(act).getString("SHAREAPPTEXT",act.getResources().getString(R.string.shareapptext))+" "+PreferenceStore.getInstance(act).getString("GPLUS_URL", PreferenceStore.getInstance(act).getString("APPHTTP_URL",act.getResources().getString(R.string.apphttp_url)+act.getApplicationContext().getPackageName())) +" ";
        return shareText;
    }

    /**
     * Returns a new bitmap the size of bitmap, with the watermark drawn at about 59% opacity so
     * its bottom-right corner sits 2% in from the bottom-right edges. Neither input bitmap is
     * changed.
     */
    public static Bitmap drawWatermark(Bitmap bitmap, Bitmap watermark) {
        int w1 = bitmap.getWidth();
        int h1 = bitmap.getHeight();
        int w2 = watermark.getWidth();
        int h2 = watermark.getHeight();

        //place the watermark near the bottom right corner
        double x = w1 * 0.98 - w2;
        // For example, a 1000x800 image with a 100x50 watermark gives x = 880 and y = 734. A
        // watermark wider or taller than 98% of the image gives a negative offset, and the
        // overflow is clipped.
        double y = h1 * 0.98 - h2;

        Bitmap watermarked = Bitmap.createBitmap(w1, h1, bitmap.getConfig());
        Canvas canvas = new Canvas(watermarked);
        canvas.drawBitmap(bitmap, new Matrix(), null);

        // The watermark is copied to a mutable ARGB_8888 bitmap first, so setBitmapAlpha changes
        // the copy and not the caller's watermark.
        canvas.drawBitmap(setBitmapAlpha(watermark.copy(Bitmap.Config.ARGB_8888, true), 150), (float) x, (float) y, null);
        return watermarked;
    }


    /**
     * Shows a dialog with a single neutral "OK" button that only dismisses it. The context must be
     * able to host a dialog window.
     */
    public static void showAlertDialog(Context context, String title, String message)
    {
        AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.setTitle(title);
        alertDialog.setMessage(message);
        alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL,"OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        alertDialog.show();
    }

    /**
     * Class.forName also initialises the class, so its static initialisers run on the first check.
     * Only ClassNotFoundException is turned into false.
     */
    public static boolean classExists(String fullClassPath){
        try {
            Class.forName(fullClassPath);
        } catch (ClassNotFoundException ex) {
            return false;
        }
        return true;
    }
    /**
     * Passes gravity -1 so showToastWithGravity picks its bottom-centre default.
     */
    public static void showToast(Context context, String text,final int duration) {
        showToastWithGravity(context, text, duration, -1);
    }
}
