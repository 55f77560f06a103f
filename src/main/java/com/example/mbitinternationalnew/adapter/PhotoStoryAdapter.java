/*
 * Backs the theme search list in PhotoStorySearchActivity, reading its rows from that activity's
 * filteredItems while the constructor's list serves as the filter source and holds the playing
 * flags. Binding sets each row's look from its downloaded, premium and downloading flags and wires
 * two clicks. The thumbnail either starts a download or, once the item is downloaded, decrypts its
 * bundles with a key from the app's signing hash. It then fills fields on the MyApplication
 * singleton and hands off to the main activity or to the Unity player. The play button toggles a
 * song preview through the activity, and every cast of context requires it to be a
 * PhotoStorySearchActivity.
 */
package com.example.mbitinternationalnew.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.util.Base64;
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.example.mbitinternationalnew.activity.MainActivity;
import com.example.mbitinternationalnew.activity.PhotoStorySearchActivity;
import com.example.mbitinternationalnew.application.MyApplication;
import com.example.mbitinternationalnew.view.DonutProgress;
import com.example.mbitinternationalnew.view.Indicator;
import com.fogg.photovideomaker.R;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Objects;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.dialog.AdsWaitingDialog;
import app.download.MediaDownloader;
import app.util2.NetworkUtils;
import app.download.StoryDownloadTask;
import com.example.mbitinternationalnew.model.ThemeItem2;
import subscription.SubscriptionPrefs;
import app.util2.AppStorage;
import app.util2.DebugLog;
import app.util2.OfflineJsonCache;

public class PhotoStoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {

    /**
     * Every cast below turns this into PhotoStorySearchActivity, Activity or AppCompatActivity, so
     * the adapter works only when built with that search activity.
     */
    public Context context;
    public AppStorage fileHelper;
    /**
     * Highest position that has already had its entrance animation; -1 means none yet, so the
     * first bind at position 0 animates.
     */
    public int lastAnimatedPosition = -1;
    /**
     * Kept as a field so the Runnable posted 1500 ms later can dismiss the same dialog it showed.
     */
    public AdsWaitingDialog adDialog;
    /**
     * Unfiltered list used by the filter, returned as is for an empty query, and indexed by
     * playingPosition to clear the playing flag.
     */
    public ArrayList<ThemeItem2> songs;
    /**
     * Pastel backgrounds shown while Glide loads a thumbnail; one is picked at random on each
     * bind.
     */
    public ColorDrawable[] placeholderColors={
        new ColorDrawable(Color.parseColor("#9ACCCD")),
            new ColorDrawable(Color.parseColor("#8FD8A0")),
        new ColorDrawable(Color.parseColor("#CBD890")),
        new ColorDrawable(Color.parseColor("#DACC8F")),
            new ColorDrawable(Color.parseColor("#D9A790")),
            new ColorDrawable(Color.parseColor("#D18FD9")),
            new ColorDrawable(Color.parseColor("#FF6772")),
            new ColorDrawable(Color.parseColor("#DDFB5C")),
    };
    /**
     * Stores the list reference itself, so items later added to the caller's list are seen by the
     * next filter pass.
     */
    public PhotoStoryAdapter(ArrayList<ThemeItem2> songs, Context con) {
        this.context=con;
        this.songs=songs;

        fileHelper = new AppStorage();
    }
    /**
     * Position of the row whose preview was last started, or -1; it is taken from the bound row
     * position yet used to index songs.
     */
    public int playingPosition = -1;
    public int pendingPosition = -1;

