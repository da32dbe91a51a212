/*
 * Shows the current song's album art and, while headphones are plugged in, three choices that send
 * playback to the left channel, both channels or the right channel of the shared SongService.mp
 * player. A headset-plug receiver is registered in onCreateView and unregistered in onDestroyView,
 * so it lives as long as the fragment's view. Its events call headsetPlugged or headsetUnplugged,
 * which show or hide the choices. The highlighted choice is only a background drawable and is
 * never read back from the player.
 */
package com.pelnotra.powermusicplayer.Fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelnotra.powermusicplayer.Object.PlayerConstants;
import com.pelnotra.powermusicplayer.Object.Song_Detail;
import com.pelnotra.powermusicplayer.Object.UtilFunctions;
import com.pelnotra.powermusicplayer.R;
import com.pelnotra.powermusicplayer.ServiceBroadcast.CustomNotification;
import com.pelnotra.powermusicplayer.ServiceBroadcast.SongService;

public class EquilizerTunerFragment extends Fragment {
	/**
	 * onDestroyView unregisters whichever instance this field holds, so it must stay the one
	 * passed to registerReceiver.
	 */
	private MusicIntentReceiver myReceiver;
	View view;
	ImageView ivMain;
	RelativeLayout rlVol;
	TextView volLeft,volRight,volNormal,rr;
	CustomNotification customNotification;
	
	 public static EquilizerTunerFragment newInstance() {
	        return new EquilizerTunerFragment();
	    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		getActivity().unregisterReceiver(myReceiver);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view=inflater.inflate(R.layout.equilizer_tuner_layout, container, false);
		
		ivMain=view.findViewById(R.id.ivMain);
	
		myReceiver = new MusicIntentReceiver();
		IntentFilter filter = new IntentFilter(Intent.ACTION_HEADSET_PLUG);
		// The receiver is registered against the activity on every view creation and unregistered
		// when the view is destroyed.
		getActivity().registerReceiver(myReceiver, filter);
		
		rlVol=view.findViewById(R.id.ll_headset);
		rr=view.findViewById(R.id.rr);
		// When no headset is flagged, the panel and label keep the visibility set in the layout
		// and only a toast is shown; a later plug event reveals them.
		if(PlayerConstants.IS_HEADPHONE_PLUGGED)
		{
			rr.setVisibility(View.VISIBLE);
			rlVol.setVisibility(View.VISIBLE);
		}
		else
		{
			Toast.makeText(getActivity(), "Please attach HeadPhone to see options", Toast.LENGTH_SHORT).show();
		}
		
		
		volLeft=view.findViewById(R.id.volLeft);
		volNormal=view.findViewById(R.id.volNormal);
		volRight=view.findViewById(R.id.volRight);
		
		// Only one of the three labels carries the red border at a time: each handler sets its own
		// and clears the other two.
		volLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				setBackgroundTextViewDrawable(volLeft);
				setBackgroundNull(volNormal);
				setBackgroundNull(volRight);
				
				// Volume changes apply while paused too, so the balance always matches the highlight.
				if (SongService.mp != null) {
					// Left volume 1 and right volume 0, so only the left channel is heard.
					SongService.mp.setVolume(1f, 0f);
				}
			}
		});
		
		volNormal.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				setBackgroundTextViewDrawable(volNormal);
				setBackgroundNull(volLeft);
				setBackgroundNull(volRight);
				
				if (SongService.mp != null) {
					// Both channels at full level, the normal stereo balance.
					SongService.mp.setVolume(1f, 1f);
				}
			}
		});
		
		volRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				setBackgroundTextViewDrawable(volRight);
				setBackgroundNull(volNormal);
				setBackgroundNull(volLeft);
				
				if (SongService.mp != null) {
					// Mirror of the left choice: left muted, right at full level.
					SongService.mp.setVolume(0f, 1f);
				}
			}
		});
		customNotification = new CustomNotification(getActivity());
		// The artwork is loaded once per view creation and changes only when updateUi is called
		// again.
		updateUi();
		
		return view;
	}

	/**
	 * Takes the song at SONG_NUMBER in the shared SONGS_LIST and uses its album art, or
	 * default_album_art when getAlbumart returns null, as the image's background. Any exception,
	 * such as an out-of-range index on an empty list, is printed and leaves the old background in
	 * place.
	 */
	public void updateUi() {
		try {
			Song_Detail s=PlayerConstants.SONGS_LIST.get(PlayerConstants.SONG_NUMBER);
			BitmapDrawable bd = null;

			Bitmap albumArt = UtilFunctions.getAlbumart(getActivity(), s.albumId);
			if (albumArt == null) {
				bd = new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), R.drawable.default_album_art));
			} else {
				bd = new BitmapDrawable(getResources(), albumArt);
			}
			// setBackground exists only from API 16 (Jelly Bean), so older devices use
			// setBackgroundDrawable; the two helpers below repeat this split.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
				ivMain.setBackgroundDrawable(bd);
			} else {
				ivMain.setBackground(bd);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	public void headsetPlugged() {

		rlVol.setVisibility(View.VISIBLE);
		rr.setVisibility(View.VISIBLE);
		Toast.makeText(getActivity(),  "Headset plugged in! Now you can set left or right speaker play in Headset", Toast.LENGTH_SHORT).show();
	}

	/**
	 * Resets the balance to both channels at full level and clears every highlight, so no choice
	 * appears selected when the panel shows again. Exceptions are printed rather than thrown.
	 */
	public void headsetUnplugged() {
	try {
		rlVol.setVisibility(View.GONE);
		rr.setVisibility(View.GONE);
		 Toast.makeText(getActivity(), "Headset unplugged in!", Toast.LENGTH_SHORT).show();
		
		if (SongService.mp != null) {
					SongService.mp.setVolume(1f, 1f);
				}
		setBackgroundNull(volLeft);
		setBackgroundNull(volRight);
		setBackgroundNull(volNormal);
	} catch (Exception ex) {
		ex.printStackTrace();
	}
	}

	public class MusicIntentReceiver extends BroadcastReceiver {

		@Override 
		 public void onReceive(Context ctx, Intent intent) { 
			 String action=intent.getAction();
			 if(action.equals(Intent.ACTION_HEADSET_PLUG)){
			    	
				 // The headset-plug intent carries state 0 for unplugged and 1 for plugged; a
				 // missing extra yields -1 and reaches the log-only default.
				 int state = intent.getIntExtra("state", -1); 
				 switch (state) { 
				 case 0:
					 headsetUnplugged();
					 break; 
				 case 1: 
					 headsetPlugged();
					 break; 
				 default: 
					 Log.d("", "I have no idea what the headset state is"); 
				 } 
			 }
		} 
	} 
	
	public void setBackgroundNull(TextView tv)
	{
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			tv.setBackgroundDrawable(null);
		} else {
			tv.setBackground(null);
		}
	}
	
	public void setBackgroundTextViewDrawable(TextView tv) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.red_border_vol));
		} else {
			tv.setBackground(getResources().getDrawable(R.drawable.red_border_vol));
		}
	}
	
}
