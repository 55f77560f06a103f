/*
 * Lists the videos the app has saved under its own Movies folder in a two-column grid, and lets
 * the user play, share or remove one, or start a new creation from the gallery. onCreateView fixes
 * the order: bindView finds the views, init queries the media store into the videos list,
 * setupRecyclerView builds the grid only when that list is non-empty, and addListener wires the
 * create button. The videos list is the shared state that the index-based play, share and remove
 * methods read, and each loadVideos call replaces it. Pausing sets pendingRefresh so that the next
 * resume reloads the list and refreshes or builds the grid, while removing an entry runs
 * LoadVideosTask to drop marked items and update the views.
 */
package app.creations;

import android.app.ProgressDialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.mbitinternationalnew.activity.MyCreationPlayer;
import com.example.mbitinternationalnew.application.MyApplication;
import com.example.mbitinternationalnew.videogallerynew.activity.VideoGallaryActivity;
import com.fogg.photovideomaker.R;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.media.adapters.CreationGridAdapter;
import app.util2.DebugLog;

import app.model.CreationItem;

public class MyCreationsFragment extends Fragment {
    public CreationGridAdapter adapter;
    public Toolbar toolbar;
    public Context context;
    public Button createButton;
    public RecyclerView recyclerView;
    /**
     * Position in videos handed to the player; playVideoAt sets it just before playVideo reads it.
     */
    public int videoIndex;
    /**
     * Newest first by date added, and holds only rows whose file still exists on disk; loadVideos
     * assigns a fresh list each time.
     */
    public ArrayList<CreationItem> videos;
    public LinearLayout emptyLayout;
    public ExecutorService executor;
    /**
     * Bound to the main looper, so anything posted here runs on the UI thread even when posted
     * from the executor.
     */
    public Handler handler;
    /**
     * Starts false, so the first onResume after onCreateView does not repeat the load that init
     * already did.
     */
    public boolean pendingRefresh = false;
    /**
     * Created once and reused across init calls because of the null check.
     */
    public ProgressDialog progressDialog;