    /**
     * Builds a throwaway MediaPlayer only to read the track length in milliseconds, then releases
     * it. It returns 0 when create returns null or anything throws, e.g. a 3-minute file gives
     * 180000.
     */
    public static int getSongDuration(String songPath, Context context) {
        int duration = 0; // Default duration in case of an error
        try {
            MediaPlayer mp = MediaPlayer.create(context, Uri.parse(songPath));
            if (mp != null) {
                duration = mp.getDuration();
                mp.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return duration;
    }
    /**
     * Wraps decryptFile and logs the outcome. Any Exception is logged and swallowed, so callers go
     * on even when the output file was not written.
     */
    public final void decryptFileSafely(File encryptedFile, File decryptedFile,Context context) throws Exception {
        try {
            decryptFile(encryptedFile, decryptedFile,context);
            DebugLog.logDebug("Partical","File decrypted successfully!");

        } catch ( Exception e) {
            DebugLog.logDebug("Partical","File Not decrypted successfully!");

            e.printStackTrace();
        }
    }
    /**
     * Derives a Blowfish key from the bytes of the Base64 signature hash, reads the whole
     * encrypted file into memory, decrypts it in a single doFinal call and writes the result.
     * Cipher.getInstance("Blowfish") leaves the mode and padding to the provider's defaults. A
     * null hash makes getBytes throw, which decryptFileSafely then absorbs.
     */
    public final void decryptFile(File encryptedFile, File decryptedFile, Context context) throws Exception {
        SecretKeySpec secret = new SecretKeySpec(getAppSignatureHash(context).getBytes(), "Blowfish");
        Cipher cipher = Cipher.getInstance("Blowfish");
        cipher.init(Cipher.DECRYPT_MODE, secret);
        FileInputStream fis = new FileInputStream(encryptedFile);
        // The buffer is sized to the whole file, so the file's length must fit in an int-sized
        // array.
        byte[] inputBytes = new byte[(int) encryptedFile.length()];
        fis.read(inputBytes);
        byte[] outputBytes = cipher.doFinal(inputBytes);

        FileOutputStream fos = new FileOutputStream(decryptedFile);
        fos.write(outputBytes);
        fis.close();
        fos.close();
    }
    /**
     * A new Random is made on each call, so rebinding the same row can show a different colour.
     */
    public ColorDrawable getRandomPlaceholder() {
        Random random = new Random();
        int randomIndex = random.nextInt(placeholderColors.length);
        return placeholderColors[randomIndex];
    }
    @Override
    public Filter getFilter() {
        // performFiltering runs on the Filter's worker thread and only builds the result list.
        // publishResults writes it to filteredItems on the main thread and then refreshes. A
        // row matches when getSearchKeywords contains the query, ignoring case.
        return new Filter() {
            @Override
            public FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                ArrayList<ThemeItem2> result;
                // An empty query yields the songs list object itself, so filteredItems then shares
                // that list with this adapter.
                if (charString.isEmpty()) {
                    result =  songs;


                } else {
                    ArrayList<ThemeItem2> filteredList = new ArrayList<ThemeItem2>();

                    for (ThemeItem2 singer_ : songs) {
                        // Case-insensitive substring match, e.g. query "Love" matches keywords
                        // "new love songs".
                        if (singer_.getSearchKeywords().toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(singer_);
                        }
                    }

                    result =  filteredList;
                }

                // Only values is filled; count is left at its default.
                FilterResults filterResults = new FilterResults();
                filterResults.values = result;
                return filterResults;
            }

            @Override
            public void publishResults(CharSequence charSequence, FilterResults filterResults) {
                ((PhotoStorySearchActivity)context).filteredItems  = (ArrayList<ThemeItem2>) filterResults.values;
               ((PhotoStorySearchActivity)context).searchList.smoothScrollToPosition(0);

                // The activity's list is swapped and scrolled to the top before the refresh, so
                // getItemCount reads the new size.
                notifyDataSetChanged();
            }
        };


    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // There is one row layout; viewType is not consulted.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_photo_story_item_search, parent, false);
        return new PhotoStoryViewHolder(view);
    }
    /**
     * The count follows the activity's filteredItems rather than songs; a null list gives 0, so
     * the adapter can be attached before the first filter pass.
     */
    public int getItemCount() {
        if (((PhotoStorySearchActivity)context).filteredItems != null)
            return ((PhotoStorySearchActivity)context).filteredItems.size();
        else
        return 0;
    }
    /**
     * Resolves the row's item from filteredItems, loads its thumbnail and title, and sets view
     * visibility in two passes, where the downloading check overrides the first pass. It then
     * attaches click listeners that capture this item and position.
     */
    public void bindItem(int p, PhotoStoryViewHolder holder) {

        int position = p;
        // Returns early only when the list is shorter than position.
        if (((PhotoStorySearchActivity)context).filteredItems.size()<position) {
            return;
        }
        ThemeItem2 item = ((PhotoStorySearchActivity)context).filteredItems.get(position);
        // The CenterCrop is applied through optionalTransform for WebpDrawable, so it wraps
        // animated WebP thumbnails with WebpDrawableTransformation.
        com.bumptech.glide.load.resource.bitmap.CenterCrop thumbTransformation = new com.bumptech.glide.load.resource.bitmap.CenterCrop();

        Glide.with(context).load(item.getThumbUrl()).apply(new com.bumptech.glide.request.RequestOptions().placeholder(getRandomPlaceholder())).optionalTransform(com.bumptech.glide.integration.webp.decoder.WebpDrawable.class, new com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation(thumbTransformation)).into(holder.thumbnail);

        holder.title.setText(item.getName());
        animateItemEntrance(holder.itemView, position);
        // Both the row and the counter text carry the bound position as their tag.
        holder.itemView.setTag(position);
        holder.counterText.setTag(position);

        // The icon mirrors the item's playing flag, which the play button and completion listener
        // keep up to date.
        if(item.isPlaying()){
            holder.playButton.setImageResource(R.drawable.icon_pause_ringtone);

        }else {
            holder.playButton.setImageResource(R.drawable.icon_play_ringtone);

        }
        // Each bind replaces the player's completion listener, so only the most recently bound
        // row's item is captured. On completion, it clears the flag at playingPosition in songs
        // and every filtered item's flag, calls playPreview with false for that item's path, and
        // refreshes.
        if(((PhotoStorySearchActivity)context).mediaPlayer != null) {
            try {
                ((PhotoStorySearchActivity) context).mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        DebugLog.logError("SetrrPla", "call");
                        if (playingPosition != -1) {
                            songs.get(playingPosition).setPlaying(false);
                        }
                        for (ThemeItem2 j : ((PhotoStorySearchActivity) context).filteredItems) {
                            j.setPlaying(false);
                        }
                        ((PhotoStorySearchActivity) context).playPreview(item.getSongPath(), false);
                        notifyDataSetChanged();

                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // First pass: a downloaded row shows share and play. The use-theme label appears only for
        // free items, while premium items show the premium icon instead of the label. Rows not yet
        // downloaded hide share, play and the label and show either the premium or the download
        // icon.
        if(item.isDownloaded()){
            if(item.getIsPremium().equals("1")){
                holder.useThemeText.setVisibility(View.GONE);

                holder.thumbDownloadIcon.setVisibility(View.VISIBLE);
                holder.thumbDownloadIcon.setImageResource(R.drawable.ic_preminum_white);

            }else {

                holder.useThemeText.setVisibility(View.VISIBLE);

                holder.thumbDownloadIcon.setVisibility(View.GONE);
                holder.thumbDownloadIcon.setImageResource(R.drawable.ic_download);

            }
            holder.indicator.setVisibility(View.GONE);
            holder.progress.setVisibility(View.GONE);
            holder.counterText.setVisibility(View.GONE);
            holder.shareButton.setVisibility(View.VISIBLE);
            holder.downloadMask.setVisibility(View.GONE);
            holder.playButton.setVisibility(View.VISIBLE);
            holder.nameLayout.setVisibility(View.VISIBLE);

        }else{
            if(item.getIsPremium().equals("1")){

                holder.thumbDownloadIcon.setVisibility(View.VISIBLE);
                holder.thumbDownloadIcon.setImageResource(R.drawable.ic_preminum_white);


            }else {

                holder.thumbDownloadIcon.setVisibility(View.VISIBLE);

                holder.thumbDownloadIcon.setImageResource(R.drawable.ic_download);

            }
        holder.indicator.setVisibility(View.GONE);
        holder.progress.setVisibility(View.GONE);
        holder.counterText.setVisibility(View.GONE);
        holder.downloadMask.setVisibility(View.GONE);
        holder.shareButton.setVisibility(View.GONE);
        holder.playButton.setVisibility(View.GONE);
        holder.useThemeText.setVisibility(View.GONE);
        holder.nameLayout.setVisibility(View.VISIBLE);
        }

        // Second pass: a row in progress shows the ring and the count. For example, progress 42
        // sets the ring to 42 and the counter to "42", and hides the thumbnail icon and the label.
        if(item.isDownloading() ){

            holder.downloadButton.setVisibility(View.GONE);
            holder.indicator.setVisibility(View.VISIBLE);
            holder.progress.setVisibility(View.VISIBLE);
            holder.counterText.setVisibility(View.VISIBLE);
            holder.downloadMask.setVisibility(View.VISIBLE);
            holder.progress.setProgress(item.getProgress());
            holder.counterText.setText("" + item.getProgress());
            holder.thumbDownloadIcon.setVisibility(View.GONE);
            holder.useThemeText.setVisibility(View.GONE);
            holder.nameLayout.setVisibility(View.VISIBLE);
        }else {
            // Not downloading: the progress views are hidden and the downloaded/premium layout
            // from the first pass is applied again.
            holder.indicator.setVisibility(View.GONE);
            holder.progress.setVisibility(View.GONE);
            holder.counterText.setVisibility(View.GONE);
            holder.downloadMask.setVisibility(View.GONE);
            if(item.isDownloaded()){
                holder.shareButton.setVisibility(View.VISIBLE);
                if(item.getIsPremium().equals("1")){
                    holder.useThemeText.setVisibility(View.GONE);

                    holder.thumbDownloadIcon.setVisibility(View.VISIBLE);
                    holder.thumbDownloadIcon.setImageResource(R.drawable.ic_preminum_white);


                }else {
                    holder.useThemeText.setVisibility(View.VISIBLE);

                    holder.thumbDownloadIcon.setVisibility(View.GONE);
                    holder.thumbDownloadIcon.setImageResource(R.drawable.ic_download);

                }
                holder.playButton.setVisibility(View.VISIBLE);
                holder.downloadMask.setVisibility(View.GONE);
                holder.nameLayout.setVisibility(View.VISIBLE);
            }else {
                holder.shareButton.setVisibility(View.GONE);
                if(item.getIsPremium().equals("1")){

                    holder.thumbDownloadIcon.setVisibility(View.VISIBLE);
                    holder.thumbDownloadIcon.setImageResource(R.drawable.ic_preminum_white);


                }else {

                    holder.thumbDownloadIcon.setVisibility(View.VISIBLE);

                    holder.thumbDownloadIcon.setImageResource(R.drawable.ic_download);

                }
                holder.playButton.setVisibility(View.GONE);
                holder.useThemeText.setVisibility(View.GONE);
                holder.nameLayout.setVisibility(View.VISIBLE);
            }}
        // Every thumbnail tap raises the global clickCount, which the video paths later compare
        // with afterUserActionAdCount to decide on the ad wait.
        holder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.getInstance().clickCount=MyApplication.getInstance().
                        clickCount+1;
                if(item.isDownloaded()){
                    ((PhotoStorySearchActivity)context).toggleKeyboard(false);

                    // Both names empty selects the search-item flow; any other value, including
                    // null through Objects.equals, goes to the popular-song flow. For example,
                    // effect "" with particle "x" takes createPopularSongVideo.
                    if(Objects.equals(item.getEffectName(), "")&&Objects.equals(item.getParticleName(),"")){
                        createSearchItemVideo(item);
                    }else {
                        createPopularSongVideo(item);
                    }

                }else{
                    // Offline taps only show a toast; nothing is started.
                    if(NetworkUtils.isOnline(context)){
                        // isDownloading is app-wide, so only one download starts at a time,
                        // and nothing in this class clears it. The row switches to its progress
                        // state at 0 right away, before the task reports any progress.
                        if(!MyApplication.isDownloading){
                            MyApplication.isDownloading=true;
                            holder.downloadButton.setVisibility(View.GONE);
                            holder.indicator.setVisibility(View.VISIBLE);
                            holder.progress.setVisibility(View.VISIBLE);
                            holder.counterText.setVisibility(View.VISIBLE);
                            holder.downloadMask.setVisibility(View.VISIBLE);
                            holder.counterText.setText("0");
                            holder.progress.setProgress(0);
                            holder.thumbDownloadIcon.setVisibility(View.GONE);
                            holder.useThemeText.setVisibility(View.GONE);


                            // Particle themes go to MediaDownloader and all other theme types go
                            // to StoryDownloadTask; only their constructors are called here, with
                            // the item and context.
                            if(item.getThemeType().equalsIgnoreCase("particle")){
                                    new MediaDownloader(item, context);
                                }else{
                                    new StoryDownloadTask(item,context);

                                }

                        }else{
                            // Shown when another download already holds the app-wide flag.
                            Toast.makeText(context, context.getString(R.string.please_wait_untill), Toast.LENGTH_LONG).show();
                        }
                    }else {
                        Toast.makeText(context, context.getString(R.string.no_internet_con), Toast.LENGTH_LONG).show();

                    }
                }}
        });

        // Toggles the song preview for this row. Starting clears the previously playing flag,
        // records this position, asks the activity to play, leaves only this filtered item flagged
        // and refreshes. Stopping asks the activity to stop, clears the flag and swaps the icon
        // directly without a refresh.
        holder.playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.getInstance().clickCount=MyApplication.getInstance().
                        clickCount+1;
                try {
                    if (item.getSongPath() != null) {
                        // The app-wide preview path is updated before either branch, so it holds
                        // this row's song whether starting or stopping.
                        MyApplication.previewSongPath=item.getSongPath();
                        if(!item.isPlaying()){
                            if(playingPosition!=-1) {
                                DebugLog.logError("lastPlayPosition",""+songs.get(playingPosition).getName());
                                songs.get(playingPosition).setPlaying(false);
                            }
                            playingPosition=position;
                            DebugLog.logError("lastPlayPosition","last    "+playingPosition);

                            ((PhotoStorySearchActivity)context).playPreview(item.getSongPath(), true);
                            // By now playingPosition already equals position, so this clears the
                            // flag on songs at this position just before item is flagged again.
                            if(playingPosition!=-1){
                                songs.get(playingPosition).setPlaying(false);
                            }
                            playingPosition=position;
                            item.setPlaying(true);

                            // Clearing every filtered item first leaves exactly this row flagged,
                            // so one pause icon shows after the refresh.
                            for(ThemeItem2 j:((PhotoStorySearchActivity)context).filteredItems){
                                j.setPlaying(false);
                            }
                            ((PhotoStorySearchActivity)context).filteredItems.get(position).setPlaying(true);

                            notifyDataSetChanged();
                        }else{
                        ((PhotoStorySearchActivity)context).playPreview(item.getSongPath(),false);
                            item.setPlaying(false);
                            holder.playButton.setImageResource(R.drawable.icon_play_ringtone);

                        }


                    }
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * Builds a video for an item with neither effect nor particle name. It needs the main
     * activity, and without one it relaunches MainActivity and finishes this screen. It then fills
     * MyApplication fields and branches on theme type: particle, photo_story or drip. Each branch
     * decrypts its bundles, stores a template, and calls handleThemeClick either at once or 1500
     * ms after an ad wait dialog. The last handleThemeClick argument is 6, 4 or 0 for the with_img
     * particle, photo_story and drip cases, and 1 without images.
     */
    public final void createSearchItemVideo(ThemeItem2 item) {
        if (MyApplication.getInstance().mainActivity == null) {
            try {
                Intent intent = new Intent(context, MainActivity.class);
                // CLEAR_TOP brings an existing MainActivity forward and removes the activities
                // above it in its task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent); // Recreate MainActivity
                ((Activity)context).finish();
                return;
            }
            catch (Exception e){
                e.printStackTrace();
            }
        }
        // Type "3" and this event name mark the video as coming from photo story search; the
        // popular-song flow uses "1".
        MyApplication.getInstance().videoCreateType="3";
        MyApplication.getInstance().videoCreateEvent="created_video_from_home_photo_story_search";
        // Only premium items set premiumThemeName; a free item leaves any earlier value in place.
        if(item.getIsPremium().equals("1")){
            MyApplication.getInstance().premiumThemeName= item.getName();

        }

        MyApplication.getInstance().themeStartIndex = 0;
        MyApplication.isFirstLaunch = true;
        MyApplication.getInstance().slideshowSoundType = "S";

        MyApplication.getInstance().mainActivity.cachedPath = item.getName();
        // "unlimited" is capped to "50"; any other value, e.g. "20", is passed on as stored.
        if(item.getImageLimit().equalsIgnoreCase("unlimited")){
            MyApplication.getInstance().imageLimit = "50";

        }else {
            MyApplication.getInstance().imageLimit = item.getImageLimit();
        }

        // Mode "S" is applied first; the particle branch switches to "m" once both encrypted files
        // are found.
        MyApplication.getInstance().mainActivity.applyMode("S");
        MyApplication.getInstance().themeType=item.getThemeType();
        MyApplication.getInstance().songPath = item.getSongPath();

        // Any value other than with_img, ignoring case, is treated as without_img.
        if(item.getImageMode().equalsIgnoreCase("with_img")){
            MyApplication.getInstance().imageMode="with_img";
        }else{
            MyApplication.getInstance().imageMode="without_img";
        }

        if(item.getThemeType().equalsIgnoreCase("particle")){
            try {
                File f1 = new File(item.getTransitionEncryptedPath());
                File f2 = new File(item.getTransitionBundlePath());

                //for particle
                File pf1 = new File(item.getParticleEncryptedPath());
                File pf2 = new File(item.getParticleBundlePath());

                // Both the transition and the particle encrypted files must exist; otherwise only
                // the toast below is shown.
                if(f1.exists()&& pf1.exists()) {
                    MyApplication.getInstance().slideshowSoundType = "m";

                    MyApplication.getInstance().mainActivity.applyMode("m");

                    MyApplication.videoCreateSource = "Home_MBit_Song_Video_Create";

                    File filterBundle = null;
                    try {
                        // Decrypts the transition and particle bundles, then looks for the filter
                        // bundle in the transaction data folder. When that file is absent it is
                        // decrypted out of an asset.
                        decryptFileSafely(f1, f2, context);
                        decryptFileSafely(pf1, pf2, context);
                        filterBundle = new File(OfflineJsonCache.getTransactionDataDir(context) + File.separator + "6dF1120201qsDf2628PMrdSDfB.unity3d");
                        if (!filterBundle.exists()) {
                            try {
                                // File name inside assets folder

                                MyApplication.decryptAssetToFile(context, "148182fa80b3478281f8dcb570713191"
                                                + "038",
                                        filterBundle,
                                        "FilterTrasecation");

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                        decryptFileSafely(f1, f2, context);
                        decryptFileSafely(pf1, pf2, context);
                        MyApplication.getInstance().isParticleTheme = true;

                        // Prepare JSON object
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("TransitionBundlePath", item.getTransitionBundlePath());
                            jsonObject.put("TransitionPrefabName", item.getTransitionPrefabName());

                            jsonObject.put("ParticleBundlePath", item.getParticleBundlePath());
                            jsonObject.put("PrefabName", item.getParticlePrefabName());
                            int durationInMillis = getSongDuration(item.getSongPath(), context);
                            long seconds = TimeUnit.MILLISECONDS.toSeconds(durationInMillis);
                            jsonObject.put("SongPath", item.getSongPath());
                            // The File object is stored as given; when filterBundle is still null,
                            // JSONObject.put with null removes the key instead.
                            jsonObject.put("FilterBundlePath", filterBundle);
                            jsonObject.put("FilterPrefabName", "6dF1120201qsDf2628PMrdSDfB");
                            MyApplication.filterPrefabName= "6dF1120201qsDf2628PMrdSDfB";
                            jsonObject.put("AudioStartTime", "0");
                            jsonObject.put("AudioEndTime", seconds);
                            jsonObject.put("CurrentSize", "0");
                            jsonObject.put("VideoPath", "");
                            jsonObject.put("videoStartPosition", "0");
                            jsonObject.put("videoEndPosition", "10000");
                            jsonObject.put("IsVideo", "0");
                            jsonObject.put("IsUserPlusModual", "0");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // The finished template is shared through the application before either
                        // handoff below reads it.
                        MyApplication.getInstance().templateJson = jsonObject.toString();

                        // The ad wait path needs the following: a main activity, isIntDisplay set,
                        // adDisplayCount below adDisplayLimit, clickCount above
                        // afterUserActionAdCount, a loaded interstitialAd, and the subscription
                        // flag not "1". For example, limit 3 with count 2, 5 clicks against a
                        // threshold of 4, a loaded ad and no subscription take this path.
                        if (MyApplication.getInstance().mainActivity != null&&MyApplication.isIntDisplay && MyApplication.getInstance().mainActivity.adDisplayCount < MyApplication.getInstance().mainActivity.adDisplayLimit&&MyApplication.getInstance().clickCount>MyApplication.getInstance().
                                afterUserActionAdCount &&MyApplication.getInstance().mainActivity.interstitialAd!=null&&!SubscriptionPrefs.getInstance(context).getString("tag_beely_sub_active", "0").equalsIgnoreCase("1")) {
                            try {

                                // A failure to show the dialog is only logged; the delayed handoff
                                // is still posted.
                                adDialog = new AdsWaitingDialog();
                                adDialog.show(((AppCompatActivity) context).getSupportFragmentManager(),"adsWaitingDailog");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    try{
                                        // The dialog is dismissed only if still showing, so the
                                        // handoff goes ahead even if the user closed it.
                                        if(adDialog!=null&& adDialog.isVisible()){
                                            adDialog.dismiss();}}catch (Exception e){
                                        e.printStackTrace();
                                    }if(item.getImageMode().equalsIgnoreCase("with_img")){
                                        try {
                                            // The image zip is unpacked into the item's image
                                            // folder, and the subfolder named after the prefab is
                                            // listed.
                                            AppStorage.unzipBundle(new File(item.getImageZipPath()), new File( item.getImageFolderPath()));


                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }

                                        File folder = new File(item.getImageFolderPath() + File.separator + item.getPrefabName());
                                        File[] filesInFolder = folder.listFiles();


                                        // Every extracted file's absolute path is collected in
                                        // listing order for the template's imagesPath.
                                        JSONArray jimreq = new JSONArray();
                                        for (File file : filesInFolder) {
                                            jimreq.put(file.getAbsolutePath());
                                        }

                                        // The same array is also kept on the application for later
                                        // use.
                                        MyApplication.getInstance().pendingJsonArray = jimreq;
                                        try {

                                            jsonObject.put("imagesPath", jimreq);

                                            // The particle template with imagesPath goes to the
                                            // main activity with mode 6.
                                            MyApplication.getInstance().mainActivity.handleThemeClick((Activity) context, jsonObject.toString(), 0, 0, 6);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }

                                    }else {

                                        // Without images an empty template string is passed with
                                        // mode 1.
                                        MyApplication.getInstance().mainActivity.handleThemeClick((Activity) context, "", 0, 0, 1);
                                    }

                                }
                            },1500L);

                        }else {
                            // Same handoff as the delayed Runnable, run at once when no ad wait
                            // applies.
                            if (item.getImageMode().equalsIgnoreCase("with_img")) {
                                try {
                                    AppStorage.unzipBundle(new File(item.getImageZipPath()), new File(item.getImageFolderPath()));
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }

                                File folder = new File(item.getImageFolderPath() + File.separator + item.getPrefabName());
                                File[] filesInFolder = folder.listFiles();


                                JSONArray jimreq = new JSONArray();
                                for (File file : filesInFolder) {
                                    jimreq.put(file.getAbsolutePath());
                                }

                                MyApplication.getInstance().pendingJsonArray = jimreq;
                                try {

                                    jsonObject.put("imagesPath", jimreq);

                                    MyApplication.getInstance().mainActivity.handleThemeClick((Activity) context, jsonObject.toString(), 0, 0, 6);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {

                                MyApplication.getInstance().mainActivity.handleThemeClick((Activity) context, "", 0, 0, 1);
                            }
                        }

                }
                else{
                    Toast.makeText(context, "Somthing is Wrong", Toast.LENGTH_SHORT).show();
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        else if(item.getThemeType().equalsIgnoreCase("photo_story")){
            try {
                // photo_story themes need only one encrypted bundle, decrypted to the item's
                // bundle path.
                File f1 = new File(item.getEncryptedBundlePath());

                if(f1.exists()) {

                    decryptFileSafely(f1, new File( item.getBundlePath()), context);

                    MyApplication.getInstance().isParticleTheme = false;
                    // Builds a question-mark-joined template of bundle path, prefab, song path,
                    // "1" and the image limit, e.g. "/b/x?P1?/s/a.mp3?1?50".
                    MyApplication.getInstance().templateJson = item.getBundlePath() + "?" + item.getPrefabName() + "?" + item.getSongPath()+"?"+"1"+"?".toString()+MyApplication.getInstance().imageLimit;

                    if (MyApplication.getInstance().mainActivity != null&&MyApplication.isIntDisplay && MyApplication.getInstance().mainActivity.adDisplayCount < MyApplication.getInstance().mainActivity.adDisplayLimit&&MyApplication.getInstance().clickCount>MyApplication.getInstance().
                            afterUserActionAdCount &&MyApplication.getInstance().mainActivity.interstitialAd!=null&&!SubscriptionPrefs.getInstance(context).getString("tag_beely_sub_active", "0").equalsIgnoreCase("1")) {
                        try {

                            adDialog = new AdsWaitingDialog();
                            adDialog.show(((AppCompatActivity) context).getSupportFragmentManager(),"adsWaitingDailog");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try{
                                    if(adDialog!=null&& adDialog.isVisible()){
                                        adDialog.dismiss();}}catch (Exception e){
                                    e.printStackTrace();
                                }
                                if(item.getImageMode().equalsIgnoreCase("with_img")){


                                    // With images the joined template is passed with mode 4;
                                    // otherwise the image limit string is passed with mode 1.
                                    MyApplication.getInstance().mainActivity.handleThemeClick((Activity) context,MyApplication.getInstance().templateJson,0,0,4);

                                }else {

                                    MyApplication.getInstance().mainActivity.handleThemeClick((Activity) context,MyApplication.getInstance().imageLimit,0,0,1);
                                }

                            }
                        },1500L);

                    }else{
                        // Same choice as the delayed Runnable, made at once when no ad wait
                        // applies.
                        if(item.getImageMode().equalsIgnoreCase("with_img")){


                            MyApplication.getInstance().mainActivity.handleThemeClick((Activity) context,MyApplication.getInstance().templateJson,0,0,4);

                        }else {

                            MyApplication.getInstance().mainActivity.handleThemeClick((Activity) context,MyApplication.getInstance().imageLimit,0,0,1);
                        }

                    }


                }
                else{
                    Toast.makeText(context, "Somthing is Wrong", Toast.LENGTH_SHORT).show();
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }

            else if(item.getThemeType().equalsIgnoreCase("drip")){
            // drip themes decrypt one bundle and build a three-key JSON template.
            File f1 = new File(item.getEncryptedBundlePath());
            // When the encrypted bundle is missing, the method ends with no message.
            if(f1.exists()){
                File f2 = new File(item.getBundlePath());
                try {
                    decryptFileSafely(f1, f2, context);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                MyApplication.getInstance().isParticleTheme = false;




                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("DripBundlePath", item.getBundlePath());
                    jsonObject.put("DripPrefabName", item.getPrefabName());
                    jsonObject.put("SongPath", item.getSongPath());


                    MyApplication.getInstance().templateJson = jsonObject.toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The separator is prefixed with a backslash so split treats it as a literal
                // character; if it were "|", "1|2|3" would give three values.
                MyApplication.getInstance().dripPrimaryValues = item.getDripPrimaryValues().split("\\" + MyApplication.pathSeparator);
                MyApplication.getInstance().dripSecondaryValues = item.getDripSecondaryValues().split("\\" + MyApplication.pathSeparator);
                // Same ad gate as the other branches.
                if (MyApplication.getInstance().mainActivity != null&&MyApplication.isIntDisplay && MyApplication.getInstance().mainActivity.adDisplayCount < MyApplication.getInstance().mainActivity.adDisplayLimit&&MyApplication.getInstance().clickCount>MyApplication.getInstance().
                        afterUserActionAdCount &&MyApplication.getInstance().mainActivity.interstitialAd!=null&&!SubscriptionPrefs.getInstance(context).getString("tag_beely_sub_active", "0").equalsIgnoreCase("1")) {
                    try {
                        adDialog = new AdsWaitingDialog();
                        adDialog.show(((AppCompatActivity) context).getSupportFragmentManager(),"adsWaitingDailog");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try{
                                if(adDialog!=null&& adDialog.isVisible()){
                                    adDialog.dismiss();}}catch (Exception e){
                                e.printStackTrace();
                            }
                            if(item.getImageMode().equalsIgnoreCase("with_img")){


                                // With images the drip JSON template is passed with mode 0;
                                // otherwise the image limit string with mode 1.
                                MyApplication.getInstance().mainActivity.handleThemeClick((Activity) context,MyApplication.getInstance().templateJson,0,0,0);

                            }else {

                                MyApplication.getInstance().mainActivity.handleThemeClick((Activity) context,MyApplication.getInstance().imageLimit,0,0,1);
                            }

                        }
                    },1500L);

                }else {
                    // Same choice as the delayed Runnable, made at once when no ad wait applies.
                    if(item.getImageMode().equalsIgnoreCase("with_img")){


                        MyApplication.getInstance().mainActivity.handleThemeClick((Activity) context,MyApplication.getInstance().templateJson,0,0,0);

                    }else {

                        MyApplication.getInstance().mainActivity.handleThemeClick((Activity) context,MyApplication.getInstance().imageLimit,0,0,1);
                    }

                }

            }
        }

    }

    /**
     * Hashes each signing certificate with SHA-1 (the "SHA" digest) and Base64-encodes it with
     * flags 0, the default, which ends in a line break. The loop overwrites the value, so the last
     * certificate's hash is returned, and null comes back on any failure. A 20-byte digest gives
     * 28 Base64 characters plus the line break, i.e. a 29-byte Blowfish key.
     */
    public final String getAppSignatureHash(Context context) {
        try {
            String signature = "";
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            for (Signature signature1 : packageInfo.signatures) {
                MessageDigest messageDigest = MessageDigest.getInstance("SHA");
                messageDigest.update(signature1.toByteArray());
                signature = new String(Base64.encode(messageDigest.digest(), 0));


            }

            return signature;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Animates a row only the first time its position goes past the highest animated one. For
     * example, after rows 0 to 5 have appeared, scrolling back to row 3 does not animate it again.
     */
    public void animateItemEntrance(View itemView, int position) {
        if (position > lastAnimatedPosition) {
            // Grows the row from zero to full size around its centre.
            Animation scaleAnimation = new ScaleAnimation(
                    0.0f, 1.0f,  // X scale
                    0.0f, 1.0f,  // Y scale
                    Animation.RELATIVE_TO_SELF, 0.5f,  // Pivot X (center)
                    Animation.RELATIVE_TO_SELF, 0.5f   // Pivot Y (center)
            );

            scaleAnimation.setDuration(400); // Animation speed
            itemView.startAnimation(scaleAnimation);
            lastAnimatedPosition = position;
        }
    }

    /**
     * Builds a video for an item with an effect or particle name. It needs the main activity, else
     * it relaunches MainActivity and finishes this screen. It decrypts the effect and particle
     * bundles, unzips the images and picks one media path, then builds a template through
     * MyApplication and sends it to the Unity player. Finally it closes several held activities
     * and this one.
     */
    public final void createPopularSongVideo(ThemeItem2 item) {
        if (MyApplication.getInstance().mainActivity == null) {
            try {
                Intent intent = new Intent(context, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent); // Recreate MainActivity
                ((Activity)context).finish();
                return;
            }
            catch (Exception e){
                e.printStackTrace();
            }
        }
        if(item.getIsPremium().equals("1")){
            MyApplication.getInstance().premiumThemeName= item.getName();

        }
        MyApplication.getInstance().videoCreateType="1";
        MyApplication.getInstance().videoCreateEvent="created_video_from_home_popular_song";

        // The effect bundle is decrypted only when an effect name is set and its encrypted file
        // exists; its path and prefab are then shared as static fields.
        if(!item.getEffectName().equalsIgnoreCase("")){

            //song and effect

            try {
                File f1 = new File(item.getEffectEncryptedPath());
                File f2 = new File(item.getEffectBundlePath());

                if(f1.exists()) {

                    decryptFileSafely(f1, f2, context);
                    MyApplication.effectBundlePath = item.getEffectBundlePath();
                    MyApplication.effectPrefabName=item.getEffectPrefabName();
                }
            } catch (Exception e) {
                // decryptFileSafely already absorbs decryption errors, so this rethrows only other
                // failures, such as from building the File objects.
                throw new RuntimeException(e);
            }

        }

        //particle

        File pf1 = new File(item.getParticleEncryptedPath());
        File pf2 = new File(item.getParticleBundlePath());

        String imagPath=null;
        // Images are only looked at when the particle bundle exists; otherwise imagPath stays null
        // and the toast below ends the method.
        if(pf1.exists()) {

            try {
                decryptFileSafely(pf1, pf2, context);
                MyApplication.particleBundlePath = item.getParticleBundlePath();
                MyApplication.particlePrefabName = item.getParticlePrefabName();
            } catch (Exception e) {
                e.printStackTrace();
            }
            //zip Image

            if(item.getImageMode().equalsIgnoreCase("with_img")){
                try {
                    AppStorage.unzipBundle(new File( item.getImageZipPath()), new File( item.getImageFolderPath()));
                } catch (IOException e) {
                    e.printStackTrace();
                }

                File folder = new File(item.getImageFolderPath() + File.separator + item.getPrefabName());
                File[] filesInFolder = folder.listFiles();


                JSONArray jimreq = new JSONArray();
                // A missing folder lists as null; no path is taken, and the toast below reports it.
                if (filesInFolder != null)
                for (File file : filesInFolder) {
                    jimreq.put(file.getAbsolutePath());
                }
                // The image count is the number of files found in the prefab folder.
                MyApplication.getInstance().imageCount=jimreq.length();
                try {
                    // The loop leaves imagPath at the last entry; for three files it ends at index
                    // 2.
                    for (int i = 0; i < jimreq.length(); i++) {
                        imagPath=jimreq.getString(i);
                    }
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
            }

        }

        // imagPath is null when the particle file is missing, the mode is not with_img, or the
        // folder holds no files.
        if (imagPath == null) {
            Toast.makeText(context, "Somthing is Wrong", Toast.LENGTH_SHORT).show();
            return;
        }
        MyApplication.getInstance().slideshowSoundType = "m";

        String u2pin=null;
        // The extension after the last dot is compared case-insensitively. An .mp4 is passed as
        // the video argument with start "0" and its length in milliseconds as end, and sets
        // flagCap. Any other file is passed as the image argument with those fields empty.
        if(imagPath.substring(imagPath.lastIndexOf(".")).equalsIgnoreCase(".mp4")){
            MyApplication.getInstance().mainActivity.flagCap = true;
            int audioDuration = getSongDuration(imagPath, context);
            u2pin = MyApplication.buildTemplateJsonWithSong((Activity) context,"", imagPath, "0", String.valueOf(audioDuration),item.getSongPath(),item.getParticlePrefabName());
        }else {

            u2pin = MyApplication.buildTemplateJsonWithSong(context,imagPath, "","", "",item.getSongPath(),item.getParticlePrefabName());
        }
        
        MyApplication.videoCreateSource = "Home_MBit_Song_Video_Create";

        // Mode "m" is applied before the template is sent to the player.
        MyApplication.getInstance().mainActivity.applyMode("m");

        // Delivers the template string to the LoadWholeData method of the Unity object named
        // TemplateLoader.
        UnityPlayer.UnitySendMessage("TemplateLoader", "LoadWholeData", u2pin);

        // Each held screen is finished if present, then this activity; an exception part way stops
        // the remaining finishes.
        try {
            if (MyApplication.photoStorySeeAllActivity != null) {
                MyApplication.photoStorySeeAllActivity.finish();
            }
            if (MyApplication.homeActivity != null) {
                MyApplication.homeActivity.finish();
            }

            if (MyApplication.getInstance().settingsActivity != null) {
                MyApplication.getInstance().settingsActivity.finish();
            }

            if (MyApplication.getInstance().myCreationPlayer != null) {
                MyApplication.getInstance().myCreationPlayer.finish();
            }

            if (MyApplication.mbitMainActivity != null) {
                MyApplication.mbitMainActivity.finish();
            }
            ((Activity)context).finish();
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Looks up every view of a search row once, so bindItem can switch their visibility on each
     * bind.
     */
    public class PhotoStoryViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail, downloadButton, shareButton, thumbDownloadIcon, playButton;
        public TextView title;
        public DonutProgress progress;
        public TextView counterText;
        public LinearLayout downloadMask,nameLayout;
        public Indicator indicator;
        public TextView useThemeText;
        public PhotoStoryViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.ivThumb);
            title = itemView.findViewById(R.id.tvVideoName);
            downloadButton = itemView.findViewById(R.id.ivDownload);
            shareButton = itemView.findViewById(R.id.ivShare);
            progress = itemView.findViewById(R.id.donut_progress);
            thumbDownloadIcon = itemView.findViewById(R.id.ivThumbDownload);
            downloadMask = itemView.findViewById(R.id.downloadMask);
            indicator = itemView.findViewById(R.id.indicator);
            counterText = itemView.findViewById(R.id.tvCounter);
            playButton = itemView.findViewById(R.id.ivPlayRingtone);
            nameLayout=itemView.findViewById(R.id.llName);
            useThemeText=itemView.findViewById(R.id.tvUseTheme);

        }
    }


    /**
     * The cast holds because onCreateViewHolder only ever creates PhotoStoryViewHolder.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            bindItem(position,(PhotoStoryViewHolder) holder);


    }

}
