/*
 * Static builders for the app's modal dialogs: sharing the app link or an APK download link,
 * opening the Facebook page or group, confirming an image or text share, generic messages, and the
 * storage-permission prompt. Each builder inflates a layout with an ad progress view and asks
 * NativeAdHelper to fill it with a native ad, ignoring any failure there. It then wires the
 * buttons and shows an AlertDialog. Most dialogs are non-cancelable, so only their buttons close
 * them. Results go back through the given callbacks, and share and open actions log a named
 * Firebase Analytics event.
 */
package app.share;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.greenapps.bangla_gojol_audio.R;

import org.json.JSONObject;

import androidx.core.content.pm.PackageInfoCompat;
import app.ads.ApiManager;
import app.ads.Consumer;
import app.ads.PreferenceStore;
import app.ads.PromoHelper;
import app.ads.ValueCallback;

public class ShareDialogs extends DialogAdHelper{

    private final static String CLASS_NAME = DialogAdHelper.class.getName();

    /**
     * Shows the share-app dialog with two actions. The APK button fetches a download link from the
     * server and shares text built from it; the app button shares the prebuilt share message. Both
     * copy the text to the clipboard, show a custom toast and open the system share chooser.
     */
    public static void showShareAppDialog(final Activity activity){
        // Build base share text
        final String shareMessage = AppUtils.getShareAppMessage(activity);

        LayoutInflater inflater = LayoutInflater.from(activity);
        // Inflated without a parent, since the AlertDialog attaches it through setView.
        LinearLayout content = (LinearLayout) inflater.inflate(R.layout.shareapp_dialog, null);
        content.findViewById(R.id.adProgress).setVisibility(View.VISIBLE);

        try {
            // Ad loading failures are swallowed, so the dialog still opens without an ad.
            NativeAdHelper.showNativeAd(activity, content, 15);
        }catch(Exception e){ }

        View shareApkButton = content.findViewById(R.id.shareApkBtn);
        shareApkButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Without a network connection the click does nothing, not even a message.
                if(!PromoHelper.isNetworkAvailable(activity))
                    return;

                try {

                    ApiManager.getInstance(activity)
                            .fetchBinaryFileUrl(new Consumer<JSONObject>() {
                                @Override
                                public void accept(JSONObject response) {
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            String shareText = "";
                                            try {
                                                // A missing "url" key or a null response leaves
                                                // shareText empty, which selects the not-found toast
                                                // below.
                                                shareText = AppUtils.buildShareText(activity, response.getString("url"));
                                            }catch (Exception e){ e.printStackTrace(); }
                                            // With a link, the text is copied, a toast says it was
                                            // copied, and the chooser opens. Without one, only the
                                            // not-found toast shows.
                                            if(!shareText.isEmpty()){
                                                // Copy to clipboard
                                                ClipboardHelper.getInstance().copyToClipboard(activity, shareText);

                                                // Show copied feedback
                                                LayoutInflater inflater = activity.getLayoutInflater();
                                                View layout = inflater.inflate(R.layout.toast_item, null);

                                                TextView toastText = layout.findViewById(R.id.song_title);
                                                toastText.setText(activity.getResources().getString(R.string.copyandshare_bntext));

                                                Toast toast = new Toast(activity);
                                                toast.setGravity(Gravity.BOTTOM, 0, 0);
                                                toast.setDuration(Toast.LENGTH_LONG);
                                                toast.setView(layout);
                                                toast.show();

                                                // Show share chooser
                                                Intent intent = new Intent(Intent.ACTION_SEND);
                                                intent.setType("text/plain");
                                                intent.putExtra(Intent.EXTRA_TEXT, shareText);
                                                // The chooser title comes from share_bntext, and any
                                                // app that accepts plain text can be picked.
                                                activity.startActivity(Intent.createChooser(intent, activity.getResources().getString(R.string.share_bntext)));
                                            }else{
                                                LayoutInflater inflater = activity.getLayoutInflater();
                                                View layout = inflater.inflate(R.layout.toast_item, null);

                                                TextView toastText = layout.findViewById(R.id.song_title);
                                                toastText.setText(activity.getResources().getString(R.string.apkshare_not_found));

                                                Toast toast = new Toast(activity);
                                                toast.setGravity(Gravity.BOTTOM, 0, 0);
                                                toast.setDuration(Toast.LENGTH_LONG);
                                                toast.setView(layout);
                                                toast.show();
                                            }
                                        }
                                    });
                                }
                    });

                    // Logged as soon as the request is issued, whether or not a link comes back.
                    FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(activity);
                    firebaseAnalytics.logEvent("shareapk_count", new Bundle());

                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

        View shareAppButton = content.findViewById(R.id.shareAppBtn);
        shareAppButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // An empty or null share message makes the button do nothing.
                if(shareMessage!=null && shareMessage.length()>0){
                    ClipboardHelper.getInstance().copyToClipboard(activity, shareMessage);

                    LayoutInflater inflater = activity.getLayoutInflater();
                    View layout = inflater.inflate(R.layout.toast_item, null);

                    TextView toastText = layout.findViewById(R.id.song_title);
                    toastText.setText(activity.getResources().getString(R.string.copyandshare_bntext));

                    Toast toast = new Toast(activity.getApplicationContext());
                    toast.setGravity(Gravity.BOTTOM, 0, 0);
                    toast.setDuration(Toast.LENGTH_LONG);
                    toast.setView(layout);
                    toast.show();

                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_TEXT, shareMessage);
                    activity.startActivity(Intent.createChooser(intent, activity.getResources().getString(R.string.share_bntext)));

                    FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(activity);
                    firebaseAnalytics.logEvent("shareapp_count", new Bundle());
                }
            }
        });

        // build alert dialog
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
        dialogBuilder.setTitle(activity.getString(R.string.shareapp_text));
        dialogBuilder.setView(content);
        dialogBuilder.setNegativeButton(activity.getString(R.string.CANCEL), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });

        Dialog dialog = dialogBuilder.create();
        // Not cancelable, so back presses and outside touches do not close it. The share buttons
        // leave it open, so only Cancel dismisses it.
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Shows a dialog with buttons that open the configured Facebook page and group. It prefers the
     * Facebook app when its version code meets the threshold and falls back to the AppUtils
     * intents otherwise.
     */
    public static void showFacebookDialog(final Activity activity){
        LayoutInflater inflater = LayoutInflater.from(activity);
        LinearLayout content = (LinearLayout) inflater.inflate(R.layout.fbdialog, null);
        content.findViewById(R.id.adProgress).setVisibility(View.VISIBLE);

        try {
            NativeAdHelper.showNativeAd(activity, content, 15);
        }catch(Exception e){ }

        View pageButton = content.findViewById(R.id.openfbpage);
        pageButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    // The page id comes from the stored FB_PAGEID preference, defaulting to the
                    // fb_pageid string resource.
                    String pageId = PreferenceStore.getInstance(activity).getString("FB_PAGEID", activity.getString(R.string.fb_pageid));

                    String pageUrl = "https://www.facebook.com/" + pageId;

                    try {
                        // getPackageInfo throws when the Facebook app is absent, which lands in
                        // the catch and uses the fallback intent.
                        long fbVersionCode = PackageInfoCompat.getLongVersionCode(
                                activity.getPackageManager().getPackageInfo("com.facebook.katana", 0));

                        if(fbVersionCode>=3002850) {
                            Uri pageUri = Uri.parse("fb://facewebmodal/f?href=" + pageUrl);
                            activity.startActivity(new Intent(Intent.ACTION_VIEW, pageUri));
                        }else{
                            activity.startActivity(AppUtils.facebookPageIntent(activity));
                        }
                    } catch (Exception e) {
                        activity.startActivity(AppUtils.facebookPageIntent(activity));
                    }

                    FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(activity);
                    firebaseAnalytics.logEvent("openfbpage_count", new Bundle());
                }catch (Exception e){}
            }
        });

        View groupButton = content.findViewById(R.id.openfbgroup);
        groupButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    // Same flow as the page button, reading the FB_GROUPID preference with
                    // fb_groupid as the default.
                    String groupId = PreferenceStore.getInstance(activity).getString("FB_GROUPID", activity.getString(R.string.fb_groupid));
                    // The group URL is the fbweb_grouplink resource followed by the stored or
                    // default group id.
                    String groupUrl = activity.getString(R.string.fbweb_grouplink) + groupId;

                    try {
                        long fbVersionCode = PackageInfoCompat.getLongVersionCode(
                                activity.getPackageManager().getPackageInfo("com.facebook.katana", 0));

                        if(fbVersionCode>=3002850) {
                            Uri groupUri = Uri.parse("fb://facewebmodal/f?href=" + groupUrl);
                            activity.startActivity(new Intent(Intent.ACTION_VIEW, groupUri));
                        }else{
                            activity.startActivity(AppUtils.facebookGroupIntent(activity));
                        }
                    } catch (Exception e) {
                        activity.startActivity(AppUtils.facebookGroupIntent(activity));
                    }

                    FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(activity);
                    firebaseAnalytics.logEvent("openfbgroup_count", new Bundle());
                }catch (Exception e){}
            }
        });

        // build alert dialog
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
        dialogBuilder.setTitle(activity.getString(R.string.fbdialog_message_title));
        dialogBuilder.setView(content);
        dialogBuilder.setNegativeButton(activity.getString(R.string.CANCEL), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });

        final Dialog dialog = dialogBuilder.create();
        // Non-cancelable like the share dialog, so only Cancel closes it.
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Shows a preview of imageBitmap with a share button. Sharing itself is left to the caller,
     * which is told through callback.accept(TRUE). Cancel closes the dialog without calling the
     * callback.
     */
    public static void showShareImageDialog(final Activity activity, final Bitmap imageBitmap, final ValueCallback<Boolean> callback){
        LayoutInflater inflater = LayoutInflater.from(activity);
        LinearLayout content = (LinearLayout)inflater.inflate(R.layout.shareapp_dialog, null);
        content.findViewById(R.id.adProgress).setVisibility(View.VISIBLE);
        // Reuses the share-app layout, hiding its file-input holder and showing the image view
        // instead.
        content.findViewById(R.id.fileInputEditHolder).setVisibility(View.GONE);
        content.findViewById(R.id.imginhere).setVisibility(View.VISIBLE);
        ((ImageView)content.findViewById(R.id.imginhere)).setImageBitmap(imageBitmap);

        try {
            NativeAdHelper.showNativeAd(activity, content, 15);
        }catch(Exception e){ }

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
        dialogBuilder.setTitle(activity.getString(com.karumi.dexter.R.string.app_name));
        dialogBuilder.setView(content);
        dialogBuilder.setPositiveButton(activity.getString(R.string.share_this), new DialogInterface.OnClickListener(){
            public void onClick(DialogInterface dialog, int which) {
                try {
                    dialog.dismiss();
                    // The dialog is dismissed before the callback runs, and the analytics event is
                    // logged after it returns. An exception from the callback skips the log.
                    if(callback!=null)
                        callback.accept(Boolean.TRUE);

                    FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(activity);
                    firebaseAnalytics.logEvent("shareimg_count", new Bundle());
                }catch (Exception e){

                }
            }
        });

        dialogBuilder.setNegativeButton(activity.getString(R.string.CANCEL), new DialogInterface.OnClickListener(){
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });

        final Dialog dialog = dialogBuilder.create();
        // Back presses cannot close it, so the only exits are share and Cancel.
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Generic confirmation dialog. An empty or null title, message, okText or cancelText leaves
     * out the title, the message view or that button. OK reports true and cancel reports false to
     * the callback. With both button texts empty the dialog has no buttons and, being
     * non-cancelable, cannot be closed by the user.
     */
    public static void showMessageDialog(final Activity activity, final String title, final String message, final String okText, final String cancelText, final Consumer<Boolean> callback){
        LayoutInflater inflater = LayoutInflater.from(activity);
        LinearLayout content = (LinearLayout) inflater.inflate(R.layout.message_dialog, null);
        content.findViewById(R.id.adProgress).setVisibility(View.VISIBLE);

        if(message!=null && message.length()>0){
            TextView messageText = content.findViewById(R.id.title2);
            messageText.setText(message);
        }else{
            content.findViewById(R.id.title2).setVisibility(View.GONE);
        }

        try {
            NativeAdHelper.showNativeAd(activity, content, 15);
        }catch(Exception e){ }

        // build alert dialog
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
        if(title!=null && title.length()>0)
            dialogBuilder.setTitle(title);

        dialogBuilder.setView(content);

        if(okText!=null && okText.length()>0)
            dialogBuilder.setPositiveButton(okText, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                    if(callback!=null)
                        callback.accept(true);
                }
            });

        if(cancelText!=null && cancelText.length()>0)
            dialogBuilder.setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                    if(callback!=null)
                        callback.accept(false);
                }
            });

        final Dialog dialog = dialogBuilder.create();
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Explains the storage permission and reports the user's choice: allow gives true, not allow
     * gives false. permission must be non-null because equalsIgnoreCase is called on it. The
     * message is the same for every permission.
     */
    public static void showStoragePermissionDialog(final Activity activity, final String permission, final Consumer<Boolean> callback)
    {
        if(permission.equalsIgnoreCase(Manifest.permission.READ_EXTERNAL_STORAGE)){

        }else if(permission.equalsIgnoreCase(Manifest.permission.WRITE_EXTERNAL_STORAGE)){

        }

        LayoutInflater inflater = LayoutInflater.from(activity);
        LinearLayout content = (LinearLayout)inflater.inflate(R.layout.message_dialog, null);
        content.findViewById(R.id.adProgress).setVisibility(View.VISIBLE);
        TextView messageText = content.findViewById(R.id.title2);
        messageText.setText(activity.getString(R.string.dialog_storage_permission_content));

        try {
            NativeAdHelper.showNativeAd(activity, content, 15);
        }catch(Exception e){ }

        // build alert dialog
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
        dialogBuilder.setTitle(activity.getString(R.string.dialog_storage_permission_title));
        dialogBuilder.setView(content);
        dialogBuilder.setPositiveButton(activity.getString(R.string.dialog_btn_allow_text), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                if(callback!=null)
                    callback.accept(true);
            }
        });
        dialogBuilder.setNegativeButton(activity.getString(R.string.dialog_btn_not_allow_text), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                if(callback!=null)
                    callback.accept(false);
            }
        });

        // Unlike the other dialogs, this one stays cancelable, so a back press or outside touch
        // closes it without calling the callback.
        AlertDialog dialog = dialogBuilder.create();
        dialog.show();
    }

    /**
     * Lets the user edit value before sharing it. The share button passes the edited text to the
     * callback. value must be non-null, since its length sets the cursor.
     */
    public static void showShareTextDialog(final Context context, String value, final ValueCallback<String> callback){
        LayoutInflater inflater = LayoutInflater.from(context);
        LinearLayout content = (LinearLayout) inflater.inflate(R.layout.shareapp_dialog, null);
        content.findViewById(R.id.adProgress).setVisibility(View.VISIBLE);
        content.findViewById(R.id.fileInputEditHolder).setVisibility(View.GONE);
        content.findViewById(R.id.textinhere).setVisibility(View.VISIBLE);

        final EditText textInput = content.findViewById(R.id.textinhere);
        textInput.setText(value);
        // Places the cursor at the end of the prefilled text.
        textInput.setSelection(value.length());

        try {
            NativeAdHelper.showNativeAd(context, content, 15);
        }catch(Exception e){ }

        // build alert dialog
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        dialogBuilder.setTitle(context.getString(R.string.copydone_bntext));
        dialogBuilder.setView(content);
        dialogBuilder.setPositiveButton(context.getString(R.string.share_this), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                try {
                    dialog.dismiss();
                    // Dismissal comes first, then the callback, then the sharetext_count event. An
                    // exception anywhere after dismissal is swallowed.
                    if(callback!=null)
                        callback.accept(textInput.getText().toString());

                    FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
                    firebaseAnalytics.logEvent("sharetext_count", new Bundle());
                }catch (Exception e){ }
            }
        });

        // Cancel only dismisses. The callback is not called, so a caller gets no value when the
        // user backs out.
        dialogBuilder.setNegativeButton(context.getString(R.string.CANCEL), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });

        // create alert dialog
        final Dialog dialog = dialogBuilder.create();
        dialog.setCancelable(false);
        dialog.show();
    }

}
