/*
 * Wires the two share buttons of an audio player screen and places a native ad in its banner area.
 * A click on either button first passes a permission check, then runs a SaveImageTask on the
 * launcher icon bitmap. When the task reports a saved file, the click builds an ACTION_SEND intent
 * carrying that file, the current audio title and a message made from string resources and the
 * package name. One button aims the intent at a package matched by one prefix and then a second,
 * falling back to a chooser with a toast; the other always opens a chooser.
 */
package com.lanrovex;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.core.content.res.ResourcesCompat;

import com.greenapps.bangla_gojol_audio.R;

import java.io.File;

import app.share.AppUtils;
import app.share.NativeAdHelper;
import app.share.SaveImageTask;

public class AudioViewerActivity extends BaseActivity {

    private SaveImageTask shareTask;

    @Override
    protected void setupShareButtons() {

        // One listener serves both buttons. The captured final view lets onSaved tell them apart
        // by id long after the click.
        View.OnClickListener shareClickListener = new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Each click creates a fresh task stored in the field that onSuccess then
                // configures and executes.
                shareTask = new SaveImageTask(AudioViewerActivity.this);

                // All share work runs only after the permission check reports success; onFailure
                // leaves the screen unchanged.
                AudioViewerActivity.this.checkPermissions(permissions, new Styles.Callback() {
                    @Override
                    public void onSuccess() {
                        try {

                            shareTask.setAddLauncherIcon(false);

                            shareTask.setProgressBar(progressBar);

                            // The launcher icon is loaded at xxxhigh density and cast to
                            // BitmapDrawable to get its pixels. Any exception here or in the setup
                            // below ends the click silently in the catch.
                            Bitmap bitmap = ((BitmapDrawable) ResourcesCompat.getDrawableForDensity(getResources(), R.mipmap.ic_launcher, DisplayMetrics.DENSITY_XXXHIGH, getTheme())).getBitmap();

                            shareTask.setBitmap(bitmap);
                            shareTask.setCallback(new SaveImageTask.SaveImageCallback() {
                                @Override
                                public void onStart() {
                                    // The button holder is hidden while saving and shown again at
                                    // the start of onSaved, including when no file came back.
                                    findViewById(R.id.socialImgShareHolder).setVisibility(View.INVISIBLE);
                                }

                                @Override
                                public void onProgress() {

                                }

                                @Override
                                public void onSaved(String uri) {

                                    findViewById(R.id.socialImgShareHolder).setVisibility(View.VISIBLE);
                                    // No file was saved: nothing to share.
                                    if (uri == null) return;

                                    Uri fileUri;

                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                        uri = uri.replace("file://", "");
                                        File newFile = new File(uri);
                                        fileUri = FileProvider.getUriForFile(Layouts.getInstance().getApplicationContext(), Layouts.getInstance().getApplicationContext().getPackageName() + ".provider", newFile);
                                    } else {
                                        fileUri = Uri.parse(uri);
                                    }

                                    // The title starts as the playlist entry at currentPosition
                                    // and is replaced by the current audio's title when
                                    // jcPlayerView is non-null.
                                    String title = jcPlayerView.getMyPlaylist().get(currentPosition).getTitle();

                                    if (jcPlayerView != null)
                                        title = jcPlayerView.getCurrentAudio().getTitle();

                                    // Message order: the listening text, the title, the download
                                    // text, then the app link string with the package name
                                    // appended without a space.
                                    String extraText = Layouts.getInstance().getString(R.string.listening_txt) + " " + title + " " +
                                            Layouts.getInstance().getString(R.string.downloadndlisten_txt) + " " + Layouts.getInstance().getString(R.string.app_link) + Layouts.getInstance().getPackageName();

                                    // Create the new Intent using the 'Send' action.
                                    Intent share = new Intent(Intent.ACTION_SEND);
                                    share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    share.setType(Layouts.getInstance().getString(R.string.image_type));
                                    share.putExtra(Intent.EXTRA_STREAM, fileUri);
                                    share.putExtra(Intent.EXTRA_TITLE, title + " " + Layouts.getInstance().getString(com.karumi.dexter.R.string.app_name));
                                    share.putExtra(Intent.EXTRA_TEXT, extraText);

                                    // An empty filter means no target package, which sends the
                                    // intent to the chooser in the last branch.
                                    String packageNameFilter = "";

                                    // Only the first button sets a filter. If setPackageByPrefix
                                    // returns false for the first prefix, the second prefix is
                                    // used and checked again below.
                                    if (view.getId() == R.id.fbshareBtn) {

                                        packageNameFilter = "com.facebook.katana";

                                        if (!AppUtils.setPackageByPrefix(Layouts.getInstance().getApplicationContext(), share, packageNameFilter)) {
                                            packageNameFilter = "com.facebook.lite";
                                        }

                                    }

                                    if (packageNameFilter.length() > 0) {

                                        // On a true result, setPackage sets the filter string
                                        // itself as the target and the intent starts directly. On
                                        // false, a toast reports it and the chooser opens instead.
                                        if (AppUtils.setPackageByPrefix(Layouts.getInstance().getApplicationContext(), share, packageNameFilter)) {

                                            share.setPackage(packageNameFilter);
                                            startActivity(share);

                                        } else {

                                            Toast.makeText(AudioViewerActivity.this.getApplicationContext(), getString(R.string.selected_notfound), Toast.LENGTH_LONG).show();

                                            startActivity(Intent.createChooser(share, Layouts.getInstance().getString(R.string.share_via)));
                                        }

                                    } else {

                                        startActivity(Intent.createChooser(share, Layouts.getInstance().getString(R.string.share_via)));
                                    }

                                }
                            });

                            // The task runs only after the bitmap, progress bar and callback above
                            // are set.
                            shareTask.execute();

                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onFailure() {

                    }
                });

            }
        };

        findViewById(R.id.fbshareBtn).setOnClickListener(shareClickListener);
        findViewById(R.id.commonshareBtn).setOnClickListener(shareClickListener);

    }

    @Override
    protected void loadBannerAd(View view) {

        LinearLayout adFrameLayoutHolder = view.findViewById(R.id.adFrameLayoutHolder);
        // The holder comes from the given view, not the activity; 15 is passed straight to
        // NativeAdHelper.
        NativeAdHelper.showNativeAd(getHostActivity(), adFrameLayoutHolder, 15);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
