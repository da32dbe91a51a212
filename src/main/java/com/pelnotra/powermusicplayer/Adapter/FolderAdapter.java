/*
 * Adapts a list of folder paths for a sticky-header list. Each row shows the folder's last name,
 * and rows whose parent path is equal share a header that shows that parent path. Rows and headers
 * both go through bind, which reuses the recycled TextView when one is given.
 */
package com.pelnotra.powermusicplayer.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelnotra.powermusicplayer.R;

import java.io.File;
import java.util.ArrayList;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * Folder paths, each shown by its name under a sticky header of the path that holds it.
 */
public class FolderAdapter extends BaseAdapter implements StickyListHeadersAdapter {
    ArrayList<String> folders;
    LayoutInflater inflater;

    public FolderAdapter(Context context, ArrayList<String> folders) {
        this.folders = folders;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return folders.size();
    }

    @Override
    public Object getItem(int position) {
        return folders.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return bind(convertView, parent, android.R.layout.simple_list_item_1, new File(folders.get(position)).getName());
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        return bind(convertView, parent, R.layout.folder_header, new File(folders.get(position)).getParent());
    }

    /**
     * Header ids come from the parent path's hash, so rows with the same parent share one header;
     * such rows need to sit next to each other, as they do in a path-sorted list.
     */
    @Override
    public long getHeaderId(int position) {
        return new File(folders.get(position)).getParent().hashCode();
    }

    private View bind(View convertView, ViewGroup parent, int layout, String text) {
        // The recycled view is assumed to come from the same layout; both layouts' root views must
        // be TextViews for the cast to hold.
        TextView view = (TextView) (convertView != null ? convertView : inflater.inflate(layout, parent, false));
        view.setText(text);
        return view;
    }
}
