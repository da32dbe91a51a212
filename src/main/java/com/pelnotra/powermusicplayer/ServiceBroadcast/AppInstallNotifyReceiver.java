/*
 * Handles package install broadcasts by checking whether the new package is one of the advertised
 * apps stored in the Database. On a match it marks that record with updateDownload and saves "1"
 * under "downloadcomplete", which stops the polling in AdsService. Only when an activity of this
 * app is on top of the foreground task does it also send a local "sendAppInstalled" broadcast
 * carrying the package name and label. Removals are only logged.
 */
package com.pelnotra.powermusicplayer.ServiceBroadcast;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.pelnotra.powermusicplayer.FiveStar.Database;
import com.pelnotra.powermusicplayer.Object.Utils;

import java.util.List;

public class AppInstallNotifyReceiver extends BroadcastReceiver {

    Context context;

    @Override
    public void onReceive(Context context, Intent intent) {

        this.context = context;

        if (intent.getAction().equals("android.intent.action.PACKAGE_REMOVED")) {
            Log.e("package installed", "no");
        } else if (intent.getAction().equals("android.intent.action.PACKAGE_ADDED")) {

            String packageName;

            Uri data = intent.getData();
            // The intent data is a package: URI, so its scheme-specific part is the bare package
            // name.
            packageName = data.getEncodedSchemeSpecificPart();
            String appName = null;

            try {
                // If the package cannot be found, the exception is printed and appName stays null,
                // which is then sent as the label.
                ApplicationInfo app = context.getPackageManager().getApplicationInfo(packageName, 0);
                context.getPackageManager().getApplicationIcon(app);
                appName = (String) context.getPackageManager().getApplicationLabel(app);
            } catch (final PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            Database database = new Database(context);

            database.open();

            // A non-empty cursor means AdsService stored this package; any other package changes
            // nothing.
            Cursor cursor = database.getUniqueRecord(packageName);

            if (cursor.getCount() > 0) {
                database.open();
                database.updateDownload(packageName, "1");
                database.close();

                Utils.saveToUserDefaults(context, "downloadcomplete", "1");

                ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                // getRunningTasks(1) returns at most the foreground task, so topActivity is the
                // activity on screen.
                List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
                // the list is empty while the app has no task open
                if (!taskInfo.isEmpty()) {
                    Log.d("current task :", "CURRENT Activity ::"
                            + taskInfo.get(0).topActivity.getClass().getSimpleName());

                    ComponentName componentInfo = taskInfo.get(0).topActivity;
                    if (componentInfo.getPackageName().equalsIgnoreCase(context.getPackageName())) {

                        sendAppInstalled(packageName, appName);
                    }
                }
            }
            cursor.close();
            database.close();
        }

    }

    /**
     * Puts the package name under "message" and the label under "appname"; LocalBroadcastManager
     * delivers it only to receivers in this process.
     */
    private void sendAppInstalled(String broadcastMessage, String broadcastName) {
        Intent intent = new Intent("sendAppInstalled");
        sendAppInstalledBroadcast(intent, broadcastMessage, broadcastName);
    }

    private void sendAppInstalledBroadcast(Intent intent, String broadcastMessage, String broadcastName) {
        intent.putExtra("message", broadcastMessage);
        intent.putExtra("appname", broadcastName);
        // Uses the context saved in onReceive, so this is only valid during that call.
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
