/*
 * Lists the photos and videos kept in the DCIM "Clip Vault" folder through MediaStore and shows
 * them in a three-column grid, above a fixed list of four help cards. Loading goes
 * populateRecyclerView, then backGroundData and getStatusS on a single background thread, then
 * outPutdata posted back to the main thread, which creates the adapter or tells it the data
 * changed. The media list, the adapter and the action mode are static, so the selection callbacks
 * and the other tab fragments share them. Selecting grid items starts a contextual action mode,
 * and refresh ends that mode, empties the grid and reloads.
 */
package com.example.mbitinternationalnew.whtsapp.fragments;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.media.HelpAdapter;
import app.media.SavedVideoAdapter;
import app.media.ValueHolder;

import app.media.saver.Wrapper;

import com.example.mbitinternationalnew.model.MediaItem;

import com.example.mbitinternationalnew.application.MyApplication;
import com.example.mbitinternationalnew.whtsapp.activity.WhtsappStatusMainActivity;
import com.example.mbitinternationalnew.whtsapp.recycler.WaToolbarActionModeCallback;
import com.fogg.photovideomaker.R;

import androidx.appcompat.view.ActionMode;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import com.example.mbitinternationalnew.model.HelpItem;

public class FragmentWhtsappSaved extends Fragment {

