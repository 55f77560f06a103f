/*
 * Lists saved audio files, each row showing the artist text with play, share and delete controls,
 * and hands playback to the hosting GeneralMyCreation activity. Which row looks active is decided
 * by comparing each item's type with the static GeneralMyCreation.selectedMusicId and, for taps,
 * selectedTabIndex and selectedItemPosition against the owning AudioCollectionFragment's tab.
 * Deleting goes through a bottom-sheet confirmation that reads the row remembered in
 * pendingPosition and pendingPath, then removes the file, resets playback and drops the entry.
 * Every cast to GeneralMyCreation requires the adapter's context to be that activity.
 */
package app.media.adapters;

import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.example.mbitinternationalnew.application.MyApplication;
import com.example.mbitinternationalnew.general_my_creation.activity.GeneralMyCreation;
import com.example.mbitinternationalnew.model.MusicRes;
import com.fogg.photovideomaker.R;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.io.File;
import java.util.ArrayList;

import app.creations.AudioCollectionFragment;
import app.util2.DebugLog;

public class MusicListAdapter extends RecyclerView.Adapter<MusicListAdapter.MusicViewHolder> {

    public Context context;
    public ArrayList<MusicRes> musicList;
    public AudioCollectionFragment listener;
    /**
     * Starts at -1 as the value for "nothing selected".
     */
    public int selectedPosition = -1;
    /**
     * pendingPosition and pendingPath are filled when the delete icon is tapped and read only by
     * the dialog's confirm button, so they describe whichever row opened the most recent dialog.
     */
    public int pendingPosition;
    public String pendingPath;

    public MusicListAdapter(Context context, ArrayList<MusicRes> musicList, AudioCollectionFragment listener) {
        this.context = context;
        this.musicList = musicList;
        this.listener = listener;
    }

