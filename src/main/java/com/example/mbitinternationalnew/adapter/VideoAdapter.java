/*
 * Shows the fragment's paged list of downloadable song themes in a RecyclerView, with a loading or
 * retry row at the end. Each theme row is drawn in one of three states: not downloaded,
 * downloading or downloaded. Tapping a row either starts a download through FileDownloader or
 * applies a theme that is already downloaded. The app-wide MyApplication.isDownloading flag allows
 * only one download at a time. Applying a theme may first decrypt a particle file, using a
 * Blowfish key made from a hash of the app's signature. It then builds a template JSON and sends
 * it to the Unity player, either at once or after a short ad-wait dialog. Row state is read from
 * fragment fields and from the media player owned by MbitMainActivity.
 */
package com.example.mbitinternationalnew.adapter;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.example.mbitinternationalnew.activity.MainActivity;
import com.example.mbitinternationalnew.activity.MbitMainActivity;
import com.example.mbitinternationalnew.activity.SetAsWallpaperActivity;
import com.example.mbitinternationalnew.application.MyApplication;
import com.example.mbitinternationalnew.fragment.MbitThemeFragment;
import com.example.mbitinternationalnew.view.DonutProgress;
import com.example.mbitinternationalnew.view.Indicator;
import com.fogg.photovideomaker.R;
import com.unity3d.player.UnityPlayer;

import app.dialog.AdsWaitingDialog;
import app.dialog.InfoDialog;
import app.download.FileDownloader;
import app.download.ThemeResponseHandler;
import app.util2.AppStorage;
import app.util2.DebugLog;
import subscription.SubscriptionPrefs;
import com.example.mbitinternationalnew.model.MusicItem;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The adapter holds no list of its own. Every count and lookup reads fragment.items, so the
 * fragment must change that list and then notify this adapter.
 */
