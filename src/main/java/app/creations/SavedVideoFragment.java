/*
 * Queries the MediaStore files collection for rows in the DCIM/MbitInstaSaver folder and shows
 * them in a two-column grid through a VideoListAdapter kept in a static field. onCreateView reads
 * the mediaType argument and binds and styles the views. It then calls init, which sets the
 * empty-state text, builds the grid and does the first load via populateRecyclerView. getStatus
 * fills the shared items list, skipping paths that contain "preview" and files that no longer
 * exist, and marks .mp4 entries as downloaded. refresh and some activity results rebuild the
 * adapter, while a resume after a pause refills items in place and notifies whatever adapter is
 * attached.
 */
package app.creations;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import androidx.appcompat.view.ActionMode;
import music.PlaybackState;
import app.download3.DownloadEntry;
import app.media.adapters.VideoListAdapter;
import app.util2.DebugLog;
import com.example.mbitinternationalnew.foldergallery.view.EmptyRecyclerView;
import com.fogg.photovideomaker.R;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Lists the saved media found under DCIM/MbitInstaSaver (where the Instagram saver puts posts) in a two-column grid. It reloads from
 * MediaStore on creation, on refresh and on every resume after a pause.
 */
public class SavedVideoFragment extends Fragment {
    public EmptyRecyclerView recyclerView;
    /**
     * Static, so all instances share one adapter reference, and the latest populateRecyclerView
     * call overwrites it.
     */
    public static VideoListAdapter videoAdapter;
    /**
     * Shared list: getStatus() refills this same instance, and populateRecyclerView passes it to
     * each new adapter.
     */
    public ArrayList<DownloadEntry> items = new ArrayList<>();
    public SwipeRefreshLayout refreshLayout;
    public ProgressBar progressBar;
    public View rootView;
    /**
     * Bundle.getInt gives 0 when "isInsta" is absent; init maps 0, 1 and 2 to the empty-state
     * text.
     */
    public int mediaType = 0;
    public LinearLayout emptyView;
    public ProgressDialog progressDialog;
    public TextView emptyText;
    public Context context;

    public ExecutorService executor;
    public Handler mainHandler;
    /**
     * Cleared in onResume when an adapter exists; in this class it triggers no reload.
     */
    public boolean pendingRefresh = false;
    /**
     * Set in onPause, so only a resume that follows a pause reloads, not the first resume after
     * creation.
     */
    public boolean paused = false;

    /**
     * Static, so all instances share one action mode; refresh finishes it before reloading.
     */
    public static ActionMode adLoader;

