// Stand-in for Firebase Cloud Messaging (com.google.firebase.messaging): not served here; topic subscriptions are only written to the log.
package com.google.firebase.messaging;

import android.util.Log;

public final class FirebaseMessaging {
    private static FirebaseMessaging instance;

    private FirebaseMessaging() {
    }

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) {
            instance = new FirebaseMessaging();
        }
        return instance;
    }

    /**
     * This returns nothing here; the real method returns a Task<Void> that completes when the
     * subscription is done.
     */
    public void subscribeToTopic(String topic) {
        Log.i("FirebaseMessaging", "subscribed " + topic);
    }
}
