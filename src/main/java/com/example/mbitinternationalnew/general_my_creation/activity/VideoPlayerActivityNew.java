/*
 * Shows a horizontally swipeable pager of media entries from the shared static videoList, with
 * download-or-delete, Instagram share, general share and back actions for the entry in view.
 * onCreate binds views, then init reads the launch extras, decides the download state and builds
 * the pager, and only then are the click listeners attached. The listeners and the scroll callback
 * share position, videoUri, savedUri and the isDownloaded flag. Deletion goes through MediaDeleter
 * using a launcher registered in the constructor, and the activity returns RESULT_OK carrying the
 * index under "pos".
 */
package com.example.mbitinternationalnew.general_my_creation.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.IntentSenderRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.PagerSnapHelper;

import com.example.mbitinternationalnew.application.MyApplication;
import com.fogg.photovideomaker.R;

import java.io.File;
import java.util.ArrayList;

import app.media.adapters.VideoPagerAdapter;
import app.creations.SavedVideoFragment;
import app.creations.StatusVideoFragment;
import app.util2.FileUtils;
import app.download3.DownloadEntry;
import app.util2.DebugLog;
import app.util2.MediaDeleter;
import app.util2.UriPathResolver;
import app.util2.WallpaperShare;

public class VideoPlayerActivityNew extends androidx.appcompat.app.AppCompatActivity {

    public Intent launchIntent;
    public Uri videoUri, savedUri;
    public androidx.activity.result.ActivityResultLauncher<IntentSenderRequest> deleteLauncher;
    /**
     * Static list read by the pager adapter and by every lookup by position, so position must stay
     * within its size.
     */
    public static ArrayList<DownloadEntry> videoList=new ArrayList<>();
    public RecyclerView videoRecycler;
    /**
     * Index of the entry in view; it comes from the launch extra and is then reset from the first
     * visible item on every scroll.
     */
    public int position=0;
    public TextView deleteLabel;
    /**
     * isDownloaded selects the delete button's mode: false means download, true means delete.
     * fromDownload is set only when the launch intent carries isDownload, and it makes videoUri
     * rather than savedUri the delete target.
     */
    public boolean isVideo, isDownloaded=false, fromDownload=false;
    public ImageView backButton, deleteButton, setButton, shareButton;



    /**
     * The launcher is registered in the constructor because registerForActivityResult must be
     * called before the activity reaches the STARTED state; registering later throws.
     */
    public VideoPlayerActivityNew() {
        deleteLauncher = registerForActivityResult(
                new ActivityResultContracts.StartIntentSenderForResult(),
                this::onDeleteResult
        );
    }

    /**
     * Static entry point that hands a delete result to the private handler of the given activity.
     */
    public static void forwardDeleteResult(VideoPlayerActivityNew activity, ActivityResult result) {
        activity.onDeleteResult(result);
    }