    public SavedVideoFragment() {
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(
            LayoutInflater layoutInflater,
            ViewGroup viewGroup,
            Bundle bundle) {
        rootView = layoutInflater.inflate(R.layout.fragment_wa_video, viewGroup, false);
        readArguments(getArguments());
        // bindView uses the context stored in onAttach, and init and addListener need the views
        // bound here, so this order must hold.
        bindView(rootView);
        init();
        addListener();
        return rootView;
    }

    public final void addListener() {
        // init has already disabled the pull gesture, so a swipe does not reach this listener
        // while the layout stays disabled.
        this.refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
    }

    /**
     * Ends any open action mode and empties the current adapter. It then reloads synchronously,
     * installs a new adapter and stops the spinner; videoAdapter is the static field even though
     * it is written with this.
     */
    public void refresh() {
        if (adLoader != null) {
            adLoader.finish();
        }
        this.videoAdapter.updateItems(new ArrayList<>());
        populateRecyclerView();

        this.refreshLayout.setRefreshing(false);
    }

    /**
     * Synchronous wrapper around getStatus; onResume calls it from a task posted to the main
     * thread.
     */
    public final void backGroundData() {
        getStatus();
    }

    public final void bindView(View view) {
        refreshLayout = view.findViewById(R.id.ref_wa_video);
        recyclerView = view.findViewById(R.id.recyclerview_wa_video);
        progressBar = view.findViewById(R.id.progressbar_wa_video);
        emptyView = view.findViewById(R.id.rl_novideo_general);
        emptyText = view.findViewById(R.id.tvNoVideo);
        // The root frame gets the app background color, with top padding of 6 dp converted to
        // pixels and a bottom value of 6 passed as plain pixels.
        FrameLayout frameLayout = view.findViewById(R.id.fragment_wa_video);
        frameLayout.setBackgroundColor(getResources().getColor(R.color.app_bg_color));
        frameLayout.setPadding(0, PlaybackState.dpToPx(context, 6), 0, 6);
    }

    public final void readArguments(Bundle bundle) {
        if (bundle != null) {
            mediaType = bundle.getInt("isInsta");
        }
    }

    /**
     * Clears items first: a failed query leaves it empty, and a failure mid-loop leaves only the
     * rows read before it.
     */
    public void getStatus() {
        this.items.clear();
        String[] strArr = {MediaStore.Files.FileColumns._ID, MediaStore.MediaColumns.DATA,
                MediaStore.MediaColumns.DATE_ADDED,
                MediaStore.Files.FileColumns.MEDIA_TYPE,
                MediaStore.MediaColumns.MIME_TYPE,
                MediaStore.MediaColumns.TITLE};

        String selection;
        String[] selectionArgs;
        // The generic files collection is queried on every SDK level, so a row of any media type
        // in the folder can match. The MIME type then decides which collection each item URI
        // points into.
        Uri queryUri = MediaStore.Files.getContentUri("external");

        // From Android 10 on, the folder is matched by relative path instead of the file path
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // On Android 10 and later, RELATIVE_PATH holds a value like "DCIM/MbitInstaSaver/".
            // The surrounding % wildcards also match subfolders and any path that merely contains
            // this text.
            String path = Environment.DIRECTORY_DCIM + "/MbitInstaSaver";
            selection = MediaStore.MediaColumns.RELATIVE_PATH + " like ? ";
            selectionArgs = new String[]{"%" + path + "%"};
        } else {
            // Before Android 10, the full file path in DATA is matched instead, e.g. "<external
            // root>/DCIM/MbitInstaSaver".
            String path = String.valueOf(Environment.getExternalStorageDirectory()) + File.separator + Environment.DIRECTORY_DCIM + "/MbitInstaSaver";
            selection = MediaStore.MediaColumns.DATA + " like ? ";
            selectionArgs = new String[]{"%" + path + "%"};
        }


        try {
            Cursor cursor2 = context.getContentResolver().query(
                    queryUri, strArr, selection, selectionArgs,
                    MediaStore.MediaColumns.DATE_ADDED + " DESC"
            );
            try {
                // Logs the matched row count before the loop.
                DebugLog.logError("contentUri_F", "" + cursor2.getCount());
                while (cursor2.moveToNext()) {
                    int itemId = cursor2.getInt(cursor2.getColumnIndexOrThrow(MediaStore.Files.FileColumns._ID));

                    String data = cursor2.getString(cursor2.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
                    DebugLog.logError("contentUri_PA", "" + data);
                    String mime_type = cursor2.getString(cursor2.getColumnIndexOrThrow(MediaStore.MediaColumns.MIME_TYPE));

                    DebugLog.logError("MIME_TYPE : ", "" + mime_type);

                    Uri itemUri = null;
                    // Example: video/mp4 contains "video", so the URI uses the video collection,
                    // while image/jpeg uses the images one. A null MIME type throws here, outside
                    // the per-row try, and ends the loop; rows already added stay in items.
                    if (mime_type.contains("video")) {
                        itemUri = ContentUris.withAppendedId(
                                MediaStore.Video.Media.EXTERNAL_CONTENT_URI, itemId
                        );
                    } else {
                        itemUri = ContentUris.withAppendedId(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, itemId
                        );
                    }

                    // Any path containing "preview", in a folder or file name, is left out. A null
                    // DATA throws here as well and ends the loop.
                    if (!data.contains("preview")) {
                        try {
                            if (new File(data).exists()) {
                                this.items.add(new DownloadEntry(data));
                                // Only a lower-case .mp4 ending marks the entry downloaded; for
                                // example, clip.MP4 and photo.jpg both get false.
                                if (data.endsWith(".mp4")) {
                                    ((DownloadEntry) this.items.get(this.items.size() - 1)).setDownloaded(true);
                                } else {
                                    ((DownloadEntry) this.items.get(this.items.size() - 1)).setDownloaded(false);
                                }
                                ((DownloadEntry) this.items.get(this.items.size() - 1)).setUri(itemUri);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                cursor2.close();
            } catch (Throwable cursor2Ta) {
                try {
                    cursor2.close();
                } catch (Throwable cursor2TaEx) {
                    cursor2Ta.addSuppressed(cursor2TaEx);
                }
                throw cursor2Ta;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void init() {
        // Created only once per fragment instance and kept when the view is recreated.
        if (this.progressDialog == null) {
            this.progressDialog = new ProgressDialog(this.context);
            this.progressDialog.setCancelable(false);
            this.progressDialog.setMessage(getString(R.string.please_wait));
        }
        // A single thread schedules the resume-time reloads one at a time; mainHandler runs them
        // on the UI thread.
        executor = Executors.newSingleThreadExecutor();
        mainHandler = new Handler(Looper.getMainLooper());
        recyclerView.setEmptyView(emptyView);
        // Values 0, 1 and 2 pick one of three empty-state strings; any other value keeps the text
        // from the layout.
        int i = mediaType;
        if (i == 0) {
            emptyText.setText(R.string.havent_save_any_status);
        } else if (i == 1) {
            emptyText.setText(R.string.havent_save_any_story);
        } else if (i == 2) {
            emptyText.setText(R.string.havent_save_any_video);
        }
        setHasOptionsMenu(true);

        this.recyclerView.setHasFixedSize(true);
        // Two spans with one item each put even adapter positions in the left column, which
        // VideoSpacingDecoration relies on.
        this.recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        int verticalSpaceHeight = 40;
        this.recyclerView.addItemDecoration(new VideoSpacingDecoration(verticalSpaceHeight));
        this.recyclerView.setItemAnimator(new DefaultItemAnimator());
        try {
            populateRecyclerView();
            // Disables the pull gesture; if populateRecyclerView throws, this line and the color
            // setup are skipped.
            this.refreshLayout.setEnabled(false);
            this.refreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimary, R.color.colorPrimaryDark);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        DebugLog.logError("OnResult", "" + requestCode);
        // Request 101 reloads whatever the result code.
        if (requestCode == 101) {
            refresh();
        }
        // For request 1, both RESULT_OK and RESULT_CANCELED reload, but only when a
        // result Intent came back.
        if (requestCode == 1 && data != null) {
            if (resultCode == Activity.RESULT_OK) {
                refresh();
            }
            if (resultCode == Activity.RESULT_CANCELED) {
                refresh();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The executor stops accepting new tasks. The next onCreateView runs init, which creates a
        // fresh executor for later resumes.
        if (executor != null) {
            executor.shutdown();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // When both conditions hold, only the flag is cleared and a log line written.
        if (videoAdapter != null && pendingRefresh) {
            DebugLog.logError("onResume", "onResume");
            pendingRefresh = false;
        }
        if (paused) {
            paused = false;
            // MediaStore is queried on the main looper, where the adapter reads the list; the
            // adapter and the empty/list visibility are updated in the same step.
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Refills items in place, then notifies whichever adapter the recycler
                            // view holds at that moment.
                            backGroundData();
                            try {
                                RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();
                                if (adapter != null) {
                                    adapter.notifyDataSetChanged();
                                }

                            } catch (Exception e) {
                                DebugLog.logError("ImageSelectionActivity", "errorCode : " + e.getMessage());
                                e.printStackTrace();
                            }
                            // Sets visibility directly, on top of the empty view registered with
                            // the recycler view.
                            if (items.size() > 0) {
                                emptyView.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.VISIBLE);
                            } else {
                                emptyView.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.GONE);
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * Each call loads synchronously, builds a new adapter over items, stores it in the static
     * field and hides the progress bar.
     */
    public final void populateRecyclerView() {
        getStatus();
        videoAdapter = new VideoListAdapter(getActivity(), this.items, this);
        recyclerView.setAdapter(videoAdapter);
        videoAdapter.notifyDataSetChanged();
        progressBar.setVisibility(View.GONE);
    }

    /**
     * An inner (non-static) class, so each decoration keeps a reference to its fragment. With
     * spacing 40, a left item gets left 40 and right 20, and a right item gets left 20 and right
     * 40, so every gutter is 40 and each row gets 40 below.
     */
    public class VideoSpacingDecoration extends RecyclerView.ItemDecoration {
        public int spacing;

        public VideoSpacingDecoration(int i) {
            this.spacing = i;
        }

        @Override
        public void getItemOffsets(Rect rect, View view, RecyclerView recyclerView, RecyclerView.State state) {
            int itemPosition = recyclerView.getChildAdapterPosition(view);
            rect.bottom = this.spacing;
            // Position -1 (a view no longer in the adapter) gives -1 % 2 == -1, so it takes the
            // right-column branch.
            if (itemPosition % 2 == 0) {
                rect.left = this.spacing;
                rect.right = this.spacing / 2;
            } else {
                rect.left = this.spacing / 2;
                rect.right = this.spacing;
            }
        }
    }
}
