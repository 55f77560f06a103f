/*
 * Binds a paged list of downloadable video themes on a see-all screen, reading every row from the
 * owning ThemeListFragment2 (displayItems, hasMore, loadFailed, category) rather than from a list
 * of its own. Rows come in three view types: a theme row, a native ad slot filled from a single
 * NativeAdLoader, and a trailing loading row with a retry button. Tapping a theme that is not
 * downloaded starts one of the downloader classes, behind the app-wide MyApplication.isDownloading
 * flag. Tapping a downloaded theme decrypts its bundle files with a Blowfish key built from the
 * app's signing certificate, then hands a template to the main activity or the Unity player. Song
 * previews start and stop through the host PhotoStorySeeallActivity, and nearly all hand-off state
 * goes into MyApplication singleton fields, which the next screen reads.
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

import androidx.recyclerview.widget.RecyclerView;

import com.example.mbitinternationalnew.activity.MainActivity;
import com.example.mbitinternationalnew.activity.PhotoStorySeeallActivity;
import com.example.mbitinternationalnew.application.MyApplication;
import com.example.mbitinternationalnew.fragment.ThemeListFragment2;
import com.example.mbitinternationalnew.view.DonutProgress;
import com.example.mbitinternationalnew.view.Indicator;
import com.fogg.photovideomaker.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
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

import app.download.MediaDownloader;
import app.download.StoryDownloadTask;
import app.download.ThemeDownloader;
import app.download.ThemeResponseHandler;
import com.example.mbitinternationalnew.model.LanguageItemContainer;
import com.example.mbitinternationalnew.model.ThemeItem2;
import app.nativeads.NativeAdListener2;
import app.nativeads.NativeAdLoader;
import subscription.SubscriptionPrefs;
import app.util2.AppStorage;
import app.util2.DebugLog;
import app.util2.OfflineJsonCache;
import app.util2.PrefsStore;

/**
 * Keeps no item list of its own: counts, view types and row data all come from
 * fragment.displayItems, so the fragment must change that list before it calls any notify method
 * on this adapter.
 */
