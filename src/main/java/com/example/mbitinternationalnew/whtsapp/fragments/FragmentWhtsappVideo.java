/*
 * Scans the status folder for video files, newest first, into arrayList and shows them through a
 * StatusAdapter in a two-column grid. The list object is shared with the adapter, the action-mode
 * callback and the player. Every rescan goes through refresh, which finishes any action mode,
 * empties the old adapter and repopulates. Selection runs through onListItemSelect and
 * onAllListItemSelected, which start or finish the static mActionMode, and onResume rescans on
 * each return to the screen.
 */
package com.example.mbitinternationalnew.whtsapp.fragments;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.media.StatusAdapter;
import app.media.ValueHolder;
import app.media.saver.Wrapper;
import com.example.mbitinternationalnew.model.MediaItem;
import com.example.mbitinternationalnew.whtsapp.activity.WhtsappStatusMainActivity;
import com.example.mbitinternationalnew.whtsapp.recycler.WaToolbarActionModeCallback;
import com.fogg.photovideomaker.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.apache.commons.io.comparator.LastModifiedFileComparator;

/**
 * Lists video files from the status folder in a two-column grid, with a selection mode over them.
 * A button opens the messaging app when the folder cannot be listed.
 */
public class FragmentWhtsappVideo extends Fragment {

    /**
     * Set to this in init, and passed inside a Wrapper to each WaToolbarActionModeCallback.
     */
    private FragmentWhtsappVideo mInstance;

    private Button btnOpenWhatsApp;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ProgressBar progressBar;
    private RecyclerView recyclerView;
    /**
     * A placeholder, shown together with btnOpenWhatsApp only when the status folder cannot be
     * listed.
     */
    private LinearLayout rl_novideo;

    private View rootView;
    /**
     * Taken from getActivity in init, so it is null until onCreateView has run.
     */
    private FragmentActivity activity;
    /**
     * Filled by appending in getStatus. The same list object is handed to each new adapter and to
     * the player.
     */
    public ArrayList<MediaItem> arrayList = new ArrayList<>();

    /**
     * Static so the other status fragments can read and clear it. It is shared by every instance
     * of this class.
     */
    public static ActionMode mActionMode;
    /**
     * Replaced on each populateRecyclerView and null before the first one, so refresh and the
     * selection methods need init to have run.
     */
    private StatusAdapter videoAdapter;
    private LinearLayout llLoader;

