/*
 * Shows a horizontally paged list of status media items taken from the static videoList, starting
 * at the index passed in the launching intent, and lets the user save, delete, share or open the
 * visible item in an editor. onCreate calls setupAds, bindViews, init and setupClickListeners in
 * that order, and the last two depend on the views bound just before them. init reads the intent
 * extras into currentFile, currentUri and position, and the scroll listener keeps those three
 * fields in step with the page on screen. refreshDownloadState looks for a saved copy through
 * loadVideos or loadImages and sets isDownloaded and savedUri, which decide whether the delete
 * button saves or deletes. Back navigation and a completed delete both set RESULT_OK with keyName
 * "100" before finishing.
 */
package com.example.mbitinternationalnew.whtsapp.activity;

import android.content.ActivityNotFoundException;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.IntentSenderRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.PagerSnapHelper;

import ads.BannerAdView;
import app.media.MediaAdapter;
import app.media.saver.MediaFileSaver;
import com.example.mbitinternationalnew.model.MediaItem;
import app.permission.AppUtils;
import subscription.SubscriptionPrefs;
import app.util2.DebugLog;
import app.util2.MediaDeleter;
import app.util2.PrefsStore;

import com.example.mbitinternationalnew.Trimer.activity.VideoTrimActivityByTime;
import com.example.mbitinternationalnew.application.MyApplication;
import com.example.mbitinternationalnew.foldergallery.activity.SampleCropActivity;
import com.example.mbitinternationalnew.whtsapp.fragments.FragmentWhtsappSaved;
import com.example.mbitinternationalnew.whtsapp.fragments.WhtsappImageFragment;
import com.fogg.photovideomaker.R;

import java.io.File;
import java.util.ArrayList;

public class WhtsappVideoPlayerActivity extends AppCompatActivity {

    public FrameLayout adContainer;
    public RecyclerView recyclerView;
    public ImageView deleteButton, setStatusButton, shareStatusButton, backButton;
    public TextView useVideoText;
    /**
     * Index into videoList of the item on screen. It starts from the "position" extra and is
     * overwritten by the scroll listener, and every click handler reads the item at this index.
     */
    public int position = 0;
    /**
     * isDownloaded is true when a saved copy of the current item exists, and it makes the delete
     * button delete instead of save. isFromDownload is set only when the intent carries
     * "isDownload".
     */
    public boolean isDownloaded = false, isFromDownload = false;
    /**
     * Static, so it must be filled before this screen starts, because init indexes it right away.
     * MediaAdapter gets this same list, so setSavedUri and setContentUri calls on its items change
     * the items the adapter holds.
     */
    public static ArrayList<MediaItem> videoList = new ArrayList<>();
    /**
     * currentUri is the source uri of the visible item. videoUri is the uri handed to the trim or
     * crop screen, and it is set only by the save step or from the item's content uri.
     */
    public Uri videoUri, currentUri;
    public File currentFile;
    public MediaFileSaver saver;
    public Toolbar toolbar;
    public TextView deleteText;
    /**
     * MediaStore uri of the saved copy of the current item. deleteMedia removes this uri, so it
     * must point at the copy and never at the source status file.
     */
    public Uri savedUri;
    public Intent intent;
    public boolean isFromHome = false;

    /**
     * Registered in a field initializer so registration happens before the activity reaches
     * STARTED, as the Activity Result API requires. MediaDeleter receives it so that any system
     * delete confirmation it starts reports back to handleActivityResult.
     */
    public ActivityResultLauncher<IntentSenderRequest> deleteLauncher =
            registerForActivityResult(new ActivityResultContracts.StartIntentSenderForResult(), result -> handleActivityResult(result));

