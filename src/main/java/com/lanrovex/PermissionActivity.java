/*
 * Lets a subclass request a set of runtime permissions and get back one answer, granted or denied,
 * through a PermissionCallback. The callback is held until the result with the matching request
 * code arrives.
 */
package com.lanrovex;

import android.content.pm.PackageManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import java.util.List;

/**
 * A screen that asks for runtime permissions and reports the answer.
 */
public class PermissionActivity extends AppCompatActivity {
    private static final int PERMISSION_REQUEST = 7;
    private PermissionCallback permissionCallback;

    public interface PermissionCallback {
        void onGranted();

        void onDenied();
    }

    /**
     * Asks for the permissions that are missing; with none missing the callback hears granted at
     * once.
     */
    public void checkPermissions(List<String> permissions, PermissionCallback callback) {
        if (permissions.isEmpty()) {
            callback.onGranted();
            return;
        }
        // Only one callback is kept. A second call before the result replaces the first, and the
        // first never hears back.
        permissionCallback = callback;
        ActivityCompat.requestPermissions(this, permissions.toArray(new String[0]), PERMISSION_REQUEST);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != PERMISSION_REQUEST || permissionCallback == null) {
            return;
        }
        // Cleared before answering, so a repeated result cannot reach the same callback twice.
        PermissionCallback callback = permissionCallback;
        permissionCallback = null;
        // One refused permission is enough for denied. With an empty grantResults array the loop
        // does nothing and onGranted runs.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                callback.onDenied();
                return;
            }
        }
        callback.onGranted();
    }
}
