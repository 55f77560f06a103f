/*
 * Shows the device's images from the DCIM subfolder named by StorageConfig in a two-column grid,
 * with a button that opens the photo collage screen. onCreateView reads the arguments and binds
 * the views. It then calls init, which builds the grid and does the first MediaStore load through
 * populateRecyclerView, and only then attaches the listeners. getStatus queries MediaStore and
 * keeps only rows whose file still exists, filling the DownloadEntry list the adapter is built
 * over. Reloads happen through refresh, on result codes 101 and 1, and through onResume, which
 * after a pause queries on a worker thread and swaps the result into items on the main thread.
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
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import androidx.appcompat.view.ActionMode;
import app.download3.DownloadEntry;
import app.media.adapters.ImageListAdapter;
import app.util2.StorageConfig;
import app.util2.DebugLog;
import com.example.mbitinternationalnew.application.MyApplication;
import com.example.mbitinternationalnew.foldergallery.view.EmptyRecyclerView;
import com.example.mbitinternationalnew.photocollage.activity.PhotoCollageSeeAllActivity;
import com.fogg.photovideomaker.R;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SavedPhotoFragment extends Fragment {
    public EmptyRecyclerView recyclerView;
    public ImageListAdapter photoAdapter;
    /**
     * Shared list: getStatus() refills this same instance, and populateRecyclerView passes it to
     * each new adapter.
     */
    public ArrayList<DownloadEntry> items = new ArrayList<>();
    public SwipeRefreshLayout refreshLayout;
    public ProgressBar progressBar;
    public View rootView;
    /**
     * Read from the "isInsta" argument; Bundle.getInt gives 0 when the key is absent.
     */
    public int mediaType = 0;
    public LinearLayout emptyView;
    public ProgressDialog progressDialog;
    public TextView emptyText;
    public Button collageButton;
    public Context context;

    public ExecutorService executor;
    public Handler mainHandler;
    /**
     * Read only in onResume: when it is set and an adapter exists, the next resume runs refresh
     * synchronously and clears it.
     */
    public boolean pendingRefresh = false;
    /**
     * Set in onPause, so only a resume that follows a pause starts the background reload, not the
     * first resume after creation.
     */
    public boolean paused = false;

    /**
     * Static, so all instances share one action mode; refresh finishes it before reloading.
     */
    public static ActionMode adLoader;

    public SavedPhotoFragment() {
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
        // Order matters: init needs the views bound here and the context from onAttach, and
        // addListener needs refreshLayout and collageButton.
        bindView(rootView);
        init();
        addListener();
        return rootView;
    }

    public final void addListener() {
        collageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Adds one to the application-wide click counter before opening the collage
                // screen.
                MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;
                startActivity(new Intent(context, PhotoCollageSeeAllActivity.class));
            }
        });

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
     * Runs on the calling thread: it ends any open action mode, empties the current adapter,
     * reloads from MediaStore into a new adapter, then stops the refresh spinner.
     */
    public void refresh() {
        if (adLoader != null) {
            adLoader.finish();
        }
        this.photoAdapter.updateItems(new ArrayList<>());
        populateRecyclerView();
        this.refreshLayout.setRefreshing(false);
    }

    public final void bindView(View view) {
        refreshLayout = view.findViewById(R.id.ref_wa_video);
        recyclerView = view.findViewById(R.id.recyclerview_wa_video);
        progressBar = view.findViewById(R.id.progressbar_wa_video);
        emptyView = view.findViewById(R.id.rl_novideo_general);
        emptyText = view.findViewById(R.id.tvNoVideo);
        collageButton = view.findViewById(R.id.iv_create_photo_collage);
    }

    public final void readArguments(Bundle bundle) {
        if (bundle != null) {
            mediaType = bundle.getInt("isInsta");
        }
    }

    /**
     * Loads synchronously into items on the calling thread.
     */
    public void getStatus() {
        getStatus(this.items);
    }

    /**
     * Clears target first. On a failure it keeps only the rows read so far, or none if the query
     * itself fails.
     */
    private void getStatus(ArrayList<DownloadEntry> target) {
        target.clear();
        String[] strArr = {MediaStore.Files.FileColumns._ID, MediaStore.MediaColumns.DATA,
                MediaStore.MediaColumns.DATE_ADDED,
                MediaStore.MediaColumns.MIME_TYPE,
                MediaStore.MediaColumns.TITLE};


        String selection;
        String[] selectionArgs;
        Uri queryUri;

        // Both SDK branches query the images collection of external storage.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            queryUri = MediaStore.Images.Media.getContentUri("external");
        } else {
            queryUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        }

        // From Android 10 on, the folder is matched by relative path instead of the file path
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Example: with folder name F the argument is %DCIM/F%, so subfolders and any relative
            // path containing that text also match.
            String path = Environment.DIRECTORY_DCIM + File.separator + new StorageConfig().folderName;
            selection = MediaStore.MediaColumns.RELATIVE_PATH + " like ? ";
            selectionArgs = new String[]{"%" + path + "%"};
        } else {
            // Before Android 10 the full file path in DATA is matched, starting from the external
            // storage root.
            String path = String.valueOf(Environment.getExternalStorageDirectory()) + File.separator + Environment.DIRECTORY_DCIM + File.separator + new StorageConfig().folderName;
            selection = MediaStore.MediaColumns.DATA + " like ? ";
            selectionArgs = new String[]{"%" + path + "%"};
        }


        try {
            // Rows come newest first by DATE_ADDED. A null cursor throws at moveToNext and the
            // close in the inner catch fails too. That failure is added as suppressed, and the
            // outer catch prints it, leaving target empty.
            Cursor cursor2 = context.getContentResolver().query(
                    queryUri, strArr, selection, selectionArgs,
                    MediaStore.MediaColumns.DATE_ADDED + " DESC"
            );
            try {
                while (cursor2.moveToNext()) {
                    int itemId = cursor2.getInt(cursor2.getColumnIndexOrThrow(MediaStore.Files.FileColumns._ID));

                    String data = cursor2.getString(cursor2.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));

                    // Each entry's URI is the images collection URI with the row _ID appended;
                    // both SDK branches build the same URI.
                    Uri itemUri = null;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        itemUri = ContentUris.withAppendedId(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, itemId
                        );
                    } else {
                        itemUri = ContentUris.withAppendedId(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, itemId
                        );
                    }


                    try {
                        // Rows whose file no longer exists on disk are skipped. A null DATA makes
                        // the File constructor throw, and only that row is dropped.
                        if (new File(data).exists()) {
                            // The entry is added first, then configured through the list's last
                            // element; every photo entry is marked not downloaded.
                            target.add(new DownloadEntry(data));
                            ((DownloadEntry) target.get(target.size() - 1)).setDownloaded(false);
                            ((DownloadEntry) target.get(target.size() - 1)).setUri(itemUri);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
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
        // Each view creation makes a new single-thread executor, and onResume submits its
        // background reloads to it.
        executor = Executors.newSingleThreadExecutor();
        mainHandler = new Handler(Looper.getMainLooper());
        recyclerView.setEmptyView(emptyView);
        setHasOptionsMenu(true);
        this.recyclerView.setHasFixedSize(true);
        // Two spans with one item each put even adapter positions in the left column, which
        // PhotoSpacingDecoration relies on.
        this.recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        int verticalSpaceHeight = 40;
        this.recyclerView.addItemDecoration(new PhotoSpacingDecoration(verticalSpaceHeight));
        this.recyclerView.setItemAnimator(new DefaultItemAnimator());
        try {
            // If the first load throws, the next two lines are skipped, so pull-to-refresh stays
            // enabled with its default colors.
            populateRecyclerView();
            // Disables the pull-to-refresh gesture.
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
    public void onResume() {
        super.onResume();
        // A pending reload runs synchronously on the main thread, before the background reload
        // below is queued.
        if (photoAdapter != null && pendingRefresh) {
            pendingRefresh = false;
            refresh();
        }
        if (paused) {
            paused = false;
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    // Filled as a local list on the worker thread, so items, which the grid reads,
                    // changes only on the main thread.
                    final ArrayList<DownloadEntry> loaded = new ArrayList<>();
                    getStatus(loaded);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Refilled in place rather than replaced, so the list instance handed
                            // to the adapter stays the same.
                            items.clear();
                            items.addAll(loaded);
                            try {
                                if (photoAdapter != null) {
                                    photoAdapter.notifyDataSetChanged();
                                }

                            } catch (Exception e) {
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
     * Each call builds a new adapter over items and installs it in place of the previous one; it
     * also hides the progress bar after the load.
     */
    public final void populateRecyclerView() {
        getStatus();
        photoAdapter = new ImageListAdapter(getActivity(), this.items, this);
        recyclerView.setAdapter(photoAdapter);
        photoAdapter.notifyDataSetChanged();
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Evens out gutters in a two-column grid. With spacing 40, a left item gets left 40 and right
     * 20, and a right item gets left 20 and right 40. The outer edges and the middle gap (20 + 20)
     * are then all 40, with 40 below every item.
     */
    public static class PhotoSpacingDecoration extends RecyclerView.ItemDecoration {
        public int spacing;

        public PhotoSpacingDecoration(int i) {
            this.spacing = i;
        }

        @Override
        public void getItemOffsets(Rect rect, View view, RecyclerView recyclerView, RecyclerView.State state) {
            int itemPosition = recyclerView.getChildAdapterPosition(view);
            rect.bottom = this.spacing;
            // Position -1 (a view no longer in the adapter) gives -1 % 2 == -1 in Java, so it
            // takes the right-column branch.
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
