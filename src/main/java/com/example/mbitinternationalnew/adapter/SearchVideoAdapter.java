/*
 * Binds music search results into RecyclerView rows where the user can preview a song, download
 * it, open an options menu, or start making a video from it. Row data, the item count and filter
 * output all live in the host MbitSearchActivity's displayList, while the adapter's own items list
 * is the unfiltered source that the filter searches, so context must be that activity. Each bind
 * sets which views show from the item's downloaded and downloading flags, then attaches click
 * handlers. Those handlers share the adapter fields playingPosition and expandedPosition and
 * app-wide state in MyApplication such as isDownloading. Tapping a downloaded item calls
 * createVideo, which builds a JSON payload and hands it to the main activity. Tapping an item not
 * yet downloaded starts a FileDownloader, but only when the device is online and no other download
 * is running.
 */
package com.example.mbitinternationalnew.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.example.mbitinternationalnew.activity.MainActivity;
import com.example.mbitinternationalnew.activity.MbitSearchActivity;
import com.example.mbitinternationalnew.activity.SetAsWallpaperActivity;
import com.example.mbitinternationalnew.application.MyApplication;
import com.example.mbitinternationalnew.view.DonutProgress;
import com.example.mbitinternationalnew.view.Indicator;
import com.fogg.photovideomaker.R;
import com.unity3d.player.UnityPlayer;

import app.dialog.InfoDialog;
import app.download.FileDownloader;
import app.download.ThemeResponseHandler;
import com.example.mbitinternationalnew.model.MusicItem;
import app.util2.AppStorage;
import app.util2.DebugLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Random;

public class SearchVideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {
    /**
     * Unfiltered source list that getFilter searches. An empty query publishes this same list
     * object as the activity's displayList.
     */
    public ArrayList<MusicItem> items;
    /**
     * Host activity used for Glide, toasts, the MbitSearchActivity casts and every displayList
     * read. The anonymous listeners reach it through getContext.
     */
    public Context context;
    public Random random;
    public boolean isSearchMode;
    /**
     * Supplies the theme song directory, under which each tapped item's file path is built before
     * a download or video creation.
     */
    public AppStorage fileHelper;
    /**
     * Highest position that has played the entry animation. Starting at -1 lets position 0 animate
     * on its first bind.
     */
    public int lastAnimatedPosition = -1;
    /**
     * Separate context that createVideo uses to launch MainActivity and to finish or pass on as an
     * Activity, so it must be an Activity for those casts.
     */
    public Context hostContext;

    /**
     * Eight flat colors, one of which is picked at random as each thumbnail's Glide placeholder.
     */
    public ColorDrawable[] placeholderColors = new ColorDrawable[]{
            new ColorDrawable(Color.parseColor("#9ACCCD")),
            new ColorDrawable(Color.parseColor("#8FD8A0")),
            new ColorDrawable(Color.parseColor("#CBD890")),
            new ColorDrawable(Color.parseColor("#DACC8F")),
            new ColorDrawable(Color.parseColor("#D9A790")),
            new ColorDrawable(Color.parseColor("#D18FD9")),
            new ColorDrawable(Color.parseColor("#FF6772")),
            new ColorDrawable(Color.parseColor("#DDFB5C"))
    };

    /**
     * Makes a new Random on every call instead of using the random field, so a row can get a
     * different placeholder color on each rebind. nextInt(8) returns 0 to 7, which is always a
     * valid index.
     */
    public ColorDrawable randomPlaceholder() {
        int i = new Random().nextInt(placeholderColors.length);
        return placeholderColors[i];
    }