    /**
     * Handles the answer to a system delete request. Only RESULT_OK is acted on; a cancelled
     * request leaves the screen and isDownloaded as they were.
     */
    private void handleActivityResult(ActivityResult result) {
        DebugLog.logError("ActivityResult", "call");

        DebugLog.logError("ActivityResult", "call" + result.getResultCode());
        if (result.getResultCode() == RESULT_OK) {
            DebugLog.logError("ActivityResult", "result OK");
            Toast.makeText(this, getString(R.string.deleteMessage_sucess), Toast.LENGTH_SHORT).show();
            Intent tmpIntent = new Intent();
            tmpIntent.putExtra("keyName", "100");
            setResult(RESULT_OK, tmpIntent);
            // finish only schedules the close, so the adapter refresh below still runs inside this
            // call.
            finish();
            DebugLog.logError("ActivityResult", "notifyDataSetChanged");
            try {
                // Both fragment adapters are static and are null-checked because either fragment
                // may not have created its adapter yet. They are redrawn so the deleted item drops
                // out of their lists.
                if (FragmentWhtsappSaved.adapterWhtsappSaved != null) FragmentWhtsappSaved.adapterWhtsappSaved.notifyDataSetChanged();
                if (WhtsappImageFragment.adapterWhtsappImage != null) WhtsappImageFragment.adapterWhtsappImage.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Must run before init and setupClickListeners, because both dereference these fields straight
     * away.
     */
    public final void bindViews() {
        toolbar = findViewById(R.id.toolbarvideoplayer);
        deleteButton = findViewById(R.id.imgDelete);
        deleteText = findViewById(R.id.txtDelete);
        setStatusButton = findViewById(R.id.imgSetStatus);
        shareStatusButton = findViewById(R.id.imgShareStatus);
        recyclerView = findViewById(R.id.recyclerViewVideo);
        backButton = findViewById(R.id.imgBack);
        useVideoText = findViewById(R.id.tvUseVideo);
    }

    public final void setupClickListeners() {
        // One button with two modes chosen by isDownloaded: when a saved copy exists it asks for
        // confirmation and deletes savedUri, otherwise it saves currentFile and flips the button
        // to delete mode.
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.getInstance().clickCount++;
                try {
                    if (isDownloaded) {
                        try {
                            AlertDialog.Builder builder = new AlertDialog.Builder(WhtsappVideoPlayerActivity.this, R.style.AppAlertDialogWa);
                            builder.setTitle(R.string.deletetitle);
                            builder.setMessage(getResources().getString(R.string.deleteMessage_vdo));
                            builder.setPositiveButton(getString(R.string.delete_btn), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    try {
                                        deleteMedia(savedUri);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                            builder.setNegativeButton(getString(R.string.cancel_btn), null);
                            builder.show();
                        } catch (Resources.NotFoundException e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            // Lowercased suffix test against seven extensions. For example
                            // "/s/Clip.MP4" becomes "/s/clip.mp4", which ends with "mp4" and is
                            // saved as video, while "img.jpg" matches none and is saved as an
                            // image.
                            boolean isVideo = currentFile.getAbsolutePath().toLowerCase().endsWith("mp4") || currentFile.getAbsolutePath().toLowerCase().endsWith("mkv") || currentFile.getAbsolutePath().toLowerCase().endsWith("mov") || currentFile.getAbsolutePath().toLowerCase().endsWith("gif") || currentFile.getAbsolutePath().toLowerCase().endsWith("3gp") || currentFile.getAbsolutePath().toLowerCase().endsWith("avi") || currentFile.getAbsolutePath().toLowerCase().endsWith("flv");
                            // The copy takes the file name of the item's saved path.
                            // refreshDownloadState later tests whether that same path exists.
                            File newFile = new File(videoList.get(position).getSavedPath());
                            DebugLog.logError("DownloadUri", "newFile > " + newFile);
                            DebugLog.logError("DownloadUri", "name > " + newFile.getName());
                            Uri uri = new MediaFileSaver(WhtsappVideoPlayerActivity.this).saveAndScan(new File(currentFile.getAbsolutePath()), isVideo, currentUri, newFile.getName());
                            DebugLog.logError("DownloadUri", "uri > " + currentUri);
                            // A null uri means the save failed. The button then stays in download
                            // mode and no toast is shown.
                            if (uri != null) {
                                videoUri = uri;
                                deleteButton.setImageResource(R.drawable.ic_delete);
                                deleteButton.setTag(R.drawable.ic_delete);
                                savedUri = uri;
                                isDownloaded = true;

                                // The new uri is stored on the shared item so the pre-Q share
                                // path, which reads getContentUri, and the adapter both see the
                                // saved copy.
                                videoList.get(position).setSavedUri(uri);
                                videoList.get(position).setContentUri(uri);

                                Intent tmpIntent = new Intent();
                                tmpIntent.putExtra("keyName", "100");
                                // Sets the result now, so the caller learns of the save even if
                                // the user leaves by some other route.
                                setResult(RESULT_OK, tmpIntent);
                                Toast.makeText(WhtsappVideoPlayerActivity.this, R.string.downlod_success, Toast.LENGTH_SHORT).show();
                                deleteText.setText(getResources().getString(R.string.del_btn));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Resources.NotFoundException e2) {
                    e2.printStackTrace();
                } catch (IndexOutOfBoundsException e1) {
                    e1.printStackTrace();
                }
            }
        });

        // Sends the item to the single package set on the intent. If launching throws
        // ActivityNotFoundException, a "not available" toast is shown instead.
        setStatusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyApplication.getInstance().clickCount++;
                try {
                    String title;
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setPackage("com.whatsapp");
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    if (currentFile.getAbsolutePath().endsWith(".mp4") || currentFile.getAbsolutePath().endsWith("mkv") || currentFile.getAbsolutePath().toLowerCase().endsWith("mov") || currentFile.getAbsolutePath().toLowerCase().endsWith("gif") || currentFile.getAbsolutePath().toLowerCase().endsWith("3gp") || currentFile.getAbsolutePath().toLowerCase().endsWith("avi") || currentFile.getAbsolutePath().toLowerCase().endsWith("flv")) {
                        shareIntent.setType("video/*");
                        title = getString(R.string.share_vdo);
                    } else {
                        shareIntent.setType("image/*");
                        title = getString(R.string.share_img);
                    }
                    shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_text) + " https://play.google.com/store/apps/details?id=" + getPackageName());
                    // From Q on, the item's own uri is shared as is. Below Q, a saved item is
                    // shared by its MediaStore content uri, and an unsaved one gets a FileProvider
                    // uri built from its path with the package name as authority.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        shareIntent.putExtra(Intent.EXTRA_STREAM, videoList.get(position).getUri());
                        startActivity(Intent.createChooser(shareIntent, title));
                    } else {
                        // When the item is saved but has no content uri, originalUri is null and
                        // nothing is launched.
                        Uri originalUri = isDownloaded ? videoList.get(position).getContentUri() : FileProvider.getUriForFile(WhtsappVideoPlayerActivity.this, getPackageName(), new File(videoList.get(position).getUri().getPath()));
                        if (originalUri != null) {
                            shareIntent.putExtra(Intent.EXTRA_STREAM, originalUri);
                            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            startActivity(Intent.createChooser(shareIntent, getString(R.string.share_text)));
                        }
                    }
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(getApplicationContext(), R.string.whatsapp_na, Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
            }
        });

        // Same type choice and uri choice as the set-status button, but no package is set, so the
        // chooser lists every app that accepts the type.
        shareStatusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyApplication.getInstance().clickCount++;
                try {
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    String title;
                    if (currentFile.getAbsolutePath().endsWith(".mp4") || currentFile.getAbsolutePath().endsWith("mkv") || currentFile.getAbsolutePath().toLowerCase().endsWith("mov") || currentFile.getAbsolutePath().toLowerCase().endsWith("gif") || currentFile.getAbsolutePath().toLowerCase().endsWith("3gp") || currentFile.getAbsolutePath().toLowerCase().endsWith("avi") || currentFile.getAbsolutePath().toLowerCase().endsWith("flv")) {
                        shareIntent.setType("video/*");
                        title = getString(R.string.share_vdo);
                    } else {
                        shareIntent.setType("image/*");
                        title = getString(R.string.share_img);
                    }
                    shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_text) + " https://play.google.com/store/apps/details?id=" + getPackageName());
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        shareIntent.putExtra(Intent.EXTRA_STREAM, videoList.get(position).getUri());
                        startActivity(Intent.createChooser(shareIntent, title));
                    } else {
                        Uri originalUri = isDownloaded ? videoList.get(position).getContentUri() : FileProvider.getUriForFile(WhtsappVideoPlayerActivity.this, getPackageName(), new File(videoList.get(position).getUri().getPath()));
                        if (originalUri != null) {
                            shareIntent.putExtra(Intent.EXTRA_STREAM, originalUri);
                            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            startActivity(Intent.createChooser(shareIntent, getString(R.string.share_text)));
                        }
                    }
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
            }
        });

        useVideoText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.getInstance().clickCount++;
                // Recorded on the application object before anything else, so it is set even if
                // the save or the editor launch below fails.
                MyApplication.getInstance().pendingPath = "created_video_from_whatsapp_status";
                try {
                    // Save the status first so the editor works on the stored copy
                    if (videoList.size() > 0) {
                        // The editor needs videoUri. An unsaved item gets it from a fresh save,
                        // and a saved item takes the content uri found by refreshDownloadState.
                        // With an empty list videoUri keeps its previous value.
                        if (!isDownloaded) {
                            boolean isVideo = currentFile.getAbsolutePath().toLowerCase().endsWith("mp4") || currentFile.getAbsolutePath().toLowerCase().endsWith("mkv") ||currentFile.getAbsolutePath().toLowerCase().endsWith("mov")||currentFile.getAbsolutePath().toLowerCase().endsWith("gif")||currentFile.getAbsolutePath().toLowerCase().endsWith("3gp")||currentFile.getAbsolutePath().toLowerCase().endsWith("avi")||currentFile.getAbsolutePath().toLowerCase().endsWith("flv");
                            File newFile = new File(videoList.get(position).getSavedPath());
                            Uri uri = new MediaFileSaver(WhtsappVideoPlayerActivity.this).saveAndScan(new File(currentFile.getAbsolutePath()), isVideo, currentUri, newFile.getName());
                            videoUri=uri;
                            deleteButton.setImageResource(R.drawable.ic_delete);
                            deleteButton.setTag(R.drawable.ic_delete);
                            savedUri = uri;
                            videoList.get(position).setSavedUri(uri);
                            isDownloaded = true;
                            Toast.makeText(WhtsappVideoPlayerActivity.this, R.string.downlod_success, Toast.LENGTH_SHORT).show();
                            deleteText.setText(getResources().getString(R.string.del_btn));
                        }  else {
                            videoUri = videoList.get(position).getContentUri();
                            savedUri = videoUri;
                        }
                    }
                    // Video items go to the time-based trim screen and everything else goes to the
                    // crop screen. Both screens receive videoUri as a string.
                    if (currentFile.getAbsolutePath().endsWith(".mp4") || currentFile.getAbsolutePath().endsWith("mkv") ||currentFile.getAbsolutePath().toLowerCase().endsWith("mov")||currentFile.getAbsolutePath().toLowerCase().endsWith("gif")||currentFile.getAbsolutePath().toLowerCase().endsWith("3gp")||currentFile.getAbsolutePath().toLowerCase().endsWith("avi")||currentFile.getAbsolutePath().toLowerCase().endsWith("flv")) {
                        MyApplication.editingSource = "Whatsapp_video_editing";
                        try {
                            MyApplication.isFirstLaunch = true;
                            // setDataSource throws when the uri cannot be opened as media. The
                            // catch below then shows "Video Not Supported!" and the trim screen is
                            // not opened.
                            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                            retriever.setDataSource(WhtsappVideoPlayerActivity.this, videoUri);
                            Intent intent = new Intent(WhtsappVideoPlayerActivity.this, VideoTrimActivityByTime.class);
                            intent.putExtra("SelectedVideoUri", videoUri.toString());
                            intent.putExtra("Time", 30);
                            intent.putExtra("isFromWa", "");
                            startActivity(intent);
                        } catch (Exception e) {
                            Toast.makeText(WhtsappVideoPlayerActivity.this, "Video Not Supported!", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        MyApplication.editingSource = "Whatsapp_image_editing";
                        try {
                            MyApplication.isFirstLaunch = true;
                            MyApplication.cropMode = 8;
                            // The crop screen receives the uri as "path" along with the sequence,
                            // size array and source markers it reads.
                            Intent intent = new Intent(WhtsappVideoPlayerActivity.this, SampleCropActivity.class);
                            intent.putExtra("path", videoUri.toString());
                            intent.putExtra("seq", "0");
                            intent.putExtra("hw", new int[]{1280, 720});
                            intent.putExtra("isFromWa", "");
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    // Marks the current item as saved when a copy exists in the saver folder and updates the delete/download button.
    public final void refreshDownloadState() {

        // Logs only whether the saved path exists. The decision further down rests on the same
        // existence test.
        DebugLog.logWarning("WhtsappVideoPlayer", "path : " + new File(videoList.get(position).getSavedPath()).exists());

        // The extension picks the MediaStore table to search: the video table for video suffixes,
        // the image table otherwise.
        if (currentFile.getAbsolutePath().endsWith(".mp4") || currentFile.getAbsolutePath().endsWith("mkv") ||currentFile.getAbsolutePath().toLowerCase().endsWith("mov")||currentFile.getAbsolutePath().toLowerCase().endsWith("gif")||currentFile.getAbsolutePath().toLowerCase().endsWith("3gp")||currentFile.getAbsolutePath().toLowerCase().endsWith("avi")||currentFile.getAbsolutePath().toLowerCase().endsWith("flv"))  {
            ArrayList<MediaItem> savedVideoList = loadVideos();

            for (int i = 0; i < savedVideoList.size(); i++) {
                // Matches by substring on file names. A saved "abc.mp4" matches a status
                // "abc.mp4", and so would a saved "copy_abc.mp4". The loop does not stop at a hit,
                // so the last matching row sets the content uri.
                if (savedVideoList.get(i).getFileName().contains(videoList.get(position).getFileName())) {
                    videoList.get(position).setSaved(true);
                    videoList.get(position).setContentUri(savedVideoList.get(i).getContentUri());
                }
            }

        } else {
            ArrayList<MediaItem> savedImageList = loadImages();

            for (int i = 0; i < savedImageList.size(); i++) {
                if (savedImageList.get(i).getFileName().contains(videoList.get(position).getFileName())) {
                    videoList.get(position).setSaved(true);
                    videoList.get(position).setContentUri(savedImageList.get(i).getContentUri());
                }
            }
        }

        // Saved state is decided by whether the saved path exists on disk, not by the query match.
        // If the file exists without a match, savedUri takes whatever content uri the item already
        // had.
        if (!new File(videoList.get(this.position).getSavedPath()).exists()) {
            deleteButton.setImageResource(R.drawable.whtsapp_download);
            deleteText.setText(getResources().getString(R.string.down_btn));
            deleteButton.setTag(R.drawable.whtsapp_download);
            isDownloaded = false;
        } else {
            savedUri = videoList.get(this.position).getContentUri();
            isDownloaded = true;
            deleteButton.setImageResource(R.drawable.ic_delete);
            deleteText.setText(getResources().getString(R.string.del_btn));
            deleteButton.setTag(R.drawable.ic_delete);
        }
    }

    /**
     * tryDeleteMedia gets the launcher so it can ask the system for confirmation. When it returns
     * true the result is set and the screen closes here. When it returns false nothing more
     * happens in this method, and any later outcome arrives through handleActivityResult.
     */
    public void deleteMedia(Uri mediaUri) {
        DebugLog.logError("digStash", mediaUri.toString());
        if (MediaDeleter.create().withContext(this).tryDeleteMedia(deleteLauncher, mediaUri)) {
            Toast.makeText(this, getString(R.string.deleteMessage_sucess), Toast.LENGTH_SHORT).show();

            Intent tmpIntent = new Intent();
            tmpIntent.putExtra("keyName", "100");
            setResult(RESULT_OK, tmpIntent);
            finish();

        }
    }


    /**
     * Lists videos from MediaStore whose folder contains the DCIM "Clip Vault" saver folder,
     * newest first by DATE_ADDED, as items carrying content uri and display name.
     */
    public ArrayList<MediaItem> loadVideos() {
        ArrayList<MediaItem> savedVideoList = new ArrayList<>();


        String selection;
        String[] selectionArgs;
        // From Q on, the external volume is named explicitly. Older versions use the fixed
        // external content uri.
        Uri contentUri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL) : MediaStore.Video.Media.EXTERNAL_CONTENT_URI;

        String[] projection = new String[]{MediaStore.Video.Media._ID, MediaStore.Video.Media.DISPLAY_NAME,
                MediaStore.Video.Media.DURATION, MediaStore.Video.Media.DATE_TAKEN, MediaStore.Video.Media.DATE_ADDED, MediaStore.Video.Media.DATA, MediaStore.Video.Media.SIZE};

        // From Q on, the filter runs on RELATIVE_PATH, which holds a path such as "DCIM/Clip
        // Vault/". Below Q it runs on the absolute DATA path, so the folder string includes the
        // external storage root.
        String BASE_FOLDER = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? Environment.DIRECTORY_DCIM + "/Clip Vault" : Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_DCIM + "/Clip Vault";

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            selection = MediaStore.Video.Media.RELATIVE_PATH + " like ? ";
            selectionArgs = new String[]{"%" + BASE_FOLDER + "%"};
        } else {
            selection = MediaStore.Video.Media.DATA + " like ? ";
            selectionArgs = new String[]{"%" + BASE_FOLDER + "%"};
        }
        // Any exception from the query or cursor, including a null cursor, is caught below and
        // leaves the list empty or partly filled.
        try (Cursor cursor = getContentResolver().query(contentUri, projection, selection, selectionArgs, MediaStore.Video.Media.DATE_ADDED + " DESC")) {

            while (cursor.moveToNext()) {
                long id = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID));
                String name = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME));
                String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                // The content uri is built from the row id on the external video uri.
                // refreshDownloadState copies it onto the matching item.
                Uri uri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id);
                try {
                    File file = new File(path);
                    // Only files that still exist and end with ".mp4" are returned, so saved
                    // copies with other video extensions never match in refreshDownloadState.
                    if (file.exists() && path.endsWith(".mp4")) {
                        MediaItem mediaItem = new MediaItem(path);
                        mediaItem.setContentUri(uri);
                        mediaItem.setDisplayName(name);
                        savedVideoList.add(mediaItem);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return savedVideoList;
    }

    /**
     * Same query as loadVideos on the image table. It has no extension filter, so every existing
     * image under the saver folder is returned.
     */
    public ArrayList<MediaItem> loadImages() {
        ArrayList<MediaItem> savedImageList = new ArrayList<>();

        String selection;
        String[] selectionArgs;

        Uri contentUri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL) : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

        String[] projection = new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.DATE_TAKEN, MediaStore.Images.Media.DATE_ADDED, MediaStore.Images.Media.DATA, MediaStore.Images.Media.SIZE};

        String BASE_FOLDER = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? Environment.DIRECTORY_DCIM + "/Clip Vault" : Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_DCIM + "/Clip Vault";

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            selection = MediaStore.Images.Media.RELATIVE_PATH + " like ? ";
            selectionArgs = new String[]{"%" + BASE_FOLDER + "%"};
        } else {
            selection = MediaStore.Images.Media.DATA + " like ? ";
            selectionArgs = new String[]{"%" + BASE_FOLDER + "%"};
        }

        try (Cursor cursor = getContentResolver().query(contentUri, projection, selection, selectionArgs, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            // With a null cursor, getCount throws, and the outer catch returns the empty list.
            DebugLog.logError("contentUri_F", cursor.getCount() + "");
            while (cursor.moveToNext()) {
                long id = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
                String name = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME));
                String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                DebugLog.logError("contentUri_PA", path + "");

                Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
                try {
                    File file = new File(path);
                    if (file.exists()) {
                        MediaItem mediaItem = new MediaItem(path);
                        mediaItem.setContentUri(uri);
                        mediaItem.setDisplayName(name);
                        savedImageList.add(mediaItem);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch(Exception e){
            e.printStackTrace();
        }

        return savedImageList;
    }

    /**
     * The banner shows only when the subscription flag is not "1", isPremium1 is true and the
     * stored banner status is not "off". In every other case the container is hidden. Any
     * exception is swallowed and leaves the container as inflated.
     */
    public void setupAds() {
        try {
            adContainer = findViewById(R.id.ad_view_container);
            String subPurchased = SubscriptionPrefs.getInstance(this).getString("tag_beely_sub_active", "0");
            if (subPurchased.equalsIgnoreCase("1")) {
                adContainer.setVisibility(View.GONE);
            } else {
                if (MyApplication.isPremium1)
                {
                    String bannerStatus = PrefsStore.forSlideshow(this).getString("tag_beely_story_banner_status_video_view_screen", "0");
                    if (bannerStatus.equalsIgnoreCase("off")) {
                        adContainer.setVisibility(View.GONE);
                    } else {
                        // Network "0" builds a new BannerAdView from the two ad unit ids. Any
                        // other network reuses the application's shared bannerAd view. A null view
                        // leaves the container unchanged.
                        if (MyApplication.CurrentAdNetwork.equalsIgnoreCase("0")) {
                            View googleBanner = new BannerAdView(this, getString(R.string.admob_adptive_bnr_id_for_all), getString(R.string.fb_banner_ad_id), bannerStatus).getBannerView();
                            if (googleBanner != null) {
                                adContainer.removeAllViews();
                                adContainer.addView(googleBanner);
                            }
                        } else if (!MyApplication.CurrentAdNetwork.equalsIgnoreCase("0")) {
                            View adView = MyApplication.getInstance().bannerAd.getBannerView();
                            if (adView != null) {
                                adContainer.removeAllViews();
                                adContainer.addView(adView);
                            }
                        }
                    }
                } else {
                    adContainer.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Finds the toolbar child TextView whose text equals the toolbar title and sets it to 18sp. It
     * must run after setSupportActionBar, and it stops at the first match.
     */
    public void shrinkTitleText() {
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View view = toolbar.getChildAt(i);
            if (view instanceof TextView) {
                TextView tv = (TextView) view;
                if (tv.getText().equals(toolbar.getTitle())) {
                    tv.setTextSize(18);
                    break;
                }
            }
        }
    }

    /**
     * Reads the launch extras, sets the label, builds the pager and its scroll tracking, and wires
     * back navigation. Any exception, such as a missing "pos" or "uri" extra, is caught at the end
     * and leaves the rest of the setup undone.
     */
    public final void init() {
        AppUtils.setTransparentStatusBar(this);

        saver = new MediaFileSaver(this);
        setSupportActionBar(toolbar);
        toolbar.bringToFront();
        shrinkTitleText();

        try {
            intent = getIntent();
            if (intent != null) {
                if (intent.hasExtra("isFromHome")) {
                    isFromHome = true;
                }
                // The "pos" extra carries the file path of the selected item, and its suffix
                // decides video or image handling everywhere in this screen.
                currentFile = new File(intent.getExtras().getString("pos"));

                currentUri = Uri.parse(intent.getExtras().getString("uri"));
                // getInt returns 0 when "position" is absent, so a missing extra opens the first
                // item.
                position = intent.getExtras().getInt("position");
                // Fails early when the passed position is out of range
                videoList.get(position).getSavedPath();
                // The "isDownload" extra marks the item as saved without running the MediaStore
                // lookup.
                if (intent.hasExtra("isDownload")) {
                    isDownloaded = true;
                    isFromDownload = true;
                } else {
                    refreshDownloadState();
                }
            }

            // The label depends on the file type: video items can be edited directly, while images
            // feed video creation.
            if (currentFile.getAbsolutePath().endsWith(".mp4") || currentFile.getAbsolutePath().endsWith("mkv") ||currentFile.getAbsolutePath().toLowerCase().endsWith("mov")||currentFile.getAbsolutePath().toLowerCase().endsWith("gif")||currentFile.getAbsolutePath().toLowerCase().endsWith("3gp")||currentFile.getAbsolutePath().toLowerCase().endsWith("avi")||currentFile.getAbsolutePath().toLowerCase().endsWith("flv")) {
                useVideoText.setText("Edit Video");
            } else {
                useVideoText.setText("Create Video");
            }

            // A horizontal layout with PagerSnapHelper shows one item per page. scrollToPosition
            // comes after setAdapter so the list has items to scroll to.
            recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
            new PagerSnapHelper().attachToRecyclerView(recyclerView);
            recyclerView.setAdapter(new MediaAdapter(this, videoList));
            recyclerView.scrollToPosition(position);
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    try {
                        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                        // During a swipe the first visible item is the one leaving the screen, so
                        // the tracked item changes only once the next page is the first one
                        // visible. The value is -1 when nothing is laid out, and then the fields
                        // are left as they were.
                        position = linearLayoutManager.findFirstVisibleItemPosition();
                        if (position != -1) {
                            currentFile = new File(videoList.get(position).getPath());
                            currentUri = videoList.get(position).getUri();
                            DebugLog.logError("CONTENTURI", " > " + currentUri);

                            // Runs on every onScrolled callback, so refreshDownloadState and its
                            // MediaStore query repeat many times during a single swipe.
                            if (getIntent() != null) {
                                if (getIntent().hasExtra("isDownload")) {
                                    isDownloaded = true;
                                } else {
                                    refreshDownloadState();
                                }
                            }

                        }
                        // Recomputed after every scroll, from the updated file or, when the
                        // position was -1, from the previous one.
                        if (currentFile.getAbsolutePath().endsWith(".mp4") || currentFile.getAbsolutePath().endsWith("mkv") ||currentFile.getAbsolutePath().toLowerCase().endsWith("mov")||currentFile.getAbsolutePath().toLowerCase().endsWith("gif")||currentFile.getAbsolutePath().toLowerCase().endsWith("3gp")||currentFile.getAbsolutePath().toLowerCase().endsWith("avi")||currentFile.getAbsolutePath().toLowerCase().endsWith("flv")) {
                            useVideoText.setText("Edit Video");
                        } else {
                            useVideoText.setText("Create Video");
                        }
                    } catch (IndexOutOfBoundsException exception) {
                        exception.printStackTrace();

                    }
                }
            });

            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });

        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }


    /**
     * Always reports RESULT_OK with keyName "100", so the caller gets the same result whether or
     * not anything was saved or deleted.
     */
    @Override
    public void onBackPressed() {
        MyApplication.getInstance().clickCount++;
        Intent tmpIntent = new Intent();
        tmpIntent.putExtra("keyName", "100");
        setResult(RESULT_OK, tmpIntent);
        finish();
    }

    /**
     * Layout must be set before any findViewById call. setupAds finds its own container, while
     * init and setupClickListeners need the fields from bindViews.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_whtsapp_video_player);
        // Stores this instance on the application object, where other code can reach it.
        MyApplication.getInstance().whatsappVideoPlayerActivity = this;
        setupAds();
        bindViews();
        init();
        setupClickListeners();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home item behaves like the back button, and the event is then still passed
        // on to the superclass.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

}
