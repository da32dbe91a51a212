/*
 * Static playback commands that act on the shared player SongService.mp and on PlayerConstants
 * state. playControl and pauseControl start or pause the player and rebuild the notification. The
 * next and previous methods move SONG_NUMBER with wrap-around, or to a random index when
 * SongService.shuffle is on, then save it under Constant.POSITION. nextControl and previousControl
 * post to SONG_CHANGE_HANDLER in every branch that picks a song, while next_Control and
 * previous_Control post only in shuffle mode. None of these four run unless SongService is running
 * and PlayerConstants.isIntent is false.
 */
package com.pelnotra.powermusicplayer.Object;

import android.content.Context;
import android.util.Log;

import com.pelnotra.powermusicplayer.R;
import com.pelnotra.powermusicplayer.ServiceBroadcast.CustomNotification;
import com.pelnotra.powermusicplayer.ServiceBroadcast.SongService;

public class Controls {
	static String LOG_CLASS = "Controls";
	/**
	 * Replaced with a new CustomNotification on each play or pause call.
	 */
	static CustomNotification customNotification;

	/*
	 * MediaButtons which are working with controls like play,pause
	 */

	public static boolean playControl(Context context) {
		customNotification = new CustomNotification(context);
		// The text is always the "play" string, so the first branch always runs and playControl
		// only ever starts playback; the pause branch is never reached.
		String text = context.getResources().getString(R.string.play);
		if (SongService.mp != null) {
			if (text.equalsIgnoreCase(context.getResources().getString(R.string.play))) {
				PlayerConstants.SONG_PAUSED = false;
				if (SongService.currentVersionSupportLockScreenControls) {
				}
				SongService.mp.start();
			} else if (text.equalsIgnoreCase(context.getResources().getString(R.string.pause))) {
				PlayerConstants.SONG_PAUSED = true;
				if (SongService.currentVersionSupportLockScreenControls) {
				}
				SongService.mp.pause();
			}
			customNotification.GenerateCustomNotification();

			Log.d("TAG", "TAG Pressed: " + text);
		}
		return false;
	}

	/**
	 * The text is always the pause string, so this pauses the player and sets SONG_PAUSED; like
	 * playControl it returns false and does nothing when mp is null.
	 */
	public static boolean pauseControl(Context context) {
		customNotification = new CustomNotification(context);
		String text = context.getResources().getString(R.string.pause);
		if (SongService.mp != null) {
			if (text.equalsIgnoreCase(context.getResources().getString(R.string.play))) {
				PlayerConstants.SONG_PAUSED = false;
				if (SongService.currentVersionSupportLockScreenControls) {
				}
				SongService.mp.start();
			} else if (text.equalsIgnoreCase(context.getResources().getString(R.string.pause))) {
				PlayerConstants.SONG_PAUSED = true;
				if (SongService.currentVersionSupportLockScreenControls) {
				}
				SongService.mp.pause();
			}
			customNotification.GenerateCustomNotification();

			Log.d("TAG", "TAG Pressed: " + text);
		}
		return false;
	}
	

	/**
	 * Without shuffle and with 5 songs, index 2 becomes 3 and index 4 wraps to 0. An empty list
	 * leaves the index alone and posts nothing, yet SONG_PAUSED is still cleared and the index is
	 * still saved.
	 */
	public static void nextControl(Context context) {

		boolean status = UtilFunctions.isServiceRunning(SongService.class.getName(), context);
		if (status && !PlayerConstants.isIntent) {
			if (PlayerConstants.SONGS_LIST.size() > 0 && SongService.shuffle) {
				Log.e("shuffleSong", String.valueOf(SongService.shuffle));
				// Draws again until the random index differs from the start, e.g. with 3 songs at
				// index 1 a draw of 1 repeats and a draw of 2 ends the loop.
				int start = PlayerConstants.SONG_NUMBER;
				// a single song cannot be shuffled to a different one
				while (start == PlayerConstants.SONG_NUMBER && PlayerConstants.SONGS_LIST.size() > 1) {
					PlayerConstants.SONG_NUMBER = SongService.rand.nextInt(PlayerConstants.SONGS_LIST.size());
				}
				// Posted even when a one-song list left the index unchanged.
				PlayerConstants.SONG_CHANGE_HANDLER.sendMessage(PlayerConstants.SONG_CHANGE_HANDLER.obtainMessage());
			} else {
				if (PlayerConstants.SONGS_LIST.size() > 0) {
					if (PlayerConstants.SONG_NUMBER < (PlayerConstants.SONGS_LIST.size() - 1)) {
						PlayerConstants.SONG_NUMBER++;
						PlayerConstants.SONG_CHANGE_HANDLER.sendMessage(PlayerConstants.SONG_CHANGE_HANDLER.obtainMessage());
					} else {
						PlayerConstants.SONG_NUMBER = 0;
						PlayerConstants.SONG_CHANGE_HANDLER.sendMessage(PlayerConstants.SONG_CHANGE_HANDLER.obtainMessage());
					}
				}
			}
			PlayerConstants.SONG_PAUSED = false;
			Log.d("TAG", "updateUInext: " + PlayerConstants.SONG_NUMBER);
			Utils.savePosition(context, Constant.POSITION, PlayerConstants.SONG_NUMBER);
		}
	}
	