public class VideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static String defaultString = "";
    /**
     * View type of the footer row. Item rows use types 0 and 1, and both bind with the same video
     * layout.
     */
    public final int loadingViewType = 4;
    public AdsWaitingDialog adsWaitingDialog;
    /**
     * Eight flat colours. One is picked at random on each bind as the Glide placeholder, shown
     * while the thumbnail loads.
     */
    public ColorDrawable[] placeholderColors = {new ColorDrawable(Color.parseColor("#9ACCCD")), new ColorDrawable(Color.parseColor("#8FD8A0")), new ColorDrawable(Color.parseColor("#CBD890")), new ColorDrawable(Color.parseColor("#DACC8F")), new ColorDrawable(Color.parseColor("#D9A790")), new ColorDrawable(Color.parseColor("#D18FD9")), new ColorDrawable(Color.parseColor("#FF6772")), new ColorDrawable(Color.parseColor("#DDFB5C"))};
    public MbitThemeFragment fragment;
    public AppStorage storageHelper;
    public Context context;
    /**
     * Highest position that has played the entry animation; -1 means none yet. Only rows past it
     * animate, so scrolling back up does not replay the effect.
     */
    public int lastAnimatedPosition = -1;
    /**
     * Set together with playingSource when a row starts playback. Stopping playback in this class
     * does not reset either one.
     */
    public int playingPosition = -1;
    /**
     * Position of the row whose info panel was opened last, or -1 before any has been opened.
     * Opening another panel uses it to clear the earlier item's flag.
     */
    public int infoPosition = -1;
    public int playingSource = -1;

    /**
     * Stores only the context, the owning fragment and a fresh AppStorage. Row data always comes
     * from fragment.items.
     */
    public VideoAdapter(Context context, ArrayList<MusicItem> videos, boolean infiniteScroll, MbitThemeFragment activity) {
        super();
        DebugLog.logError("loadSimpledata", "VideoAdapter call");
        this.context = context;
        this.fragment = activity;
        Random rand = new Random();
        storageHelper = new AppStorage();
    }

    /**
     * Creates the directory path, then copies source to dest through a 1024-byte buffer. Errors
     * are only logged, so a caller cannot tell that the copy failed. path should be the parent
     * directory of dest.
     */
    public static void copyFileCreatingDir(String source, String dest, String path) {
        try {
            File mydir = new File(path);
            if (!mydir.exists()) {
                mydir.mkdirs();
            }
            InputStream in = new FileInputStream(source);
            OutputStream out = new FileOutputStream(dest);
            byte[] buf = new byte[1024];
            int len;
            // read returns -1 at end of stream. Only len bytes of the last, partly filled buffer
            // are written.
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            in.close();
            out.flush();
            out.close();
        } catch (FileNotFoundException ex) {
            DebugLog.logError("tag", ex.getMessage());
        } catch (Exception e) {
            DebugLog.logError("tag", e.getMessage());
        }
    }

    /**
     * Runs on a new thread and does nothing for a null path. The file is copied to the fixed name
     * Ringtone/ringtone.mp3 under baseDirPath, so each call replaces the last one's file. The copy
     * is registered in MediaStore, set as the default ringtone, and a toast is posted on the UI
     * thread. context must be an Activity for that final cast; any exception is caught and
     * printed.
     */
    public static void setAsRingtone(String filePath, Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String oldPath = filePath;
                    if (oldPath != null) {
                        String newPath = AppStorage.baseDirPath + File.separator + "Ringtone" + File.separator + "ringtone.mp3";
                        File k = new File(newPath);
                        String dir = AppStorage.baseDirPath + File.separator + "Ringtone";
                        VideoAdapter.copyFileCreatingDir(oldPath, newPath, dir);
                        DebugLog.logDebug("Ringtone", "path : " + oldPath);
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.MediaColumns.DATA, k.getAbsolutePath());
                        values.put(MediaStore.MediaColumns.TITLE, "" + k.getName());
                        values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
                        values.put(MediaStore.Audio.Media.MIME_TYPE, "audio/mp3");
                        Uri uri = MediaStore.Audio.Media.getContentUriForPath("file://" + k.getAbsolutePath());
                        // Removes any MediaStore row with the same DATA path before inserting.
                        // Because the target file name never changes, this stops repeated calls
                        // from leaving duplicate rows.
                        context.getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + "=\"" + k.getAbsolutePath() + "\"", null);
                        Uri newUri = context.getContentResolver().insert(uri, values);
                        RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE, newUri);
                        DebugLog.logDebug("Ringtone", "New Uri : " + newUri);
                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(context, context.getString(R.string.rintone_seted), Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Catches every exception from decryptBlowfish, so despite its throws clause nothing reaches
     * the caller. applyTheme therefore checks whether decFile exists to judge success.
     */
    public final void decryptFile(File encFile, File decFile, Context context) throws Exception {
        try {
            decryptBlowfish(encFile, decFile, context);
            DebugLog.logDebug("Partical", "File decrypted successfully!");
        } catch (Exception ex) {

            DebugLog.logDebug("Partical", "File Not decrypted successfully!");
            ex.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // The count is one larger than the item list when fragment.hasMore is false, which makes
        // room for the loading row. Otherwise it is exactly the list size.
        DebugLog.logError("loadSimpledata", "" + fragment.items.size());
        if (!fragment.hasMore) {
            return fragment.items.size() + 1;
        } else {
            return fragment.items.size();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Positions past the last item (only the footer row) get loadingViewType. Other positions
        // get 1 or 0, depending on the item's isAltViewType flag.
        if (position >= fragment.items.size()) {
            return loadingViewType;
        } else if (fragment.items.get(position).isAltViewType()) {
            return 1;
        } else {
            return 0;
        }
    }

    // The Blowfish key is derived from the app's signing certificate hash.
    public final void decryptBlowfish(File file, File file2, Context context) throws Exception {
        // Reads the whole encrypted file into one array sized by file.length() and decrypts it in
        // a single doFinal call. The cipher uses the provider's default mode and padding for
        // "Blowfish". A null hash from getSignatureHash throws here, and decryptFile absorbs that.
        SecretKeySpec sks;
        Cipher cipher;

        sks = new SecretKeySpec(getSignatureHash(context).getBytes(), "Blowfish");
        cipher = Cipher.getInstance("Blowfish");
        cipher.init(Cipher.DECRYPT_MODE, sks);
        FileInputStream fis = new FileInputStream(file);
        byte[] byteArray = new byte[(int) file.length()];

        fis.read(byteArray);

        byte[] encryptedByte = cipher.doFinal(byteArray);
        FileOutputStream out = new FileOutputStream(file2);
        out.write(encryptedByte);
        fis.close();
        out.close();
    }

    public ColorDrawable randomPlaceholderColor() {
        Random rand = new Random();
        // nextInt(8) returns 0 through 7, so every index into the eight colours is valid.
        int randomNum = rand.nextInt((placeholderColors.length));
        return placeholderColors[randomNum];
    }

    /**
     * Rebuilds every view state from the item's flags, because holders are recycled and may still
     * show another row's state. It also attaches fresh click listeners that capture this item and
     * position. Exceptions while binding are logged; exceptions thrown later inside a listener are
     * not covered by this try.
     */
    public void bindVideoItem(final int position, VideoViewHolder holder) {
        try {

            final MusicItem item = fragment.items.get(position);
            // Bytes to megabytes. For example, 3,670,016 / 1024 = 3584, and 3584 / 1024 = 3.5,
            // shown below as "3.50MB".
            float size = (float) (fragment.items.get(position).getSize() / 1024) / 1024;
            DebugLog.logError("loadSimpledata", item.getThumbUrl());
            Glide
                    .with(fragment)
                    .load(item.getThumbUrl())
                    .apply(new RequestOptions()
                            .placeholder(randomPlaceholderColor()))
                    .into(holder.thumbnail);
            holder.nameText.setText(item.getName());
            animateItem(holder.itemView, position);
            holder.itemView.setTag(position);
            holder.sizeText.setText(String.format("%.2f", (Float) size) + "MB");
            holder.counterText.setTag(position);
            // The play or pause icon follows item.isPlaying, which the play button and the
            // completion listener keep up to date.
            if (item.isPlaying()) {
                holder.playRingtoneButton.setImageResource(R.drawable.icon_pause_ringtone);

            } else {
                holder.playRingtoneButton.setImageResource(R.drawable.icon_play_ringtone);
            }
            if (item.isInfoShown()) {
                holder.themeInfoLayout.setVisibility(View.VISIBLE);
                holder.infoButton.setImageResource(R.drawable.icon_close_tool);
                holder.themeInfoLayout.bringToFront();
            } else {
                holder.themeInfoLayout.setVisibility(View.GONE);
                holder.infoButton.setImageResource(R.drawable.menu_dots);
            }
            // The completion listener is set again on every bind when a player exists. When
            // playback ends it resets all playing icons, passes false to togglePlayback, and
            // redraws the list.
            if (((MbitMainActivity) fragment.getActivity()).mediaPlayer != null) {
                try {
                    ((MbitMainActivity) fragment.getActivity()).mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mediaPlayer) {
                            DebugLog.logError("SetrrPla", "call");
                            ((MbitMainActivity) fragment.getActivity()).resetPlayingIcon();
                            ((MbitMainActivity) fragment.getActivity()).togglePlayback(item.getAudioPath(), false, fragment.categoryType);
                            notifyDataSetChanged();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            // First sets the downloaded or not-downloaded layout. The isDownloading block below
            // then overrides it, so an item in progress always shows the progress views, whatever
            // its downloaded flag says.
            if (item.isDownloaded()) {
                holder.downloadButton.setVisibility(View.GONE);
                holder.indicator.setVisibility(View.GONE);
                holder.downloadProgress.setVisibility(View.GONE);
                holder.counterText.setVisibility(View.GONE);
                holder.shareButton.setVisibility(View.VISIBLE);
                holder.downloadOverlay.setVisibility(View.GONE);
                holder.downloadMask.setVisibility(View.GONE);
                holder.infoButton.setVisibility(View.VISIBLE);
                holder.playRingtoneButton.setVisibility(View.VISIBLE);
                holder.useThemeText.setVisibility(View.VISIBLE);

            } else {
                holder.downloadButton.setVisibility(View.VISIBLE);
                holder.indicator.setVisibility(View.GONE);
                holder.downloadProgress.setVisibility(View.GONE);
                holder.counterText.setVisibility(View.GONE);
                holder.downloadMask.setVisibility(View.GONE);
                holder.shareButton.setVisibility(View.GONE);
                holder.downloadOverlay.setVisibility(View.VISIBLE);
                holder.infoButton.setVisibility(View.GONE);
                holder.themeInfoLayout.setVisibility(View.GONE);
                holder.playRingtoneButton.setVisibility(View.GONE);
                holder.useThemeText.setVisibility(View.GONE);
            }
            if (item.isDownloading()) {
                holder.downloadButton.setVisibility(View.GONE);
                holder.indicator.setVisibility(View.VISIBLE);
                holder.downloadProgress.setVisibility(View.VISIBLE);
                holder.counterText.setVisibility(View.VISIBLE);
                holder.downloadMask.setVisibility(View.VISIBLE);
                // One progress value feeds both the ring and the counter text; for example, 42
                // shows the ring at 42 and the text "42".
                holder.downloadProgress.setProgress(item.getProgress());
                holder.counterText.setText("" + item.getProgress());
                holder.downloadOverlay.setVisibility(View.GONE);
                holder.infoButton.setVisibility(View.GONE);
                holder.themeInfoLayout.setVisibility(View.GONE);
                holder.useThemeText.setVisibility(View.GONE);
            } else {
                holder.indicator.setVisibility(View.GONE);
                holder.downloadProgress.setVisibility(View.GONE);
                holder.counterText.setVisibility(View.GONE);
                holder.downloadMask.setVisibility(View.GONE);

                // Not downloading: the progress views are hidden, and the downloaded or
                // not-downloaded layout from above is applied again.
                if (item.isDownloaded()) {
                    holder.shareButton.setVisibility(View.VISIBLE);
                    holder.downloadButton.setVisibility(View.GONE);
                    holder.downloadOverlay.setVisibility(View.GONE);
                    holder.infoButton.setVisibility(View.VISIBLE);
                    holder.playRingtoneButton.setVisibility(View.VISIBLE);
                    holder.downloadMask.setVisibility(View.GONE);
                    holder.useThemeText.setVisibility(View.VISIBLE);


                } else {
                    holder.shareButton.setVisibility(View.GONE);
                    holder.downloadButton.setVisibility(View.VISIBLE);
                    holder.downloadOverlay.setVisibility(View.VISIBLE);
                    holder.infoButton.setVisibility(View.GONE);
                    holder.themeInfoLayout.setVisibility(View.GONE);
                    holder.playRingtoneButton.setVisibility(View.GONE);
                    holder.useThemeText.setVisibility(View.GONE);

                }
            }

            // Ignored while the info panel is open. Otherwise it builds the file name and path
            // from the download URL under the theme song directory and stores both on the item. It
            // then applies the theme, or starts a download if the device is online and no other
            // download is running.
            holder.thumbnail.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Every listener increments clickCount. applyTheme compares this count with
                    // afterUserActionAdCount when deciding whether to show an ad.
                    MyApplication.getInstance().clickCount += 1;
                    if (holder.themeInfoLayout.getVisibility() == View.GONE) {
                        DebugLog.logDebug("tag1", "ItemName : " + item.getName());

                        String fileName = MyApplication.getFileNameFromUrl(item.getDownloadUrl());
                        File destination = new File(storageHelper.getThemeSongDir() + File.separator + fileName);
                        item.setFileName(fileName);
                        item.setFilePath(destination.getAbsolutePath());
                        if (item.isDownloaded()) {
                            applyTheme(item);
                        } else {
                            if (ThemeResponseHandler.isOnline(context)) {
                                // MyApplication.isDownloading allows only one download across
                                // the app at a time. It is set here before the downloader is
                                // created, and a second tap meanwhile only shows a toast.
                                if (!MyApplication.isDownloading) {
                                    MyApplication.isDownloading = true;
                                    holder.downloadButton.setVisibility(View.GONE);
                                    holder.indicator.setVisibility(View.VISIBLE);
                                    holder.downloadProgress.setVisibility(View.VISIBLE);
                                    holder.downloadProgress.setProgress(0);
                                    holder.counterText.setVisibility(View.VISIBLE);
                                    holder.downloadMask.setVisibility(View.VISIBLE);
                                    holder.counterText.setText("" + 0);
                                    holder.downloadOverlay.setVisibility(View.GONE);
                                    holder.infoButton.setVisibility(View.GONE);
                                    holder.themeInfoLayout.setVisibility(View.GONE);
                                    holder.useThemeText.setVisibility(View.GONE);
                                    // The downloader receives only the item, and no method is
                                    // called on it here. The holder has already been switched to
                                    // the progress layout at 0.
                                    FileDownloader file = new FileDownloader(item);
                                } else {
                                    Toast.makeText(context, context.getString(R.string.please_wait_untill), Toast.LENGTH_LONG).show();
                                }
                            } else {
                                Toast.makeText(context, context.getString(R.string.no_internet_con), Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                }
            });
            // Same download-or-apply flow as the thumbnail, but without the info-panel check.
            holder.downloadButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    MyApplication.getInstance().clickCount += 1;

                    DebugLog.logDebug("tag1", "ItemName : " + item.getName());

                    String fileName = MyApplication.getFileNameFromUrl(item.getDownloadUrl());
                    DebugLog.logDebug("SPSP", "SongDisplayName = " + fileName);
                    File destination = new File(storageHelper.getThemeSongDir() + File.separator + fileName);

                    item.setFileName(fileName);
                    item.setFilePath(destination.getAbsolutePath());
                    if (item.isDownloaded()) {
                        applyTheme(item);
                    } else {
                        if (ThemeResponseHandler.isOnline(context)) {
                            if (!MyApplication.isDownloading) {
                                MyApplication.isDownloading = true;
                                holder.downloadButton.setVisibility(View.GONE);
                                holder.indicator.setVisibility(View.VISIBLE);
                                holder.downloadProgress.setVisibility(View.VISIBLE);
                                holder.counterText.setVisibility(View.VISIBLE);
                                holder.downloadMask.setVisibility(View.VISIBLE);
                                holder.counterText.setText("" + 0);
                                holder.downloadProgress.setProgress(0);
                                holder.downloadOverlay.setVisibility(View.GONE);
                                holder.infoButton.setVisibility(View.GONE);
                                holder.themeInfoLayout.setVisibility(View.GONE);
                                holder.useThemeText.setVisibility(View.GONE);
                                FileDownloader file = new FileDownloader(item);
                            } else {
                                Toast.makeText(context, context.getString(R.string.please_wait_untill), Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(context, context.getString(R.string.no_internet_con), Toast.LENGTH_LONG).show();
                        }
                    }
                }
            });

            holder.shareButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    MyApplication.getInstance().clickCount += 1;
                    item.isDownloaded();
                }
            });

            // Keeps at most one info panel flagged open. For example, with the panel open at row
            // 2, tapping info on row 5 clears item 2's flag, sets item 5's flag and sets
            // infoPosition to 5. The notifyDataSetChanged call then rebinds row 2 with its panel
            // hidden.
            holder.infoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyApplication.getInstance().clickCount += 1;

                    DebugLog.logError("ivInfoonclick", "call : " + item.isInfoShown());
                    if (item.isInfoShown()) {
                        holder.themeInfoLayout.setVisibility(View.GONE);
                        holder.infoButton.setImageResource(R.drawable.menu_dots);
                        item.setInfoShown(false);
                    } else {
                        if (infoPosition == -1) {
                            holder.themeInfoLayout.setVisibility(View.VISIBLE);
                            holder.infoButton.setImageResource(R.drawable.icon_close_tool);
                            holder.themeInfoLayout.bringToFront();
                            item.setInfoShown(true);
                            infoPosition = position;

                        } else {
                            holder.themeInfoLayout.setVisibility(View.VISIBLE);
                            holder.themeInfoLayout.bringToFront();
                            holder.infoButton.setImageResource(R.drawable.icon_close_tool);
                            fragment.items.get(infoPosition).setInfoShown(false);
                            item.setInfoShown(true);
                            infoPosition = position;
                        }
                    }
                    notifyDataSetChanged();
                }
            });

            // Does nothing when there is no preview image. Otherwise it closes the panel and opens
            // SetAsWallpaperActivity, passing the image path as the "PreviewImagePath" extra.
            holder.setWallpaperButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyApplication.getInstance().clickCount += 1;
                    try {
                        if (item.getPreviewImagePath() != null) {
                            holder.themeInfoLayout.setVisibility(View.GONE);
                            item.setInfoShown(false);
                            holder.infoButton.setImageResource(R.drawable.menu_dots);
                            Intent intent = new Intent(context, SetAsWallpaperActivity.class);
                            intent.putExtra("PreviewImagePath", item.getPreviewImagePath());
                            context.startActivity(intent);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // Stops this item's preview if it is playing, then shows InfoDialog with the audio
            // path and song title. context must be an MbitMainActivity for the fragment manager
            // cast.
            holder.setRingtoneButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyApplication.getInstance().clickCount += 1;
                    try {
                        if (item.getAudioPath() != null) {
                            holder.themeInfoLayout.setVisibility(View.GONE);
                            item.setInfoShown(false);
                            holder.infoButton.setImageResource(R.drawable.menu_dots);
                            if (item.isPlaying()) {
                                ((MbitMainActivity) fragment.getActivity()).togglePlayback(item.getAudioPath(), false, fragment.categoryType);
                                item.setPlaying(false);
                                holder.playRingtoneButton.setImageResource(R.drawable.icon_play_ringtone);
                            }
                            InfoDialog.newInstance(item.getAudioPath(), item.getSongTitle()).show(((MbitMainActivity) context).getSupportFragmentManager(), InfoDialog.TAG);
                            // Disables the button for 1000 ms so quick repeated taps cannot open a
                            // second dialog.
                            holder.setRingtoneButton.setEnabled(false);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    holder.setRingtoneButton.setEnabled(true);
                                }
                            }, 1000);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // Same download-or-apply flow as the download button, started from the name area.
            holder.nameLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MyApplication.getInstance().clickCount += 1;

                    String fileName = MyApplication.getFileNameFromUrl(item.getDownloadUrl());
                    File destination = new File(storageHelper.getThemeSongDir() + File.separator + fileName);
                    item.setFileName(fileName);
                    item.setFilePath(destination.getAbsolutePath());
                    if (item.isDownloaded()) {
                        applyTheme(item);
                    } else {
                        if (ThemeResponseHandler.isOnline(context)) {
                            if (!MyApplication.isDownloading) {
                                MyApplication.isDownloading = true;
                                holder.downloadButton.setVisibility(View.GONE);
                                holder.indicator.setVisibility(View.VISIBLE);
                                holder.downloadProgress.setVisibility(View.VISIBLE);
                                holder.counterText.setVisibility(View.VISIBLE);
                                holder.downloadMask.setVisibility(View.VISIBLE);
                                holder.counterText.setText("" + 0);
                                holder.downloadProgress.setProgress(0);
                                holder.downloadOverlay.setVisibility(View.GONE);
                                holder.infoButton.setVisibility(View.GONE);
                                holder.themeInfoLayout.setVisibility(View.GONE);
                                holder.useThemeText.setVisibility(View.GONE);
                                FileDownloader file = new FileDownloader(item);
                            } else {
                                Toast.makeText(context, context.getString(R.string.please_wait_untill), Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(context, context.getString(R.string.no_internet_con), Toast.LENGTH_LONG).show();
                        }
                    }
                }
            });

            // Same download-or-apply flow, except that starting a download here leaves the
            // visibility and value of the progress ring unchanged.
            holder.useThemeText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyApplication.getInstance().clickCount += 1;

                    String fileName = MyApplication.getFileNameFromUrl(item.getDownloadUrl());
                    File destination = new File(storageHelper.getThemeSongDir() + File.separator + fileName);
                    item.setFileName(fileName);
                    item.setFilePath(destination.getAbsolutePath());
                    if (item.isDownloaded()) {
                        applyTheme(item);
                    } else {
                        if (ThemeResponseHandler.isOnline(context)) {
                            if (!MyApplication.isDownloading) {
                                MyApplication.isDownloading = true;
                                holder.downloadButton.setVisibility(View.GONE);
                                holder.indicator.setVisibility(View.VISIBLE);
                                holder.counterText.setVisibility(View.VISIBLE);
                                holder.downloadMask.setVisibility(View.VISIBLE);
                                holder.counterText.setText("" + 0);
                                holder.downloadOverlay.setVisibility(View.GONE);
                                holder.infoButton.setVisibility(View.GONE);
                                holder.themeInfoLayout.setVisibility(View.GONE);
                                holder.useThemeText.setVisibility(View.GONE);
                                FileDownloader file = new FileDownloader(item);
                            } else {
                                Toast.makeText(context, context.getString(R.string.please_wait_untill), Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(context, context.getString(R.string.no_internet_con), Toast.LENGTH_LONG).show();
                        }
                    }

                }
            });

            // Records the path in MyApplication.currentRingtonePath. If the item is stopped, it
            // resets every playing icon, tells the activity which row is selected, starts playback
            // and records playingPosition and playingSource. If it is playing, playback is
            // stopped. notifyDataSetChanged redraws the other rows' icons. Only
            // IllegalStateException is caught here.
            holder.playRingtoneButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyApplication.getInstance().clickCount += 1;
                    try {
                        if (item.getAudioPath() != null) {
                            MyApplication.currentRingtonePath = item.getAudioPath();
                            if (!item.isPlaying()) {
                                ((MbitMainActivity) fragment.getActivity()).resetPlayingIcon();
                                ((MbitMainActivity) fragment.getActivity()).selectedItem = position;
                                ((MbitMainActivity) fragment.getActivity()).togglePlayback(item.getAudioPath(), true, fragment.categoryType);
                                playingPosition = position;
                                playingSource = fragment.categoryType;
                                item.setPlaying(true);
                                holder.playRingtoneButton.setImageResource(R.drawable.icon_pause_ringtone);
                            } else {
                                ((MbitMainActivity) fragment.getActivity()).togglePlayback(item.getAudioPath(), false, fragment.categoryType);
                                item.setPlaying(false);
                                holder.playRingtoneButton.setImageResource(R.drawable.icon_play_ringtone);
                            }
                            notifyDataSetChanged();
                        }
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            DebugLog.logError("VideoAdapter", "" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Shows the retry button when fragment.loadFailed is set, and the spinner otherwise. Retry
     * switches to the spinner and calls fragment.loadMore, which decides what the row shows next.
     */
    public final void bindLoadingItem(final LoadingViewHolder holder) {
        if (fragment.loadFailed) {
            holder.retryButton.setVisibility(View.VISIBLE);
            holder.loadingProgress.setVisibility(View.GONE);
        } else {
            holder.retryButton.setVisibility(View.GONE);
            holder.loadingProgress.setVisibility(View.VISIBLE);
        }
        holder.retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyApplication.getInstance().clickCount += 1;
                holder.retryButton.setVisibility(View.GONE);
                holder.loadingProgress.setVisibility(View.VISIBLE);
                fragment.loadMore();
            }
        });
    }

    /**
     * Hashes each signing certificate with "SHA" (SHA-1 in the standard Java providers) and
     * Base64-encodes the digest. With several signatures, the last one wins. With Base64.DEFAULT,
     * a 20-byte digest becomes 28 characters plus a trailing newline, so the key is 29 bytes. Any
     * failure returns null.
     */
    public final String getSignatureHash(Context context) {
        String key = "";
        try {
            PackageInfo info;

            info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);

            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                key = new String(Base64.encode(md.digest(), Base64.DEFAULT));
            }
            DebugLog.logDebug("HasKey", "key length : " + key.length());
            return key;

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Scales the row from zero to full size about its centre over 400 ms. Positions at or below
     * lastAnimatedPosition are skipped, so each position animates once, the first time it is bound
     * in increasing order.
     */
    public void animateItem(View parent, int position) {
        if (position > lastAnimatedPosition) {
            Animation anim = new ScaleAnimation(
                    0.0f, 1.0f,
                    0.0f, 1.0f,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            anim.setDuration(400);
            parent.startAnimation(anim);
            lastAnimatedPosition = position;
        }
    }

    /**
     * If the main activity is gone, it starts MainActivity with new-task and clear-top flags,
     * finishes this activity and returns. Otherwise it decrypts the particle file if there is one,
     * builds the template JSON and sets event names. It then either shows an ad-wait dialog before
     * handleThemeClick, or loads the JSON straight into Unity and finishes the surrounding
     * activities.
     */
    public final void applyTheme(MusicItem item) {

        if (MyApplication.getInstance().mainActivity == null) {
            try {
                Intent intent = new Intent(context, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
                ((Activity) context).finish();
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        MyApplication.getInstance().navTarget = "4";
        DebugLog.logError("useTheameOnIdx",item.getEncryptedName());
        DebugLog.logError("useTheameOnIdx",new File(item.getEncryptedPath()).exists()+"");
        // An empty encrypted name means the theme has no particle file. Decryption is skipped and
        // MyApplication.particlePath keeps its earlier value.
        if(!item.getEncryptedName().equalsIgnoreCase("")) {

            if (new File(item.getEncryptedPath()).exists()) {
                File encFile = new File(item.getEncryptedPath());
                File decFile = new File(item.getDecryptedPath());

                try {
                    decryptFile(encFile, decFile, context);
                    // decryptFile never throws, so the existence of the output file is the only
                    // success check before the particle path and name are published.
                    if (decFile.exists()) {
                        MyApplication.particlePath = item.getDecryptedPath();
                        MyApplication.particleName = item.getParticleName();
                    }
                } catch (final Exception e1) {
                    DebugLog.logError("useTheameOnIdx","no Dycript");
                    e1.printStackTrace();
                }
            }
        }

        // Same mode letter that the direct-load branches pass to applyMode.
        MyApplication.getInstance().themeType = "m";
        // The three empty strings are passed positionally to buildTemplateJsonWithSong. Their order must
        // match that method's parameters.
        String jsonResponse = MyApplication.buildTemplateJsonWithSong(context, item.getPreviewImagePath(), "", "", "", item.getAudioPath(), String.valueOf(item.getThemeId()));
        MyApplication.videoCreateEvent = "SeeAll_MBit_Song_Video_Create";
        DebugLog.logError("TTTTTTTTTT", " > " + jsonResponse);

        MyApplication.getInstance().mainActivity.flagCap = true;
        MyApplication.getInstance().createdVideoEvent = "created_video_from_popular_song_see_all";
        // The ad path needs a main activity, ads enabled, fewer ads shown than the limit, and more
        // clicks than afterUserActionAdCount. For example, with adDisplayCount 1, adDisplayLimit
        // 3, clickCount 5 and afterUserActionAdCount 4, it is taken.
        if ( MyApplication.getInstance().mainActivity != null && MyApplication.adsEnabled && MyApplication.getInstance().mainActivity.adDisplayCount < MyApplication.getInstance().mainActivity.adDisplayLimit && MyApplication.getInstance().clickCount > MyApplication.getInstance().afterUserActionAdCount) {
            if (MyApplication.getInstance().mainActivity.interstitialAd != null) {
                // A subscription preference equal to "1" (any case) skips the ad and loads
                // directly. The default "0" takes the ad path.
                if(!SubscriptionPrefs.getInstance(context).getString("tag_beely_sub_active", "0").equalsIgnoreCase("1")) {
                    try {
                        // The dialog needs context to be an AppCompatActivity. After 1500 ms it is
                        // dismissed if still visible, and handleThemeClick receives the JSON.
                        adsWaitingDialog = new AdsWaitingDialog();
                        adsWaitingDialog.show(((AppCompatActivity) context).getSupportFragmentManager(), "adsWaitingDailog");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Copy of jsonResponse that the anonymous Runnable below captures.
                    String finalJsonResponse2 = jsonResponse;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (adsWaitingDialog != null && adsWaitingDialog.isVisible()) {
                                    adsWaitingDialog.dismiss();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            MyApplication.getInstance().mainActivity.handleThemeClick((Activity) context, finalJsonResponse2, 0, 0, 2);
                        }
                    }, 1500);
                } else{

                    // Sends the JSON to the Unity object "TemplateLoader" through its
                    // "LoadWholeData" method and switches the main activity to mode "m". It then
                    // finishes this activity and any pending and secondary activities. The
                    // separate try blocks let one failing finish still leave the others to run.
                    UnityPlayer.UnitySendMessage("TemplateLoader", "LoadWholeData", jsonResponse);
                    MyApplication.getInstance().mainActivity.applyMode("m");
                    try {
                        ((Activity) context).finish();
                        Activity activity = MyApplication.pendingActivity;
                        if (activity != null) {
                            activity.finish();
                        }
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                    try {
                        Activity activity2 = MyApplication.secondaryActivity;
                        if (activity2 != null) {
                            activity2.finish();
                        }
                    } catch (Exception e12) {
                        e12.printStackTrace();
                    }

                }

            } else {

                // Same direct load as above, taken when no interstitial ad is ready.
                UnityPlayer.UnitySendMessage("TemplateLoader", "LoadWholeData", jsonResponse);
                MyApplication.getInstance().mainActivity.applyMode("m");
                try {
                    ((Activity) context).finish();
                    Activity activity = MyApplication.pendingActivity;
                    if (activity != null) {
                        activity.finish();
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                try {
                    Activity activity2 = MyApplication.secondaryActivity;
                    if (activity2 != null) {
                        activity2.finish();
                    }
                } catch (Exception e12) {
                    e12.printStackTrace();
                }

            }


        } else {

            // Same direct load, taken when the ad conditions are not met.
            UnityPlayer.UnitySendMessage("TemplateLoader", "LoadWholeData", jsonResponse);
            MyApplication.getInstance().mainActivity.applyMode("m");
            try {
                ((Activity) context).finish();
                Activity activity = MyApplication.pendingActivity;
                if (activity != null) {
                    activity.finish();
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            try {
                Activity activity2 = MyApplication.secondaryActivity;
                if (activity2 != null) {
                    activity2.finish();
                }
            } catch (Exception e12) {
                e12.printStackTrace();
            }

        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        try {

            // Dispatches on the holder's own view type. Types 0 and 1 both fall to default and
            // bind as video rows.
            switch (holder.getItemViewType()) {
                case loadingViewType:
                    LoadingViewHolder loadingHolder = (LoadingViewHolder) holder;
                    bindLoadingItem(loadingHolder);
                    break;

                default:
                    VideoViewHolder videoHolder = (VideoViewHolder) holder;
                    bindVideoItem(position, videoHolder);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        try {
            // loadingViewType inflates the footer layout; every other type inflates the video row.
            // If inflation throws, null is returned.
            if (viewType == loadingViewType) {
                LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                View v1 = inflater.inflate(R.layout.item_loading, parent, false);
                viewHolder = new LoadingViewHolder(v1);
            } else {
                LayoutInflater inflater = LayoutInflater
                        .from(parent.getContext());
                View itemView = inflater.inflate(R.layout.row_mbit_video_item, parent, false);
                return new VideoViewHolder(itemView);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
        return viewHolder;
    }

    /**
     * Footer row holding the spinner and the retry button, whose states bindLoadingItem switches.
     */
    public class LoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar loadingProgress;
        public Button retryButton;

        public LoadingViewHolder(View itemView) {
            super(itemView);
            loadingProgress = (ProgressBar) itemView.findViewById(R.id.progressBar);
            retryButton = (Button) itemView.findViewById(R.id.btnRetry);
        }
    }

    /**
     * Looks up each row's views once at creation, so repeated binds of a recycled row do not
     * search the view tree again.
     */
    public class VideoViewHolder extends RecyclerView.ViewHolder {

        public ImageView thumbnail, downloadButton, playRingtoneButton, setWallpaperButton, setRingtoneButton, infoButton;
        public ImageView downloadOverlay;
        public ImageView shareButton;
        public TextView nameText;
        public TextView sizeText;
        public TextView likeText;
        public TextView useThemeText;
        public LinearLayout nameLayout;
        public LinearLayout themeInfoLayout;
        public LinearLayout downloadMask;
        public TextView counterText;
        public Indicator indicator;
        public DonutProgress downloadProgress;

        public VideoViewHolder(View itemView) {
            super(itemView);
            useThemeText = (TextView) itemView.findViewById(R.id.tvUseTheme);
            nameLayout = (LinearLayout) itemView.findViewById(R.id.llName);
            themeInfoLayout = (LinearLayout) itemView.findViewById(R.id.rlThemeInfo);
            infoButton = (ImageView) itemView.findViewById(R.id.ivInfo);
            setWallpaperButton = (ImageView) itemView.findViewById(R.id.ivSetasWallpaper);
            setRingtoneButton = (ImageView) itemView.findViewById(R.id.ivSetasRingtone);
            playRingtoneButton = (ImageView) itemView.findViewById(R.id.ivPlayRingtone);
            thumbnail = (ImageView) itemView.findViewById(R.id.ivThumb);
            nameText = (TextView) itemView.findViewById(R.id.tvVideoName);
            downloadButton = (ImageView) itemView.findViewById(R.id.ivDownload);
            shareButton = (ImageView) itemView.findViewById(R.id.ivShare);
            downloadProgress = (DonutProgress) itemView.findViewById(R.id.donut_progress);
            downloadOverlay = (ImageView) itemView.findViewById(R.id.ivThumbDownload);
            sizeText = (TextView) itemView.findViewById(R.id.tvVideoSize);
            likeText = (TextView) itemView.findViewById(R.id.tvLike);
            downloadMask = (LinearLayout) itemView.findViewById(R.id.downloadMask);
            indicator = (Indicator) itemView.findViewById(R.id.indicator);
            counterText = (TextView) itemView.findViewById(R.id.tvCounter);

        }
    }
}