    /**
     * Read by onAllListItemSelected; nothing in this class changes it.
     */
    public boolean isAllSelected = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_wa_image, container, false);
        // bindView runs before init and addListener, which both use the bound views; init also
        // fills the list.
        bindView(rootView);
        init();
        addListener();
        return rootView;
    }

    /**
     * On becoming visible, any stored action mode of the other tabs is finished and nulled.
     * No rescan happens here; onResume does that.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (isVisibleToUser){
            // Each static mode is finished and nulled, this fragment's own included, so switching
            // tabs leaves no selection toolbar behind.
            if (WhtsappImageFragment.mActionMode != null){
                WhtsappImageFragment.mActionMode.finish();
                WhtsappImageFragment.mActionMode = null;
            }
            if (FragmentWhtsappSaved.mActionMode != null){
                FragmentWhtsappSaved.mActionMode.finish();
                FragmentWhtsappSaved.mActionMode = null;
            }
            if (FragmentWhtsappVideo.mActionMode != null){
                FragmentWhtsappVideo.mActionMode.finish();
                FragmentWhtsappVideo.mActionMode = null;
            }
        }

    }

    private void bindView(View view) {
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.ref);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview_wa_image);
        progressBar = (ProgressBar) view.findViewById(R.id.progressbar_wa);
        rl_novideo = view.findViewById(R.id.rl_novideo);
        llLoader = view.findViewById(R.id.llLoader);
        btnOpenWhatsApp = view.findViewById(R.id.btnOpenWhatsApp);
    }

    private void init() {

        activity = getActivity();
        // Lets onCreateOptionsMenu and onOptionsItemSelected run for this fragment.
        setHasOptionsMenu(true);
        mInstance = this;
        // The spacing is in pixels, not dp, so it looks narrower on denser screens.
        recyclerView.addItemDecoration(new SpacesItemDecoration(20));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // A fixed size tells the RecyclerView that item changes do not resize it, so it skips
        // relaying itself out.
        recyclerView.setHasFixedSize(true);
        // Two columns, matching the even/odd split in SpacesItemDecoration.
        recyclerView.setLayoutManager(new GridLayoutManager(activity, 2));
        try {
            // The list is filled once here at view creation; later rescans go through refresh.
            populateRecyclerView();
            // Pull-to-refresh is disabled, so the swipe listener does not fire from a gesture; the
            // menu action and onResume rescan instead. An exception from populateRecyclerView
            // skips these lines and is only printed.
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

        /**
         * With space 20, the left column gets 20 outside and 10 inside, and the right column gets
         * 10 inside and 20 outside. The gap between columns equals the 20 outer margins.
         */
        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {

            // During removal animations the position can be NO_POSITION (-1). In Java -1 % 2 is
            // -1, so such a view gets the right-column offsets.
            int position = parent.getChildAdapterPosition(view);
            // Every cell, in either column, gets the same gap below it.
            outRect.bottom = space;
            // even positions are the left column of the two-column grid
            if (position % 2 == 0)
            {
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

        btnOpenWhatsApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The launch intent is fetched only once the package is found installed; otherwise
                // only a toast is shown.
                if (appInstalledOrNot("com.whatsapp")){
                    Intent i = activity.getPackageManager().getLaunchIntentForPackage("com.whatsapp");
                    activity.startActivity(i);

                }else{
                    Toast.makeText(activity, R.string.whatsapp_na, Toast.LENGTH_SHORT).show();
                }


            }
        });
    }

    /**
     * The argument is used as a package name. getPackageInfo throws NameNotFoundException when no
     * such package is installed, which maps to false.
     */
    private boolean appInstalledOrNot(String url) {
        PackageManager packageManager = activity.getPackageManager();
        boolean app_installed;
        try {
            // Only whether the call throws matters; the returned info is discarded.
            packageManager.getPackageInfo(url, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    public void getStatus() {
        // A fixed path under the external storage root, read directly with File rather than
        // through a media query.
        File directory = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/WhatsApp/Media/.Statuses/");
        // null means the folder is missing or unreadable, and only then are the placeholder and
        // open-app button shown. An existing empty folder hides both and adds no items.
        File[] files = directory.listFiles();
        if (files == null) {
            rl_novideo.setVisibility(View.VISIBLE);
            btnOpenWhatsApp.setVisibility(View.VISIBLE);
        } else {
            rl_novideo.setVisibility(View.GONE);
            // An existing folder hides the placeholder even when none of its files match the
            // extensions below.
            btnOpenWhatsApp.setVisibility(View.GONE);
        }
        if (files != null) {
            if (files != null && files.length >= 1) {
                // Grid order, and with it the selection and player index, follows this comparator:
                // newest first.
                Arrays.sort(files, LastModifiedFileComparator.LASTMODIFIED_REVERSE);
            }
            if (files != null) {
                // Each entry of the sorted array is checked in turn, so arrayList keeps the
                // newest-first order.
                for (File file : files) {
                    // Only names with these extensions are listed; other files are skipped. ".mp4"
                    // is matched on the name as is, the rest on its lower-cased form.
                    if (file.getName().endsWith(".mp4") || file.getName().toLowerCase().endsWith(".mkv")
                            || file.getName().toLowerCase().endsWith(".mov") || file.getName().toLowerCase().endsWith(".gif")
                            || file.getName().toLowerCase().endsWith(".3gp") || file.getName().toLowerCase().endsWith(".avi")
                            || file.getName().toLowerCase().endsWith(".flv")) {
                        MediaItem mediaItem = new MediaItem(file.getAbsolutePath());
                        // A status whose copy is in the saved folder shows the delete action.
                        mediaItem.setSaved(mediaItem.exists());
                        // Appended to the existing list; nothing here clears it first.
                        arrayList.add(mediaItem);
                    }
                }
            }
        }
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        // This runs because init called setHasOptionsMenu(true).
        inflater.inflate(R.menu.menu_status, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Items not handled here fall through to the default handling.
        switch (item.getItemId()) {
            case R.id.action_help:
                // The how-to pages are the hub's last tab.
                ((WhtsappStatusMainActivity) getActivity()).viewPager.setCurrentItem(3);
                break;
            case R.id.action_refresh:
                refresh();
                // The toast shows after every rescan, whether or not any items were found.
                Toast.makeText(activity, "Refresh Successfully!!", Toast.LENGTH_SHORT).show();
                break;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Builds a new adapter around the same list on every call. The loader and progress bar are
     * hidden right after the synchronous scan, so they show only until the first populate.
     */
    public void populateRecyclerView() {
        getStatus();
        videoAdapter = new StatusAdapter(activity, arrayList, this);
        llLoader.setVisibility(View.GONE);
        recyclerView.setAdapter(videoAdapter);
        videoAdapter.notifyDataSetChanged();
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Toggles one position and creates or drops mActionMode to match whether anything remains
     * selected.
     */
    public void onListItemSelect(int i) {

        // The adapter holds the selection; this method only mirrors its count in the action mode.
        videoAdapter.toggleSelection(i);   // update recycler view
        // The count is taken after the toggle, so deselecting the last item yields zero.
        boolean hasCheckedItems = videoAdapter.getSelectedCount() > 0;

        // Only the first selection starts a mode; later toggles reuse the running one.
        if (hasCheckedItems && mActionMode == null) {
            // start a contextual action mode
            mActionMode = ((AppCompatActivity) getActivity()).startSupportActionMode(new WaToolbarActionModeCallback(getActivity(), new ValueHolder<>(videoAdapter), arrayList, new Wrapper<>(mInstance)));
        } else {
            if (!hasCheckedItems && mActionMode != null) {
                // remove the contextual action mode
                mActionMode.finish();
                mActionMode = null;
            }
        }
    }

    /**
     * Dereferences videoAdapter, so it must run after populateRecyclerView has built one. The old
     * adapter is emptied first, then replaced.
     */
    public void refresh() {
        if (mActionMode != null) {
            mActionMode.finish();
        }
        videoAdapter.updateList(new ArrayList<>());
        populateRecyclerView();
        // Stops a refresh spinner in case one is showing.
        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Only drops the reference; c() is not called on the mode.
     */
    public void setNullToActionMode() {
        if (mActionMode != null) {
            mActionMode = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A rescan needs request 1, non-null data and a result of RESULT_OK or RESULT_CANCELED.
        // Other results are ignored.
        if (requestCode == 1 && data != null) {
            if (resultCode == Activity.RESULT_OK) {
                refresh();
            }
            if (resultCode == Activity.RESULT_CANCELED) {

                refresh();
            }
        }
    }

    /**
     * Selects every position when isAllSelected is false and otherwise clears the selection; the
     * flag is not changed here. notifyDataSetChanged then redraws every cell.
     */
    public void onAllListItemSelected() {
        int index = 0;
        if (!isAllSelected) {
            // Marks positions 0 to size-1 one by one; the count check below then starts the action
            // mode if the list is not empty.
            while (index < arrayList.size()) {
                if (!isAllSelected) {
                    videoAdapter.setSelected(index, true);
                }
                index++;
            }
        } else {
            // After a clear, the count check below finishes any running mode.
            videoAdapter.clearSelection();

        }
        // Counted after the loop or the clear, so an empty list leaves no mode running.
        boolean hasCheckedItems = videoAdapter.getSelectedCount() > 0;
        if (hasCheckedItems && mActionMode == null) {
            // start a contextual action mode
            mActionMode = ((AppCompatActivity) getActivity()).startSupportActionMode(new WaToolbarActionModeCallback(getActivity(), new ValueHolder<>(videoAdapter), arrayList, new Wrapper<>(mInstance)));
        } else {
            if (!hasCheckedItems && mActionMode != null) {
                // remove the contextual action mode
                mActionMode.finish();
                mActionMode = null;
            }
        }
        // Redraws every cell so the check marks match the new selection.
        videoAdapter.notifyDataSetChanged();
    }

    /**
     * Rescans each time the fragment resumes, including on return from the player. Any exception
     * from refresh is printed and ignored.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
           // The first resume comes after onCreateView, so videoAdapter already exists when
           // refresh runs.
           refresh();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
