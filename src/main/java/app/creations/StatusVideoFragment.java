/*
 * Shows saved videos from one DCIM subfolder in a two-column grid, with the folder chosen by the
 * isInsta argument and the rows read from MediaStore. onAttach keeps the context. onCreateView
 * reads the argument, binds views, runs init to configure the grid and call populateRecyclerView,
 * then hooks the swipe listener. populateRecyclerView runs getStatus to fill videoList and builds
 * a fresh adapter over it. refresh ends any action mode, empties the old adapter and repeats that
 * path. statusAdapter and currentFragment are static, so every instance shares them and the last
 * populate wins.
 */
package app.creations;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.download3.DownloadEntry;
import app.media.adapters.WhatsappVideoAdapter;
import app.util2.DebugLog;

import com.example.mbitinternationalnew.foldergallery.view.EmptyRecyclerView;
import com.fogg.photovideomaker.R;

import music.PlaybackState;

import java.io.File;
import java.util.ArrayList;

public class StatusVideoFragment extends Fragment {
    public View rootView;
    public Context context;
    /**
     * Static and replaced on each populateRecyclerView, so it refers to the adapter of whichever
     * fragment populated last.
     */
    public static WhatsappVideoAdapter statusAdapter;
    /**
     * Static action mode that refresh finishes before reloading. Null means no mode is open.
     */
    public static androidx.appcompat.view.ActionMode currentFragment;

    public StatusVideoFragment self;
    public EmptyRecyclerView recyclerView;
    /**
     * Cleared and refilled in place by getStatus. The adapter is built over this same list object.
     */
    public ArrayList<DownloadEntry> videoList = new ArrayList<>();
    public ProgressBar progressBar;
    public SwipeRefreshLayout refreshLayout;
    public boolean loaded = false;
    /**
     * Set from the isInsta argument, and read as 0, 1 or 2. It chooses both the empty-state text
     * and the folder queried in getStatus.
     */
    public int sourceType = 0;
    public boolean pendingRefresh = false;
    public boolean paused = false;
    public LinearLayout emptyLayout;
    public TextView emptyText;

    public String[] projectionColumns = {
            MediaStore.Video.VideoColumns.DATE_ADDED,
            MediaStore.Video.VideoColumns.TITLE,
            MediaStore.Video.VideoColumns.MIME_TYPE,
            MediaStore.Video.VideoColumns.SIZE,
            MediaStore.Video.VideoColumns.DURATION,
            MediaStore.Video.VideoColumns.RESOLUTION,
            MediaStore.Video.VideoColumns.DATA,
            MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME,
            MediaStore.Video.VideoColumns.DISPLAY_NAME,
            MediaStore.Video.VideoColumns.BUCKET_ID,
            BaseColumns._ID,
            MediaStore.Images.Media.ARTIST,
            MediaStore.Images.Media.DATE_TAKEN
    };

