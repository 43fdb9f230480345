package app.ads;

import android.util.Log;

import java.util.IllegalFormatException;

/**
 * Holds preconditions for various sdk component behavior.
 */
final public class Preconditions {
    public static void checkNotNull(final Object reference) {
        check(reference, true, "Object can not be null.", "");
    }

    private static boolean check(
            Object reference,
            boolean throwException,
            String errorMessageFormat,
            Object... errorMessageArgs) {
        if (reference != null) {
            return true;
        } else {
            final String errorMessage =
                    format(errorMessageFormat, errorMessageArgs);
            if (throwException) {
                throw new NullPointerException(errorMessage);
            } else {
                Log.e("AA", errorMessage + "");
                return false;
            }
        }
    }

    private static String format(String errorMessageFormat,
                                 Object... errorMessageArgs) {
        final String format;
        try {
            format = String.valueOf(errorMessageFormat);
            return String.format(format, errorMessageArgs);
        } catch (final IllegalFormatException e) {
            Log.e("AA", "MoPub preconditions had a format exception: " + e.getMessage());
            return String.valueOf(errorMessageFormat);
        }
    }
}
