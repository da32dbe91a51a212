/*
 * Shows the shared folder list in a sticky-header list view and, when a folder is tapped, loads
 * that folder's audio files into PlayerConstants.SONGS_LIST and asks the hosting
 * MusicPlayerActivity to switch its pager to them. The host must be a MusicPlayerActivity, which
 * also keeps the last tapped position so the list can scroll back to it when the view is rebuilt.
 */
package com.pelnotra.powermusicplayer.Fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.pelnotra.powermusicplayer.Activity.MusicPlayerActivity;
import com.pelnotra.powermusicplayer.Adapter.FolderAdapter;
import com.pelnotra.powermusicplayer.Object.Constant;
import com.pelnotra.powermusicplayer.Object.PlayerConstants;
import com.pelnotra.powermusicplayer.Object.Song_Detail;
import com.pelnotra.powermusicplayer.Object.UtilFunctions;
import com.pelnotra.powermusicplayer.R;

import java.util.ArrayList;

import se.emilsjolander.stickylistheaders.ExpandableStickyListHeadersListView;

public class FolderFragment extends Fragment {
    /**
     * Static, so it refers to the list from the most recently created view.
     */
    public static ExpandableStickyListHeadersListView Song_listview;
    FolderAdapter adapter;
    public ArrayList<String> folder_details = new ArrayList<>();
    Constant.SONG_LIST type;

    public static FolderFragment newInstance(ArrayList<String> folder_details, Constant.SONG_LIST type) {
        FolderFragment fragment = new FolderFragment();
        fragment.folder_details = folder_details;
        fragment.type = type;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_songs, container, false);
        // The directory scan runs only while the shared folder list is empty, so later views reuse
        // the earlier result.
        if (PlayerConstants.FOLDER_LIST.size() <= 0) {
            UtilFunctions.getSongsDirectoryWise(getActivity());
        }
        Song_listview = view.findViewById(R.id.list);
        // Replaces any list given to newInstance; the adapter and the click handler both read the
        // shared FOLDER_LIST.
        folder_details = PlayerConstants.FOLDER_LIST;
        adapter = new FolderAdapter(getActivity(), folder_details);
        Song_listview.setAdapter(adapter);
        Song_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                String folder_name = folder_details.get(position);
                ((MusicPlayerActivity) getActivity()).getSongListPosition();
                ((MusicPlayerActivity) getActivity()).selectedItemposFolder = position;
                ArrayList<Song_Detail> song_details = UtilFunctions.getAudioFilesFromDirectory(getActivity(), folder_name);
                // Becomes the global playlist; SONG_NUMBER is left unchanged here.
                PlayerConstants.SONGS_LIST = song_details;
                ((MusicPlayerActivity) getActivity()).changePagerAdapterForAlbum(song_details, type);
            }
        });
        // Restores the position stored by the click handler, e.g. after tapping the fourth folder
        // the list selects position 3.
        scrollListView(((MusicPlayerActivity) getActivity()).selectedItemposFolder);
        return view;
    }

    public void scrollListView(int pos) {
        Song_listview.setSelection(pos);
    }
}
