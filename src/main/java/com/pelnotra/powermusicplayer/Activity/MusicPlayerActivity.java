/*
 * Shows the folder list in a fragment, swaps it for a plain list of one folder's songs, and
 * mirrors playback state in a header and a sliding panel. Tapping a song stores its index in
 * PlayerConstants.SONG_NUMBER. Then it either messages the running SongService's handler or starts
 * the service, and the service's start plays that index. The views live in static fields so that
 * SongService can call the static updateUI after each song change. tv_title is cleared in
 * onDestroy so those calls return early once the screen is gone. Button clicks go through
 * Controls, and the buttons are then redrawn from PlayerConstants.SONG_PAUSED.
 */
package com.pelnotra.powermusicplayer.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.pelnotra.powermusicplayer.Fragments.FolderFragment;
import com.pelnotra.powermusicplayer.Object.Constant;
import com.pelnotra.powermusicplayer.Object.Controls;
import com.pelnotra.powermusicplayer.Object.PlayerConstants;
import com.pelnotra.powermusicplayer.Object.Song_Detail;
import com.pelnotra.powermusicplayer.Object.UtilFunctions;
import com.pelnotra.powermusicplayer.Object.Utils;
import com.pelnotra.powermusicplayer.R;
import com.pelnotra.powermusicplayer.ServiceBroadcast.AdsService;
import com.pelnotra.powermusicplayer.ServiceBroadcast.SongService;
import com.pelnotra.powermusicplayer.gcm.BaseActivity;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.util.ArrayList;

/**
 * Launcher: the music folders, a folder's songs, and the now-playing panel that slides up.
 */