	/**
	 * Picks the index the same way as nextControl, but without shuffle the new index is only
	 * stored and saved, with no message to SONG_CHANGE_HANDLER.
	 */
	public static void next_Control(Context context) {

		boolean status = UtilFunctions.isServiceRunning(SongService.class.getName(), context);
		if (status && !PlayerConstants.isIntent) {
			if (PlayerConstants.SONGS_LIST.size() > 0 && SongService.shuffle) {
				Log.e("shuffleSong", String.valueOf(SongService.shuffle));
				int start = PlayerConstants.SONG_NUMBER;
				while (start == PlayerConstants.SONG_NUMBER && PlayerConstants.SONGS_LIST.size() > 1) {
					PlayerConstants.SONG_NUMBER = SongService.rand.nextInt(PlayerConstants.SONGS_LIST.size());
				}
				PlayerConstants.SONG_CHANGE_HANDLER.sendMessage(PlayerConstants.SONG_CHANGE_HANDLER.obtainMessage());
			} else {
				if (PlayerConstants.SONGS_LIST.size() > 0) {
					if (PlayerConstants.SONG_NUMBER < (PlayerConstants.SONGS_LIST.size() - 1)) {
						PlayerConstants.SONG_NUMBER++;
						
					} else {
						PlayerConstants.SONG_NUMBER = 0;
					}
				}
			}
			PlayerConstants.SONG_PAUSED = false;
			Utils.savePosition(context, Constant.POSITION, PlayerConstants.SONG_NUMBER);
		}
	}

	/**
	 * Moves backwards: index 3 becomes 2, and index 0 wraps to size - 1, e.g. 4 for five songs;
	 * shuffle mode picks a different random index as nextControl does.
	 */
	public static void previousControl(Context context) {

		boolean status = UtilFunctions.isServiceRunning(SongService.class.getName(), context);
		if (status && !PlayerConstants.isIntent) {

			if (PlayerConstants.SONGS_LIST.size() > 0 && SongService.shuffle) {
				Log.e("shuffleSong", String.valueOf(SongService.shuffle));
				int start = PlayerConstants.SONG_NUMBER;
				while (start == PlayerConstants.SONG_NUMBER && PlayerConstants.SONGS_LIST.size() > 1) {
					PlayerConstants.SONG_NUMBER = SongService.rand.nextInt(PlayerConstants.SONGS_LIST.size());
				}
				PlayerConstants.SONG_CHANGE_HANDLER.sendMessage(PlayerConstants.SONG_CHANGE_HANDLER.obtainMessage());
			} else {
				if (PlayerConstants.SONGS_LIST.size() > 0) {
					if (PlayerConstants.SONG_NUMBER > 0) {
						PlayerConstants.SONG_NUMBER--;
						PlayerConstants.SONG_CHANGE_HANDLER.sendMessage(PlayerConstants.SONG_CHANGE_HANDLER.obtainMessage());
					} else {
						PlayerConstants.SONG_NUMBER = PlayerConstants.SONGS_LIST.size() - 1;
						PlayerConstants.SONG_CHANGE_HANDLER.sendMessage(PlayerConstants.SONG_CHANGE_HANDLER.obtainMessage());
					}
				}
			}
			PlayerConstants.SONG_PAUSED = false;
			Utils.savePosition(context, Constant.POSITION, PlayerConstants.SONG_NUMBER);

		}
	}
	
	/**
	 * Backward counterpart of next_Control: the non-shuffle branch updates and saves SONG_NUMBER
	 * but posts nothing.
	 */
	public static void previous_Control(Context context) {

		boolean status = UtilFunctions.isServiceRunning(SongService.class.getName(), context);
		if (status && !PlayerConstants.isIntent) {

			if (PlayerConstants.SONGS_LIST.size() > 0 && SongService.shuffle) {
				Log.e("shuffleSong", String.valueOf(SongService.shuffle));
				int start = PlayerConstants.SONG_NUMBER;
				while (start == PlayerConstants.SONG_NUMBER && PlayerConstants.SONGS_LIST.size() > 1) {
					PlayerConstants.SONG_NUMBER = SongService.rand.nextInt(PlayerConstants.SONGS_LIST.size());
				}
				PlayerConstants.SONG_CHANGE_HANDLER.sendMessage(PlayerConstants.SONG_CHANGE_HANDLER.obtainMessage());
			} else {
				if (PlayerConstants.SONGS_LIST.size() > 0) {
					if (PlayerConstants.SONG_NUMBER > 0) {
						PlayerConstants.SONG_NUMBER--;
						
					} else {
						PlayerConstants.SONG_NUMBER = PlayerConstants.SONGS_LIST.size() - 1;
					}
				}
			}
			PlayerConstants.SONG_PAUSED = false;
			Utils.savePosition(context, Constant.POSITION, PlayerConstants.SONG_NUMBER);

		}
	}
	private static void sendMessage(String action) {
	}

}