    @Override
    public MusicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        DebugLog.logDebug("EPEP", "onCreateViewHolder()");
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_saved_music_item, parent, false);
        return new MusicViewHolder(inflate);
    }

    /**
     * Deletes the file only if it exists, then asks the media scanner to rescan the path so the
     * media index stops listing it. For a path that does not exist, nothing happens and no scan is
     * requested. The callback only logs the scanned path and the uri it reports.
     */
    public final void deleteFile(String path, Context context) {
        File file = new File(path);
        if (file.exists()) {
            file.delete();

            MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                            DebugLog.logError("ExternalStorage", "Scanned " + path + ":");
                            DebugLog.logError("ExternalStorage", "-> uri=" + uri);
                        }
                    });
        }
    }

    @Override
    public void onBindViewHolder(final MusicViewHolder holder, final int position) {

        final MusicRes data = musicList.get(position);

        holder.nameView.setText(data.getArtist());


        // A row is drawn as active, with the pause icon and the selected thumbnail, exactly when
        // its type equals the static selectedMusicId; every other row is reset to play icons,
        // which also clears state left behind by a recycled holder.
        if (GeneralMyCreation.selectedMusicId != musicList.get(position).getType()) {
            holder.thumbView.setSelected(false);
            DebugLog.logDebug("checkkkkk", "setSelected(false)");

            holder.playPauseView.setImageResource(R.drawable.icon_player_play);
            holder.thumbView.setImageResource(R.drawable.icon_song_thumb);

        } else {
            DebugLog.logDebug("checkkkkk", "setSelected(true)");

            holder.playPauseView.setImageResource(R.drawable.icon_player_pause);
            holder.thumbView.setImageResource(R.drawable.icon_song_thumb_select);

            holder.thumbView.setSelected(true);

        }

        holder.shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.getInstance().clickCount++;
                shareMusic(position);
            }
        });
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pendingPosition = position;
                // The item's title is used as the file path here and in shareMusic.
                pendingPath = data.getTitle();

                final BottomSheetDialog dialog = new BottomSheetDialog(context);
                dialog.setContentView(R.layout.delete_dilog_theme);
                dialog.findViewById(R.id.btnNo).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MyApplication.getInstance().clickCount++;
                        dialog.dismiss();
                    }
                });
                dialog.findViewById(R.id.btnDelete).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MyApplication.getInstance().clickCount++;
                        dialog.dismiss();
                        try {
                            // The order is file delete, host playback reset, list removal, then a
                            // full refresh. A failure at any step is caught and printed, which
                            // leaves the later steps undone.
                            deleteFile(pendingPath, context);
                            ((GeneralMyCreation) context).resetPlayback();
                            musicList.remove(pendingPosition);
                            notifyDataSetChanged();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                dialog.show();
            }
        });
        holder.imageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.getInstance().clickCount++;

                // Taps on items flagged as selected in their model are ignored.
                if (!data.isSelected()) {
                    // When this row's thumbnail is already selected, the tap toggles the host's
                    // player and then redraws the icons from isPlaying(), so the row follows the
                    // player's real state.
                    if (holder.thumbView.isSelected()) {

                        ((GeneralMyCreation) context).togglePlayback();
                        if (((GeneralMyCreation) context).isPlaying()) {
                            holder.playPauseView.setImageResource(R.drawable.icon_player_pause);
                            holder.thumbView.setImageResource(R.drawable.icon_song_thumb_select);

                        } else {
                            holder.playPauseView.setImageResource(R.drawable.icon_player_play);
                            holder.thumbView.setImageResource(R.drawable.icon_song_thumb);
                        }
                    } else {
                        holder.thumbView.setSelected(true);
                        // A tap on the row that the host already records as current, on the same
                        // tab, only shows the play icons and returns without starting playback.
                        if (GeneralMyCreation.selectedTabIndex == listener.getTab()) {
                            DebugLog.logDebug("DDDUUUUU", "vvvvvvvvvvv");
                            if (GeneralMyCreation.selectedItemPosition == position) {
                                DebugLog.logDebug("DDDUUUUU", "vvvvvvvvvvv1111");
                                holder.thumbView.setSelected(true);
                                holder.playPauseView.setImageResource(R.drawable.icon_player_play);
                                holder.thumbView.setImageResource(R.drawable.icon_song_thumb);
                                return;
                            }
                        }
                        ((GeneralMyCreation) context).resetPlayingRow();
                        ((GeneralMyCreation) context).playItem(musicList.get(position), listener.getTab(), position);
                        notifyDataSetChanged();
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be created before data arrives.
        if (musicList == null)
            return 0;
        else
            return musicList.size();
    }

    public class MusicViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView, endTimeView;
        public ImageView thumbView;
        public LinearLayout imageLayout;
        public ImageView playPauseView, deleteButton, shareButton;


        /**
         * All row views are looked up once here; endTimeView is looked up but never set in this
         * adapter.
         */
        public MusicViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tvMusicName);
            endTimeView = itemView.findViewById(R.id.tvMusicEndTime);
            thumbView = itemView.findViewById(R.id.image_content);
            imageLayout = itemView.findViewById(R.id.image_layout);
            playPauseView = itemView.findViewById(R.id.ivPopularPlayPause);
            shareButton = itemView.findViewById(R.id.ivShare);
            deleteButton = itemView.findViewById(R.id.ivDelete);

        }
    }

    public void shareMusic(int position) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        File fileMp3 = new File(musicList.get(position).getTitle());
        shareIntent.setType("audio/*");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
        String shareBody = context.getString(R.string.share_text) + " https://play.google.com/store/apps/details?id=" + context.getPackageName();
        shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
        shareIntent.putExtra(Intent.EXTRA_TITLE, "Sample Tunes" + " : " + "Clip Studio Creator");

        // FileProvider.getUriForFile uses the package name as the authority, so a provider with
        // exactly that authority must be declared. The read-permission flag below lets the chosen
        // target open the content URI.
        shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, context.getPackageName(), fileMp3));

        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(shareIntent, context.getString(R.string.share_audio)));
    }
}
