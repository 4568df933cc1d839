/*
 * Stand-in for Firebase Cloud Messaging (not the real library): the push service is not rebuilt.
 * getToken() gives a completed Task holding a token made on this device for this run.
 */
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseMessaging {

    private static final FirebaseMessaging INSTANCIA = new FirebaseMessaging();
    private final String token = UUID.randomUUID().toString();

    public static FirebaseMessaging getInstance() {
        return INSTANCIA;
    }

    public Task<String> getToken() {
        return Tasks.forResult(token);
    }
}
