/*
 * Shows local music as a vertical list on one page of the pager in LocalMusicPagerActivity.
 * onCreate reads the folder id and tab index from the arguments, which getDirId and getTabIndex
 * return. onCreateView inflates the list and runs setupAdapter, which gives the new
 * LocalMusicAdapter this fragment, the host activity and the current activity.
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

import com.example.mbitinternationalnew.activity.LocalMusicPagerActivity;
import com.example.mbitinternationalnew.adapter.LocalMusicAdapter;
import com.fogg.photovideomaker.R;

import app.util2.DebugLog;

public class SongFolderFragment2 extends Fragment {

    public RecyclerView recyclerView;

    public LocalMusicPagerActivity activity;
    public LocalMusicAdapter adapter;
    public RelativeLayout loadingLayout;
    /**
     * Both stay -1 when there is no argument bundle or it lacks the key.
     */
    public int dirId = -1;
    public int tabIndex = -1;

    public SongFolderFragment2() {
    }

    /**
     * A fragment recreated by the system goes through the no-argument constructor; activity is
     * then taken from the host in onAttach.
     */
    public SongFolderFragment2(LocalMusicPagerActivity activity) {
        this.activity = activity;
    }

    public int getDirId() {
        return dirId;
    }

    public int getTabIndex() {
        return tabIndex;
    }

    /**
     * Creates a new LocalMusicAdapter on each call and hides the loading view; recyclerView and
     * loadingLayout must already have been set by onCreateView.
     */
    public void setupAdapter() {
        DebugLog.logDebug("EPEP", "settingAdapter() called");
        adapter = new LocalMusicAdapter(this, activity, getActivity());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        loadingLayout.setVisibility(View.GONE);
        DebugLog.logError("EPEP", "settingAdapter() end" + tabIndex);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof LocalMusicPagerActivity) {
            activity = (LocalMusicPagerActivity) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            dirId = bundle.getInt("dirid", -1);
            tabIndex = bundle.getInt("TabIndex", -1);
        }
        DebugLog.logError("GetIndex", tabIndex + "");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        DebugLog.logDebug("EPEP", "onCreateView() called");
        View view = inflater.inflate(R.layout.fragment_song_folder, container, false);
        loadingLayout = (RelativeLayout) view.findViewById(R.id.rl_load_sound_blank);
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_recycler_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setVisibility(View.VISIBLE);
        ((Activity) container.getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    setupAdapter();
                } catch (Exception e) {
                    e.printStackTrace();
                    DebugLog.logDebug("Error", "Ex : " + e.getMessage());
                }
            }
        });
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }


}