    /**
     * Only a RESULT_OK result shows the success toast; a cancelled or refused delete request shows
     * nothing.
     */
    private void onDeleteResult(ActivityResult result) {
        if (result.getResultCode() == RESULT_OK) {
            Toast.makeText(this, getString(R.string.deleteMessage_sucess), Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Must run before init and setupClickListeners, which dereference these views.
     */
    public final void bindViews() {
        deleteButton = findViewById(R.id.ivDeleteStatus);
        deleteLabel = findViewById(R.id.tvDelete);
        setButton = findViewById(R.id.ivSetStatus);
        shareButton = findViewById(R.id.ivShareStatus);
        videoRecycler = findViewById(R.id.rvVideo);
        backButton = findViewById(R.id.imgBack);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);

        bindViews();
        init();
        setupClickListeners();
    }

    public final void setupClickListeners() {

        // One button with two modes chosen by isDownloaded: when false the current file is passed
        // to FileUtils.copy and the button switches to delete mode; when true a confirmation
        // dialog is shown before deleting.
        deleteButton.setOnClickListener(v -> {

            // Every action increments the shared application click counter.
            MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;

            try {
                if (!isDownloaded) {

                    // Video entries resolve their path through the strict resolver and other media
                    // through the plain one; the other listeners repeat the same choice.
                    String path = isVideo ?
                            UriPathResolver.getImagePathStrict(this, videoUri) :
                            UriPathResolver.getImagePath(this, videoUri);

                    File f = new File(path);
                    String fileName = f.getName();


                    FileUtils.copy(f);
                    // The tag mirrors the drawable id so the button's current mode can be read
                    // back from the view.
                    deleteButton.setImageResource(R.drawable.delete);
                    deleteButton.setTag(R.drawable.delete);


                    // Each pass checks the entry at position, so the loop either breaks on the
                    // first pass with isDownloaded true and savedUri set, or ends with
                    // isDownloaded false; with an empty list it runs zero times and the flag stays
                    // false.
                    for (int i = 0; i < videoList.size(); i++) {
                        if (videoList.get(position).getUri().equals(videoUri)) {
                            savedUri = videoList.get(position).getUri();
                            isDownloaded = true;
                            break;
                        }
                        isDownloaded = false;
                    }

                    Toast.makeText(VideoPlayerActivityNew.this, "Successfully Download", Toast.LENGTH_SHORT).show();

                    deleteLabel.setText(getResources().getString(R.string.del_btn));

                } else {

                    androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(VideoPlayerActivityNew.this, R.style.AppAlertDialogWa);
                    builder.setTitle(R.string.deletetitle);
                    // The message names the entry at position, so position must index into
                    // videoList when the dialog is built.
                    builder.setMessage(getResources().getString(R.string.deleteMessage) + " " + MyApplication.getFileName(videoList.get(position).getFileName()) + " ?");
                    builder.setPositiveButton(getString(R.string.delete_btn), (dialog, which) -> {

                        try {
                            // When launched from downloads the current videoUri is deleted;
                            // otherwise savedUri is deleted, which was captured when the entry was
                            // matched as downloaded.
                            if (fromDownload) {
                                deleteVideo(videoUri);

                            } else {
                                deleteVideo(savedUri);

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    });
                    builder.setNegativeButton(getString(R.string.cancel_btn), null);
                    builder.show();
                }
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
        });


        setButton.setOnClickListener(v -> {
            MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;

            String vo;

            String url = isVideo ?
                    UriPathResolver.getImagePathStrict(this, videoUri) :
                    UriPathResolver.getImagePath(this, videoUri);

            if (url.endsWith(".mp4")) {
                vo = "video";
            } else {
                vo = "image";
            }

            // Read permission on the URI is granted to the receiver only on Android N and later;
            // both branches show a toast when the Instagram app is not installed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                try {
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType(vo + "/*");
                    shareIntent.setPackage("com.instagram.android");
                    shareIntent.putExtra(Intent.EXTRA_STREAM, videoUri);
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(shareIntent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(getApplicationContext(), R.string.instagram_not_found_msg, Toast.LENGTH_SHORT).show();
                }
            } else {
                try {
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType(vo + "/*");
                    shareIntent.setPackage("com.instagram.android");
                    shareIntent.putExtra(Intent.EXTRA_STREAM, videoUri);
                    startActivity(shareIntent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(getApplicationContext(), R.string.instagram_not_found_msg, Toast.LENGTH_SHORT).show();
                }
            }

        });


        shareButton.setOnClickListener(v -> {

            MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;

            String path = isVideo ?
                    UriPathResolver.getImagePathStrict(this, videoUri) :
                    UriPathResolver.getImagePath(this, videoUri);


            File f = new File(path);
            String fileName = f.getName();

            // A path that no longer exists on disk stops the share with a toast.
            if (!f.exists()) {
                Toast.makeText(VideoPlayerActivityNew.this, "No Video Available!", Toast.LENGTH_SHORT).show();
                return;
            }

            // Only the listed endings use the system chooser: .mp4 and mkv are matched
            // case-sensitively, the rest after lower-casing. Any other ending is handed to
            // WallpaperShare.
            if (f.getAbsolutePath().endsWith(".mp4") ||
                    f.getAbsolutePath().endsWith("mkv") ||
                    f.getAbsolutePath().toLowerCase().endsWith("mov") ||
                    f.getAbsolutePath().toLowerCase().endsWith("gif") ||
                    f.getAbsolutePath().toLowerCase().endsWith("3gp") ||
                    f.getAbsolutePath().toLowerCase().endsWith("avi") ||
                    f.getAbsolutePath().toLowerCase().endsWith("flv")) {


                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                if (f.getAbsolutePath().endsWith(".mp4")) {
                    shareIntent.setType("video/*");
                } else {
                    shareIntent.setType("image/*");
                }

                shareIntent.putExtra(Intent.EXTRA_TEXT,
                        getString(R.string.share_text) + " https://play.google.com/store/apps/details?id=" + getPackageName());
                shareIntent.putExtra(Intent.EXTRA_STREAM, videoUri);

                startActivity(Intent.createChooser(shareIntent, getString(R.string.share_img)));
            } else {
                new WallpaperShare(VideoPlayerActivityNew.this, videoUri, 1);
            }
        });

        // back button
        backButton.setOnClickListener(v -> {
           onBackPressed();
        });

    }


    /**
     * Reports RESULT_CANCELED with an empty intent and closes the screen.
     */
    @Override
    public void onBackPressed() {
        MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;
        super.onBackPressed();
        setResult(RESULT_CANCELED, new Intent());
        finish();

    }

    /**
     * Decides whether the current entry counts as downloaded and shows the matching icon, label
     * and tag: download when false, delete when true. If the saver folder is missing or empty,
     * download mode is shown and isDownloaded is left unchanged.
     */
    public final void updateButtons() {

        String folderPath = null;
        // From Android Q the path is the bare DCIM-relative folder name; before Q it is the
        // absolute folder under external storage.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            folderPath = Environment.DIRECTORY_DCIM + File.separator + "MbitInstaSaver";
        } else {
            folderPath = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_DCIM + File.separator + "MbitInstaSaver";
        }


        DebugLog.logError("vvvvvvv", " > " + folderPath);


        File folder = new File(folderPath);
        // mkdir creates only the last directory level and its result is ignored; listFiles then
        // returns null if the folder is still absent.
        if (!folder.exists()) {
            folder.mkdir(); // create folder if it doesn't exist
        }

        File[] files = folder.listFiles();

        if (files != null && files.length > 0) {


            // As in the delete listener, each pass compares the entry at position with videoUri,
            // so that single comparison decides the flag.
            for (int j = 0; j < videoList.size(); j++) {

                Uri uriToProcess = videoUri;

                String path;
                if (isVideo) {
                    path = UriPathResolver.getImagePathStrict(this, uriToProcess);
                } else {
                    path = UriPathResolver.getImagePath(this, uriToProcess);
                }

                new File(path);

                if (videoList.get(position).getUri().equals(uriToProcess)) {

                    savedUri = videoList.get(position).getUri();
                    isDownloaded = true; // delete option
                    break;
                }
                isDownloaded = false;
            }

            if (isDownloaded) {

                deleteButton.setImageResource(R.drawable.delete);
                deleteLabel.setText(getResources().getString(R.string.del_btn));
                deleteButton.setTag(R.drawable.delete);
            } else {
                deleteButton.setImageResource(R.drawable.icon_download);
                deleteLabel.setText(getResources().getString(R.string.down_btn));

                deleteButton.setTag(R.drawable.icon_download);
            }
        } else {
            deleteButton.setImageResource(R.drawable.icon_download);
            deleteLabel.setText(getResources().getString(R.string.down_btn));
            deleteButton.setTag(R.drawable.icon_download);
        }



    }

    /**
     * Starts the media delete through the registered launcher, then at once returns RESULT_OK with
     * the position under "pos", finishes, and asks each fragment adapter that exists to redraw.
     * Any exception from the redraw is printed and ignored.
     */
    public void deleteVideo(Uri uri) {

        MediaDeleter.create().withContext(this).deleteMedia(deleteLauncher, uri);

        Intent intent = new Intent();
        intent.putExtra("pos", position);
        setResult(RESULT_OK, intent);
        finish();

        try {
            if (StatusVideoFragment.statusAdapter != null) {
                StatusVideoFragment.statusAdapter.notifyDataSetChanged();

            }

            if (SavedVideoFragment.videoAdapter != null) {
                SavedVideoFragment.videoAdapter.notifyDataSetChanged();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    /**
     * Reads the launch extras: "pos" holds the entry URI as a string, "position" holds its index,
     * and "isVideo" picks the path resolver, defaulting to false. Any exception, including missing
     * extras, is printed and skips the rest of the setup, which can leave the pager without an
     * adapter.
     */
    public final void init() {

        try {
            launchIntent = getIntent();
            if (launchIntent != null) {
                videoUri = Uri.parse(launchIntent.getExtras().getString("pos"));
                position = launchIntent.getExtras().getInt("position");
                isVideo = launchIntent.getExtras().getBoolean("isVideo", false);


                // The presence of isDownload, whatever its value, puts the screen in delete mode
                // without checking the folder; otherwise updateButtons decides.
                if (launchIntent.hasExtra("isDownload")) {
                    isDownloaded = true;
                    fromDownload = true;
                }else {
                    updateButtons();
                }

            }


            // set layout manager
            videoRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

            // The snap helper settles each swipe on a single page, so the first visible item is
            // the page in view.
            PagerSnapHelper snapHelper = new PagerSnapHelper();
            snapHelper.attachToRecyclerView(videoRecycler);


            VideoPagerAdapter adapter = new VideoPagerAdapter(this, videoList);

            videoRecycler.setAdapter(adapter);

            videoRecycler.scrollToPosition(position);


            videoRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    LinearLayoutManager layoutManager = (LinearLayoutManager) videoRecycler.getLayoutManager();
                    // Each scroll callback moves position and videoUri to the first visible entry
                    // and re-evaluates the button state, so the actions target the page in view.
                    position = layoutManager.findFirstVisibleItemPosition();
                    videoUri = videoList.get(position).getUri();

                    if (getIntent() != null) {
                        if (getIntent().hasExtra("isDownload")) {
                            isDownloaded = true;
                        } else {
                            updateButtons();
                        }
                    }
                }

            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Adds nothing to the superclass pause handling.
     */
    @Override
    public void onPause() {
        super.onPause();
    }



}
