/*
 * Shows the picture files from the status folder on external storage as a two-column grid and lets
 * the user select several at once. onCreateView binds the views and calls populateRecyclerView.
 * That method fills arrayList through getStatus and hands it to a new adapter kept in a static
 * field. Taps and select-all go through onListItemSelect or onAllListItemSelected, which change
 * the adapter's selection and then call updateActionMode to open or close the one contextual
 * toolbar held in the static mActionMode. The refresh menu item and a result with request code 101
 * both end any open mode and rebuild the list.
 */
package com.example.mbitinternationalnew.whtsapp.fragments;

import android.content.Intent;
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
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.media.ImageFragmentAdapter;
import app.media.ValueHolder;
import app.media.saver.Wrapper;
import com.example.mbitinternationalnew.model.MediaItem;
import com.example.mbitinternationalnew.whtsapp.activity.WhtsappStatusMainActivity;
import com.example.mbitinternationalnew.whtsapp.recycler.WaToolbarActionModeCallback;
import com.fogg.photovideomaker.R;

import org.apache.commons.io.comparator.LastModifiedFileComparator;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The Photos tab: picture files of the status folder in a two-column grid, with the same
 * selection mode as the Videos tab (FragmentWhtsappVideo).
 */
public class WhtsappImageFragment extends Fragment {

    /**
     * Static so other tabs can reach it: setUserVisibleHint finishes the Videos and Saved tabs'
     * modes through their own static fields, so only one selection toolbar stays open at a time.
     */
    public static ActionMode mActionMode;
    /** Static so the player can redraw the grid after it deletes a saved copy. */
    public static ImageFragmentAdapter adapterWhtsappImage;
    /**
     * The list the adapter shows and the action-mode callback receives; getStatus appends to it,
     * and select-all walks its indices to mark each position.
     */
    public ArrayList<MediaItem> arrayList = new ArrayList<>();
    public boolean isAllSelected = false;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private LinearLayout rl_novideo, llLoader;
    private Button btnOpenWhatsApp;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_wa_image, container, false);
        swipeRefreshLayout = rootView.findViewById(R.id.ref);
        recyclerView = rootView.findViewById(R.id.recyclerview_wa_image);
        progressBar = rootView.findViewById(R.id.progressbar_wa);
        rl_novideo = rootView.findViewById(R.id.rl_novideo);
        llLoader = rootView.findViewById(R.id.llLoader);
        btnOpenWhatsApp = rootView.findViewById(R.id.btnOpenWhatsApp);
        setHasOptionsMenu(true);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        // Pull-to-refresh is turned off; the swipe layout is only told to stop its spinner in
        // refresh, and reloading comes from the menu or an activity result.
        swipeRefreshLayout.setEnabled(false);
        btnOpenWhatsApp.setOnClickListener(v -> {
            // A null launch intent means no app is installed for that package, so a toast is shown
            // instead of starting anything.
            Intent i = getActivity().getPackageManager().getLaunchIntentForPackage("com.whatsapp");
            if (i != null) startActivity(i);
            else Toast.makeText(getActivity(), R.string.whatsapp_na, Toast.LENGTH_SHORT).show();
        });
        populateRecyclerView();
        return rootView;
    }

    /**
     * Lists the pictures of the status folder, newest first. A missing or unreadable folder shows
     * the placeholder and the open-app button.
     */
    public void getStatus() {
        // listFiles returns null when the folder is absent or can't be listed, and only that case
        // shows the placeholder and button; an empty folder hides both and adds nothing.
        File[] files = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/WhatsApp/Media/.Statuses/").listFiles();
        rl_novideo.setVisibility(files == null ? View.VISIBLE : View.GONE);
        btnOpenWhatsApp.setVisibility(files == null ? View.VISIBLE : View.GONE);
        if (files == null) return;
        // Newest first: a file changed at noon sorts ahead of one changed that morning.
        Arrays.sort(files, LastModifiedFileComparator.LASTMODIFIED_REVERSE);
        for (File file : files) {
            // Lower-casing first lets "IMG.JPG" pass the .jpg test; other files in the folder,
            // such as videos, are skipped.
            String name = file.getName().toLowerCase();
            if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) {
                MediaItem mediaItem = new MediaItem(file.getAbsolutePath());
                // The saved flag takes whatever the item's exists check reports at load time.
                mediaItem.setSaved(mediaItem.exists());
                arrayList.add(mediaItem);
            }
        }
    }

    public void populateRecyclerView() {
        getStatus();
        // A new adapter is built on every load and reassigned to the static field, so code holding
        // that field reaches the current list.
        adapterWhtsappImage = new ImageFragmentAdapter(getActivity(), arrayList, this);
        llLoader.setVisibility(View.GONE);
        recyclerView.setAdapter(adapterWhtsappImage);
        progressBar.setVisibility(View.GONE);
    }

    public void refresh() {
        if (mActionMode != null) {
            // Any open selection toolbar is closed before the adapter is replaced, since its
            // callback was built with the old adapter.
            mActionMode.finish();
        }
        // The old adapter is emptied before populateRecyclerView builds and attaches its
        // replacement.
        adapterWhtsappImage.updateList(new ArrayList<>());
        populateRecyclerView();
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_status, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_help) {
            ((WhtsappStatusMainActivity) getActivity()).viewPager.setCurrentItem(3);
        } else if (item.getItemId() == R.id.action_refresh) {
            refresh();
            Toast.makeText(getActivity(), "Refresh Successfully!!", Toast.LENGTH_SHORT).show();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Toggles one position and starts or ends the action mode to match whether anything remains
     * selected.
     */
    public void onListItemSelect(int i) {
        adapterWhtsappImage.toggleSelection(i);
        updateActionMode();
    }

    /**
     * Selects every picture when isAllSelected is false and otherwise clears the selection.
     */
    public void onAllListItemSelected() {
        if (!isAllSelected) {
            // Marks positions 0 to size-1, so 12 pictures give 12 selected; updateActionMode then
            // opens the toolbar if it isn't already open.
            for (int index = 0; index < arrayList.size(); index++) adapterWhtsappImage.setSelected(index, true);
        } else {
            adapterWhtsappImage.clearSelection();
        }
        updateActionMode();
    }

    private void updateActionMode() {
        // A count of zero closes the mode and clears the field. A count above zero opens a mode
        // only if none is open, so repeated taps reuse the same toolbar.
        boolean hasCheckedItems = adapterWhtsappImage.getSelectedCount() > 0;
        if (hasCheckedItems && mActionMode == null) {
            mActionMode = ((AppCompatActivity) getActivity()).startSupportActionMode(new WaToolbarActionModeCallback(getActivity(), new ValueHolder<>(adapterWhtsappImage), arrayList, new Wrapper<>(this)));
        } else if (!hasCheckedItems && mActionMode != null) {
            mActionMode.finish();
            mActionMode = null;
        }
    }

    public void setNullToActionMode() {
        // Only clears the shared reference without finishing anything, so the next selection
        // starts a fresh mode.
        mActionMode = null;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Becoming the visible tab closes the other tabs' open action modes; leaving the tab does
        // nothing.
        if (isVisibleToUser) {
            if (FragmentWhtsappVideo.mActionMode != null) {
                FragmentWhtsappVideo.mActionMode.finish();
                FragmentWhtsappVideo.mActionMode = null;
            }
            if (FragmentWhtsappSaved.mActionMode != null) {
                FragmentWhtsappSaved.mActionMode.finish();
                FragmentWhtsappSaved.mActionMode = null;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result with request code 101 reloads the grid whatever the resultCode.
        if (requestCode == 101) refresh();
    }
}
