package com.pelnotra.powermusicplayer.gcm;

import android.content.Context;
import android.content.Intent;

public final class CommonUtilities {

    public static final String SERVER_URL = "https://appserver.example/push_gcm/apps/gcm/data/register.php";
    public static final String SENDER_ID = "YOUR_SENDER_ID";
    public static final String TAG = "SampleApp GCM";
    public static final String DISPLAY_MESSAGE_ACTION =
            "com.infinity.wallpaper.DISPLAY_MESSAGE";

    public static final String EXTRA_MESSAGE = "message";
    /**
     * Broadcasts the text under DISPLAY_MESSAGE_ACTION to this app alone. Only its receivers
     * registered for that exact action string get it, and they read it from the EXTRA_MESSAGE key.
     */
    public static void displayMessage(Context context, String message) {
        Intent intent = new Intent(DISPLAY_MESSAGE_ACTION);
        intent.putExtra(EXTRA_MESSAGE, message);
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

}