public class MusicPlayerActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Static, like the views below, so the static updateUI and changeButton methods can reach them
     * without an instance.
     */
    public static SlidingUpPanelLayout slidingLayout;
    /**
     * True while the panel is expanded; the header's play and pause buttons are hidden then.
     */
    public static boolean isslideopen = false;
    /**
     * The header's play and pause pair; exactly one is visible while the panel is not expanded,
     * and both are hidden while it is.
     */
    public static View btn_play, btn_Pause;
    /**
     * The panel's own play and pause pair, which updateUI refreshes whatever the panel's state.
     */
    static View btn_slide_play, btn_slide_pause;
    /**
     * Null before onCreate and after onDestroy; updateUI takes a null here as the sign that no
     * views are there to update.
     */
    static TextView tv_title;
    /**
     * Folder chosen last; the folder list scrolls back to it.
     */
    public int selectedItemposFolder = 0;
    /**
     * Shown in place of container while a folder's songs are listed; onBackPressed uses its
     * visibility to choose between going back to folders and leaving.
     */
    ListView song_list;
    View container;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music_player);
        slidingLayout = findViewById(R.id.sliding_layout);
        btn_play = findViewById(R.id.btn_play);
        btn_Pause = findViewById(R.id.btn_Pause);
        btn_slide_play = findViewById(R.id.btn_slide_play);
        btn_slide_pause = findViewById(R.id.btn_slide_pause);
        tv_title = findViewById(R.id.tv_title);
        song_list = findViewById(R.id.song_list);
        container = findViewById(R.id.container);
        // One listener serves all seven buttons; onClick tells them apart by view id.
        for (int id : new int[]{R.id.btn_play, R.id.btn_Pause, R.id.btn_slide_play, R.id.btn_slide_pause, R.id.btn_next, R.id.btn_previous, R.id.btn_headphone}) {
            findViewById(id).setOnClickListener(this);
        }
        ((ToggleButton) findViewById(R.id.btn_shuffle)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only records the choice in SongService's static field; nothing is redrawn.
                SongService.shuffle = isChecked;
            }
        });
        slidingLayout.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {
            }

            @Override
            public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {
                // Every state but EXPANDED, DRAGGING included, counts as closed, so the header
                // buttons come back as soon as the panel starts to move.
                isslideopen = newState == SlidingUpPanelLayout.PanelState.EXPANDED;
                updateUI();
            }
        });
        song_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list position is used as an index into PlayerConstants.SONGS_LIST, so that
                // list must hold the songs the adapter shows, in the same order.
                PlayerConstants.SONG_NUMBER = position;
                // A running service already has its handler in SONG_CHANGE_HANDLER, so a message
                // is enough; otherwise starting the service installs the handler and plays
                // SONG_NUMBER itself.
                if (UtilFunctions.isServiceRunning(SongService.class.getName(), MusicPlayerActivity.this)) {
                    PlayerConstants.SONG_CHANGE_HANDLER.sendMessage(PlayerConstants.SONG_CHANGE_HANDLER.obtainMessage());
                } else {
                    startService(new Intent(MusicPlayerActivity.this, SongService.class));
                }
            }
        });
        // The folder list comes first; updateUI then sets the title and buttons from the shared
        // state, which may already describe a playing song.
        showFolders();
        updateUI();
        startService(new Intent(this, AdsService.class));
    }

    void showFolders() {
        // A new FolderFragment replaces whatever the container held, so going back always rebuilds
        // the folder list.
        song_list.setVisibility(View.GONE);
        container.setVisibility(View.VISIBLE);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, FolderFragment.newInstance(PlayerConstants.FOLDER_LIST, Constant.SONG_LIST.FOLDER))
                .commit();
    }

    /**
     * Shows the chosen folder's songs in place of the folder list.
     */
    public void changePagerAdapterForAlbum(ArrayList<Song_Detail> songs, Constant.SONG_LIST type) {
        // ArrayAdapter draws each Song_Detail through toString, so each row shows the song's
        // title.
        song_list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, songs));
        container.setVisibility(View.GONE);
        song_list.setVisibility(View.VISIBLE);
    }

    /**
     * The song number saved by the controls.
     */
    public int getSongListPosition() {
        // Defaults to 0 when nothing was saved.
        return Utils.getPrefs(this).getInt(Constant.POSITION, 0);
    }

    @Override
    public void onBackPressed() {
        // Back from a folder's songs returns to the folder list instead of closing the screen.
        if (song_list.getVisibility() == View.VISIBLE) {
            showFolders();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_play || id == R.id.btn_slide_play) {
            Controls.playControl(this);
        } else if (id == R.id.btn_Pause || id == R.id.btn_slide_pause) {
            Controls.pauseControl(this);
        } else if (id == R.id.btn_next) {
            Controls.nextControl(this);
        } else if (id == R.id.btn_previous) {
            Controls.previousControl(this);
        } else if (id == R.id.btn_headphone) {
            startActivity(new Intent(this, HeadphoneActivity.class));
        }
        // Redraws after every click, since the controls may have changed SONG_PAUSED.
        updateUI();
    }

    private static void showPlayOrPause(View play, View pause) {
        // SONG_PAUSED true shows play and hides pause; false does the reverse, so exactly one of
        // the pair is visible.
        play.setVisibility(PlayerConstants.SONG_PAUSED ? View.VISIBLE : View.GONE);
        pause.setVisibility(PlayerConstants.SONG_PAUSED ? View.GONE : View.VISIBLE);
    }

    public static void changeButton() {
        showPlayOrPause(btn_play, btn_Pause);
    }

    public static void changeSlidePanelButton() {
        showPlayOrPause(btn_slide_play, btn_slide_pause);
    }

    /**
     * Shows the current song's title and the buttons for the panel's state.
     */
    public static void updateUI() {
        // SongService calls this statically, even when no screen is open; a null title means the
        // views are gone or not found yet.
        if (tv_title == null) {
            return;
        }
        // Guards the index: with SONG_NUMBER 0 and an empty list the title is left as it was.
        if (PlayerConstants.SONG_NUMBER < PlayerConstants.SONGS_LIST.size()) {
            tv_title.setText(PlayerConstants.SONGS_LIST.get(PlayerConstants.SONG_NUMBER).title);
        }
        changeSlidePanelButton();
        // While the panel is expanded it shows its own buttons, so both header buttons are hidden
        // rather than toggled.
        if (isslideopen) {
            btn_play.setVisibility(View.GONE);
            btn_Pause.setVisibility(View.GONE);
        } else {
            changeButton();
        }
    }

    @Override
    protected void onDestroy() {
        // Only the title is cleared; the other static views still point at this screen, but
        // updateUI stops at the null check before it touches them.
        tv_title = null;
        super.onDestroy();
    }
}
