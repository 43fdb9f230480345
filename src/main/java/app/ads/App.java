package app.ads;

import android.app.Activity;
import android.content.Context;

/**
 * Process-wide state shared by the ads library and the screens.
 */
public final class App {
    /** The screen in front, set by each screen as it starts. */
    public static Activity currentActivity;
    /** A dialog context that replaces the caller's when set. */
    public static Context context;
    /** The token of this session, made when the session starts. */
    public static String sessionId = "";
    /** Hashed into the name of the app's storage folder. */
    public static String storageDirKey = "app_storage";
    /** Prompts for user data that are passed over before the input dialog shows. */
    public static int userDataPromptCountdown = 3;
    /**
     * Plain statics with no locking; writes from other threads need their own ordering.
     */
    public static int globalEventCount;
    public static boolean adsDisabled;
}
