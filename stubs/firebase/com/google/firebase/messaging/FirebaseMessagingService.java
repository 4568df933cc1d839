/*
 * Stand-in for Firebase Cloud Messaging's service (not the real library): a plain Service whose
 * onMessageReceived a run calls itself to deliver a push.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Null here; Firebase's service returns its own binder.
        return null;
    }
}
