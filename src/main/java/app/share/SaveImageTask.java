package app.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import com.greenapps.bangla_gojol_audio.R;
import com.lanrovex.Layouts;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;

import app.ads.PromoHelper;

public class SaveImageTask extends AsyncTask<Void, Integer, Integer> {

    /**
     * Set optimistically in onPreExecute and cleared to null by any failure in the background
     * step, so onSaved receives null on error.
     */
    private String resultUri;
    private Bitmap bitmap;
    private File tempFile;
    private Context context;
    private ProgressBar progressBar;
    private SaveImageCallback callback;
    private String imagePath;
    private String fileSuffix;
    private boolean addLauncherIcon = false;

    /**
     * These run on the main thread: onStart before the temp path is prepared, and onSaved with the
     * URI or null at the end.
     */
    public interface SaveImageCallback{
        void onStart();
        void onSaved(String path);
        void onProgress();
    }

    public SaveImageTask(Context context){
        this.context = context;
        this.addLauncherIcon = false;
        // The subdirectory suffix is derived from the package name, so every instance of the task
        // in one app resolves the same directory.
        this.fileSuffix = "."+new ImageNameResolver().toCacheName(this.context.getApplicationContext().getPackageName());
    }

    private void saveBitmap(final Bitmap bitmap) {
        try {
            FileOutputStream fos = new FileOutputStream(tempFile);
            try {
                // Saved as full-quality PNG. The stream is closed even if compression throws, and
                // the media scan only runs after a successful write.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            } finally {
                fos.close();
            }

            MediaScannerConnection.scanFile(Layouts.getInstance(), new String[]{tempFile.getPath()},
                    new String[]{Layouts.getInstance().getString(R.string.image_type)}, null);

        }catch (Exception e){
            Log.d("SaveImageTask", "Error accessing file: " + e.getMessage());
            resultUri = null;
        }
    }

    private void processImage(){
        try {
            Bitmap image = bitmap;
            if (imagePath != null) {
                if(imagePath.contains("http://") || imagePath.contains("https://") || imagePath.contains("assets://") || imagePath.contains("file:///android_asset/")) {
                    if(imagePath.contains("file:///android_asset/"))
                        imagePath = imagePath.replace("file:///android_asset/", "assets://");

                    image = ImageLoader.getInstance().loadImageSync(imagePath);
                }else {
                    File f = new File(imagePath);
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    image = BitmapFactory.decodeFile(f.getAbsolutePath(), options);
                }
            }
            if(addLauncherIcon)
                image = AppUtils.drawWatermark(image, BitmapFactory.decodeResource(Layouts.getInstance().getResources(), R.mipmap.ic_launcher));

            saveBitmap(image);

        }catch (Exception e){
            Log.d("SaveImageTask", "Error accessing file: " + e.getMessage());
            resultUri = null;
        }
    }

    @Override
    protected void onPostExecute(Integer res) {
        super.onPostExecute(res);

        if(progressBar!=null)
            progressBar.setVisibility(View.INVISIBLE);

        if(callback!=null)
            callback.onSaved(resultUri);
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        if(callback!=null)
            callback.onProgress();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        if(callback!=null)
            callback.onStart();

        // Every run targets the same tmp.png, so a new save replaces the previous one.
        final String tempPath = PromoHelper.getSubDirectory(this.context, this.fileSuffix)+File.separator+"tmp.png";
        tempFile = new File(tempPath);

        try {
            if (tempFile.exists())
                tempFile.delete();
        }catch (Exception e){}

        resultUri = ("file://"+tempFile.getPath());

        if(progressBar!=null) {
            progressBar.setIndeterminate(true);
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected Integer doInBackground(Void... params) {
        processImage();
        return null;
    }

    public void setAddLauncherIcon(boolean addLauncherIcon){
        this.addLauncherIcon = addLauncherIcon;
    }

    public void setBitmap(final Bitmap bitmap){
        this.bitmap = bitmap;
    }

    public void setImagePath(final String path){
        this.imagePath = path;
    }

    public void setProgressBar(ProgressBar progressBar){
        this.progressBar = progressBar;
    }

    public void setCallback(SaveImageCallback callback){
        this.callback = callback;
    }

}