    /**
     * getStatusS clears and refills this list in place instead of replacing it, so the adapter and
     * the action mode callback keep pointing at the current contents.
     */
    public static ArrayList<MediaItem> waImageModelArrayList = new ArrayList<>();
    public boolean isAllSelected = false;
    /**
     * Null means the next outPutdata call builds a new adapter; onCreateView resets it so each new
     * view gets its own adapter.
     */
    public static SavedVideoAdapter adapterWhtsappSaved;
    private View v;
    private RecyclerView rvView;
    private ProgressBar pBar;
    ArrayList<HelpItem> arrayList;
    private SwipeRefreshLayout waSwipeRefreshLayout;
    RecyclerView rv_helps;
    private LinearLayout lltNovideo;
    /**
     * Non-null while the contextual toolbar is shown; setUserVisibleHint here and in the sibling
     * fragments finishes and clears it.
     */
    public static ActionMode mActionMode;
    /**
     * A single-thread executor runs loads one after another, so two refreshes never fill the list
     * at the same time.
     */
    ExecutorService executorService;
    /**
     * Bound to the main looper so that results from the executor are applied on the UI thread.
     */
    Handler handler;
    HelpAdapter adapterWhtsappHelps;
    private Context mContext;
    /**
     * Set in init and passed, wrapped, to the action mode callback so it can call back into this
     * fragment.
     */
    private FragmentWhtsappSaved mInstance;

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        mContext = context;
    }

    public FragmentWhtsappSaved() {
    }

    /**
     * Runs on the executor thread and rebuilds the shared list from a MediaStore Files query,
     * newest first; any failure leaves whatever rows were added before it.
     */
    public void getStatusS() {

        waImageModelArrayList.clear();


        String relativePath;

        String selection;
        String[] projection = new String[]{
                MediaStore.Files.FileColumns._ID,
                MediaStore.Files.FileColumns.DATA,
                MediaStore.Files.FileColumns.DATE_ADDED,
                MediaStore.Files.FileColumns.MEDIA_TYPE,
                MediaStore.Files.FileColumns.MIME_TYPE,
                MediaStore.Files.FileColumns.TITLE,
                MediaStore.Files.FileColumns.DISPLAY_NAME

        };

        // From API 29 the saved folder is matched by relative path, before that by absolute file path
        Uri contentUri = MediaStore.Files.getContentUri("external");
        // On API 29 and later the query matches the relative path, for example "DCIM/Clip Vault",
        // and on older releases it matches the absolute path stored in DATA.
        if (Build.VERSION.SDK_INT >= 29 ){
            relativePath = Environment.DIRECTORY_DCIM + "/" +"Clip Vault";
            selection= MediaStore.Files.FileColumns.RELATIVE_PATH+" like ? ";
        }else{
            relativePath = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_DCIM + "/" +"Clip Vault";
            selection = MediaStore.Files.FileColumns.DATA+" like ? ";
        }

        // The % wildcards turn the LIKE into a substring match, so a stored value such as
        // "DCIM/Clip Vault/" with its trailing slash still matches, and so do files in subfolders.
        String selectionArgs[] = new String[]{"%" + relativePath + "%"};


        // DATE_ADDED descending puts the most recently added file first in the grid.
        String sortOrder = MediaStore.Files.FileColumns.DATE_ADDED + " DESC";

        // Try-with-resources closes the cursor; if the query returns null, getCount throws and the
        // outer catch leaves the list empty.
        try (Cursor cursor = mContext.getContentResolver().query(contentUri, projection, selection, selectionArgs, sortOrder)) {
            Log.e("SavedWa",""+cursor.getCount());
            while (cursor.moveToNext()) {

                int id = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns._ID));
                String filePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA));
                Log.e("contentUri_PA", "" + filePath);

                String MIME_TYPE = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.MIME_TYPE));
                Log.e("MIME_TYPE : ", "" + MIME_TYPE);
                Uri contentUri_video;
                // The MIME type picks the collection for the item URI, e.g. "video/mp4" with id 42
                // gives the video collection URI ending in /42; a null or non-video MIME type uses
                // the images collection.
                if (MIME_TYPE != null && MIME_TYPE.contains("video")) {
                    contentUri_video = ContentUris.withAppendedId(
                            MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                            id);

                } else {
                    contentUri_video = ContentUris.withAppendedId(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            id);

                }

                // Any path containing "preview" anywhere is left out of the grid.
                if (!filePath.contains("preview")) {
                    try {
                        File file = new File(filePath);
                        // Rows whose file is no longer on disk are dropped, so stale MediaStore
                        // entries do not show up.
                        if (file.exists()) {
                            MediaItem mediaItem = new MediaItem(filePath);
                            mediaItem.setFileName(MyApplication.getFileName(filePath));
                            // The video flag depends only on the ".mp4" ending, so a video in
                            // another container gets a video URI but is not flagged as video.
                            mediaItem.setVideo(filePath.endsWith(".mp4"));
                            mediaItem.setUri(contentUri_video);
                            mediaItem.setContentUri(contentUri_video);
                            waImageModelArrayList.add(mediaItem);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            Log.e("SSSSSSVVVVVVVVVVV", " => " + waImageModelArrayList.size());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called on the main thread after each load: it shows the empty-state layout when the list has
     * no items, then either creates the adapter or notifies the existing one.
     */
    private void outPutdata() {
        try {
            if (waImageModelArrayList != null) {
                if (waImageModelArrayList.size() <= 0) {
                    lltNovideo.setVisibility(View.VISIBLE);
                } else {
                    lltNovideo.setVisibility(View.GONE);
                }
            } else {
                lltNovideo.setVisibility(View.GONE);
            }
            if (rvView != null) {
                if (adapterWhtsappSaved == null) {
                    // The adapter is created once per view with the shared list and this fragment;
                    // only on this first pass are the progress bar and the refresh indicator
                    // turned off.
                    adapterWhtsappSaved = new SavedVideoAdapter(getActivity(), waImageModelArrayList, this);
                    rvView.setAdapter(adapterWhtsappSaved);
                    pBar.setVisibility(View.GONE);
                    waSwipeRefreshLayout.setRefreshing(false);
                } else {
                    adapterWhtsappSaved.notifyDataSetChanged();
                }
            }
        } catch (NullPointerException exc) {
            exc.printStackTrace();
        }
    }


    public class loadStatusInBg extends AsyncTask<Void, Void, Void> {
        private loadStatusInBg() {
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();

            try {
                pBar.setVisibility(View.VISIBLE);

            } catch (Exception e) {
                e.printStackTrace();
            }

        }


        @Override
        public Void doInBackground(Void... voids) {
            return null;
        }


        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_whtsapp_video, container, false);
        // A new view needs its own adapter; the static one may belong to an earlier screen.
        adapterWhtsappSaved = null;
        // bindView has to run before init and addListener, because both use the views it looks up.
        bindView(v);
        init();
        addListener();
        return v;
    }


    /**
     * Turns on the options menu, creates the executor and the handler, fills the vertical help
     * list with four cards and sets up the three-column grid before starting the first load.
     */
    private void init() {
        setHasOptionsMenu(true);
        mInstance = FragmentWhtsappSaved.this;

        executorService = Executors.newSingleThreadExecutor();
        handler = new Handler(Looper.getMainLooper());

        arrayList = new ArrayList<>();

        rv_helps.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        rv_helps.setLayoutManager(mLayoutManager);
        arrayList.add(new HelpItem().setDetails(getString(R.string.whtsapp_help_details1)).setImage(R.drawable.whtsapp_img_info_one).setTitle(getString(R.string.whtsapp_help1)));
        arrayList.add(new HelpItem().setDetails(getString(R.string.whtsapp_help_details2)).setImage(R.drawable.whtsapp_img_info_two).setTitle(getString(R.string.whtsapp_help2)));
        arrayList.add(new HelpItem().setDetails(getString(R.string.whtsapp_help_details3)).setImage(R.drawable.whtsapp_img_info_three).setTitle(getString(R.string.whtsapp_help3)));
        arrayList.add(new HelpItem().setDetails(getString(R.string.whtsapp_help_details4)).setImage(R.drawable.whtsapp_img_info_four).setTitle(getString(R.string.whtsapp_help4)));

        adapterWhtsappHelps = new HelpAdapter(arrayList);
        rv_helps.setAdapter(adapterWhtsappHelps);

        rvView.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);
        rvView.setLayoutManager(layoutManager);
        rvView.setItemAnimator(new DefaultItemAnimator());
        try {

            // The load is only queued here; the grid fills later, when outPutdata runs on the main
            // thread.
            populateRecyclerView();
            // With the pull gesture disabled, the refresh listener does not fire from swiping, and
            // reloads come from refresh() calls instead.
            waSwipeRefreshLayout.setEnabled(false);

            waSwipeRefreshLayout.setColorSchemeResources(R.color.wa_colorPrimary, R.color.wa_colorPrimary, R.color.wa_colorPrimaryDark);
        } catch (Exception exc) {
            exc.printStackTrace();
        }


    }

    /**
     * Catching here lets the executor task go on to post outPutdata even if the query throws.
     */
    private void backGroundData() {
        try {
            getStatusS();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Request 101 always reloads; request 1 reloads on OK or CANCELED, but only when result data
     * is present; request 502 asks the host activity to refresh its own view.
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            if (requestCode == 101) {
                refresh();
            }
            if (requestCode == 1) {
                if (data == null) {
                    return;
                }
                if (resultCode == Activity.RESULT_OK) {
                    refresh();
                }
                if (resultCode == Activity.RESULT_CANCELED) {
                    refresh();
                }
            }

            if (requestCode == 502) {
                ((WhtsappStatusMainActivity) mContext).refreshView();
            }

        } catch (RuntimeException exc) {
            exc.printStackTrace();
        } catch (Exception e) {
        }
    }

    /**
     * Does nothing until init has created the executor; each call queues one full clear-and-query
     * cycle behind any that are already pending.
     */
    public void populateRecyclerView() {
        if (executorService != null) {
            executorService.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        pBar.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    //The task to perform in the background.

                    backGroundData();

                    // The adapter and the views are updated only after the background query has
                    // finished, and on the main thread.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            //Things to execute after task is completed. For example hide the progressbar

                            outPutdata();
                        }
                    });
                }
            });
        }
    }



    private void addListener() {
        waSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
    }


    private void bindView(View v) {
        waSwipeRefreshLayout = v.findViewById(R.id.waSwipeRefreshLayout);
        rvView = v.findViewById(R.id.rvView);
        pBar = v.findViewById(R.id.pgBar);
        lltNovideo = v.findViewById(R.id.lltNoVideo);
        rv_helps = v.findViewById(R.id.rv_helps);
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_saved, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Opens the launch intent of the package named below on API 24 and later; on older
        // releases the item does nothing, and a toast appears when no launch intent exists.
        if (item.getItemId() == R.id.action_whtsapp) {


            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                try {
                    String whtsUri = "com.whatsapp";
                    Intent i_send = getActivity().getPackageManager().getLaunchIntentForPackage(whtsUri);
                    if (i_send == null) {
                        Toast.makeText(getActivity(), "Whatsapp not install", Toast.LENGTH_SHORT).show();
                    } else startActivity(i_send);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(getActivity(), "Whatsapp not install", Toast.LENGTH_SHORT).show();
                }
            }
        }

        // The call is passed to super whether or not the item was handled here.
        return super.onOptionsItemSelected(item);
    }

    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                                   RecyclerView.State state) {
            int pos = parent.getChildAdapterPosition(view);

            outRect.bottom = space;
            if (pos % 2 == 0) {
                outRect.left = space;
                outRect.right = space / 2;
            } else {
                outRect.left = space / 2;
                outRect.right = space;
            }
        }
    }

    /**
     * Toggles one item; the first selection starts the action mode with the adapter, the list and
     * this fragment, and dropping to zero selected finishes it and clears the reference.
     */
    public void onListItemSelect(int position) {
        adapterWhtsappSaved.toggleSelection(position);
        boolean isItemSelected = adapterWhtsappSaved.getSelectedCount() > 0;
        // If one or more items are selected we initialize the [ActionMode].
        if (isItemSelected && null == mActionMode) {
            mActionMode = ((AppCompatActivity) getActivity()).startSupportActionMode(
                    new WaToolbarActionModeCallback(getActivity(), new ValueHolder<>(adapterWhtsappSaved), waImageModelArrayList, new Wrapper<>(mInstance)));
        }
        // Otherwise we stop the ActionMode
        else if (!isItemSelected) {
            if (null != mActionMode) {
                mActionMode.finish();
                mActionMode = null;
            }
        }

        // The title shows the count, e.g. "3 selected", and the select-all icon switches to the
        // white version only when every item is selected, e.g. 5 of 5.
        if (null != mActionMode) {
            // Update the action mode with the new selected count.
            mActionMode.setTitle(adapterWhtsappSaved.getSelectedCount() + " " + getString(R.string.selected));
            if (adapterWhtsappSaved.getSelectedCount() == waImageModelArrayList.size())
                mActionMode.getMenu().findItem(R.id.action_select_all).setIcon(R.drawable.wa__action_all_select_white);
            else
                mActionMode.getMenu().findItem(R.id.action_select_all).setIcon(R.drawable.wa__action_all_select);
        }


    }


    /**
     * Selects every index when isAllSelected is false and otherwise clears the selection, then
     * starts or finishes the action mode by the same rule as onListItemSelect.
     */
    public void onAllListItemSelected(MenuItem item) {
        if (!isAllSelected) {
            for (int i = 0; i < waImageModelArrayList.size(); i++) {
                if (!isAllSelected) {
                    adapterWhtsappSaved.setSelected(i, true);
                }
            }
        } else {
            adapterWhtsappSaved.clearSelection();
        }
        boolean isItemSelected = adapterWhtsappSaved.getSelectedCount() > 0;
        // If one or more items are selected we initialize the [ActionMode].
        if (isItemSelected && null == mActionMode) {
            mActionMode = ((AppCompatActivity) getActivity()).startSupportActionMode(
                    new WaToolbarActionModeCallback(getActivity(), new ValueHolder<>(adapterWhtsappSaved), waImageModelArrayList, new Wrapper<>(mInstance)));
        }
        // Otherwise we stop the ActionMode
        else if (!isItemSelected) {
            if (null != mActionMode) {
                mActionMode.finish();
                mActionMode = null;
            }
        }
    }

    /**
     * Drops the reference without calling finish, so the next selection starts a fresh action
     * mode.
     */
    public void setNullToActionMode() {
        if (mActionMode != null)
            mActionMode = null;
    }

    /**
     * When this page becomes visible it reloads if an adapter already exists, and it finishes and
     * clears the action modes of all three tab fragments, including this one.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (isVisibleToUser) {
            if (adapterWhtsappSaved != null)
                refresh();

            if (null != FragmentWhtsappVideo.mActionMode) {
                FragmentWhtsappVideo.mActionMode.finish();
                FragmentWhtsappVideo.mActionMode = null;
            }
            if (null != WhtsappImageFragment.mActionMode) {
                WhtsappImageFragment.mActionMode.finish();
                WhtsappImageFragment.mActionMode = null;
            }
            if (null != FragmentWhtsappSaved.mActionMode) {
                FragmentWhtsappSaved.mActionMode.finish();
                FragmentWhtsappSaved.mActionMode = null;
            }
        }
    }

    /**
     * Finishes any open action mode but keeps the reference, empties the adapter through a new
     * empty list, and then queues a reload.
     */
    public void refresh() {
        if (null != mActionMode) {
            mActionMode.finish();
        }
        if (adapterWhtsappSaved != null) {
            adapterWhtsappSaved.updateList(new ArrayList<MediaItem>());
        }

        populateRecyclerView();
        // The refresh indicator stops right away, before the queued load has finished.
        if (waSwipeRefreshLayout != null)
            waSwipeRefreshLayout.setRefreshing(false);
    }
}
