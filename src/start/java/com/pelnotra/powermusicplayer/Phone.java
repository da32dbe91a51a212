/*
 * Drives the app under Robolectric with native graphics. boot resets the app's static state and
 * registers MediaStoreStub as the media provider. addMusic and addSong fill it and give each path
 * a duration in ShadowMediaPlayer, and launch opens the launcher activity through open.
 * Robolectric only records service start and stop requests, so settle, and with it runServices,
 * must run after any action that may start or stop one. runServices turns those requests into
 * ServiceController lifecycles and publishes the running set to the shadow ActivityManager, where
 * UtilFunctions.isServiceRunning reads it. screen and screenshot report what is visible.
 */
package com.pelnotra.powermusicplayer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.AudioManager;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelnotra.powermusicplayer.Activity.MusicPlayerActivity;
import com.pelnotra.powermusicplayer.Fragments.FolderFragment;
import com.pelnotra.powermusicplayer.Object.Constant;
import com.pelnotra.powermusicplayer.Object.PlayerConstants;
import com.pelnotra.powermusicplayer.ServiceBroadcast.AdsService;
import com.pelnotra.powermusicplayer.ServiceBroadcast.SongService;
import com.pelnotra.powermusicplayer.host.AdsServerStub;
import com.pelnotra.powermusicplayer.host.MediaStoreStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The start: plays the phone under Robolectric. It fills the media store stand-in with the songs
 * of stubs/music (or of -Dmusic.dir), launches the manifest's launcher activity, taps through it
 * as a user would, prints what each screen shows and saves screenshots under target/.
 * Its static methods also do the part of Android that Robolectric leaves out (running the
 * services the app starts and stops, a new process's statics); the tests use them too.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Phone {
    /**
     * Running services by class name, one controller per class, so a repeated start reuses it and
     * only runs startCommand again.
     */
    static final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    /**
     * When set, AdsService asks this server; when null, AdsService is not run.
     */
    public static AdsServerStub adsServer;

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * A new process: the app's statics as at a cold start, and the media store stand-in.
     */
    public static void boot() {
        // New list objects rather than clear(), so lists still held by an earlier run's objects
        // stay apart from this run's.
        PlayerConstants.SONGS_LIST = new ArrayList<>();
        PlayerConstants.FOLDER_LIST = new ArrayList<>();
        PlayerConstants.SONG_NUMBER = 0;
        PlayerConstants.SONG_PAUSED = true;
        // At a cold start there is no service yet, hence no handler and no player.
        PlayerConstants.SONG_CHANGE_HANDLER = null;
        SongService.mp = null;
        SongService.shuffle = false;
        MusicPlayerActivity.isslideopen = false;
        Constant.sp = null;
        Constant.editor = null;
        // The controllers are dropped without being destroyed, so the next runServices reports no
        // service as running.
        services.clear();
        adsServer = null;
        // Registers the provider under the authority media, which MediaStore's external URIs use.
        Robolectric.setupContentProvider(MediaStoreStub.class, "media");
    }

    public static void addSong(String path, String title, String artist, long albumId) {
        ContentValues song = new ContentValues();
        song.put(MediaStore.Audio.Media.DATA, path);
        song.put(MediaStore.Audio.Media.TITLE, title);
        song.put(MediaStore.Audio.Media.ARTIST, artist);
        song.put(MediaStore.Audio.Media.ALBUM_ID, albumId);
        app().getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, song);
        // ShadowMediaPlayer needs info for a data source before it can prepare it; 180000 gives
        // every song a three-minute length and 0 no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(180000, 0));
    }

    public static void addAlbumArt(long albumId, String artPath) {
        ContentValues album = new ContentValues();
        album.put(MediaStore.Audio.Albums._ID, albumId);
        album.put(MediaStore.Audio.Albums.ALBUM_ART, artPath);
        app().getContentResolver().insert(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI, album);
    }

    /**
     * Each sub-folder's .mp3 files, titled by file name, as one album whose art is its cover.png.
     */
    public static void addMusic(File root) {
        File[] folders = root.listFiles(File::isDirectory);
        // Sorting by name fixes the album ids: the first folder gets id 1, the second 2, and so
        // on.
        Arrays.sort(folders);
        for (int album = 0; album < folders.length; album++) {
            File cover = new File(folders[album], "cover.png");
            if (cover.exists()) {
                addAlbumArt(album + 1, cover.getAbsolutePath());
            }
            // Only names ending in .mp3 count; the title is the file name without .mp3, and the
            // folder name becomes the artist.
            for (File song : folders[album].listFiles((dir, name) -> name.endsWith(".mp3"))) {
                addSong(song.getAbsolutePath(), song.getName().replace(".mp3", ""), folders[album].getName(), album + 1);
            }
        }
    }

    public static MusicPlayerActivity launch() throws ClassNotFoundException {
        // The launch intent comes from the manifest's launcher entry; the cast assumes it names
        // MusicPlayerActivity.
        return (MusicPlayerActivity) open(app().getPackageManager().getLaunchIntentForPackage(app().getPackageName()));
    }

    /**
     * Opens the activity that the app asked for last.
     */
    public static Activity openStartedActivity() throws ClassNotFoundException {
        // getNextStartedActivity takes the intent off Robolectric's queue, so each started
        // activity is opened once; with none pending it returns null and open fails.
        return open(shadowOf(app()).getNextStartedActivity());
    }

    static Activity open(Intent intent) throws ClassNotFoundException {
        // setup runs create through resume and makes the window visible, as a screen the user
        // opens would get.
        Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        settle(activity);
        return activity;
    }

    /**
     * Runs the app's service requests, then lets the main looper and the screen's drawing go on
     * for half a second (the sliding panel moves only while it is drawn).
     */
    public static void settle(Activity activity) {
        // A 1x1 bitmap is enough because only the draw pass matters, not its pixels.
        Bitmap scratch = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        // 30 frames of 16 ms, about half a second; services run before each frame so that messages
        // they post are handled in the same pass.
        for (int frame = 0; frame < 30; frame++) {
            runServices();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            activity.getWindow().getDecorView().draw(new Canvas(scratch));
        }
        // A last pass picks up services requested during the final frame.
        runServices();
    }

    /**
     * Android's part for services: destroys those the app stopped, creates and starts those it
     * started, and lists the running ones for ActivityManager.getRunningServices.
     */
    public static void runServices() {
        ShadowApplication shadowApp = shadowOf(app());
        boolean changed = true;
        // Repeats until a pass finds no new requests, because starting or stopping one service can
        // start or stop others.
        while (changed) {
            changed = false;
            for (Intent stopped; (stopped = shadowApp.getNextStoppedService()) != null; changed = true) {
                // A stop for a class with no controller is ignored.
                ServiceController<? extends Service> service = services.remove(stopped.getComponent().getClassName());
                if (service != null) {
                    service.destroy();
                }
            }
            for (Intent started; (started = shadowApp.getNextStartedService()) != null; changed = true) {
                String name = started.getComponent().getClassName();
                // Without an ads server the AdsService request is taken from the queue and
                // dropped, so AdsService never runs.
                if (name.equals(AdsService.class.getName()) && adsServer == null) {
                    continue;
                }
                ServiceController<? extends Service> service = services.get(name);
                if (service == null) {
                    service = create(name, started);
                    services.put(name, service);
                }
                // Every start, first or repeated, runs onStartCommand with its intent, with flags
                // 0 and startId 1.
                service.withIntent(started).startCommand(0, 1);
            }
        }
        // Rebuilt on each call, so the reported set is exactly the controllers now held.
        List<ActivityManager.RunningServiceInfo> running = new ArrayList<>();
        for (String name : services.keySet()) {
            ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
            info.service = new ComponentName(app(), name);
            running.add(info);
        }
        shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setServices(running);
    }

    static ServiceController<? extends Service> create(String name, Intent intent) {
        try {
            ServiceController<? extends Service> service = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent);
            if (service.get() instanceof AdsService) {
                // AdsService's private url field is set to the local server before create, so the
                // service's onCreate runs with it set.
                java.lang.reflect.Field url = AdsService.class.getDeclaredField("url");
                url.setAccessible(true);
                url.set(service.get(), adsServer.url());
            }
            return service.create();
        } catch (ReflectiveOperationException e) {
            // A failed class lookup or reflection call stops the run, with the cause attached.
            throw new IllegalStateException(e);
        }
    }

    public static void setHeadsetOn(boolean on) {
        ((AudioManager) app().getSystemService(Context.AUDIO_SERVICE)).setWiredHeadsetOn(on);
    }

    /**
     * The texts that a person sees on the screen, top to bottom and left to right.
     */
    public static List<String> screen(Activity activity) {
        List<Map.Entry<Rect, String>> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        // Sorted by vertical centre, then by left edge: two views centred at y 100 with left 0 and
        // 50 come out in that order.
        texts.sort(Comparator.comparing((Map.Entry<Rect, String> text) -> text.getKey().centerY()).thenComparing(text -> text.getKey().left));
        List<String> screen = new ArrayList<>();
        texts.forEach(text -> screen.add(text.getValue()));
        return screen;
    }

    static void collect(View view, List<Map.Entry<Rect, String>> texts) {
        Rect shown = new Rect();
        // Skips hidden views and views wholly off screen, together with their children; shown
        // receives the visible area in window coordinates.
        if (!view.isShown() || !view.getGlobalVisibleRect(shown)) {
            return;
        }
        // Views with empty text are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(new AbstractMap.SimpleEntry<>(shown, ((TextView) view).getText().toString()));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    public static void screenshot(Activity activity, String name) throws Exception {
        View decor = activity.getWindow().getDecorView();
        // Uses the decor's laid-out size, so the activity must already be laid out; a zero size
        // makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The target directory must already exist, because FileOutputStream does not create it.
        File file = new File("target", name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  screenshot: " + file);
    }

    @Test
    public void start() throws Exception {
        boot();
        // Ads come from stubs/ads.json for this run, and the server is stopped at the end.
        adsServer = new AdsServerStub(new String(Files.readAllBytes(new File("stubs/ads.json").toPath()), "UTF-8"));
        addMusic(new File(System.getProperty("music.dir", "stubs/music")));

        MusicPlayerActivity activity = launch();
        System.out.println("Folders: " + screen(activity));
        screenshot(activity, "folders.png");

        // Taps the last folder in path order.
        int folder = PlayerConstants.FOLDER_LIST.size() - 1;
        System.out.println("Tap folder " + folder);
        // Song_listview is the fragment's static sticky list; the click goes to the ListView it
        // wraps.
        shadowOf(FolderFragment.Song_listview.getWrappedList()).performItemClick(folder);
        settle(activity);
        System.out.println("Songs: " + screen(activity));
        screenshot(activity, "songs.png");

        System.out.println("Tap song 1");
        // Position 1 is the folder's second song.
        shadowOf((android.widget.ListView) activity.findViewById(R.id.song_list)).performItemClick(1);
        settle(activity);
        System.out.println("Playing: " + screen(activity));
        screenshot(activity, "playing.png");

        System.out.println("Back");
        activity.onBackPressed();
        settle(activity);
        System.out.println("Folders: " + screen(activity));

        System.out.println("Headset plugged in, tap " + ((TextView) activity.findViewById(R.id.btn_headphone)).getText());
        setHeadsetOn(true);
        // The headset flag is set before the click because HeadphoneActivity reads it in onCreate.
        activity.findViewById(R.id.btn_headphone).performClick();
        // The click only queues the intent; openStartedActivity builds the activity from it.
        Activity headphone = openStartedActivity();
        System.out.println("Headphone screen: " + screen(headphone));
        screenshot(headphone, "headphone.png");
        adsServer.stop();
    }
}