    /**
     * Passes the index as it stands at call time, so the index refers to the list as it is now; a
     * removal shifts every later entry down by one.
     */
    public void playVideo() {
        Intent intent = new Intent(context, MyCreationPlayer.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_from_preview", false);
        bundle.putInt("video_index", videoIndex);
        intent.putExtra("video_info", bundle);
        startActivity(intent);
    }

    /**
     * Must run after bindView, because createButton is null until then.
     */
    public final void addListener() {
        createButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;
                openGallery(MyCreationsFragment.this);

            }
        });
    }

    public void playVideoAt(int vIndex) {
        videoIndex = vIndex;
        playVideo();
    }

    /**
     * Must run before init and setupRecyclerView, which both use recyclerView and emptyLayout; the
     * toolbar and the ad container are always hidden in this screen.
     */
    public final void bindView(View view) {
        toolbar = view.findViewById(R.id.toolbar);
        toolbar.setVisibility(View.GONE);
        createButton = view.findViewById(R.id.iv_create_now);
        emptyLayout = view.findViewById(R.id.rl_novideo);
        recyclerView = view.findViewById(R.id.rvAlubmPhotos);
        LinearLayout llAdContainer = view.findViewById(R.id.llAdContainer);
        llAdContainer.setVisibility(View.GONE);
    }

    /**
     * Relies on context having been stored by onAttach; a new single-thread executor is created on
     * each call.
     */
    public final void init() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setCancelable(false);
            progressDialog.setMessage(getString(R.string.please_wait));
        }
        executor = Executors.newSingleThreadExecutor();
        handler = new Handler(Looper.getMainLooper());
        recyclerView.getRecycledViewPool().clear();
        loadVideos();

    }

    public final void loadVideos() {
        // Only the id, data, display name and duration columns are read from each row below.
        String[] vf = new String[]{"date_added", "title", "mime_type", MediaStore.Video.Media.SIZE, "duration", MediaStore.Video.Media.RESOLUTION, "_data", "bucket_display_name", MediaStore.Video.Media.DISPLAY_NAME, "bucket_id", "_id", MediaStore.Video.Media.ARTIST, MediaStore.Video.Media.DATE_TAKEN};
        videos = new ArrayList<CreationItem>();

        String savedVideosFolderPath;

        Uri contentUri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                ? MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL)
                : MediaStore.Video.Media.EXTERNAL_CONTENT_URI;

        String vfv;

        // On Q and later, relative_path holds a volume-relative path such as Movies/<folder>/, so
        // the filter matches on that; older versions match the absolute file path in _data
        // instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            savedVideosFolderPath = Environment.DIRECTORY_MOVIES + File.separator + MyApplication.appFolderName;
            vfv = "relative_path like ? ";
        } else {
            savedVideosFolderPath = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_MOVIES + File.separator + MyApplication.appFolderName;
            vfv = MediaStore.Video.Media.DATA + " like ? ";
        }

        // The % on both sides lets any path that contains the folder string match, subfolders
        // included.
        String[] vfa = new String[]{"%" + savedVideosFolderPath + "%"};

        try {
            String sortOrder = MediaStore.Video.Media.DATE_ADDED + " DESC";

            // Try-with-resources closes the cursor; if the query returns null, getCount throws,
            // the outer catch takes it, and videos stays empty.
            try (Cursor cursor = context.getApplicationContext().getContentResolver().query(contentUri, vf, vfv, vfa, sortOrder)) {
                DebugLog.logError("contentUri", cursor.getCount() + "");
                while (cursor.moveToNext()) {
                    // If a column is missing, getColumnIndexOrThrow throws
                    // IllegalArgumentException, which ends the whole loop through the outer catch
                    // and keeps the rows already added.
                    int idColIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID);
                    int pathColIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
                    int displayNameIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME);
                    int durationIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION);

                    int id = cursor.getInt(idColIndex);
                    String path = cursor.getString(pathColIndex);
                    String displayName = cursor.getString(displayNameIndex);
                    long duration = cursor.getInt(durationIndex);

                    // The item URI is always built on EXTERNAL_CONTENT_URI from the row id,
                    // whichever URI was queried.
                    Uri uri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id);

                    try {
                        // Skips rows the media store still lists but whose file is gone; a null
                        // path makes new File throw, and the inner catch then skips just that row.
                        File vf2 = new File(path);
                        if (vf2.exists()) {
                            CreationItem video = new CreationItem();
                            video.duration = duration;
                            video.uri = uri;
                            video.setPath(path);
                            video.displayName = displayName;
                            video.timestamp = 0L;

                            videos.add(video);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Gives the position of uri in the list that removeMarkedVideos would leave, with -1 when
     * absent and the last position if it appears twice. Example: [A, B marked, C] becomes [A, C],
     * so C gives 1.
     */
    public int indexOfUri(Uri uri) {
        ArrayList<CreationItem> temp = new ArrayList<>(videos);

        for (int i = 0; i < temp.size(); i++) {

            if (temp.get(i).isMarked) {
                temp.remove(i);
                // Steps back so the element that shifted into slot i is also checked.
                i--;
            }
        }

        int index = -1;
        for (int i = 0; i < temp.size(); i++) {

            CreationItem creationItem = temp.get(i);

            if (creationItem.getUri().equals(uri)) {
                DebugLog.logDebug("VIndex", "Index Found : " + i);
                index = i;
            }
        }

        return index;
    }

    /**
     * Returns true only when the package manager resolves the package; NameNotFoundException maps
     * to false.
     */
    public final boolean isAppInstalled(String packageName, Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * vIndex must be within range of a non-empty list; the entry is dropped at once, the empty
     * view is updated, and LoadVideosTask then clears marked items and notifies the adapter again.
     */
    public void removeVideo(int vIndex) {
        if (videos != null && videos.size() > 0) {
            videos.remove(vIndex);
        }

        // Posting defers the notify to the recycler's message queue, outside any layout pass in
        // progress.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }
        });
        if (videos.size() <= 0) {
            emptyLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            emptyLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }

        // THREAD_POOL_EXECUTOR keeps this task from waiting behind other AsyncTasks on the default
        // serial executor.
        new LoadVideosTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Sets the application-wide fields read by the creation flow before the gallery opens; the
     * image count is passed as the string "8".
     */
    public final void startGalleryActivity() {
        MyApplication.creationSource = "Plus_MBit_Video_Create";
        MyApplication.getInstance().selectedValue = "null";
        MyApplication.isNewCreation = true;
        MyApplication.getInstance().slideshowSoundType = "m";
        MyApplication.getInstance().selectionIndex = 0;
        startActivity(new Intent(context, VideoGallaryActivity.class).putExtra("NoOfImages", "8"));
    }

    /**
     * Removes marked entries in place; the copy, clear and re-add that follow leave the same
     * elements in the same order in the same list object.
     */
    public void removeMarkedVideos() {
        for (int i = 0; i < videos.size(); i++) {

            if (videos.get(i).isMarked) {
                videos.remove(i);
                i--;
            }
        }

        ArrayList<CreationItem> list = new ArrayList<>();
        list.addAll(videos);
        videos.clear();

        for (int i = 0; i < list.size(); i++) {
            videos.add(list.get(i));
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for init, the adapter and the dialogs, which all need a Context before views exist.
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_mycreations_general, container, false);

        bindView(view);
        // init runs before setupRecyclerView because setupRecyclerView decides between the grid
        // and the empty view from the size of videos.
        init();
        setupRecyclerView();
        addListener();

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (recyclerView != null) {
            recyclerView.stopScroll();
        }
        // Set on every pause, so any return to this screen reloads the list from the media store.
        pendingRefresh = true; // So onResume can reload videos
    }

    @Override
    public void onResume() {
        super.onResume();
        if (recyclerView != null) {
            recyclerView.stopScroll();
        }
        if (pendingRefresh) {
            pendingRefresh = false;

            // The executor only hands the work back to the main thread, so the query and the view
            // updates run on the UI thread one after the other.
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    // The reload and the view changes are posted to the main looper, where the
                    // adapter reads videos.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Reload videos
                            loadVideos();

                            try {
                                // If the list was empty when the view was created, no adapter
                                // exists yet, and setupRecyclerView builds it now when videos have
                                // appeared.
                                if (recyclerView != null) {
                                    recyclerView.getRecycledViewPool().clear();
                                }

                                if (adapter != null) {
                                    recyclerView.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            adapter.notifyDataSetChanged();
                                        }
                                    });
                                } else {
                                    setupRecyclerView();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // Handle empty layout
                            if (videos.size() <= 0) {
                                emptyLayout.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.GONE);
                            } else {
                                emptyLayout.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * With an empty list only the empty view is shown and adapter stays as it was; otherwise a new
     * adapter, layout manager and spacing decoration are attached to the recycler on each call.
     */
    public final void setupRecyclerView() {
        if (videos.size() <= 0) {
            emptyLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            emptyLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);

            adapter = new CreationGridAdapter(context, this);

            GridLayoutManager spacing = new GridLayoutManager(context, 2);

            recyclerView.setLayoutManager(spacing);
            // With no item animator, notifyDataSetChanged redraws the rows without change
            // animations.
            recyclerView.setItemAnimator(null);
            recyclerView.addItemDecoration(new GridSpacingDecoration(40));
            recyclerView.getRecycledViewPool().clear();
            recyclerView.setAdapter(adapter);

            // View type 1 takes the full row of the two-column grid
            spacing.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // View type 0 takes one of the two columns.
                    int type = adapter.getItemViewType(position);
                    switch (type) {
                        case 0:
                            return 1;

                        case 1:
                            return 2;

                        default:
                            return -1;
                    }
                }
            });

        }
    }

    /**
     * The video goes out as a content URI with a read grant so the receiving app can open it. With
     * a package name, the share is limited to that app if it is installed, otherwise a toast names
     * appName; with no package name any app can be picked. A bad vIndex throws
     * IndexOutOfBoundsException, which is caught, and nothing is shown.
     */
    public void shareVideo(int vIndex, String packageName, String appName) {
        try {
            Intent intent = new Intent("android.intent.action.SEND");
            intent.setType("video/*");

            String string = MyCreationsFragment.this.getString(R.string.app_name);

            intent.putExtra("android.intent.extra.SUBJECT", string);
            String string2 = MyCreationsFragment.this.getString(R.string.share_text);
            // The text ends with a store link built from this app's own package name.
            intent.putExtra("android.intent.extra.TEXT", string2 + " https://play.google.com/store/apps/details?id=" + this.context.getPackageName());
            intent.putExtra(Intent.EXTRA_TITLE, "MBit Music : Particle.ly Video Status Maker");

            if (videos != null) {
                intent.putExtra(Intent.EXTRA_STREAM, videos.get(vIndex).uri);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                if (packageName != null) {
                    if (isAppInstalled(packageName, this.context)) {
                        intent.setPackage(packageName);
                        startActivity(Intent.createChooser(intent, MyCreationsFragment.this.getString(R.string.share_vdo)));
                    } else {
                        Toast.makeText(this.context, getString(R.string.please_install) + appName, Toast.LENGTH_LONG).show();
                    }
                } else {
                    startActivity(Intent.createChooser(intent, MyCreationsFragment.this.getString(R.string.share_vdo)));
                }
            }

        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a blocking dialog in onPreExecute and, once done, runs removeMarkedVideos on the main
     * thread, dismisses the dialog, switches between the empty view and the grid, and refreshes
     * the adapter.
     */
    public class LoadVideosTask extends AsyncTask<Void, Void, Void> {

        /**
         * A dialog of its own, separate from the fragment's progressDialog field.
         */
        public ProgressDialog progressDialog;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(getAppContext(MyCreationsFragment.this));
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setMessage("Loading Videos, please wait...");
            progressDialog.show();
        }

        @Override
        public Void doInBackground(Void... params) {
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            removeMarkedVideos();
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (videos.size() <= 0) {
                getEmptyLayout(MyCreationsFragment.this).setVisibility(View.VISIBLE);
                getRecyclerView(MyCreationsFragment.this).setVisibility(View.GONE);
            } else {
                getEmptyLayout(MyCreationsFragment.this).setVisibility(View.GONE);
                getRecyclerView(MyCreationsFragment.this).setVisibility(View.VISIBLE);
            }

            // Assumes setupRecyclerView has already created the adapter.
            getAdapter(MyCreationsFragment.this).notifyDataSetChanged();
        }
    }

    /**
     * Uses 40 as the example: even positions get left 40 and right 20, odd positions get left 20
     * and right 40, so outer edges are 40, the gap between columns is 20 + 20 = 40, and each item
     * has 40 below it.
     */
    public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
        public int spacing;

        public GridSpacingDecoration(int margin) {
            this.spacing = margin;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // For a view being removed this is RecyclerView.NO_POSITION (-1), and -1 % 2 is -1 in
            // Java, so such a view takes the odd-column offsets.
            int position = parent.getChildAdapterPosition(view);

            outRect.bottom = spacing;

            if (position % 2 == 0) {
                outRect.left = spacing;
                outRect.right = spacing / 2;
            } else {
                outRect.left = spacing / 2;
                outRect.right = spacing;
            }
        }
    }

    /**
     * The static helpers give the inner task access to the fragment's fields through an explicit
     * fragment argument.
     */
    public static CreationGridAdapter getAdapter(MyCreationsFragment fragment) {
        return fragment.adapter;
    }


    public static Context getAppContext(MyCreationsFragment fragment) {
        return fragment.context;
    }

    /**
     * Only replaces the videos list; it does not notify the adapter or change which view is
     * visible.
     */
    public static void reloadVideos(MyCreationsFragment fragment) {
        fragment.loadVideos();
    }

    public static void openGallery(MyCreationsFragment fragment) {
        fragment.startGalleryActivity();
    }

    public static LinearLayout getEmptyLayout(MyCreationsFragment fragment) {
        return fragment.emptyLayout;
    }

    public static RecyclerView getRecyclerView(MyCreationsFragment fragment) {
        return fragment.recyclerView;
    }
}