    /**
     * Argument order puts hostContext first and the activity context last; swapping them would
     * break the MbitSearchActivity casts.
     */
    public SearchVideoAdapter(Context hostContext, ArrayList<MusicItem> items, boolean isSearchMode, Context context) {
        this.context = context;
        this.items = items;
        random = new Random();
        this.isSearchMode = isSearchMode;
        fileHelper = new AppStorage();
        this.hostContext=hostContext;
    }
    /**
     * Position whose preview was last started by the play button, or -1 if none. Both the
     * completion listener and the next play tap clear the playing flag of the item at this index
     * in items.
     */
    public int playingPosition=-1;
    /**
     * The click listeners capture item, holder and i, so each rebind replaces the previous
     * listeners and a recycled row acts on its new item.
     */
    public void bindItem(int i, VideoViewHolder holder) {
        final MusicItem item = ((MbitSearchActivity) context).displayList.get(i);
        // The row is read from the host activity's displayList, not from items. context must be an
        // MbitSearchActivity, or the cast throws ClassCastException. If getSoundSize() is
        // integral, the first division is an integer division and drops the sub-KiB remainder.
        // Example: 3,146,000 bytes / 1024 = 3072, then 3072 / 1024.0f = 3.0.
        float floatSize = ((MbitSearchActivity) context).displayList.get(i).getSoundSize() / 1024 / 1024.0f;

        DebugLog.logError("getSmallThumb",item.getThumbUrl());
        // Glide loads the thumbnail into the row image and shows a random solid color until the
        // image arrives.
        Glide.with(context)
                .load(item.getThumbUrl())
                .apply(new RequestOptions()
                        .placeholder(randomPlaceholder()))
                .into(holder.thumbImage);


        holder.nameText.setText(item.getTitle());
        // Only positions beyond the highest one animated so far scale in; see playEntryAnimation.
        playEntryAnimation(holder.itemView, i);
        holder.itemView.setTag(i);

        // Two decimals, so 3.0 shows as "3.00MB". String.format uses the default locale, so the
        // decimal separator may be a comma.
        holder.sizeText.setText(String.format("%.2f",  floatSize) + "MB");
        holder.counterText.setTag(i);
        // The icon follows the stored playing flag, so after notifyDataSetChanged only the row
        // marked as playing shows the pause icon.
        if(item.isPlaying())
        {
            holder.playRingtoneIcon.setImageResource(R.drawable.icon_pause_ringtone);
        }
        else {
            holder.playRingtoneIcon.setImageResource(R.drawable.icon_play_ringtone);
        }

        // Restores the options menu from the item's menuOpen flag, so it survives recycling.
        // bringToFront draws the menu above its sibling views.
        if (item.isMenuOpen()) {
            holder.infoLayout.setVisibility(View.VISIBLE);
            holder.infoIcon.setImageResource(R.drawable.icon_close_tool);

            holder.infoLayout.bringToFront();
        } else {
            holder.infoLayout.setVisibility(View.GONE);
            holder.infoIcon.setImageResource(R.drawable.menu_dots);
        }

        // Each bind registers a new completion listener on the activity's shared MediaPlayer,
        // replacing the one set by the previous bind. When a preview finishes, the listener clears
        // the flag at playingPosition in items and every playing flag in displayList. It then
        // calls togglePreview with false and redraws every row so each one shows the play icon.
        if (((MbitSearchActivity) context).mediaPlayer != null) {
            try {
                ((MbitSearchActivity) context).mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        DebugLog.logError("SetrrPla", "call");
                        if (playingPosition != -1) {
                            items.get(playingPosition).setPlaying(false);
                        }
                        for (MusicItem i : ((MbitSearchActivity) getContext(SearchVideoAdapter.this)).displayList) {
                            i.setPlaying(false);
                        }
                        ((MbitSearchActivity) getContext(SearchVideoAdapter.this)).togglePreview(item.getAudioPath(), false);
                        notifyDataSetChanged();
                    }
                });
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        // First pass: downloaded rows show the share, info, play, use-theme and template controls
        // and hide the name bar. Rows not yet downloaded show the download icons and the name bar
        // instead.
        if (item.isDownloaded()) {
            holder.downloadIcon.setVisibility(View.GONE);
            holder.indicator.setVisibility(View.GONE);
            holder.downloadProgress.setVisibility(View.GONE);
            holder.counterText.setVisibility(View.GONE);
            holder.shareIcon.setVisibility(View.VISIBLE);
            holder.thumbDownloadIcon.setVisibility(View.GONE);
            holder.downloadMask.setVisibility(View.GONE);
            holder.infoIcon.setVisibility(View.VISIBLE);
            holder.playRingtoneIcon.setVisibility(View.VISIBLE);
            holder.useThemeText.setVisibility(View.VISIBLE);
            holder.nameLayout.setVisibility(View.GONE);
            holder.templateControl.setVisibility(View.VISIBLE);
        } else {
            holder.downloadIcon.setVisibility(View.VISIBLE);
            holder.indicator.setVisibility(View.GONE);
            holder.downloadProgress.setVisibility(View.GONE);
            holder.counterText.setVisibility(View.GONE);
            holder.downloadMask.setVisibility(View.GONE);
            holder.shareIcon.setVisibility(View.GONE);
            holder.thumbDownloadIcon.setVisibility(View.VISIBLE);
            holder.infoIcon.setVisibility(View.GONE);
            holder.infoLayout.setVisibility(View.GONE);
            holder.playRingtoneIcon.setVisibility(View.GONE);
            holder.useThemeText.setVisibility(View.GONE);
            holder.nameLayout.setVisibility(View.VISIBLE);
            holder.templateControl.setVisibility(View.GONE);
        }


