package com.my.xze;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.my.xze.network.db.UserSession;

/**
 * The app's Application: holds the instance and the context that the rest of the app reads.
 */
public class XzeApplication extends Application {

    private static XzeApplication instance;
    private static String oaid = "";

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        UserSession.restore();
    }

    public static XzeApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    public static Context getAppContext() {
        return instance.getApplicationContext();
    }

    public static String getOaid() {
        return oaid;
    }

    /** Starts the app again from its launcher, on a fresh task. */
    public void restart() {
        Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
    }
}