    /**
     * Order matters: the argument is read before init uses sourceType, views are bound before init
     * touches them, and the listener is added last.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_wa_video, container, false);
        readArguments(getArguments());
        bindView(rootView);
        init();
        addListener();

        return rootView;
    }



    public void readArguments(Bundle bundle) {
        if (bundle != null) {
            // Defaults to 0 when the key is absent from the bundle.
            sourceType = bundle.getInt("isInsta");

        }
    }

    /**
     * init disables the swipe layout, so this listener fires only if the layout is enabled again.
     * refresh itself stops the spinner.
     */
    public void addListener() {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                refresh();

            }
        });

    }

    /**
     * Uses this.context for the dp conversion, so it relies on onAttach having run first.
     */
    public void bindView(View rootView) {
        refreshLayout = rootView.findViewById(R.id.ref_wa_video);
        recyclerView = (EmptyRecyclerView) rootView.findViewById(R.id.recyclerview_wa_video);
        progressBar = rootView.findViewById(R.id.progressbar_wa_video);
        emptyLayout = (LinearLayout) rootView.findViewById(R.id.rl_novideo_general);
        emptyText = rootView.findViewById(R.id.tvNoVideo);
        FrameLayout frameLayout = (FrameLayout) rootView.findViewById(R.id.fragment_wa_video);
        frameLayout.setBackgroundColor(this.getResources().getColor(R.color.app_bg_color));
        // The top inset goes through PlaybackState.dpToPx, while the bottom value 6 is passed as a
        // raw pixel count.
        frameLayout.setPadding(0, PlaybackState.dpToPx(this.context, 6), 0, 6);


    }

    /**
     * A sourceType outside 0 to 2 leaves the layout's default empty text.
     */
    public void init() {
        recyclerView.setEmptyView(emptyLayout);
        if (sourceType == 0) emptyText.setText(R.string.havent_save_any_status);
        else if (sourceType == 1) emptyText.setText(R.string.havent_save_any_story);
        else if (sourceType == 2) emptyText.setText(R.string.havent_save_any_video);

        setHasOptionsMenu(true);
        self = this;



        recyclerView.setHasFixedSize(true);
        // Two columns. GridSpacingDecoration relies on this count when it splits items by even and
        // odd position.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        recyclerView.addItemDecoration(new GridSpacingDecoration(20));
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // If loading throws, the swipe setup below is skipped and the error is printed.
        try {

            populateRecyclerView();
            refreshLayout.setEnabled(false);
            refreshLayout.setColorSchemeResources(R.color.colorPrimary,
                    R.color.colorPrimary,
                    R.color.colorPrimaryDark);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds videoList from MediaStore rather than by listing the folder, so only files the
     * media store has indexed appear.
     */
    public void getStatus() {
        videoList.clear();
        // Any sourceType other than 0, 1 or 2 falls back to this folder.
        // The folders are those the savers write: MainActivitySaverInstagram, MediaFileSaver and
        // the Facebook downloader.
        String relsativePath ="/MbitInstaSaver";
        if (sourceType == 1) {
            relsativePath ="/MbitInstaSaver";
        } else if (sourceType == 0) {
            relsativePath ="/Clip Vault";
        } else if (sourceType == 2) {
            relsativePath ="/Acme Facebook Downloader";
        }
        Uri contentUri;
        // From Android Q the content URI is requested for the external volume by name; older
        // versions use the fixed EXTERNAL_CONTENT_URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

            contentUri = MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL);

        }else{
            contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        }
        String[] projection = new String[]{
                MediaStore.Video.Media._ID,
                MediaStore.Video.Media.DISPLAY_NAME,
                MediaStore.Video.Media.DURATION,
                MediaStore.Video.Media.DATE_TAKEN,
                MediaStore.Video.Media.DATE_ADDED,
                MediaStore.Video.Media.DATA,
                MediaStore.Images.Media.SIZE
        };

        String selection;
        String selectionArgs[];

        String pathbased = Environment.DIRECTORY_DCIM + relsativePath;
        String folder;
        // From Q on, RELATIVE_PATH is matched, e.g. "DCIM/Clip Vault". Earlier versions
        // match the absolute DATA path under external storage.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            selection =  MediaStore.Video.Media.RELATIVE_PATH + " like ? ";
            folder = pathbased;
        }else{
            folder = Environment.getExternalStorageDirectory() + File.separator + pathbased;
            selection =    MediaStore.Video.Media.DATA + " like ? ";

        }
        // Wildcards on both sides make this a substring match. Subfolders and names that only
        // start with the folder name, such as "/MbitInstaSaver2", also match.
        selectionArgs = new String[] {  "%"+folder+"%" };

        // Rows come newest DATE_ADDED first, and try-with-resources closes the cursor. If the
        // query gives no cursor, the count call throws and the outer catch leaves videoList empty.
        try(Cursor cursor = context.getContentResolver().query(contentUri, projection, selection, selectionArgs, MediaStore.Video.Media.DATE_ADDED + " DESC")){
               DebugLog.logError("contentUri_F",""+ cursor.getCount());

            while (cursor.moveToNext()) {
                // Column indexes are looked up for each row. getColumnIndexOrThrow throws if a
                // column is absent, which the outer catch also absorbs.
                int PositionId= cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID);
                int column_index_data = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);

                int id=                 cursor.getInt(PositionId);
                String exportVideoPath =                 cursor.getString(column_index_data);

                DebugLog.logError("contentUri_PA",""+ exportVideoPath);// file path of the video
                // The row id is appended to the video content URI, e.g. id 42 gives a URI ending
                // in /42. The entry carries this URI alongside its file path.
                Uri imagePath = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id);

                DownloadEntry entry = new DownloadEntry(exportVideoPath);
                  File file=new File(exportVideoPath);
                  try {
                      // Rows whose file is gone from disk are dropped. Only .mp4 files are marked
                      // downloaded; other existing files are kept but marked not downloaded.
                      if(file.exists()) {
                          if (exportVideoPath.endsWith(".mp4")) {
                              entry.setDownloaded(true);
                          } else {
                              entry.setDownloaded(false);
                          }
                          entry.setUri(imagePath);
                          videoList.add(entry);
                      }
                  }catch(Exception e){

                      e.printStackTrace();
                  }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }



    }

    public void populateRecyclerView() {
        getStatus();

        // Builds a fresh adapter each time over the same videoList object, then hides the progress
        // bar.
        statusAdapter = new WhatsappVideoAdapter(getActivity(), videoList, this);

        recyclerView.setAdapter(statusAdapter);
        statusAdapter.notifyDataSetChanged();
        progressBar.setVisibility(View.GONE);

    }



    /**
     * Ending the action mode first drops any selection tied to the old items. The old adapter is
     * emptied before populateRecyclerView swaps in a new one. The cast needs populateRecyclerView
     * to have set a WhatsappVideoAdapter already.
     */
    public void refresh() {
        if (currentFragment != null) {
            currentFragment.finish();
        }

        ((WhatsappVideoAdapter) recyclerView.getAdapter()).replaceVideos(new ArrayList<DownloadEntry>());
        populateRecyclerView();
        refreshLayout.setRefreshing(false);


    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        DebugLog.logError("OnResult", "" + requestCode);
        // Request 101 always reloads. Request 1 reloads only when result data is present and the
        // result is OK or CANCELED; any other result code is ignored.
        if (requestCode == 101) refresh();
        if (requestCode == 1 && data != null) {
            if (resultCode == Activity.RESULT_OK)
                refresh();
            if (resultCode == Activity.RESULT_CANCELED)
                refresh();

        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cleared again in onResume.
        paused = true;
    }

    @Override
    public void onResume() {
        super.onResume();


        if (statusAdapter != null && pendingRefresh)  {
            DebugLog.logError("onResume", "onResume");

            pendingRefresh = false;

        }
        if (paused) {
            paused = false;

        }



    }


    /**
     * Even positions are the left column and get a full left and half right inset; odd positions
     * get the reverse. With spacing 20, left items get 20 and 10 and right items 10 and 20, so the
     * outer margins and the gap between columns are all 20, with 20 below each item.
     */
    public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
        public int mSpacing;

        public GridSpacingDecoration(int spacing) {
            this.mSpacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // A view with no adapter position yields -1. Since -1 % 2 is -1, not 0, it gets the
            // right-column offsets.
            int position = parent.getChildAdapterPosition(view);
            outRect.bottom = this.mSpacing;
            if (position % 2 == 0) {
                outRect.left = this.mSpacing;
                outRect.right = this.mSpacing / 2;
            } else {
                outRect.left = this.mSpacing / 2;
                outRect.right = this.mSpacing;
            }

        }
    }

}
