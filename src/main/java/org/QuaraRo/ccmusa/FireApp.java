/*
 * Hands Firebase the application context when the app process starts, before any activity runs.
 */
package org.QuaraRo.ccmusa;

import android.app.Application;

import com.firebase.client.Firebase;

public class FireApp extends Application {
    public void onCreate() {
        super.onCreate();
        Firebase.setAndroidContext(this);
    }
}
