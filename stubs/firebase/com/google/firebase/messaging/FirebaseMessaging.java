/*
 * Stand-in for Firebase Cloud Messaging (not the real library): the push service is not rebuilt.
 * getToken() gives a completed Task holding a token made on this device for this run, or, while a run
 * or a test has set sinConexion, a failed one, as FCM gives a device that is offline.
 */
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.IOException;
import java.util.UUID;

public class FirebaseMessaging {

    private static final FirebaseMessaging INSTANCIA = new FirebaseMessaging();
    private final String token = UUID.randomUUID().toString();
    public static boolean sinConexion;

    public static FirebaseMessaging getInstance() {
        return INSTANCIA;
    }

    public Task<String> getToken() {
        // Returns an already finished Task; in Firebase the token Task completes later,
        // asynchronously.
        return sinConexion ? Tasks.forException(new IOException("SERVICE_NOT_AVAILABLE")) : Tasks.forResult(token);
    }
}
