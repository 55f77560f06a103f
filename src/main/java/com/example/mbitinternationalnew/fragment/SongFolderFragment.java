/*
 * One page of LocalMusicFragment's folder pager: newInstance stores a folder id and tab index in
 * the arguments, onCreate reads them back, and onCreateView inflates a list and attaches a
 * MusicAdapter built from this page, its parent fragment and the activity. LocalMusicFragment
 * finds the page by its pager tag and reads recyclerView and songAdapter directly.
 */
package com.example.mbitinternationalnew.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.mbitinternationalnew.adapter.MusicAdapter;
import com.fogg.photovideomaker.R;
import app.util2.DebugLog;

public class SongFolderFragment extends Fragment {
    public int dirId = -1;
    public int tabIndex = -1;

    public RecyclerView recyclerView;
    public MusicAdapter songAdapter;
    public RelativeLayout blankLayout;


    public SongFolderFragment() {
    }

    /**
     * Stored in the arguments Bundle so the values survive recreation; the keys must match those
     * read in onCreate.
     */
    public static SongFolderFragment newInstance(int dirIndex, int tabIndex) {
        SongFolderFragment dirFragment = new SongFolderFragment();
        Bundle args = new Bundle();
        args.putInt("dirid", dirIndex);
        args.putInt("TabIndex", tabIndex);
        dirFragment.setArguments(args);

        return dirFragment;
    }

    public int getDirId() {
        return dirId;
    }

    public int getTabIndex() {
        return tabIndex;
    }

    /**
     * Casts the parent fragment, so this page must be a child of LocalMusicFragment. Hiding the
     * blank layout happens only after the adapter is set.
     */
    public void setupAdapter() {
        DebugLog.logDebug("EPEP", "settingAdapter() called");
        songAdapter = new MusicAdapter(this, (LocalMusicFragment) getParentFragment(), getActivity());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(songAdapter);
        blankLayout.setVisibility(View.GONE);
        DebugLog.logError("EPEP", "settingAdapter() end" + tabIndex);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arg = getArguments();
        if (arg != null) {
            // -1 is kept when a key is absent.
            dirId = arg.getInt("dirid", -1);
            tabIndex = arg.getInt("TabIndex", -1);
        }
        DebugLog.logError("GetIndex", "" + tabIndex);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        DebugLog.logDebug("EPEP", "onCreateView() called");
        View rootView = inflater.inflate(R.layout.fragment_song_folder, container, false);
        blankLayout = rootView.findViewById(R.id.rl_load_sound_blank);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_recycler_view);
        recyclerView.setHasFixedSize(true);

        recyclerView.setVisibility(View.VISIBLE);
        ((Activity) container.getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // runOnUiThread runs the action at once when called on the UI thread, as
                    // onCreateView is, so the adapter is attached before the view is returned. A
                    // failure is only logged and leaves the blank layout visible.
                    setupAdapter();
                } catch (Exception e) {
                    e.printStackTrace();
                    DebugLog.logDebug("Error", "Ex : " + e.getMessage());
                }
            }
        });

        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
