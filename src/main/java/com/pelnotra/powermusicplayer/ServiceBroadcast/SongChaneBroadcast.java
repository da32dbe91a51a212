/*
 * Relays every broadcast it receives as a new global "SONG.CHANGE" broadcast, dropping the
 * incoming action and extras.
 */
package com.pelnotra.powermusicplayer.ServiceBroadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class SongChaneBroadcast extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Intent i=new Intent("SONG.CHANGE");
        context.sendBroadcast(i);
    }
}