        // Second pass, which overrides the first while a download runs. The progress ring,
        // indicator, mask and counter show the item's downloadProgress, and the menu and use-theme
        // controls are hidden. This branch does not set shareIcon or playRingtoneIcon, so they
        // keep their first-pass visibility.
        if (item.isDownloading()) {
            holder.downloadIcon.setVisibility(View.GONE);
            holder.indicator.setVisibility(View.VISIBLE);
            holder.downloadProgress.setVisibility(View.VISIBLE);
            holder.counterText.setVisibility(View.VISIBLE);
            holder.downloadMask.setVisibility(View.VISIBLE);
            holder.downloadProgress.setProgress(item.getDownloadProgress());
            holder.counterText.setText(item.getDownloadProgress() + "");
            holder.thumbDownloadIcon.setVisibility(View.GONE);
            holder.infoIcon.setVisibility(View.GONE);
            holder.infoLayout.setVisibility(View.GONE);
            holder.useThemeText.setVisibility(View.GONE);
            holder.nameLayout.setVisibility(View.VISIBLE);
            holder.templateControl.setVisibility(View.GONE);
        } else {
            holder.indicator.setVisibility(View.GONE);
            holder.downloadProgress.setVisibility(View.GONE);
            holder.counterText.setVisibility(View.GONE);
            holder.downloadMask.setVisibility(View.GONE);
            if (item.isDownloaded()) {
                holder.shareIcon.setVisibility(View.VISIBLE);
                holder.downloadIcon.setVisibility(View.GONE);
                holder.thumbDownloadIcon.setVisibility(View.GONE);
                holder.infoIcon.setVisibility(View.VISIBLE);
                holder.playRingtoneIcon.setVisibility(View.VISIBLE);
                holder.downloadMask.setVisibility(View.GONE);
                holder.useThemeText.setVisibility(View.VISIBLE);
                holder.nameLayout.setVisibility(View.GONE);
                holder.templateControl.setVisibility(View.VISIBLE);
            } else {
                holder.shareIcon.setVisibility(View.GONE);
                holder.downloadIcon.setVisibility(View.VISIBLE);
                holder.thumbDownloadIcon.setVisibility(View.VISIBLE);
                holder.infoIcon.setVisibility(View.GONE);
                holder.infoLayout.setVisibility(View.GONE);
                holder.playRingtoneIcon.setVisibility(View.GONE);
                holder.useThemeText.setVisibility(View.GONE);
                holder.nameLayout.setVisibility(View.VISIBLE);
                holder.templateControl.setVisibility(View.GONE);
            }

        }

        // Thumbnail taps act only while the options menu is hidden, so a tap with the menu open
        // does nothing. Otherwise it follows the same flow as the download icon.
        holder.thumbImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Every handler in this row adds one to the app-wide clickCount before doing its
                // own work.
                MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;
                DebugLog.logDebug("tag1", "ItemName : " + item.getTitle());

