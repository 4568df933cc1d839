/*
 * Stand-in for Firebase Cloud Messaging's message (not the real library): the data payload of a push.
 */
package com.google.firebase.messaging;

import java.util.Map;

public class RemoteMessage {

    private final Map<String, String> datos;

    /**
     * Firebase's own constructor takes a Bundle, not a map.
     */
    public RemoteMessage(Map<String, String> datos) {
        this.datos = datos;
    }

    public Map<String, String> getData() {
        return datos;
    }
}
