/*
 * Lazily fills a three-column grid of videos for one folder tab. newInstance packs the folder key
 * and tab position into the arguments, and onCreateView unpacks them and binds the loading overlay
 * and RecyclerView. onFirstVisible then builds the MusicVideoAdapter, so the adapter exists only
 * after the base class reports first visibility. The selection listener comes from the host
 * activity in onAttach and is handed to the adapter together with this fragment.
 */
package app.ui.selection;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.mbitinternationalnew.fragment.BaseLazyFragment;
import com.example.mbitinternationalnew.videogallerynew.activity.VideoGallaryActivity;
import com.fogg.photovideomaker.R;

import ui.picker.adapter.MusicVideoAdapter;

/**
 * Grid of one folder's videos, shown as a tab of {@link VideoSelectFragment}.
 */
public class VideoFolderFragment extends BaseLazyFragment {

    public VideoSelectFragment listener;
    public RecyclerView recyclerView;
    public MusicVideoAdapter adapter;
    public RelativeLayout loadingLayout;
    public int dirId = -1;
    public int tabIndex = -1;

    /**
     * i is the folder key taken from VideoSelectFragment.folderOrder and i2 is the tab position;
     * both read back as -1 when the bundle lacks them.
     */
    public static VideoFolderFragment newInstance(int i, int i2) {
        VideoFolderFragment fragment = new VideoFolderFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("dirid", i);
        bundle.putInt("TabIndex", i2);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onFirstVisible() {
        Log.i("viewCheck", "Visible" + this.tabIndex);
        // Any failure while building the adapter is logged and swallowed, leaving the loading
        // overlay visible.
        try {
            setupAdapter();
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("Error", "Ex : " + e.getMessage());
        }
    }

    /**
     * Returns the folder key from the arguments, or -1 before onCreateView has read them.
     */
    public int getDirId() {
        return this.dirId;
    }

    /**
     * Depends on onCreateView having set recyclerView and loadingLayout; called earlier it throws
     * NullPointerException, which onFirstVisible catches.
     */
    public void setupAdapter() {
        Log.d("EPEP", "settingAdapter() called");
        this.adapter = new MusicVideoAdapter(this, this.listener, getActivity());
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3);
        this.recyclerView.setLayoutManager(gridLayoutManager);
        this.recyclerView.setAdapter(this.adapter);
        this.loadingLayout.setVisibility(View.GONE);
        Log.e("EPEP", "settingAdapter() end" + this.tabIndex);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // With any other host activity the listener stays null, and setupAdapter passes null to
        // the adapter.
        if (context instanceof VideoGallaryActivity) {
            Log.e("ActivityType", "VideoGallaryActivity");
            this.listener = ((VideoGallaryActivity) context).getVideoFragment();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        Bundle arguments = getArguments();
        if (arguments != null) {
            this.dirId = arguments.getInt("dirid", -1);
            this.tabIndex = arguments.getInt("TabIndex", -1);
        }
        Log.d("EPEP", "onCreateView() called" + getParentFragment());
        View inflate = layoutInflater.inflate(R.layout.fragment_video_folder, viewGroup, false);
        this.loadingLayout = inflate.findViewById(R.id.rl_load_sound_blank);
        this.recyclerView = inflate.findViewById(R.id.rv_recycler_view);
        // A fixed size lets the RecyclerView skip re-measuring itself when the adapter contents
        // change.
        this.recyclerView.setHasFixedSize(true);
        this.recyclerView.setVisibility(View.VISIBLE);
        return inflate;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (this.recyclerView != null) {
            this.recyclerView.stopScroll();
        }
    }

}
