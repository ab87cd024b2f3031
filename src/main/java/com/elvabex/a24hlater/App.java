/*
 * Opens the private "notify24" preferences once at application start and hands them out
 * statically, so the activity and the alarm receiver share one store.
 */
package com.elvabex.a24hlater;

import android.app.Application;
import android.content.SharedPreferences;

public class App extends Application {

    static SharedPreferences prefs;
    @Override
    public void onCreate() {
        super.onCreate();
        prefs = getSharedPreferences("notify24", MODE_PRIVATE);
    }

    public static SharedPreferences getPrefs(){
        return prefs;
    }
}