                if (holder.infoLayout.getVisibility() == View.GONE) {
                    // Derives the local file name from the item's file key and records the display
                    // name and target path on the item before either branch runs. That way both
                    // FileDownloader and createVideo see them.
                    String SongDisplayName = MyApplication.getFileName(item.getFileKey());
                    DebugLog.logDebug("SPSP", "SongDisplayName = " + SongDisplayName);
                    File audioFile = new File(fileHelper.getThemeSongDir() + File.separator + SongDisplayName);
                    item.setDisplayName(SongDisplayName);
                    item.setFilePath(audioFile.getAbsolutePath());

                    // Downloaded items go straight to video creation. Others download first, gated
                    // by connectivity and by the app-wide isDownloading flag, which allows one
                    // download at a time across all rows.
                    if (item.isDownloaded()) {
                        createVideo(item);
                    } else {
                        if (ThemeResponseHandler.isOnline(getContext(SearchVideoAdapter.this))) {
                            if (!MyApplication.isDownloading) {
                                // The flag is set before the downloader starts, so a second tap on
                                // any row gets the wait toast. Nothing here clears the flag.
                                MyApplication.isDownloading = true;
                                // Switches this row to the in-progress look at 0 right away,
                                // before any progress arrives. Later rebinds draw from the item's
                                // downloading flag and downloadProgress.
                                holder.downloadIcon.setVisibility(View.GONE);
                                holder.indicator.setVisibility(View.VISIBLE);
                                holder.downloadProgress.setVisibility(View.VISIBLE);
                                holder.counterText.setVisibility(View.VISIBLE);
                                holder.downloadMask.setVisibility(View.VISIBLE);
                                holder.counterText.setText("0");
                                holder.downloadProgress.setProgress(0);
                                holder.thumbDownloadIcon.setVisibility(View.GONE);
                                holder.infoIcon.setVisibility(View.GONE);
                                holder.infoLayout.setVisibility(View.GONE);
                                holder.useThemeText.setVisibility(View.GONE);
                                // The downloader is given the item, and no reference to it is kept
                                // here.
                                new FileDownloader(item);
                            } else {
                                Toast.makeText(getContext(SearchVideoAdapter.this), getContext(SearchVideoAdapter.this).getString(R.string.please_wait_untill), Toast.LENGTH_LONG).show();
                            }

                        } else {
                            Toast.makeText(getContext(SearchVideoAdapter.this), getContext(SearchVideoAdapter.this).getString(R.string.no_internet_con), Toast.LENGTH_LONG).show();
                        }
                    }
                }

            }
        });

        // Same download-or-create flow as the thumbnail, but without the check for an open options
        // menu.
        holder.downloadIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;
                DebugLog.logDebug("tag1", "ItemName : " + item.getTitle());

                String SongDisplayName = MyApplication.getFileName(item.getFileKey());
                DebugLog.logDebug("SPSP", "SongDisplayName = " + SongDisplayName);
                File audioFile = new File(fileHelper.getThemeSongDir() + File.separator + SongDisplayName);
                item.setDisplayName(SongDisplayName);
                item.setFilePath(audioFile.getAbsolutePath());

                if (item.isDownloaded()) {
                    createVideo(item);
                } else {
                    if (ThemeResponseHandler.isOnline(getContext(SearchVideoAdapter.this))) {
                        if (!MyApplication.isDownloading) {
                            MyApplication.isDownloading = true;
                            holder.downloadIcon.setVisibility(View.GONE);
                            holder.indicator.setVisibility(View.VISIBLE);
                            holder.downloadProgress.setVisibility(View.VISIBLE);
                            holder.counterText.setVisibility(View.VISIBLE);
                            holder.downloadMask.setVisibility(View.VISIBLE);
                            holder.counterText.setText("0");
                            holder.downloadProgress.setProgress(0);
                            holder.thumbDownloadIcon.setVisibility(View.GONE);
                            holder.infoIcon.setVisibility(View.GONE);
                            holder.infoLayout.setVisibility(View.GONE);
                            holder.useThemeText.setVisibility(View.GONE);
                            new FileDownloader(item);
                        } else {
                            Toast.makeText(getContext(SearchVideoAdapter.this), getContext(SearchVideoAdapter.this).getString(R.string.please_wait_untill), Toast.LENGTH_LONG).show();
                        }

                    } else {
                        Toast.makeText(getContext(SearchVideoAdapter.this), getContext(SearchVideoAdapter.this).getString(R.string.no_internet_con), Toast.LENGTH_LONG).show();
                    }
                }

            }
        });



        // Toggles this row's options menu. Opening one clears menuOpen on every other displayed
        // item before the redraw, so at most one menu shows.
        holder.infoIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DebugLog.logError("ivInfoonclick", "call : "+item.isMenuOpen());
                MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;
                // Closing only hides this row's menu and clears its flag; the notifyDataSetChanged
                // at the end redraws every row.
                if (item.isMenuOpen()) {
                    //menu already open
                    holder.infoLayout.setVisibility(View.GONE);
                    holder.infoIcon.setImageResource(R.drawable.menu_dots);
                    item.setMenuOpen(false);
                } else {
                    //not open
                    if (expandedPosition == -1) {
                        //first time open
                        holder.infoLayout.setVisibility(View.VISIBLE);
                        holder.infoIcon.setImageResource(R.drawable.icon_close_tool);

                        holder.infoLayout.bringToFront();
                        item.setMenuOpen(true);
                        expandedPosition = i;
                    } else {
                        holder.infoLayout.setVisibility(View.VISIBLE);
                        holder.infoLayout.bringToFront();
                        holder.infoIcon.setImageResource(R.drawable.icon_close_tool);
                        if (expandedPosition != -1) {
                            items.get(expandedPosition).setMenuOpen(false);
                        }
                        item.setMenuOpen(true);
                        expandedPosition = i;
                    }

                    // The loop's MusicItem i exists only inside the loop, so the get(i) after it
                    // uses the bound int position.
                    for (MusicItem i : ((MbitSearchActivity) getContext(SearchVideoAdapter.this)).displayList) {
                        i.setMenuOpen(false);
                    }
                    ((MbitSearchActivity) getContext(SearchVideoAdapter.this)).displayList.get(i).setMenuOpen(true);
                }

                // A full redraw is needed because other rows' menus may have just been closed.
                notifyDataSetChanged();
            }
        });
        // Closes the menu and opens SetAsWallpaperActivity with the item's image path. Nothing
        // happens when the path is null, and any exception is printed and swallowed.
        holder.wallpaperIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;
                try {
                    if (item.getImagePath() != null) {
                        holder.infoLayout.setVisibility(View.GONE);
                        item.setMenuOpen(false);
                        holder.infoIcon.setImageResource(R.drawable.menu_dots);
                        Intent wallIntent = new Intent(getContext(SearchVideoAdapter.this), SetAsWallpaperActivity.class);
                        wallIntent.putExtra("PreviewImagePath", item.getImagePath());
                        getContext(SearchVideoAdapter.this).startActivity(wallIntent);

                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }
        });



        // Stops this item's preview if it is playing, closes the menu, and shows InfoDialog with
        // the audio path and artist name. Nothing happens when the audio path is null.
        holder.ringtoneIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;
                try {
                    if (item.getAudioPath() != null) {
                        holder.infoLayout.setVisibility(View.GONE);
                        item.setMenuOpen(false);
                        holder.infoIcon.setImageResource(R.drawable.menu_dots);
                        if (item.isPlaying()) {
                            ((MbitSearchActivity) getContext(SearchVideoAdapter.this)).togglePreview(item.getAudioPath(), false);
                            item.setPlaying(false);
                            holder.playRingtoneIcon.setImageResource(R.drawable.icon_play_ringtone);
                        }

                        InfoDialog infoDialog = InfoDialog.newInstance(item.getAudioPath(), item.getArtistName());
                        infoDialog.show(((MbitSearchActivity) getContext(SearchVideoAdapter.this)).getSupportFragmentManager(), InfoDialog.TAG);
                        // The button stays disabled for 1000 ms after the dialog opens, so a quick
                        // second tap cannot stack another dialog.
                        holder.ringtoneIcon.setEnabled(false);
                        // new Handler() binds to the current thread's looper, which here is the
                        // main thread because click handlers run there.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                holder.ringtoneIcon.setEnabled(true);
                            }
                        }, 1000);

                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

        // Stopping calls togglePreview with false and updates only this row's icon. Starting
        // clears the previous playing flag, records this position and asks the activity to play.
        // It then marks only this row as playing in displayList and redraws all rows, so the
        // others return to the play icon.
        holder.playRingtoneIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;
                try {
                    if (item.getAudioPath() != null) {
                        // Set on every tap where the path is not null, whether the tap starts or
                        // stops the preview.
                        MyApplication.currentRingtonePath = item.getAudioPath();
                        if (item.isPlaying()) {
                            ((MbitSearchActivity) getContext(SearchVideoAdapter.this)).togglePreview(item.getAudioPath(), false);
                            item.setPlaying(false);
                            holder.playRingtoneIcon.setImageResource(R.drawable.icon_play_ringtone);
                        } else {
                            if (playingPosition != -1) {
                                DebugLog.logError("lastPlayPosition", "" + items.get(playingPosition).getTitle());
                                items.get(playingPosition).setPlaying(false);
                            }
                            playingPosition = i;
                            DebugLog.logError("lastPlayPosition", "last    " + playingPosition);
                            ((MbitSearchActivity) getContext(SearchVideoAdapter.this)).togglePreview(item.getAudioPath(), true);
                            if (playingPosition != -1) {
                                items.get(playingPosition).setPlaying(false);
                            }
                            playingPosition = i;
                            item.setPlaying(true);
                            for (MusicItem j : ((MbitSearchActivity) getContext(SearchVideoAdapter.this)).displayList) {
                                j.setPlaying(false);
                            }
                            ((MbitSearchActivity) getContext(SearchVideoAdapter.this)).displayList.get(i).setPlaying(true);
                            notifyDataSetChanged();
                        }


                    }
                } catch (IllegalStateException ex) {
                    ex.printStackTrace();
                }

            }
        });

        // Name bar taps follow the same download-or-create flow, without the debug logging.
        holder.nameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;


                String SongDisplayName = MyApplication.getFileName(item.getFileKey());
                File audioFile = new File(fileHelper.getThemeSongDir() + File.separator + SongDisplayName);
                item.setDisplayName(SongDisplayName);
                item.setFilePath(audioFile.getAbsolutePath());

                if (item.isDownloaded()) {
                    createVideo(item);
                } else {
                    if (ThemeResponseHandler.isOnline(getContext(SearchVideoAdapter.this))) {

                        if (!MyApplication.isDownloading) {
                            MyApplication.isDownloading = true;
                            holder.downloadIcon.setVisibility(View.GONE);
                            holder.indicator.setVisibility(View.VISIBLE);
                            holder.downloadProgress.setVisibility(View.VISIBLE);
                            holder.counterText.setVisibility(View.VISIBLE);
                            holder.downloadMask.setVisibility(View.VISIBLE);
                            holder.counterText.setText("0");
                            holder.downloadProgress.setProgress(0);
                            holder.thumbDownloadIcon.setVisibility(View.GONE);
                            holder.infoIcon.setVisibility(View.GONE);
                            holder.infoLayout.setVisibility(View.GONE);
                            holder.useThemeText.setVisibility(View.GONE);
                            new FileDownloader(item);
                        } else {
                            Toast.makeText(getContext(SearchVideoAdapter.this), getContext(SearchVideoAdapter.this).getString(R.string.please_wait_untill), Toast.LENGTH_LONG).show();
                        }

                    } else {
                        Toast.makeText(getContext(SearchVideoAdapter.this), getContext(SearchVideoAdapter.this).getString(R.string.no_internet_con), Toast.LENGTH_LONG).show();
                    }
                }


            }
        });

        // For a downloaded item this is the visible button that starts video creation; otherwise
        // it follows the same download flow.
        holder.useThemeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;


                String SongDisplayName = MyApplication.getFileName(item.getFileKey());
                File audioFile = new File(fileHelper.getThemeSongDir() + File.separator + SongDisplayName);
                item.setDisplayName(SongDisplayName);
                item.setFilePath(audioFile.getAbsolutePath());

                if (item.isDownloaded()) {
                    createVideo(item);
                } else {
                    if (ThemeResponseHandler.isOnline(getContext(SearchVideoAdapter.this))) {

                        if (!MyApplication.isDownloading) {
                            MyApplication.isDownloading = true;
                            holder.downloadIcon.setVisibility(View.GONE);
                            holder.indicator.setVisibility(View.VISIBLE);
                            holder.downloadProgress.setVisibility(View.VISIBLE);
                            holder.counterText.setVisibility(View.VISIBLE);
                            holder.downloadMask.setVisibility(View.VISIBLE);
                            holder.counterText.setText("0");
                            holder.downloadProgress.setProgress(0);
                            holder.thumbDownloadIcon.setVisibility(View.GONE);
                            holder.infoIcon.setVisibility(View.GONE);
                            holder.infoLayout.setVisibility(View.GONE);
                            holder.useThemeText.setVisibility(View.GONE);
                            new FileDownloader(item);
                        } else {
                            Toast.makeText(getContext(SearchVideoAdapter.this), getContext(SearchVideoAdapter.this).getString(R.string.please_wait_untill), Toast.LENGTH_LONG).show();
                        }

                    } else {
                        Toast.makeText(getContext(SearchVideoAdapter.this), getContext(SearchVideoAdapter.this).getString(R.string.no_internet_con), Toast.LENGTH_LONG).show();
                    }
                }


            }
        });

    }

    /**
     * Returns the adapter's context field; the anonymous listeners call it with
     * SearchVideoAdapter.this.
     */
    public static Context getContext(SearchVideoAdapter searchVideoAdapter) {
        return searchVideoAdapter.context;
    }
    /**
     * Position of the last menu opened from infoIcon, or -1 before any has been opened. It is read
     * to close that item's menu when another opens.
     */
    public int expandedPosition = -1;
    /**
     * Scales the row from zero to full size about its center over 400 ms, and only for a position
     * above every earlier one. Example: binding 0, 1 and 2 animates each, but scrolling back to 1
     * does not, because 1 is not above 2.
     */
    public void playEntryAnimation(View view, int position) {
        if (position > lastAnimatedPosition) {
            Animation anim = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            anim.setDuration(400);
            view.startAnimation(anim);
            lastAnimatedPosition = position;
        }
    }


    /**
     * Builds a new Filter on each call. Android runs performFiltering on a worker thread and
     * publishResults on the UI thread.
     */
    @Override
    public Filter getFilter() {
        Filter filter = new Filter() {

            @Override
            public FilterResults performFiltering(CharSequence constraint) {
                // A case-insensitive substring match on the title using the default locale; for
                // example, the query "Love" matches "My love song". An empty query returns items
                // itself rather than a copy.
                String str = constraint.toString();
                ArrayList<MusicItem> resultList;
                if (str.isEmpty()) {
                    resultList = items;
                } else {
                    ArrayList<MusicItem> filterList = new ArrayList<>();
                    for (MusicItem row : items) {

                        if (row.getTitle().toLowerCase().contains(str.toLowerCase())) {
                            filterList.add(row);
                        }
                    }
                    resultList = filterList;
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = resultList;
                return filterResults;
            }
            @Override
            public void publishResults(CharSequence constraint, FilterResults results) {
                ((MbitSearchActivity) getContext(SearchVideoAdapter.this)).displayList = (ArrayList<MusicItem>) results.values;

                ((MbitSearchActivity) getContext(SearchVideoAdapter.this)).recyclerView.smoothScrollToPosition(0);
                notifyDataSetChanged();
            }
        };

        return filter;
    }

    @Override
    public int getItemCount() {
        // The count follows the current filter because it reads displayList, not items.
        return ((MbitSearchActivity) context).displayList.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // The cast holds because onCreateViewHolder only ever creates VideoViewHolder.
        bindItem(i, (VideoViewHolder) viewHolder);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        // attachToRoot is false because RecyclerView attaches the row itself; the parent is passed
        // so the layout params resolve.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_mbit_video_item_search, viewGroup, false);
        return new VideoViewHolder(v);

    }

    /**
     * If MainActivity is not running, this restarts it, finishes the host activity and returns
     * without creating a video. Otherwise it sets the navTarget, analyticsTag and creationSource
     * values, builds the template JSON, calls applyMode, and passes the JSON to handleThemeClick
     * with hostContext as the Activity.
     */
    public final void createVideo(MusicItem item) {
        if (MyApplication.getInstance().mainActivity == null) {
            try {
                Intent intent = new Intent(hostContext, MainActivity.class);
                // NEW_TASK allows the start from a non-Activity context. CLEAR_TOP reuses an
                // existing MainActivity by finishing the activities above it.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                hostContext.startActivity(intent);
                ((Activity) hostContext).finish();
                return;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        MyApplication.getInstance().navTarget = "5";
        MyApplication.analyticsTag = "Search_MBit_Song_Video_Create";
        // The template JSON gets the image path, three empty strings, the audio path and the audio
        // name, in that order.
        String dataToSend = MyApplication.buildTemplateJsonWithSong(context, item.getImagePath(), "", "", "", item.getAudioPath(), item.getAudioName());
        DebugLog.logError("MBITSearch", " > : " + dataToSend);
        MyApplication.getInstance().mainActivity.applyMode("m");
        MyApplication.getInstance().creationSource = "created_video_from_popular_search_song";

        if (MyApplication.getInstance().mainActivity != null) {
            MyApplication.getInstance().mainActivity.handleThemeClick((Activity) hostContext, dataToSend, 0, 0, 2);

        } else {
            UnityPlayer.UnitySendMessage("TemplateLoader", "LoadWholeData", dataToSend);
            MyApplication.getInstance().mainActivity.applyMode("m");
            try {
                ((Activity) hostContext).finish();
                if (MyApplication.homeActivity != null)
                    MyApplication.homeActivity.finish();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            try {
                if (MyApplication.mbitMainActivity != null)
                    MyApplication.mbitMainActivity.finish();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

    }

    /**
     * Looks up each view of row_mbit_video_item_search once per inflated row, so bindItem reads
     * fields instead of calling findViewById on every bind.
     */
    public class VideoViewHolder extends RecyclerView.ViewHolder {

        public ImageView shareIcon, ringtoneIcon, wallpaperIcon, infoIcon, playRingtoneIcon,thumbImage, downloadIcon, thumbDownloadIcon;
        public TextView nameText, likeText, sizeText, counterText,useThemeText;
        public DonutProgress downloadProgress;
        public LinearLayout infoLayout, downloadMask,nameLayout;
        public Indicator indicator;
        public ConstraintLayout templateControl;

        public VideoViewHolder(View itemView) {
            super(itemView);
            thumbImage = (ImageView) itemView.findViewById(R.id.ivThumb);
            nameText = (TextView) itemView.findViewById(R.id.tvVideoName);
            downloadIcon = (ImageView) itemView.findViewById(R.id.ivDownload);
            shareIcon = (ImageView) itemView.findViewById(R.id.ivShare);
            ringtoneIcon = (ImageView) itemView.findViewById(R.id.ivSetasRingtone);
            wallpaperIcon = (ImageView) itemView.findViewById(R.id.ivSetasWallpaper);
            downloadProgress = (DonutProgress) itemView.findViewById(R.id.donut_progress);
            thumbDownloadIcon = (ImageView) itemView.findViewById(R.id.ivThumbDownload);
            sizeText = (TextView) itemView.findViewById(R.id.tvVideoSize);
            likeText = (TextView) itemView.findViewById(R.id.tvLike);
            infoLayout = (LinearLayout) itemView.findViewById(R.id.rlThemeInfo);
            infoIcon = (ImageView) itemView.findViewById(R.id.ivInfo);
            playRingtoneIcon = (ImageView) itemView.findViewById(R.id.ivPlayRingtone);
            downloadMask=(LinearLayout)itemView.findViewById(R.id.downloadMask);
            indicator = (Indicator) itemView.findViewById(R.id.indicator);
            counterText = (TextView) itemView.findViewById(R.id.tvCounter);
            useThemeText=(TextView)itemView.findViewById(R.id.tvUseTheme);
            nameLayout=(LinearLayout)itemView.findViewById(R.id.llName);
            templateControl=(ConstraintLayout)itemView.findViewById(R.id.templateControl);
        }
    }
}