public class PhotoStoryAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Context context;
    /**
     * Ad rows are those whose ThemeItem2.isAd() is true; getItemViewType returns only 0, 1 or 4,
     * and onCreateViewHolder relies on those three values to pick a layout.
     */
    private static final int AD_TYPE = 1;
    private static final int CONTENT_TYPE = 0;
    /**
     * Any position at or past the end of fragment.displayItems gets this type, which is how the
     * extra trailing row added by getItemCount is told apart.
     */
    public final int loadingViewType = 4;
    /**
     * Highest adapter position that has already played the scale-in animation; it starts at -1, so
     * the first bind of position 0 animates.
     */
    public int lastAnimatedPosition = -1;
    /**
     * Set to the fragment's category, not a row index, when a preview starts from this adapter.
     */
    public int lastPlayPosition = -1;
    /**
     * Filled from the JSON stored under pref_key_langugage_list_theme in the constructor; when
     * that preference is empty it stays empty, and bindItem then uses the fixed-code fallback for
     * the language label.
     */
    public ArrayList<LanguageItemContainer.LanguageItem> languages = new ArrayList<>();

    // Placeholder colours shown while thumbnails load.
    public ColorDrawable[] placeholderColors = new ColorDrawable[]{
            new ColorDrawable(Color.parseColor("#9ACCCD")),
            new ColorDrawable(Color.parseColor("#8FD8A0")),
            new ColorDrawable(Color.parseColor("#CBD890")),
            new ColorDrawable(Color.parseColor("#DACC8F")),
            new ColorDrawable(Color.parseColor("#D9A790")),
            new ColorDrawable(Color.parseColor("#D18FD9")),
            new ColorDrawable(Color.parseColor("#FF6772")),
            new ColorDrawable(Color.parseColor("#DDFB5C")),
    };

    /** Returns a random pre-allocated placeholder — no new ColorDrawable created.  */
    public ColorDrawable randomPlaceholderColor() {
        // nextInt(8) returns 0 to 7, so every one of the eight drawables can be picked, and the
        // same instance may be shared by several rows at once.
        int idx = new java.util.Random().nextInt(placeholderColors.length);
        return placeholderColors[idx];
    }
    public AppStorage fileUtils;
    /**
     * Holds -1 until a preview is started from a row, then holds that row's adapter position.
     */
    public int playingPosition;
    public int selectedPosition;
    /**
     * Supplies the row data and paging flags, serves as the lifecycle owner for Glide loads, and
     * gives access to the host activity, which bindItem casts to PhotoStorySeeallActivity.
     */
    public ThemeListFragment2 fragment;

    /**
     * The static accessors below let code that holds only an adapter reference reach its fragment,
     * its context and the two video starters without touching the instance members directly.
     */
    public static ThemeListFragment2 getFragment(PhotoStoryAdapter2 adapter) {
        return adapter.fragment;
    }

    public static void startSongVideo(PhotoStoryAdapter2 adapter, ThemeItem2 item) {
        adapter.createSongVideo(item);
    }

    public static void startThemeVideo(PhotoStoryAdapter2 adapter, ThemeItem2 item, int index) {
        adapter.createThemeVideo(item, index);
    }

    public static Context getContext(PhotoStoryAdapter2 adapter) {
        return adapter.context;
    }
    /**
     * Built once in the constructor with adListener; each bind of an ad row takes its detached ad
     * view, so every ad row shows the same single view.
     */
    public NativeAdLoader nativeAdLoader;

    /**
     * Builds a MediaPlayer for the URI only to read its length in milliseconds; a 3-minute track
     * gives 180000. When create returns null or throws, the result is 0, which callers pass on as
     * a zero-length audio or video end time.
     */
    public static int getSongDuration(String songPath,Context context) {
        try {
            MediaPlayer mp = MediaPlayer.create(context, Uri.parse(songPath));
            if (mp != null) {
                int duration = mp.getDuration();
                mp.reset();
                return duration; // in ms
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Wraps decryptToFile, catching and logging every failure, so callers go on even when the
     * decrypted file was not written; the throws clause is never reached by an exception from
     * decryptToFile.
     */
    public final void decryptFile(File encryptedFile, File decryptedFile, Context context) throws Exception {
        try {
            decryptToFile(encryptedFile, decryptedFile, context);
            DebugLog.logDebug("Partical","File decrypted successfully!");
        } catch (Exception e) {
            DebugLog.logDebug("Partical","File Not decrypted successfully!");
            e.printStackTrace();
        }
    }

    /**
     * Decrypts the whole file in a single doFinal call: the input is read into one array sized
     * from File.length(), decrypted in memory, and written out in full, so the file must fit in an
     * int-sized array and in memory twice.
     */
    public final void decryptToFile(File inputFile, File outputFile, Context context) throws Exception {
        // The key bytes are the Base64 text from getSignatureKey; if that returns null, getBytes
        // throws a NullPointerException, which decryptFile catches and logs.
        SecretKeySpec keySpec = new SecretKeySpec(getSignatureKey(context).getBytes(), "Blowfish");
        Cipher cipher = Cipher.getInstance("Blowfish");
        cipher.init(Cipher.DECRYPT_MODE, keySpec);

        FileInputStream fis = new FileInputStream(inputFile);
        // The cast to int assumes the encrypted file is under 2 GB; the single read call fills
        // this buffer with the file's bytes.
        byte[] inputBytes = new byte[(int) inputFile.length()];
        fis.read(inputBytes);

        // doFinal checks and strips the cipher's padding, so a file encrypted with a different key
        // or mode throws here, and no output file is created.
        byte[] outputBytes = cipher.doFinal(inputBytes);

        FileOutputStream fos = new FileOutputStream(outputFile);
        fos.write(outputBytes);

        fis.close();
        fos.close();
    }
    /**
     * Sets up per-adapter state before the first bind: both position markers reset to -1, the
     * language list loaded, and the native ad loader created.
     */
    public PhotoStoryAdapter2(Context context, ArrayList<ThemeItem2> themeItemlist, final boolean isLoadFailed, ThemeListFragment2 fragment) {
        this.context = context;
        this.fragment = fragment;
        Random random = new Random();
        playingPosition = -1;
        selectedPosition = -1;
        fileUtils = new AppStorage();

        // The stored value is a Gson-serialised ArrayList of LanguageItem; an empty string skips
        // parsing and keeps the empty list set by the field initialiser.
        String str = PrefsStore.forSlideshow(context).getString("pref_key_langugage_list_theme", "");
        if (!str.isEmpty()) {
            languages = new Gson().fromJson(str, new TypeToken<ArrayList<LanguageItemContainer.LanguageItem>>() {
            }.getType());
        }

        // Defaults to 0; a stored value that is not an integer, for example "abc", throws in
        // parseInt and leaves it at 0.
        int adTagIndex = 0;
        try {
            adTagIndex = Integer.parseInt(SubscriptionPrefs.getInstance(context).getString("tag_native_ad_for_theme_list", "0"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        int finalAdTagIndex = adTagIndex;
        // Field initialisers run before the constructor body, so adListener, though declared
        // further down, is already set when it is passed here.
        nativeAdLoader = new NativeAdLoader(context, finalAdTagIndex, MyApplication.getInstance().admobNativeIdThemeList, context.getString(R.string.fb_native_ad_id_for_exit), MyApplication.getInstance().adxNativeIdThemeList, adListener,false);

    }
    /**
     * Only onAdLoaded acts: it redraws every row so that ad rows bound before the ad arrived bind
     * again and pick up the loaded view.
     */
    public NativeAdListener2 adListener = new NativeAdListener2() {
        @Override
        public void onAdClicked(String networkType) {
            // not used by this adapter
        }

        @Override
        public void onAdLoaded(String networkType) {
            DebugLog.logError("HomeNativeAds", "Native Ads Loaded Adpter Refresh");
            notifyDataSetChanged();
        }

        @Override
        public void onAdFailed(String networkType) {
            // not used by this adapter
        }
    };
    @Override
    public int getItemCount() {
        // When hasMore is false one extra row is counted for the loading row; for example, 20
        // display items give a count of 21, and position 20 becomes the loading type.
        DebugLog.logError("loadSimpledata",""+fragment.displayItems.size());
        if(!fragment.hasMore){
            return fragment.displayItems.size()+1;
        }
        else {
            return fragment.displayItems.size();
        }    }

    /**
     * Checks the position against the list first, so the extra row never reaches displayItems.get
     * and cannot throw an index error.
     */
    @Override
    public int getItemViewType(int position) {
        if(position>= fragment.displayItems.size()){
            return loadingViewType;
        } else{
            if (fragment.displayItems.get(position).isAd()) {
                return AD_TYPE;
            }
        }
        return CONTENT_TYPE;
    }

    /**
     * Draws one theme row and attaches its five click handlers; the whole body sits in one try, so
     * any exception, such as a host activity of another type, leaves the row partly bound and is
     * only logged.
     */
    public void bindItem(final int position, final ItemViewHolder holder) {
        try {
            ThemeItem2 item = fragment.displayItems.get(position);

            // optionalTransform applies the centre crop to animated WebP frames only when the
            // decoded resource is a WebpDrawable; other image types load without it.
            com.bumptech.glide.load.resource.bitmap.CenterCrop listener = new com.bumptech.glide.load.resource.bitmap.CenterCrop();
            com.bumptech.glide.Glide.with(fragment)
                    .load(item.getThumbnail())
                    .apply(new com.bumptech.glide.request.RequestOptions().placeholder(randomPlaceholderColor()))
                    .optionalTransform(com.bumptech.glide.integration.webp.decoder.WebpDrawable.class, new com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation(listener))
                    .into(ItemViewHolder.getThumb(holder));

            ItemViewHolder.getVideoName(holder).setText(item.getName());

            // Scale-in runs only for positions greater than any seen before, so rebinding during
            // scroll-up plays no animation.
            animateItem(holder.itemView, position);

            // Both the row view and the counter carry their adapter position as a tag, for code
            // that reads it back from the view.
            holder.itemView.setTag(position);
            holder.counter.setTag(position);
            // The icon follows the item's own isPlaying flag, which the playRingtone handler sets,
            // so a recycled view always shows the state of the item it now holds.
            if (item.isPlaying()) {
                holder.playRingtone.setImageResource(R.drawable.icon_pause_ringtone);
            } else {
                holder.playRingtone.setImageResource(R.drawable.icon_play_ringtone);
            }
            // Assumes the fragment's host is a PhotoStorySeeallActivity; any other host throws
            // ClassCastException here, which the outer catch logs.
            if(((PhotoStorySeeallActivity)fragment.getActivity()).mediaPlayer!=null){
                try {
                    ((PhotoStorySeeallActivity)fragment.getActivity()).mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            DebugLog.logError("SetrrPla","call");
                            ((PhotoStorySeeallActivity)fragment.getActivity()).resetPlayIcon();
                            ((PhotoStorySeeallActivity) fragment.getActivity()).playPreview(item.getSongPath(), false, fragment.category);
                            notifyDataSetChanged();
                        }
                    });
                }
                catch (Exception e){
                    e.printStackTrace();
                }
            }
            // First pass over visibility by download state alone; the block that follows, which
            // checks isDownloading, overrides most of these settings again.
            if (item.isDownloaded()) {
                // A premium flag of exactly "1" shows the premium badge in place of the use-theme
                // text; any other value, including "0", is treated as free.
                if (item.getPremiumFlag().equals("1")) {
                    holder.useThemeText.setVisibility(View.GONE);
                    holder.thumbDownload.setVisibility(View.VISIBLE);
                    holder.thumbDownload.setImageResource(R.drawable.ic_preminum_white);
                } else {
                    holder.useThemeText.setVisibility(View.VISIBLE);
                    holder.thumbDownload.setVisibility(View.GONE);
                    holder.thumbDownload.setImageResource(R.drawable.ic_download);
                }
                holder.indicator.setVisibility(View.GONE);
                holder.donutProgress.setVisibility(View.GONE);
                holder.counter.setVisibility(View.GONE);
                ItemViewHolder.getShareIcon(holder).setVisibility(View.VISIBLE);
                holder.downloadMask.setVisibility(View.GONE);
                holder.playRingtone.setVisibility(View.VISIBLE);
            } else {
                if (item.getPremiumFlag().equals("1")) {
                    holder.thumbDownload.setVisibility(View.VISIBLE);
                    holder.thumbDownload.setImageResource(R.drawable.ic_preminum_white);
                } else {
                    holder.thumbDownload.setVisibility(View.VISIBLE);
                    holder.thumbDownload.setImageResource(R.drawable.ic_download);
                }
                holder.indicator.setVisibility(View.GONE);
                holder.donutProgress.setVisibility(View.GONE);
                holder.counter.setVisibility(View.GONE);
                holder.downloadMask.setVisibility(View.GONE);
                ItemViewHolder.getShareIcon(holder).setVisibility(View.GONE);
                holder.playRingtone.setVisibility(View.GONE);
                holder.useThemeText.setVisibility(View.GONE);
            }

            // Decides the final state of the progress views. While downloading, shareIcon and
            // playRingtone keep what the block above set; in the other branch every view is set
            // again.
            if (item.isDownloading()) {
                holder.downloadIcon.setVisibility(View.GONE);
                holder.indicator.setVisibility(View.VISIBLE);
                holder.donutProgress.setVisibility(View.VISIBLE);
                holder.counter.setVisibility(View.VISIBLE);
                holder.downloadMask.setVisibility(View.VISIBLE);
                // The same 0 to 100 progress value drives both the donut ring and the counter
                // text, for example 42 draws a partial ring and the text "42".
                holder.donutProgress.setProgress(item.getProgress());
                holder.counter.setText(item.getProgress() + "");
                holder.thumbDownload.setVisibility(View.GONE);
                holder.useThemeText.setVisibility(View.GONE);
            } else {
                holder.indicator.setVisibility(View.GONE);
                holder.donutProgress.setVisibility(View.GONE);
                holder.counter.setVisibility(View.GONE);
                holder.downloadMask.setVisibility(View.GONE);
                if (item.isDownloaded()) {
                    ItemViewHolder.getShareIcon(holder).setVisibility(View.VISIBLE);
                    if (item.getPremiumFlag().equals("1")) {
                        holder.thumbDownload.setVisibility(View.VISIBLE);
                        holder.thumbDownload.setImageResource(R.drawable.ic_preminum_white);
                        holder.useThemeText.setVisibility(View.GONE);
                    } else {
                        holder.thumbDownload.setVisibility(View.GONE);
                        holder.thumbDownload.setImageResource(R.drawable.ic_download);
                        holder.useThemeText.setVisibility(View.VISIBLE);
                    }
                    holder.playRingtone.setVisibility(View.VISIBLE);
                    holder.downloadMask.setVisibility(View.GONE);
                } else {
                    ItemViewHolder.getShareIcon(holder).setVisibility(View.GONE);
                    if (item.getPremiumFlag().equals("1")) {
                        holder.thumbDownload.setVisibility(View.VISIBLE);
                        holder.thumbDownload.setImageResource(R.drawable.ic_preminum_white);
                    } else {
                        holder.thumbDownload.setVisibility(View.VISIBLE);
                        holder.thumbDownload.setImageResource(R.drawable.ic_download);
                    }
                    holder.playRingtone.setVisibility(View.GONE);
                    holder.useThemeText.setVisibility(View.GONE);
                }
            }
            // Chooses the language label. The two branches, split by a case-insensitive match on
            // four country codes, differ only in their fallback text: @Hindi in this branch,
            // @English in the other.
            try {
                if (MyApplication.getInstance().countryCode.equalsIgnoreCase("IN") || MyApplication.getInstance().countryCode.equalsIgnoreCase("PK") || MyApplication.getInstance().countryCode.equalsIgnoreCase("NP") || MyApplication.getInstance().countryCode.equalsIgnoreCase("LK")) {
                    StringBuilder stringBuilder = new StringBuilder();
                    if (languages.size() != 0){
                        // A code list containing "335" always shows @Instrument and skips the
                        // lookup against the stored languages.
                        if (item.getLanguageCodes().contains("335")){
                            ItemViewHolder.getLanguageName(holder).setText("@Instrument");
                            ItemViewHolder.getLanguageName(holder).setVisibility(View.VISIBLE);
                        }else {
                            // Appends "name @" for each stored language whose code is in the
                            // item's list. With matches A and B the builder holds "A @B @";
                            // deleting the last character gives "A @B ", and the label reads "@A
                            // @B ".
                            for (int i = 0; i < languages.size(); i++) {
                                if (item.getLanguageCodes().contains(languages.get(i).getCode().toString())) {
                                    stringBuilder.append(languages.get(i).getDisplayName());
                                    stringBuilder.append(" @");
                                }
                            }
                            DebugLog.logError("DDDDD", "suixe ==> " + stringBuilder);
                            ItemViewHolder.getLanguageName(holder).setVisibility(View.VISIBLE);
                            try {
                                // With no match the builder is empty, so deleteCharAt(-1) throws
                                // StringIndexOutOfBoundsException and the catch shows the fixed
                                // fallback label.
                                ItemViewHolder.getLanguageName(holder).setText("@" + stringBuilder.deleteCharAt(stringBuilder.length() - 1));
                            } catch (StringIndexOutOfBoundsException siobe) {
                                ItemViewHolder.getLanguageName(holder).setText("@Hindi");
                            }
                        }
                    }else {
                        // Without a stored language list, the code "287" alone settles the result:
                        // when present the label reads @Hindi, and when absent the label is hidden
                        // even if "335" set @Instrument just above.
                        if (item.getLanguageCodes().contains("335")){
                            ItemViewHolder.getLanguageName(holder).setText("@Instrument");
                            ItemViewHolder.getLanguageName(holder).setVisibility(View.VISIBLE);
                        }
                        if (item.getLanguageCodes().contains("287")){
                            ItemViewHolder.getLanguageName(holder).setVisibility(View.VISIBLE);
                            ItemViewHolder.getLanguageName(holder).setText("@Hindi");
                        }else {
                            ItemViewHolder.getLanguageName(holder).setVisibility(View.GONE);
                            ItemViewHolder.getLanguageName(holder).setText(stringBuilder);
                        }
                    }
                }
                else {
                    StringBuilder stringBuilder = new StringBuilder();
                    // Same lookup as the first branch, with @English as the fallback when no
                    // stored language matches.
                    if (languages.size() != 0) {
                        if (item.getLanguageCodes().contains("335")){
                            ItemViewHolder.getLanguageName(holder).setText("@Instrument");
                            ItemViewHolder.getLanguageName(holder).setVisibility(View.VISIBLE);
                        }else {
                            for (int i = 0; i < languages.size(); i++) {
                                if (item.getLanguageCodes().contains(languages.get(i).getCode().toString())) {
                                    stringBuilder.append(languages.get(i).getDisplayName());
                                    stringBuilder.append(" @");
                                }
                            }
                            DebugLog.logError("DDDDD", "suixe ==> " + stringBuilder);
                            ItemViewHolder.getLanguageName(holder).setVisibility(View.VISIBLE);
                            try {
                                ItemViewHolder.getLanguageName(holder).setText("@" + stringBuilder.deleteCharAt(stringBuilder.length() - 1));
                            } catch (StringIndexOutOfBoundsException siobe) {
                                ItemViewHolder.getLanguageName(holder).setText("@English");
                            }
                        }
                    } else {
                        // Without a stored language list, the code "304" alone settles the result:
                        // when present the label reads @English, and when absent the label is
                        // hidden even if "335" set it just above.
                        if (item.getLanguageCodes().contains("335")){
                            ItemViewHolder.getLanguageName(holder).setText("@Instrument");
                            ItemViewHolder.getLanguageName(holder).setVisibility(View.VISIBLE);
                        }
                        if (item.getLanguageCodes().contains("304")) {
                            ItemViewHolder.getLanguageName(holder).setVisibility(View.VISIBLE);
                            ItemViewHolder.getLanguageName(holder).setText("@English");
                        } else {
                            ItemViewHolder.getLanguageName(holder).setVisibility(View.GONE);
                            ItemViewHolder.getLanguageName(holder).setText(stringBuilder);
                        }
                    }
                }
            }
            catch (Exception e){

            }
            // Thumbnail tap: a downloaded item with a non-empty filter name or theme path opens
            // the song flow, and any other downloaded item opens the theme flow. Only this handler
            // also checks getThemePath().
            ItemViewHolder.getThumb(holder).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Every tap handler in this adapter, the retry button included, bumps this
                    // app-wide counter before doing anything else.
                    MyApplication.getInstance().clickCount++;
                    if (item.isDownloaded()) {
                        if (!Objects.equals(item.getFilterName(), "") || !Objects.equals(item.getThemePath(), "")) {
                            createSongVideo(item);

                        }else {
                            createThemeVideo(item,position);
                        }
                        return;
                    }
                    // isDownloading is app-wide. This adapter only ever sets it to true, so
                    // any new download from these handlers is refused until something else clears
                    // it.
                    if (!MyApplication.isDownloading) {
                        // The connection check comes before the flag is set, so a tap while
                        // offline leaves MyApplication.isDownloading unchanged.
                        if (!ThemeResponseHandler.isOnline(context)) {
                            Toast.makeText(context, R.string.no_internet_con, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // The row switches to a zero-progress state at once, without waiting for a
                        // rebind; later progress comes through item.getProgress() when the row
                        // binds again.
                        MyApplication.isDownloading = true;
                        holder.downloadIcon.setVisibility(View.GONE);
                        holder.indicator.setVisibility(View.VISIBLE);
                        holder.donutProgress.setVisibility(View.VISIBLE);
                        holder.donutProgress.setProgress(0);
                        holder.counter.setVisibility(View.VISIBLE);
                        holder.downloadMask.setVisibility(View.VISIBLE);
                        holder.counter.setText("0");
                        holder.thumbDownload.setVisibility(View.GONE);
                        holder.useThemeText.setVisibility(View.GONE);
                        // Particle items with a filter name go to ThemeDownloader and particle
                        // items without one go to MediaDownloader; every other type goes to
                        // StoryDownloadTask. The other three tap handlers never choose
                        // ThemeDownloader.
                        if (item.getType().equalsIgnoreCase("particle")) {
                            if (!item.getFilterName().equals("")) {
                                new ThemeDownloader(item, context);
                            } else {
                                new MediaDownloader(item, context);
                            }
                        } else {
                            new StoryDownloadTask(item, context);
                        }
                    } else {
                        Toast valohai = Toast.makeText(context, context.getString(R.string.please_wait_untill), Toast.LENGTH_LONG);
                        valohai.show();
                    }
                }
            });
            // Download-icon tap: the same flow as the thumbnail, but it checks the connection
            // before the busy flag, opens the song flow only on a non-empty filter name, and sends
            // every particle item to MediaDownloader.
            holder.downloadIcon.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    MyApplication.getInstance().clickCount++;
                    if (item.isDownloaded()) {
                        if (!Objects.equals(item.getFilterName(), "")) {
                            createSongVideo(item);

                        }else {
                            createThemeVideo(item,position);
                        }
                        return;
                    }
                    // When offline, this handler shows the no-connection message even if another
                    // download is running, because the busy flag is checked second.
                    if (ThemeResponseHandler.isOnline(context)) {
                        if (!MyApplication.isDownloading) {
                            MyApplication.isDownloading = true;
                            holder.downloadIcon.setVisibility(View.GONE);
                            holder.indicator.setVisibility(View.VISIBLE);
                            holder.donutProgress.setVisibility(View.VISIBLE);
                            holder.counter.setVisibility(View.VISIBLE);
                            holder.downloadMask.setVisibility(View.VISIBLE);
                            holder.counter.setText("0");
                            holder.donutProgress.setProgress(0);
                            holder.thumbDownload.setVisibility(View.GONE);
                            holder.useThemeText.setVisibility(View.GONE);
                            if (item.getType().equalsIgnoreCase("particle")) {
                                new MediaDownloader(item, context);
                            } else {
                                new StoryDownloadTask(item, context);
                            }
                        } else {
                            Toast valohai = Toast.makeText(context, context.getString(R.string.please_wait_untill), Toast.LENGTH_LONG);
                            valohai.show();
                        }
                    } else {
                        Toast.makeText(context, context.getString(R.string.no_internet_con), Toast.LENGTH_LONG).show();
                    }
                }
            });
            // Name-area tap: behaves the same as the download-icon handler, including the order of
            // the connection and busy checks.
            ItemViewHolder.getNameLayout(holder).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    MyApplication.getInstance().clickCount++;
                    if (item.isDownloaded()) {

                        if (!Objects.equals(item.getFilterName(), "")) {
                            createSongVideo(item);

                        }else{
                            createThemeVideo(item,position);
                        }

                        return;
                    }
                    if (ThemeResponseHandler.isOnline(context)) {
                        if (!MyApplication.isDownloading) {
                            MyApplication.isDownloading = true;
                            holder.downloadIcon.setVisibility(View.GONE);
                            holder.indicator.setVisibility(View.VISIBLE);
                            holder.donutProgress.setVisibility(View.VISIBLE);
                            holder.counter.setVisibility(View.VISIBLE);
                            holder.downloadMask.setVisibility(View.VISIBLE);
                            holder.counter.setText("0");
                            holder.donutProgress.setProgress(0);
                            holder.thumbDownload.setVisibility(View.GONE);
                            holder.useThemeText.setVisibility(View.GONE);
                            if (item.getType().equalsIgnoreCase("particle")) {
                                new MediaDownloader(item, context);
                            } else {
                                new StoryDownloadTask(item, context);
                            }
                        } else {
                            Toast valohai = Toast.makeText(context, context.getString(R.string.please_wait_untill), Toast.LENGTH_LONG);
                            valohai.show();
                        }
                    } else {
                        Toast.makeText(context, context.getString(R.string.no_internet_con), Toast.LENGTH_LONG).show();
                    }
                }
            });
            // Use-theme tap: the same flow again, except that it neither shows nor resets the
            // donut progress ring when a download starts.
            holder.useThemeText.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    MyApplication.getInstance().clickCount++;
                    if (item.isDownloaded()) {
                        if (!Objects.equals(item.getFilterName(), "")) {
                            createSongVideo(item);

                        }else {
                            createThemeVideo(item,position);
                        }
                        return;
                    }
                    if (ThemeResponseHandler.isOnline(context)) {
                        if (!MyApplication.isDownloading) {
                            MyApplication.isDownloading = true;
                            holder.downloadIcon.setVisibility(View.GONE);
                            holder.indicator.setVisibility(View.VISIBLE);
                            holder.counter.setVisibility(View.VISIBLE);
                            holder.downloadMask.setVisibility(View.VISIBLE);
                            holder.counter.setText("0");
                            holder.thumbDownload.setVisibility(View.GONE);
                            holder.useThemeText.setVisibility(View.GONE);
                            if (item.getType().equalsIgnoreCase("particle")) {
                                new MediaDownloader(item, context);
                            } else {
                                new StoryDownloadTask(item, context);
                            }
                        } else {
                            Toast valohai = Toast.makeText(context, context.getString(R.string.please_wait_untill), Toast.LENGTH_LONG);
                            valohai.show();
                        }
                    } else {
                        Toast.makeText(context, context.getString(R.string.no_internet_con), Toast.LENGTH_LONG).show();
                    }
                }
            });
            // Toggles a song preview for this row, driving the shared player through the host
            // activity and keeping the item's isPlaying flag and icon in step with it.
            holder.playRingtone.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    MyApplication.getInstance().clickCount++;
                    try {
                        // Items without a song path do nothing on tap, and
                        // MyApplication.selectedSongPath keeps its earlier value.
                        if (item.getSongPath() != null) {
                            MyApplication.selectedSongPath = item.getSongPath();
                            // The previous row's play icon is reset (playPreview stops the old player) and the
                            // activity records this row as its selectedIndex.
                            if (!item.isPlaying()) {
                                ((PhotoStorySeeallActivity) fragment.getActivity()).resetPlayIcon();
                                ((PhotoStorySeeallActivity) fragment.getActivity()).selectedIndex = position;
                                ((PhotoStorySeeallActivity) fragment.getActivity()).playPreview(item.getSongPath(), true, fragment.category);
                                // These markers are written only when playback starts; stopping
                                // leaves both as they were.
                                playingPosition = position;
                                lastPlayPosition = ((ThemeListFragment2) fragment).category;
                                item.setPlaying(true);
                                holder.playRingtone.setImageResource(R.drawable.icon_pause_ringtone);
                            } else {
                                ((PhotoStorySeeallActivity) fragment.getActivity()).playPreview(item.getSongPath(), false, fragment.category);
                                item.setPlaying(false);
                                holder.playRingtone.setImageResource(R.drawable.icon_play_ringtone);
                            }
                            // Redraws all rows so that rows whose items are no longer playing show
                            // the play icon again.
                            notifyDataSetChanged();
                        }
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            DebugLog.logError("VideoAdapter", e.getMessage() + "");
            e.printStackTrace();
        }
    }

    /**
     * Opens the editor for a downloaded non-song theme. It writes the hand-off fields into
     * MyApplication, then branches on the item type: particle, photo_story or drip. Any other type
     * stops after the shared setup. If no main activity exists, it restarts MainActivity and
     * finishes the current one instead.
     */
    public final void createThemeVideo(ThemeItem2 item,int position) {
        if (MyApplication.getInstance().mainActivity == null) {
            try {
                Intent  intent = new Intent(context, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
                ((Activity) context).finish();
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // navTarget and createdFrom record where the video was started from; createSongVideo
        // writes "1" and its own tag instead.
        MyApplication.getInstance().navTarget = "2";
        MyApplication.getInstance().createdFrom = "created_video_from_home_photo_story_see_all";
        // The theme name is recorded only for premium items; for free items selectedThemeName
        // keeps whatever an earlier call left in it.
        if(item.getPremiumFlag().equals("1")){
            MyApplication.getInstance().selectedThemeName=item.getName();
        }
        MyApplication.getInstance().selectedIndex=position;
        MyApplication.isFirstLaunch = true;
        MyApplication.getInstance().slideshowSoundType = "S";
        MyApplication.getInstance().mainActivity.cachedPath=item.getName();
        // "unlimited" in any letter case becomes "50", and any other value is copied as is; for
        // example a limit of "10" gives "10".
        if(item.getLimit().equalsIgnoreCase("unlimited")){
            MyApplication.getInstance().videoLimit="50";
        }
        else {
            MyApplication.getInstance().videoLimit=item.getLimit();
        }
        MyApplication.getInstance().mainActivity.applyMode("S");
        MyApplication.getInstance().selectedType = item.getType();
        MyApplication.getInstance().songPath = item.getSongPath();

        // Any image mode other than with_img, including an empty string, is stored as without_img.
        if(item.getImageMode().equalsIgnoreCase("with_img")){
            MyApplication.getInstance().imageMode ="with_img";
        }
        else {
            MyApplication.getInstance().imageMode ="without_img";
        }
        // Particle themes need both encrypted bundles; if either is missing only a toast is shown,
        // and the fields already written above keep their new values.
        if (item.getType().equalsIgnoreCase("particle")) {
            File transFile = new File(item.getTransitionEncryptedPath());
            File transDec = new File(item.getTransitionBundlePath());
            File partiFile = new File(item.getParticleEncryptedPath());
            File partiDec = new File(item.getParticleBundlePath());
            File decFilterFile = null;
            if (transFile.exists() && partiFile.exists()) {
                MyApplication.getInstance().slideshowSoundType = "m";
                MyApplication.getInstance().mainActivity.applyMode("m");
                MyApplication.analyticsTag="Home_MBit_Song_Video_Create";

                try {
                    decryptFile(transFile, transDec, context);
                    decryptFile(partiFile, partiDec, context);
                    // The shared filter bundle is decrypted from an app asset only when its output
                    // file is absent, so the first particle theme pays that cost and later ones
                    // reuse the file.
                    decFilterFile = new File(OfflineJsonCache.getTransactionDataDir(context) + File.separator + "6dF1120201qsDf2628PMrdSDfB.unity3d");
                    if (!decFilterFile.exists()) {
                        try {
                            MyApplication.decryptAssetToFile(context, "148182fa80b3478281f8dcb570713191038", decFilterFile, "FilterTrasecation");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                } catch (Exception encryptException) {
                    encryptException.printStackTrace();
                }
                MyApplication.getInstance().hasParticles = true;
                JSONObject obj = new JSONObject();
                try {


                    obj.put("TransitionBundlePath", item.getTransitionBundlePath());
                    obj.put("TransitionPrefabName", item.getTransitionPrefabName());
                    obj.put("ParticleBundlePath", item.getParticleBundlePath());
                    obj.put("PrefabName", item.getPrefabName());
                    // Audio length in milliseconds, converted below to whole seconds by
                    // truncation; for example 95500 ms becomes an end time of 95.
                    int duration_of_audio = getSongDuration(item.getSongPath(),context);

                    long endAudioTime = TimeUnit.MILLISECONDS.toSeconds(duration_of_audio);
                    obj.put("SongPath", item.getSongPath());
                    obj.put("FilterBundlePath", decFilterFile);
                    obj.put("FilterPrefabName", "6dF1120201qsDf2628PMrdSDfB");
                    MyApplication.filterPrefabName = "6dF1120201qsDf2628PMrdSDfB";
                    obj.put("AudioStartTime", "0");
                    obj.put("AudioEndTime", endAudioTime);
                    obj.put("CurrentSize", "0");
                    obj.put("VideoPath","");
                    obj.put("videoStartPosition","");
                    obj.put("videoEndPosition","");
                    obj.put("IsVideo", "0");
                    obj.put("IsUserPlusModual", "1");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Stored before imagesPath is added, so templateJson never holds the image list,
                // while the string passed to handleThemeClick below does.
                MyApplication.getInstance().templateJson = obj.toString();
                if(item.getImageMode().equalsIgnoreCase("with_img")){
                    try {
                        // Unpacks the theme's bundled images into its image directory before that
                        // directory is listed.
                        AppStorage.unzipBundle(new File(item.getImageZipPath()), new File(item.getImageDirPath()));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (item.getImageMode().equalsIgnoreCase("with_img")) {
                    // Each file in the subfolder named by getFolderName becomes one absolute path
                    // in the array, and imageCount records how many there are.
                    File[] fils = new File(item.getImageDirPath() + File.separator + item.getFolderName()).listFiles();
                    JSONArray imagesPath = new JSONArray();
                    for (File file2 : fils) {
                        imagesPath.put(file2.getAbsolutePath());
                    }
                    MyApplication.getInstance().pendingJsonArray = imagesPath;
                    MyApplication.getInstance().imageCount = imagesPath.length();

                    try {
                        obj.put("imagesPath", imagesPath);
                        MyApplication.getInstance().mainActivity.applyMode("m");
                        // The with_img case passes the full JSON, image list included, to the main
                        // activity; the without_img case passes an empty string.
                        MyApplication.getInstance().mainActivity.handleThemeClick((Activity) context, obj.toString(), 0, 0, 6);
                    } catch (JSONException e) {
                        e.printStackTrace();

                    }
                }
                else {
                    MyApplication.getInstance().mainActivity.handleThemeClick((Activity) context, "", 0, 0, 1);
                }
            } else {
                Toast.makeText(context, "Somthing is Wrong", Toast.LENGTH_SHORT).show();
            }
        } else if (item.getType().equalsIgnoreCase("photo_story")) {
            // Photo stories need only one encrypted bundle; any failure in this branch, decryption
            // included, is only logged and no screen opens.
            try {
                File smartFile = new File(item.getStoryEncryptedPath());
                if (smartFile.exists()) {
                    File dec = new File(item.getStoryBundlePath());
                    decryptFile(smartFile, dec, context);
                    MyApplication.getInstance().hasParticles = false;
                    // A '?'-joined string, not JSON: bundle path, folder name, song path, the
                    // literal 1 and the video limit. For example, a bundle path "/b", folder "f",
                    // song "/s.mp3" and limit "50" give "/b?f?/s.mp3?1?50".
                    MyApplication.getInstance().templateJson = item.getStoryBundlePath() + "?" + item.getFolderName() + "?" + item.getSongPath() + "?" + 1 + "?" +MyApplication.getInstance().videoLimit;
                    if(item.getImageMode().equalsIgnoreCase("with_img")){
                        MyApplication.getInstance().mainActivity.handleThemeClick((Activity) context, MyApplication.getInstance().templateJson, 0, 0, 4);
                    }
                    else {
                        MyApplication.getInstance().mainActivity.handleThemeClick((Activity) context, MyApplication.getInstance().videoLimit, 0, 0, 1);
                    }
                } else {
                    Toast.makeText(context, "Somthing is Wrong", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();

            }
        } else if (item.getType().equalsIgnoreCase("drip")) {
            // Drip themes open nothing, and show no toast, when the encrypted bundle is missing.
            File dripFile = new File(item.getStoryEncryptedPath());
            if (dripFile.exists()) {
                File dec = new File(item.getStoryBundlePath());
                try {
                    decryptFile(dripFile, dec, context);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                MyApplication.getInstance().hasParticles = false;
                JSONObject obj = new JSONObject();
                try {
                    obj.put("DripBundlePath", item.getStoryBundlePath());
                    obj.put("DripPrefabName", item.getFolderName());
                    obj.put("SongPath", item.getSongPath());
                    MyApplication.getInstance().templateJson = obj.toString();

                } catch (JSONException e) {
                    e.printStackTrace();

                }
                // The separator is escaped with a backslash because split takes a regex, so a
                // single special character matches literally; if the separator were "|", "a|b"
                // would split into "a" and "b".
                MyApplication.getInstance().dripPathParts = item.getDripPaths().split("\\" + MyApplication.pathSeparator);

                MyApplication.getInstance().dripNameParts = item.getDripNames().split("\\" + MyApplication.pathSeparator);
                if(item.getImageMode().equalsIgnoreCase("with_img")){
                    MyApplication.getInstance().mainActivity.handleThemeClick((Activity) context, MyApplication.getInstance().templateJson, 0, 0, 0);
                }
                else {
                    MyApplication.getInstance().mainActivity.handleThemeClick((Activity) context, MyApplication.getInstance().videoLimit, 0, 0, 1);
                }
            }

        }
    }

    /**
     * Shows either the retry button or the spinner from fragment.loadFailed, and binds the retry
     * click again on every bind so the listener always refers to the current holder.
     */
    public final void bindLoadingHolder(final LoadingViewHolder holder) {


        if (fragment.loadFailed) {
            holder.retryButton.setVisibility(View.VISIBLE);
            holder.progressBar.setVisibility(View.GONE);
        } else {
            holder.retryButton.setVisibility(View.GONE);
            holder.progressBar.setVisibility(View.VISIBLE);
        }

        holder.retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.getInstance().clickCount++;
                // The spinner appears before the fragment reloads; the row only switches back to
                // retry when it is bound again with loadFailed set.
                holder.retryButton.setVisibility(View.GONE);
                holder.progressBar.setVisibility(View.VISIBLE);

                // Call retry in fragment
                ((ThemeListFragment2) fragment).loadMoreThemes();
            }
        });
    }
    /**
     * Builds the decryption key text: a SHA digest of each signing certificate, Base64-encoded
     * with flag 0, which adds a line break. A 20-byte SHA-1 digest gives 28 characters plus the
     * break, 29 in all. With several signatures only the last one counts, and any failure returns
     * null.
     */
    public final String getSignatureKey(Context context) {
        try {
            String key = "";
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                key = new String(Base64.encode(md.digest(), 0));
            }
            DebugLog.logDebug("HasKey", "key length : " + key.length());
            return key;
        } catch (NoSuchAlgorithmException e1) {
            e1.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * Plays the scale-in only on positions beyond lastAnimatedPosition. After rows 0 to 5 have
     * animated, the marker is 5, so rebinding row 3 plays nothing and row 6 animates.
     */
    public void animateItem(View view, int position) {
        // Only animate when user scrolls down AND item is new
        if (position > lastAnimatedPosition) {
            // Scales both axes from 0 to full size around the view's centre, pivot 0.5 relative to
            // itself, over 400 ms.
            ScaleAnimation anim = new ScaleAnimation(
                    0, 1, 0, 1,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f
            );
            anim.setDuration(400);
            view.startAnimation(anim);

            lastAnimatedPosition = position;
        }
    }
    /**
     * Opens the song-based editor for a downloaded theme. It decrypts the optional filter bundle
     * and the particle bundle, picks one unpacked media file, builds the template JSON and sends
     * it to the Unity TemplateLoader object, then finishes the listed activities.
     */
    public final void createSongVideo(ThemeItem2 item) {
        if (MyApplication.getInstance().mainActivity == null) {
            try {
                Intent  intent = new Intent(context, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
                ((Activity) context).finish();
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if(item.getPremiumFlag().equals("1")){
            MyApplication.getInstance().selectedThemeName=item.getName();
        }
        MyApplication.getInstance().navTarget="1";
        MyApplication.getInstance().createdFrom = "created_video_from_home_popular_song";
        // decryptFile catches its own failures, so this rethrow only sees errors raised while
        // building the File objects or reading item fields; those now end the tap with a
        // RuntimeException.
        if (!item.getFilterName().equalsIgnoreCase("")) {
            try {
                File transFile2 = new File(item.getFilterEncryptedPath());
                File transDec2 = new File(item.getFilterBundlePath());
                if (transFile2.exists()) {
                    decryptFile(transFile2, transDec2, context);
                    MyApplication.songFilterBundlePath = item.getFilterBundlePath();
                    MyApplication.songFilterPrefabName = item.getFilterPrefabName();
                }

            } catch (Exception encryptException2) {
                throw new RuntimeException(encryptException2);
            }
        }
        File partiFile2 = new File(item.getParticleEncryptedPath());
        File partiDec2 = new File(item.getParticleBundlePath());
        String allImagePaths = null;
        // allImagePaths is set only when the particle bundle exists and the image mode is
        // with_img, and the folder holds at least one file; in every other case the toast below
        // ends the call.
        if (partiFile2.exists()) {
            try {
                decryptFile(partiFile2, partiDec2, context);
                MyApplication.songParticleBundlePath = item.getParticleBundlePath();
                MyApplication.songParticlePrefabName = item.getPrefabName();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (item.getImageMode().equalsIgnoreCase("with_img")) {
                try {
                    AppStorage.unzipBundle(new File(item.getImageZipPath()), new File(item.getImageDirPath()));
                } catch (IOException e) {
                    e.printStackTrace();
                }
                DebugLog.logError("CCCCCC"," videopathsss -->  " + item.getImageDirPath() + File.separator + item.getFolderName()) ;
                File[] fils = new File(item.getImageDirPath() + File.separator + item.getFolderName()).listFiles();
                JSONArray imagesPath = new JSONArray();

                // A missing folder lists as null; no path is taken, and the toast below reports it.
                if (fils != null)
                for (File file2 : fils) {
                    imagesPath.put(file2.getAbsolutePath());
                }
                int imageCount = imagesPath.length();
                MyApplication.getInstance().imageCount = imageCount;

                // Each pass overwrites the variable, so it ends as the last entry of the listing;
                // with three files it holds the third path. listFiles guarantees no order.
                for(int a=0 ;a<imagesPath.length();a++) {
                    try {
                          allImagePaths = imagesPath.getString(a);
                    } catch (JSONException e) {
                        throw new RuntimeException(e);
                    }
                }

            }
        }
        if (allImagePaths == null) {
            Toast.makeText(context, "Somthing is Wrong", Toast.LENGTH_SHORT).show();
            return;
        }
        MyApplication.getInstance().slideshowSoundType = "m";
        String jsonData = "";
        // The extension runs from the last dot; ".mp4" in any letter case is treated as a video,
        // and anything else as an image.
        String extension = allImagePaths.substring(allImagePaths.lastIndexOf("."));
        DebugLog.logError("CCCCCC"," videopath -->  " + allImagePaths);
        if (extension.equalsIgnoreCase(".mp4")) {
            MyApplication.getInstance().mainActivity.flagCap = true;
            // For a video, its own length in milliseconds, turned into a string, becomes the end
            // time given to the template builder, with "0" as the start.
            int duration_of_audio = getSongDuration(allImagePaths,context);
            jsonData = MyApplication.buildTemplateJsonWithSong((Activity) context, "", allImagePaths, "0", String.valueOf(duration_of_audio),item.getSongPath(),item.getPrefabName());
        }else {
            jsonData = MyApplication.buildTemplateJsonWithSong(context, allImagePaths, "", "", "",item.getSongPath(),item.getPrefabName());
        }
        DebugLog.logError("JSONFILE"," -- > "+jsonData);
        MyApplication.analyticsTag="Home_MBit_Song_Video_Create";
        // Unity's UnitySendMessage calls the LoadWholeData method on the TemplateLoader game
        // object with the JSON string.
        UnityPlayer.UnitySendMessage("TemplateLoader", "LoadWholeData",jsonData);
        MyApplication.getInstance().mainActivity.applyMode("m");
        // Closes the see-all and home screens held in MyApplication; a failure finishing the first
        // skips the second, while the next block runs in its own try.
        try {
            if (MyApplication.photoStorySeeAllActivity != null) {
                MyApplication.photoStorySeeAllActivity.finish();
            }
            if(MyApplication.homeActivity!=null) {
                MyApplication.homeActivity.finish();
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
        try {
            if(MyApplication.mbitMainActivity!=null) {
                MyApplication.mbitMainActivity.finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Chooses the bind path from the view type; any exception here is only printed, and the
     * recycled holder keeps its old content.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        try {
            if (getItemViewType(position) == loadingViewType) {

                bindLoadingHolder((LoadingViewHolder) holder);
                return;
            } else if (getItemViewType(position) == AD_TYPE) {
                // A view can have only one parent, so the shared ad view is removed from whichever
                // ad row held it before it is added here; the earlier row is then left empty.
                nativeAdView = nativeAdLoader.getDetachedAdView();
                DebugLog.logError("HomeNativeAds","songNativeAd Added 1");
                if (nativeAdView.getParent() != null)
                    ((ViewGroup) nativeAdView.getParent()).removeView(nativeAdView);
                DebugLog.logError("HomeNativeAds","songNativeAd Added 2");
                // Clears the container first so that a rebound holder never shows two copies of
                // the ad.
                NativeAdViewHolder.getContainer((NativeAdViewHolder) holder).removeAllViews();
                NativeAdViewHolder.getContainer((NativeAdViewHolder) holder).addView(nativeAdView);
            } else {
                bindItem(position, (ItemViewHolder) holder);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inflates one of three layouts by view type; the ad layout's llContainer and the loading
     * layout's progress bar and retry button are looked up by their holders.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup viewGroup, int i) {
        try {

            if (i == loadingViewType) {
                View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_loading, viewGroup, false);
                return new LoadingViewHolder(view);
            }
              else if (i == AD_TYPE) {
                DebugLog.logError("HomeNativeAds","Ad_Type");
                View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.native_ad_contianer_for_see_all_theme, viewGroup, false);
                return new NativeAdViewHolder(itemView, i);
            } else {
                View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_photo_story_seeall, viewGroup, false);
                return new ItemViewHolder(inflate);
            }
        }catch (Exception e){
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Caches the views of one theme row so that bindItem and its click handlers can switch their
     * visibility without a lookup each time; the static getters reach the same fields.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        public TextView videoName;
        public TextView languageName;
        public ImageView downloadIcon;
        public ImageView shareIcon;
        public ImageView playRingtone;
        public DonutProgress donutProgress;
        public ImageView thumb;
        public ImageView thumbDownload;
        public TextView useThemeText;
        public LinearLayout nameLayout;
        public LinearLayout downloadMask;
        public Indicator indicator;
        public TextView counter;

        public ItemViewHolder(View itemView) {
            super(itemView);

            useThemeText = (TextView) itemView.findViewById(R.id.tvUseTheme);
            nameLayout = (LinearLayout) itemView.findViewById(R.id.llName);
            playRingtone = (ImageView) itemView.findViewById(R.id.ivPlayRingtone);
            thumb = (ImageView) itemView.findViewById(R.id.ivThumb);
            videoName = (TextView) itemView.findViewById(R.id.tvVideoName);
            languageName = (TextView) itemView.findViewById(R.id.txtLangugeName);
            downloadIcon = (ImageView) itemView.findViewById(R.id.ivDownload);
            shareIcon = (ImageView) itemView.findViewById(R.id.ivShare);
            donutProgress = (DonutProgress) itemView.findViewById(R.id.donut_progress);
            thumbDownload = (ImageView) itemView.findViewById(R.id.ivThumbDownload);
            downloadMask = (LinearLayout) itemView.findViewById(R.id.downloadMask);
            indicator = (Indicator) itemView.findViewById(R.id.indicator);
            counter = (TextView) itemView.findViewById(R.id.tvCounter);
        }

        public static ImageView getThumb(ItemViewHolder holder) {
            return holder.thumb;
        }

        public static TextView getVideoName(ItemViewHolder holder) {
            return holder.videoName;
        }

        public static ImageView getShareIcon(ItemViewHolder holder) {
            return holder.shareIcon;
        }

        public static TextView getLanguageName(ItemViewHolder holder) {
            return holder.languageName;
        }

        public static LinearLayout getNameLayout(ItemViewHolder holder) {
            return holder.nameLayout;
        }
    }
    /**
     * The ad view most recently placed into an ad row, reassigned on every ad bind from the
     * loader's detached view.
     */
    public View nativeAdView;

    /**
     * Holds the llContainer into which onBindViewHolder moves the shared native ad view.
     */
    public class NativeAdViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout container;

        public NativeAdViewHolder(View itemView, int viewType) {
            super(itemView);
            this.container = (LinearLayout) itemView.findViewById(R.id.llContainer);
            DebugLog.logDebug("NativeAds", "Holder Call");
        }

        public static LinearLayout getContainer(NativeAdViewHolder h) {
            return h.container;
        }
    }
    /**
     * Holds the trailing row's spinner and retry button, whose visibility bindLoadingHolder
     * switches from fragment.loadFailed.
     */
    public class LoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;
        public Button retryButton;

        public LoadingViewHolder(View itemView) {
            super(itemView);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar);
            retryButton = (Button) itemView.findViewById(R.id.btnRetry);

        }
    }
}
