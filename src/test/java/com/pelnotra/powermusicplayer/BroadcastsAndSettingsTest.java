/*
 * Checks three small pieces of the app under Robolectric. SongChaneBroadcast must pass on a song
 * change, GlobalClass and Constant must read and write the same bass settings, and
 * CommonUtilities.displayMessage must broadcast its text. The broadcast tests collect arrivals
 * through listen and idle the main looper so delivery happens before the asserts.
 */
package com.pelnotra.powermusicplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.pelnotra.powermusicplayer.Object.Constant;
import com.pelnotra.powermusicplayer.ServiceBroadcast.SongChaneBroadcast;
import com.pelnotra.powermusicplayer.gcm.CommonUtilities;
import com.pelnotra.powermusicplayer.gcm.GlobalClass;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BroadcastsAndSettingsTest {
    /**
     * Holds the intents heard by every receiver that listen registered, in arrival order. The list
     * is fresh for each test.
     */
    final List<Intent> received = new ArrayList<>();

    @Before
    public void setUp() {
        Phone.boot();
    }

    void listen(String action) {
        Phone.app().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent);
            }
        }, new IntentFilter(action), Context.RECEIVER_NOT_EXPORTED);
    }

    @Test
    public void songChaneBroadcastRebroadcastsAsSongChange() {
        listen("SONG.CHANGE");
        // Any action reaches the receiver because the intent names its class. Exactly one
        // SONG.CHANGE broadcast must follow.
        Phone.app().sendBroadcast(new Intent("any.action").setClass(Phone.app(), SongChaneBroadcast.class));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, received.size());
    }

    @Test
    public void bassSettingsAreSharedByGlobalClassAndConstant() {
        // The application object is the GlobalClass, so each write on one side must show on the
        // other, in both directions.
        GlobalClass global = (GlobalClass) Phone.app();
        global.setIsBassEnable(true);
        global.setBass(7);
        assertTrue(Constant.getIsBassEnable(global));
        assertEquals(7, Constant.getBass(global));
        Constant.setBass(global, 3);
        Constant.setIsBassEnable(global, false);
        assertEquals(3, global.getBass());
        assertEquals(false, global.getIsBassEnable());
    }

    @Test
    public void displayMessageBroadcastsTheMessage() {
        listen(CommonUtilities.DISPLAY_MESSAGE_ACTION);
        CommonUtilities.displayMessage(Phone.app(), "registered");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("registered", received.get(0).getStringExtra(CommonUtilities.EXTRA_MESSAGE));
        // getPackage shows that the broadcast is limited to the app's own package.
        assertEquals(Phone.app().getPackageName(), received.get(0).getPackage());
    }
}
