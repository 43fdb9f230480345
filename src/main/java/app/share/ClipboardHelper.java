/*
 * Lazily created singleton that copies plain text to the system clipboard under the app's clip
 * label and reports success as a boolean.
 */
package app.share;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.greenapps.bangla_gojol_audio.R;

public class ClipboardHelper {

    private static ClipboardHelper instance = null;
    public static ClipboardHelper getInstance(){
        if(instance==null)
            instance = new ClipboardHelper();

        return instance;
    }

    private ClipboardHelper(){}

    @SuppressLint("NewApi")
    public boolean copyToClipboard(Context context, String text){
        try {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText(context.getResources().getString(R.string.cliplabel), text);
            clipboard.setPrimaryClip(clip);
        } catch (Exception e){
            return false;
        }

        return true;
    }

}
