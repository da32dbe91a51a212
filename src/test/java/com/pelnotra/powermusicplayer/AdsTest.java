/*
 * Drives the app's ad code end to end under Robolectric. One test serves an ads list from a local
 * AdsServerStub and counts how often the app asks for it. The others fake a package install and
 * check what the install receiver does. Both paths meet in the app's Database, which row reads
 * back after each step, and in the downloadcomplete user default, which install sets and which
 * stops the asking. Phone.boot runs before every test, and a server that a test started is stopped
 * after it.
 */
package com.pelnotra.powermusicplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.pelnotra.powermusicplayer.Activity.MusicPlayerActivity;
import com.pelnotra.powermusicplayer.FiveStar.Database;
import com.pelnotra.powermusicplayer.Object.Utils;
import com.pelnotra.powermusicplayer.ServiceBroadcast.AdsService;
import com.pelnotra.powermusicplayer.host.AdsServerStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    /**
     * RADIO is the package that install stores as a listed ad. A row for LYRICS appearing is what
     * await takes as the sign that the served list has been saved.
     */
    static final String RADIO = "com.example.nightradio", LYRICS = "com.example.lyricbook";
    /**
     * Holds the intents of every local sendAppInstalled broadcast that install's receiver hears,
     * in arrival order. JUnit makes a new test instance, and so an empty list, for each test.
     */
    final List<Intent> installed = new ArrayList<>();

    @Before
    public void setUp() {
        Phone.boot();
    }

    @After
    public void tearDown() {
        // The field can be null when no test set a server, hence the check. Stopping the server
        // closes its HttpServer at once.
        if (Phone.adsServer != null) {
            Phone.adsServer.stop();
        }
    }

    /**
     * The stored row of the package: {app_id, name, icon, downloaded, shown, clicked}, or null.
     */
    static List<String> row(String packageName) {
        Database database = new Database(Phone.app());
        database.open();
        Cursor cursor = database.getUniqueRecord(packageName);
        List<String> row = null;
        // Anything but exactly one stored row, whether none or duplicates, returns null. A later
        // get on the result then fails, just as an equality check would.
        if (cursor.getCount() == 1 && cursor.moveToFirst()) {
            row = new ArrayList<>();
            for (String column : new String[]{"app_id", "name", "icon", "downloaded", "shown", "clicked"}) {
                row.add(cursor.getString(cursor.getColumnIndexOrThrow(column)));
            }
        }
        // Cursor and database are closed on every call, so row can be polled in a loop as await
        // does.
        cursor.close();
        database.close();
        return row;
    }

    /**
     * Polls every 100 ms, at most 100 times (about ten seconds). It stops once the server has
     * counted at least the wanted requests and the LYRICS row exists; if the count never arrives,
     * the assert fails after the full wait.
     */
    static void await(int requests) throws InterruptedException {
        for (int wait = 0; wait < 100 && (Phone.adsServer.requests < requests || row(LYRICS) == null); wait++) {
            Thread.sleep(100);
        }
        // The extra second lets any surplus request arrive, so the exact assertEquals below also
        // fails when the app asks too often.
        Thread.sleep(1000);
        assertEquals(requests, Phone.adsServer.requests);
    }

    /**
     * Stops AdsService and then calls Phone.runServices. Whether AdsService is running afterwards
     * is up to the app, as the last steps of the ads test show.
     */
    static void restartAdsService(Context context) {
        context.stopService(new Intent(context, AdsService.class));
        Phone.runServices();
    }

    /**
     * Request counts go 1 at launch, 2 after one timer run, and 3 after a restart. They stay at 3
     * once downloadcomplete is set, even after an explicit start.
     */
    @Test
    public void adsListIsStoredOnceAndNoLongerAskedForOnceADownloadIsSaved() throws Exception {
        // The server answers every request with stubs/ads.json. The asserts below expect its list
        // to hold RADIO with app_id 7 and LYRICS with app_id 8.
        Phone.adsServer = new AdsServerStub(new String(Files.readAllBytes(Paths.get("stubs/ads.json")), "UTF-8"));
        MusicPlayerActivity activity = Phone.launch();
        await(1);
        assertEquals("app_id=1", Phone.adsServer.lastRequest);
        // The icon URL is stored as served, and downloaded, shown and clicked all start at "0".
        assertEquals(List.of("7", "Night Radio", "http://127.0.0.1/icons/radio.png", "0", "0", "0"), row(RADIO));
        assertEquals("8", row(LYRICS).get(0));

        // a timer run asks and returns, and so leaves the timer free to ask again
        Thread run = new Thread(((AdsService) Phone.services.get(AdsService.class.getName()).get()).new Timertask());
        // The Timertask runs on a plain thread. join waits up to five seconds, and isAlive then
        // tells whether the task returned instead of looping or blocking.
        run.start();
        run.join(5000);
        assertFalse(run.isAlive());
        await(2);

        restartAdsService(activity);
        await(3);
        // Unchanged app_ids, with row still finding exactly one record each, show that the restart
        // stored no second copy.
        assertEquals("7", row(RADIO).get(0));
        assertEquals("8", row(LYRICS).get(0));

        // This is the same key and value that the install receiver writes. With it set, the
        // restarted service is not running.
        Utils.saveToUserDefaults(activity, "downloadcomplete", "1");
        restartAdsService(activity);
        assertTrue(Phone.services.isEmpty());
        // Even a direct start followed by runServices must not make a fourth request, as await(3)
        // checks.
        activity.startService(new Intent(activity, AdsService.class));
        Phone.runServices();
        await(3);
    }

    /**
     * Stores RADIO as a listed ad that is not yet downloaded, and adds packageName to the shadow
     * package manager with the label Night Radio. It then listens for sendAppInstalled and
     * delivers ACTION_PACKAGE_ADDED for the package.
     */
    void install(String packageName, boolean appOpen) {
        Context context = Phone.app();
        Database database = new Database(context);
        database.open();
        database.insertAdsData("7", RADIO, "Night Radio", "icon", "0", "0", "0");
        database.close();
        PackageInfo app = new PackageInfo();
        app.packageName = packageName;
        app.applicationInfo = new ApplicationInfo();
        app.applicationInfo.packageName = packageName;
        app.applicationInfo.nonLocalizedLabel = "Night Radio";
        shadowOf(context.getPackageManager()).installPackage(app);
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(context, MusicPlayerActivity.class);
        // The task list decides the open-app case. With MusicPlayerActivity on top, the tests
        // expect a sendAppInstalled broadcast; with an empty list they expect none.
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(appOpen ? List.of(task) : List.of());
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                installed.add(intent);
            }
        }, new IntentFilter("sendAppInstalled"));

        // Robolectric matches manifest receivers by action alone, and so drops an intent with data:
        // it is addressed to the receiver that the manifest's filter (scheme "package") resolves.
        Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + packageName));
        // get(0) throws if the manifest has no receiver for this action with a package: URI.
        ResolveInfo receiver = context.getPackageManager().queryBroadcastReceivers(added, 0).get(0);
        context.sendBroadcast(added.setClassName(context, receiver.activityInfo.name));
        // Idling the main looper delivers the broadcast, and any local one it sends, before
        // install returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void installOfAListedAppMarksItDownloadedAndTellsTheOpenApp() {
        // Column 3 of row is downloaded. In the local broadcast, message carries the package and
        // appname carries the label set in install.
        install(RADIO, true);
        assertEquals("1", row(RADIO).get(3));
        assertEquals("1", Utils.getFromUserDefaults(Phone.app(), "downloadcomplete"));
        assertEquals(RADIO, installed.get(0).getStringExtra("message"));
        assertEquals("Night Radio", installed.get(0).getStringExtra("appname"));
    }

    /**
     * With no task of the app open, the receiver used to fail on the empty task list.
     */
    @Test
    public void installOfAListedAppWhileTheAppIsClosedMarksItDownloaded() {
        // The receiver still marks the row downloaded, but with no task open no local broadcast
        // goes out.
        install(RADIO, false);
        assertEquals("1", row(RADIO).get(3));
        assertTrue(installed.isEmpty());
    }

    @Test
    public void installOfAnUnlistedAppChangesNothing() {
        // A package not in the table leaves RADIO's row at "0". downloadcomplete stays unset and
        // reads back as the empty string.
        install("com.example.other", true);
        assertEquals("0", row(RADIO).get(3));
        assertEquals("", Utils.getFromUserDefaults(Phone.app(), "downloadcomplete"));
        assertFalse(installed.size() > 0);
    }
}
