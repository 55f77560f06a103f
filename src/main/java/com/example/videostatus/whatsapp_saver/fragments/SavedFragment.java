/*
 * Lists the files of one fixed folder on external storage in a two-column grid, flags each as
 * video or not by its file extension, and lets the user tap to play an item or select items under
 * a contextual toolbar. onCreateView binds the views, then init sets up the grid and calls
 * populateRecyclerView, which fills arrayList through getStatus and installs a new adapter.
 * refresh repeats that load when the tab becomes visible, when the player returns, or on a swipe.
 * The selection methods and the action mode all share arrayList, the static adapter and the static
 * mActionMode field.
 */
package com.example.videostatus.whatsapp_saver.fragments;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.example.videostatus.whatsapp_saver.activity.ApplicationIntro;
import com.example.videostatus.whatsapp_saver.activity.VideoPlayerActivityNew;
import com.example.videostatus.whatsapp_saver.adapter.AdapterDataSource;
import com.example.videostatus.whatsapp_saver.adapter.SavedAdapter;
import com.example.mbitinternationalnew.model.MediaItem;
import com.example.videostatus.whatsapp_saver.util.FragmentHolder;
import com.example.videostatus.whatsapp_saver.recycler.RecyclerClickListener;
import com.example.videostatus.whatsapp_saver.recycler.RecyclerItemTouchListener;
import com.example.videostatus.whatsapp_saver.recycler.ToolbarActionModeCallback;
import com.fogg.photovideomaker.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class SavedFragment extends Fragment {

    private LinearLayout rl_novideo;
    /**
     * Static, so other classes can reach it; each load replaces it with a new adapter.
     */
    public static SavedAdapter savedAdapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ProgressBar progressBar;
    private RecyclerView recyclerView;
    /**
     * Static, so all instances share one stored mode. It is non-null only while items are
     * selected, and setUserVisibleHint also clears it.
     */
    public static ActionMode mActionMode;
    private View rootView;
    /**
     * Set in init and wrapped in a FragmentHolder for the action mode callback.
     */
    private SavedFragment mInstance;

    /**
     * Filled by getStatus and handed, as the same list, to the adapter, the action mode callback
     * and the player.
     */
    private ArrayList<MediaItem> arrayList = new ArrayList<MediaItem>();

    /**
     * Read by onAllListItemSelected to choose between selecting every row and clearing the
     * selection.
     */
    public boolean isAllSelected = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_wa_video, container, false);
        // bindView must run first, because init and addListener dereference the bound views.
        bindView(rootView);
        init();
        addListener();
        return rootView;
    }

    /**
     * Runs when this tab becomes visible. The rescan is skipped until an adapter and this
     * instance's views exist, since refresh dereferences them. Any stored action mode of all three
     * fragments then gets c() and is nulled, so the next selection here starts from a null field.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (isVisibleToUser) {
            if (savedAdapter != null && recyclerView != null) refresh();

            if (VideoFragment.mActionMode != null){
                VideoFragment.mActionMode.c();
                VideoFragment.mActionMode = null;
            }
            if (ImageFragment.mActionMode != null){
                ImageFragment.mActionMode.c();
                ImageFragment.mActionMode = null;
            }
            if (SavedFragment.mActionMode != null){
                SavedFragment.mActionMode.c();
                SavedFragment.mActionMode = null;
            }
        }
    }

    private void bindView(View view) {
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.ref_wa_video);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview_wa_video);
        progressBar = (ProgressBar) view.findViewById(R.id.progressbar_wa_video);
        rl_novideo = view.findViewById(R.id.rl_novideo);
    }

    private void init() {
        setHasOptionsMenu(true);
        mInstance = this;
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        // Adds the 20-pixel spacing defined below.
        recyclerView.a(new SpacesItemDecoration(20));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        try {
            populateRecyclerView();
            // The swipe gesture starts out disabled, so a reload comes from visibility or a
            // returning activity.
            swipeRefreshLayout.setEnabled(false);
            swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimary, R.color.colorPrimaryDark);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {

        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {

            // The position comes from parent.h and sets the column parity.
            int position = parent.h(view);
            outRect.bottom = space;
            // even positions are the left column of the two-column grid
            if (position % 2 == 0)
            {
                // With space 20, a left cell gets 20 outside and 10 inside, and a right cell gets
                // 10 inside and 20 outside. The gap between columns is then 10+10=20, the same as
                // the outer margins.
                outRect.left = space;
                outRect.right = space / 2;
            }
            else
            {
                outRect.left = space / 2;
                outRect.right = space;
            }
        }
    }

    private void addListener() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
    }

    public void getStatus() {
        File directory = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/MBit Video Status/MBit Status Saver/");
        // listFiles returns null when the folder is missing or unreadable, so both null and an
        // empty array show the empty view.
        File[] files = directory.listFiles();

        if (files == null || files.length <= 0) {
            rl_novideo.setVisibility(View.VISIBLE);
        } else {
            rl_novideo.setVisibility(View.GONE);
            if (files != null && files.length >= 1) {
                // Sorting happens before the items are built, so the grid order follows this
                // comparator.
                Arrays.sort(files, org.a.a.a.a.b_2.b);
            }
            if (files != null) {
                for (File file : files) {
                    MediaItem mediaItem = new MediaItem(file.getAbsolutePath());
                    // For example, "clip.MOV" lowercases to "clip.mov" and becomes a video, while
                    // "pic.jpg" does not. ".gif" files count as videos here.
                    if (file.getName().endsWith(".mp4") || file.getName().toLowerCase().endsWith(".mkv")
                            || file.getName().toLowerCase().endsWith(".mov") || file.getName().toLowerCase().endsWith(".gif")
                            || file.getName().toLowerCase().endsWith(".3gp") || file.getName().toLowerCase().endsWith(".avi")
                            || file.getName().toLowerCase().endsWith(".flv")) {
                        mediaItem.setVideo(true);
                    } else {
                        mediaItem.setVideo(false);
                    }

                    // Items go into the same list object the adapter and the player hold.
                    arrayList.add(mediaItem);
                }
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_saved, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_help:
                // Opens the intro screen and finishes the host activity.
                startActivity(new Intent(getActivity(), ApplicationIntro.class));
                getActivity().finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void populateRecyclerView() {
        getStatus();
        // Builds a new adapter on each load and replaces the static reference.
        savedAdapter = new SavedAdapter(getActivity(), arrayList, this);
        recyclerView.setAdapter(savedAdapter);
        savedAdapter.notifyDataSetChanged();
        // Hides the progress bar once the first list is in place.
        progressBar.setVisibility(View.GONE);
    }

    public void refresh() {
        // Any open mode gets c() before the data is swapped, because the selection refers to the
        // old rows.
        if (mActionMode != null) {
            mActionMode.c();
        }
        // Hands the adapter an empty list before it is rebuilt.
        savedAdapter.updateData(new ArrayList<MediaItem>());
        populateRecyclerView();
        // Stops the swipe spinner when the refresh started from a swipe.
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 101 is the request code used when the player is opened from a tap.
        if (requestCode == 101) {
            refresh();
        }
        // For request 1, a reload happens only when data is present and the result is RESULT_OK
        // (-1) or RESULT_CANCELED (0).
        if (requestCode == 1) {
            if (data != null) {
                if (resultCode == -1) {
                    refresh();
                }
                if (resultCode == 0) {

                    refresh();
                }
            }
        }
    }

    public void onAllListItemSelected() {
        int index = 0;
        // With three items and nothing all-selected, rows 0, 1 and 2 each get selectView(index,
        // true). Otherwise the whole selection is removed.
        if (!isAllSelected) {
            while (index < arrayList.size()) {
                if (!isAllSelected) {
                    savedAdapter.selectView(index, true);
                }
                index++;
            }
        } else {
            savedAdapter.removeSelection();

        }
        // The selection count decides the outcome. The first selected item starts a mode, and a
        // count of zero removes the existing one.
        boolean hasCheckedItems = savedAdapter.getSelectedCount() > 0;
        if (hasCheckedItems && mActionMode == null) {
            // start a contextual action mode
            mActionMode = ((AppCompatActivity) getActivity()).b(new ToolbarActionModeCallback(getActivity(), new AdapterDataSource<>(savedAdapter), arrayList, new FragmentHolder<>(mInstance)));
        } else {
            if (!hasCheckedItems && mActionMode != null) {
                // remove the contextual action mode
                mActionMode.c();
                mActionMode = null;
            }
        }
        if (mActionMode != null) {
            // The title is set again on every change while a mode exists.
            mActionMode.b(getString(R.string.status_downloader));
        }

    }

    /**
     * Drops the stored mode without calling c() on it.
     */
    public void setNullToActionMode() {
        if (mActionMode != null) {
            mActionMode = null;
        }
    }

    public void onListItemSelect(int position) {

        // Flips one row, then applies the same rule as above for starting or removing the mode.
        savedAdapter.toggleSelection(position);   // update recycler view
        boolean hasCheckedItems = savedAdapter.getSelectedCount() > 0;

        if (hasCheckedItems && mActionMode == null) {
            // start a contextual action mode
            mActionMode = ((AppCompatActivity) getActivity()).b(new ToolbarActionModeCallback(getActivity(), new AdapterDataSource<>(savedAdapter), arrayList, new FragmentHolder<>(mInstance)));
        } else {
            if (!hasCheckedItems && mActionMode != null) {
                // remove the contextual action mode
                mActionMode.c();
                mActionMode = null;
            }
        }

        if (mActionMode != null) {
            mActionMode.b(getString(R.string.status_downloader));
        }
    }


    /**
     * Attaches a touch listener. A tap toggles selection while a mode is open and otherwise opens
     * the player; a long press starts selection.
     */
    private void implementRecyclerViewClickListeners() {
        recyclerView.a(new RecyclerItemTouchListener(getActivity(), recyclerView, new RecyclerClickListener() {
            @Override
            public void onClick(View view, int position) {
                if (mActionMode != null) {
                    onListItemSelect(position);
                } else {
                    String extractUri = savedAdapter.getItem(position).getPath();
                    try {
                        // The player receives the shared list through a static field rather than
                        // the intent.
                        VideoPlayerActivityNew.mediaItems = arrayList;
                        Intent intent = new Intent(getActivity(), VideoPlayerActivityNew.class);
                        // "pos" carries the file path and "position" carries the grid index.
                        intent.putExtra("pos", extractUri);
                        intent.putExtra("position", position);
                        // Request code 101 makes onActivityResult reload the list when the player
                        // returns.
                        startActivityForResult(intent, 101);
                    } catch (Throwable th) {
                        // Any failure while starting the player is rethrown as
                        // NoClassDefFoundError with the same message.
                        NoClassDefFoundError noClassDefFoundError = new NoClassDefFoundError(th.getMessage());
                        throw noClassDefFoundError;
                    }
                }
            }
            @Override
            public void onLongClick(View view, int position) {
                // Clearing the field first means onListItemSelect starts a fresh mode whenever the
                // toggle leaves at least one item selected.
                mActionMode = null;
                onListItemSelect(position);
            }
        }));
    }
}
