/*
 * Binds a growing list of downloadable video themes, ad rows and a footer row to a RecyclerView,
 * reading the items and the paging flags from the owning ThemeListFragment. Each theme row shows
 * its download, premium, preview-playing and language state. Tapping a row either starts a
 * download or, once the theme is downloaded, decrypts its bundle files and fills shared
 * MyApplication fields before passing a template string to the main activity's handleThemeClick.
 * Bundles are decrypted with Blowfish, using a key derived from the app's signing certificate.
 * Audio previews go through HomeActivity's shared MediaPlayer, and the footer row shows either a
 * spinner or a retry button that asks the fragment for more themes.
 */
package com.example.mbitinternationalnew.homescreennewmodel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;

import com.bumptech.glide.Glide;
import com.example.mbitinternationalnew.activity.HomeActivity;
import com.example.mbitinternationalnew.activity.MainActivity;
import com.example.mbitinternationalnew.application.MyApplication;
import com.example.mbitinternationalnew.view.DonutProgress;
import com.example.mbitinternationalnew.view.Indicator;
import com.fogg.photovideomaker.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import com.example.mbitinternationalnew.model.LanguageItemContainer;
import com.example.mbitinternationalnew.model.ThemeItem2;

import app.download.MediaDownloader;
import app.download.StoryDownloadTask;
import app.download.ThemeResponseHandler;

import app.nativeads.NativeAdListener2;

import app.util2.AppStorage;
import app.util2.DebugLog;
import app.util2.OfflineJsonCache;
import app.util2.PrefsStore;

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

import com.bumptech.glide.integration.webp.decoder.WebpDrawable;
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation;

public class SeeAllThemeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type of the footer row, returned for the single position just past the last item; theme
     * rows use 0 and ad rows use 1.
     */
    public final int loadingViewType = 4;

    /**
     * Eight flat colours, one picked at random per bind as the thumbnail placeholder while Glide
     * loads the real image.
     */
    public ColorDrawable[] placeholderColors = new ColorDrawable[]{new ColorDrawable(Color.parseColor("#9ACCCD")), new ColorDrawable(Color.parseColor("#8FD8A0")), new ColorDrawable(Color.parseColor("#CBD890")), new ColorDrawable(Color.parseColor("#DACC8F")), new ColorDrawable(Color.parseColor("#D9A790")), new ColorDrawable(Color.parseColor("#D18FD9")), new ColorDrawable(Color.parseColor("#FF6772")), new ColorDrawable(Color.parseColor("#DDFB5C"))};

    public Context context;

    /**
     * Source of truth for the rows: items, canLoadMore, loadFailed, pageIndex and loadMoreThemes
     * all come from this fragment, and it is also Glide's lifecycle owner, so image loads follow
     * the fragment's lifecycle.
     */
    public ThemeListFragment model;
    /**
     * Set to the tapped row's position when a preview starts; -1 means no preview has been started
     * from this adapter.
     */
    public int playingPosition = -1;
    /**
     * Highest position that has already played the entry animation; starting at -1 lets position 0
     * animate on first display.
     */
    public int lastAnimatedPosition = -1;
    public int selectedPosition = -1;
    /**
     * Page index of the fragment that started the current preview, recorded together with
     * playingPosition.
     */
    public int playingSection = -1;

    /**
     * When a native ad finishes loading, the whole list is rebound so ad rows can show it.
     */
    public NativeAdListener2 nativeAdListener = new NativeAdListener2() {
        @Override
        public void onAdClicked(String str) {
        }

        @Override
        public void onAdLoaded(String str) {
            DebugLog.logError("HomeNativeAds", "Native Ads Loaded Adpter Refresh");
            notifyDataSetChanged();
        }

        @Override
        public void onAdFailed(String str) {
        }
    };
    public ArrayList<LanguageItemContainer.LanguageItem> languageList = new ArrayList<>();

    /**
     * Holder for ad rows; it only looks up the container layout that the ad view is placed into.
     */
    public class AdViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout adContainer;

        public AdViewHolder(View view, int viewType) {
            super(view);
            this.adContainer = (LinearLayout) view.findViewById(R.id.llContainer);
            DebugLog.logDebug("NativeAds", "Holder Call");
        }
    }

    /**
     * Holder for a theme row; the visibility of its download, progress, premium, share and play
     * widgets is set again on every bind, because holders are reused across positions.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        public ImageView downloadButton;
        public DonutProgress downloadProgress;
        public LinearLayout downloadMask;
        public LinearLayout nameLayout;
        public TextView languageName;
        public ImageView playButton;
        public TextView useThemeButton;
        public ImageView shareButton;
        public ImageView thumb;
        public ImageView thumbDownload;
        public TextView videoName;
        public Indicator indicator;
        public TextView counter;

        public ItemViewHolder(View view) {
            super(view);
            useThemeButton = (TextView) view.findViewById(R.id.tvUseTheme);
            languageName = (TextView) view.findViewById(R.id.txtLangugeName);
            nameLayout = (LinearLayout) view.findViewById(R.id.llName);
            playButton = (ImageView) view.findViewById(R.id.ivPlayRingtone);
            thumb = (ImageView) view.findViewById(R.id.ivThumb);
            videoName = (TextView) view.findViewById(R.id.tvVideoName);
            downloadButton = (ImageView) view.findViewById(R.id.ivDownload);
            shareButton = (ImageView) view.findViewById(R.id.ivShare);
            downloadProgress = (DonutProgress) view.findViewById(R.id.donut_progress);
            thumbDownload = (ImageView) view.findViewById(R.id.ivThumbDownload);
            downloadMask = (LinearLayout) view.findViewById(R.id.downloadMask);
            indicator = (Indicator) view.findViewById(R.id.indicator);
            counter = (TextView) view.findViewById(R.id.tvCounter);
        }
    }

    /**
     * Holder for the footer row, which shows either the progress spinner or the retry button.
     */
    public class LoadingViewHolder extends RecyclerView.ViewHolder {
        public Button retryButton;
        public ProgressBar progressBar;

        public LoadingViewHolder(View view) {
            super(view);
            this.progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
            this.retryButton = (Button) view.findViewById(R.id.btnRetry);
        }
    }

    @Override
    public int getItemCount() {
        // Adds the footer row only when canLoadMore is false, so a fragment with 20 items reports
        // 21 rows in that case and 20 otherwise.
        return !model.canLoadMore ? model.items.size() + 1 : model.items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Any position at or beyond the item count is the footer; with 20 items that is position
        // 20.
        if (position >= model.items.size()) {
            return loadingViewType;
        }
        if (!model.items.get(position).isAd()) {
            return 0;
        }
        return 1;
    }

    /**
     * The language list is read once, at construction; a later change to the stored preference
     * does not reach an adapter that already exists.
     */
    public SeeAllThemeAdapter(Context context, ArrayList<ThemeItem2> themeItems, boolean flag, ThemeListFragment themeListFragment) {
        this.context = context;
        this.model = themeListFragment;
        new Random();
        String string = PrefsStore.forSlideshow(this.context).getString("pref_key_langugage_list_theme", "");
        if (!string.isEmpty()) {
            // The TypeToken keeps the generic element type, so Gson builds LanguageItem objects
            // and not untyped maps.
            this.languageList = (ArrayList) new Gson().fromJson(string, new TypeToken<ArrayList<LanguageItemContainer.LanguageItem>>() {
            }.getType());
        }
    }

    /**
     * Returns the media length in milliseconds, or 0 if MediaPlayer.create gives null for the path
     * or any step throws; callers then pass 0 on as the duration.
     */
    public static int getAudioDuration(String path, Context context) {
        try {
            MediaPlayer mediaPlayer = MediaPlayer.create(context, Uri.parse(path));
            if (mediaPlayer != null) {
                int duration = mediaPlayer.getDuration();
                // The player is built only to read the duration and is reset right after.
                mediaPlayer.reset();
                return duration;
            }
        } catch (Exception unused) {
        }
        return 0;
    }

    // The decryption key is the Base64 SHA digest of the app's signing certificate.
    public final String getAppKeyHash(Context context) {
        // Flag 64 is PackageManager.GET_SIGNATURES; str is overwritten on each pass, so with
        // several signatures the hash of the last one is returned.
        try {
            String str = "";
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 64);
            for (Signature signature : packageInfo.signatures) {
                MessageDigest instance = MessageDigest.getInstance("SHA");
                instance.update(signature.toByteArray());
                // Base64 flag 0 is DEFAULT, which ends the text with a newline, and that newline
                // is part of the key bytes that decryptFile uses.
                str = new String(Base64.encode(instance.digest(), 0));
            }
            DebugLog.logDebug("HasKey", "key computed");
            return str;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        // Reached only after an exception; a null return makes decryptFile throw when it reads the
        // key bytes, and tryDecryptFile then logs that failure.
        return null;
    }

    public ColorDrawable randomColorDrawable() {
        // nextInt(8) yields 0 to 7, so each bind may give the same row a different placeholder
        // colour.
        return placeholderColors[new Random().nextInt(placeholderColors.length)];
    }

    public void bindSeeAllItem(final int position, final ItemViewHolder holder) {
        try {
            // The whole bind is wrapped in one try, so an exception at any step leaves the rest of
            // the row as it was from its previous binding.
            final ThemeItem2 themeItem = model.items.get(position);
            CenterCrop transformation = new CenterCrop();
            // optionalTransform applies the centre crop to animated WebP frames as well; without
            // it, animated thumbnails would not be cropped like static ones.
            Glide.with(model).load(themeItem.getThumbUrl()).apply(new com.bumptech.glide.request.RequestOptions().placeholder(randomColorDrawable()))
                    .optionalTransform(WebpDrawable.class, new WebpDrawableTransformation(transformation)).into(holder.thumb);
            holder.videoName.setText(themeItem.getTitle());
            // Only positions past lastAnimatedPosition animate, so scrolling back up to rows
            // already shown does not replay the scale-in.
            animateItemIn(holder.itemView, position);
            // Both tags are reset on every bind because recycled holders otherwise keep the
            // position of the row they showed before.
            holder.itemView.setTag(Integer.valueOf(position));
            holder.counter.setTag(Integer.valueOf(position));
            if (themeItem.isPlaying()) {
                holder.playButton.setImageResource(R.drawable.icon_pause_ringtone);
            } else {
                holder.playButton.setImageResource(R.drawable.icon_play_ringtone);
            }
            if (((HomeActivity) model.getActivity()).mediaPlayer != null) {
                try {
                    ((HomeActivity) model.getActivity()).mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mediaPlayer) {
                            DebugLog.logError("SetrrPla", "call");
                            ((HomeActivity) model.getActivity()).resetPlayIcon();
                            ((HomeActivity) model.getActivity()).togglePreview(themeItem.getSongPath(), false, model.pageIndex);
                            notifyDataSetChanged();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // First pass, chosen by the downloaded flag alone: downloaded rows show share and
            // play, plus either the premium badge or the use-theme button; other rows show only
            // the download or premium badge.
            if (themeItem.isDownloaded()) {
                if (themeItem.getPremiumFlag().equals("1")) {
                    holder.useThemeButton.setVisibility(View.GONE);
                    holder.thumbDownload.setVisibility(View.VISIBLE);
                    holder.thumbDownload.setImageResource(R.drawable.ic_preminum_white);
                } else {
                    holder.useThemeButton.setVisibility(View.VISIBLE);
                    holder.thumbDownload.setVisibility(View.GONE);
                    holder.thumbDownload.setImageResource(R.drawable.ic_download);
                }
                holder.indicator.setVisibility(View.GONE);
                holder.downloadProgress.setVisibility(View.GONE);
                holder.counter.setVisibility(View.GONE);
                holder.shareButton.setVisibility(View.VISIBLE);
                holder.downloadMask.setVisibility(View.GONE);
                holder.playButton.setVisibility(View.VISIBLE);
            } else {
                if (themeItem.getPremiumFlag().equals("1")) {
                    holder.thumbDownload.setVisibility(View.VISIBLE);
                    holder.thumbDownload.setImageResource(R.drawable.ic_preminum_white);
                } else {
                    holder.thumbDownload.setVisibility(View.VISIBLE);
                    holder.thumbDownload.setImageResource(R.drawable.ic_download);
                }
                holder.indicator.setVisibility(View.GONE);
                holder.downloadProgress.setVisibility(View.GONE);
                holder.counter.setVisibility(View.GONE);
                holder.downloadMask.setVisibility(View.GONE);
                holder.shareButton.setVisibility(View.GONE);
                holder.playButton.setVisibility(View.GONE);
                holder.useThemeButton.setVisibility(View.GONE);
            }
            // Second pass overrides the first for a row that is downloading. For a downloaded row
            // that is also downloading, the progress ring, counter and mask appear, the badge and
            // use-theme button are hidden, and share and play stay visible from the first pass.
            if (themeItem.isDownloading()) {
                holder.downloadButton.setVisibility(View.GONE);
                holder.indicator.setVisibility(View.VISIBLE);
                holder.downloadProgress.setVisibility(View.VISIBLE);
                holder.counter.setVisibility(View.VISIBLE);
                holder.downloadMask.setVisibility(View.VISIBLE);
                // Progress is shown both in the donut and as plain text in the counter, for
                // example 42 for 42 percent.
                holder.downloadProgress.setProgress(themeItem.getProgress());
                TextView textView = holder.counter;
                textView.setText("" + themeItem.getProgress());
                holder.thumbDownload.setVisibility(View.GONE);
                holder.useThemeButton.setVisibility(View.GONE);
            } else {
                holder.indicator.setVisibility(View.GONE);
                holder.downloadProgress.setVisibility(View.GONE);
                holder.counter.setVisibility(View.GONE);
                holder.downloadMask.setVisibility(View.GONE);
                // Not downloading: repeats the first pass's choice, so a row whose download state
                // changed since its last bind ends up with consistent widgets.
                if (themeItem.isDownloaded()) {
                    holder.shareButton.setVisibility(View.VISIBLE);
                    if (themeItem.getPremiumFlag().equals("1")) {
                        holder.thumbDownload.setVisibility(View.VISIBLE);
                        holder.thumbDownload.setImageResource(R.drawable.ic_preminum_white);
                        holder.useThemeButton.setVisibility(View.GONE);
                    } else {
                        holder.thumbDownload.setVisibility(View.GONE);
                        holder.thumbDownload.setImageResource(R.drawable.ic_download);
                        holder.useThemeButton.setVisibility(View.VISIBLE);
                    }
                    holder.playButton.setVisibility(View.VISIBLE);
                    holder.downloadMask.setVisibility(View.GONE);
                } else {
                    holder.shareButton.setVisibility(View.GONE);
                    if (themeItem.getPremiumFlag().equals("1")) {
                        holder.thumbDownload.setVisibility(View.VISIBLE);
                        holder.thumbDownload.setImageResource(R.drawable.ic_preminum_white);
                    } else {
                        holder.thumbDownload.setVisibility(View.VISIBLE);
                        holder.thumbDownload.setImageResource(R.drawable.ic_download);
                    }
                    holder.playButton.setVisibility(View.GONE);
                    holder.useThemeButton.setVisibility(View.GONE);
                }
            }
            try {
                // Rows are labelled the same way in both branches; the country code decides only
                // the fallback text (@English here, @Hindi in the other branch) and which language
                // code is checked when no language list is stored.
                if (!MyApplication.getInstance().countryCode.equalsIgnoreCase("IN")
                        && !MyApplication.getInstance().countryCode.equalsIgnoreCase("PK")
                        && !MyApplication.getInstance().countryCode.equalsIgnoreCase("NP")
                        && !MyApplication.getInstance().countryCode.equalsIgnoreCase("LK")) {
                    StringBuilder stringBuilder = new StringBuilder();
                    String str2 = " @";
                    if (languageList.size() != 0) {
                        // A theme whose codes contain 335 is labelled @Instrument and gets no
                        // per-language names.
                        if (themeItem.getLanguageCodes().contains("335")) {
                            holder.languageName.setText("@Instrument");
                            holder.languageName.setVisibility(View.VISIBLE);
                        } else {
                            // Each language whose id appears in the theme's codes adds its name
                            // followed by " @"; for example, matches Tamil and Telugu give "Tamil
                            // @Telugu @".
                            for (int i = 0; i < languageList.size(); i++) {
                                if (themeItem.getLanguageCodes().contains(languageList.get(i).getLanguageId().toString())) {
                                    stringBuilder.append(languageList.get(i).getLanguageName());
                                    stringBuilder.append(str2);
                                }
                            }
                            DebugLog.logError("DDDDD", "suixe ==> " + stringBuilder);
                            holder.languageName.setVisibility(View.VISIBLE);
                            try {
                                TextView textView2 = holder.languageName;
                                StringBuilder sb = new StringBuilder();
                                sb.append("@");
                                // Deleting the last character removes the trailing "@", and "@" is
                                // prepended, so "Tamil @Telugu @" becomes "@Tamil @Telugu ". With
                                // no matches the builder is empty and deleteCharAt(-1) throws,
                                // which selects the fallback below.
                                sb.append(stringBuilder.deleteCharAt(stringBuilder.length() - 1));
                                textView2.setText(sb.toString());
                            } catch (StringIndexOutOfBoundsException unused) {
                                holder.languageName.setText("@English");
                            }
                        }
                    } else {
                        // Used when no language list is stored: only the specific codes checked
                        // here decide whether a label appears.
                        if (themeItem.getLanguageCodes().contains("335")) {
                            holder.languageName.setText("@Instrument");
                            holder.languageName.setVisibility(View.VISIBLE);
                        }
                        if (themeItem.getLanguageCodes().contains("304")) {
                            holder.languageName.setVisibility(View.VISIBLE);
                            holder.languageName.setText("@English");
                        } else {
                            holder.languageName.setVisibility(View.GONE);
                            // The builder is still empty here, so the hidden label's text is
                            // cleared.
                            holder.languageName.setText(stringBuilder);
                        }
                    }
                } else {
                    StringBuilder stringBuilder2 = new StringBuilder();
                    if (languageList.size() != 0) {
                        if (themeItem.getLanguageCodes().contains("335")) {
                            holder.languageName.setText("@Instrument");
                            holder.languageName.setVisibility(View.VISIBLE);
                        } else {
                            // Same name-joining as in the other branch, for example "Hindi
                            // @Punjabi @" becomes "@Hindi @Punjabi ".
                            for (int i2 = 0; i2 < languageList.size(); i2++) {
                                if (themeItem.getLanguageCodes().contains(languageList.get(i2).getLanguageId().toString())) {
                                    stringBuilder2.append(languageList.get(i2).getLanguageName());
                                    stringBuilder2.append(" @");
                                }
                            }
                            DebugLog.logError("DDDDD", "suixe ==> " + stringBuilder2);
                            holder.languageName.setVisibility(View.VISIBLE);
                            try {
                                TextView textView3 = holder.languageName;
                                StringBuilder sb2 = new StringBuilder();
                                sb2.append("@");
                                sb2.append(stringBuilder2.deleteCharAt(stringBuilder2.length() - 1));
                                textView3.setText(sb2.toString());
                            } catch (StringIndexOutOfBoundsException unused2) {
                                // Fallback for the case where no listed language matched the
                                // theme's codes.
                                holder.languageName.setText("@Hindi");
                            }
                        }
                    } else {
                        if (themeItem.getLanguageCodes().contains("335")) {
                            holder.languageName.setText("@Instrument");
                            holder.languageName.setVisibility(View.VISIBLE);
                        }
                        if (themeItem.getLanguageCodes().contains("287")) {
                            holder.languageName.setVisibility(View.VISIBLE);
                            holder.languageName.setText("@Hindi");
                        } else {
                            holder.languageName.setVisibility(View.GONE);
                            holder.languageName.setText(stringBuilder2);
                        }
                    }
                }
            } catch (Exception ignored) {
                // The language label is optional; the click listeners are still set.
            }
            // A downloaded theme opens the creation flow; otherwise the tap starts a download,
            // subject to the single app-wide download flag.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MyApplication.getInstance().clickCount++;
                    if (themeItem.isDownloaded()) {
                        // Objects.equals is true only for an actual empty string, so a theme with
                        // no filter source and no secondary URL goes to the see-all flow; a null
                        // or non-empty value in either field goes to the popular-song flow.
                        if (Objects.equals(themeItem.getFilterSource(), "") && Objects.equals(themeItem.getSecondaryUrl(), "")) {
                            SeeAllThemeAdapter.this.createSeeAllVideo(themeItem, position);
                        } else {
                            SeeAllThemeAdapter.this.createPopularSongVideo(themeItem);
                        }
                    } else if (!MyApplication.isDownloading) {
                        if (ThemeResponseHandler.isOnline(SeeAllThemeAdapter.this.context)) {
                            // The flag is set and the progress UI is shown at 0 before the task
                            // starts, so a second tap during the download gets the wait message.
                            MyApplication.isDownloading = true;
                            holder.downloadButton.setVisibility(View.GONE);
                            holder.indicator.setVisibility(View.VISIBLE);
                            holder.downloadProgress.setVisibility(View.VISIBLE);
                            holder.downloadProgress.setProgress(0);
                            holder.counter.setVisibility(View.VISIBLE);
                            holder.downloadMask.setVisibility(View.VISIBLE);
                            holder.counter.setText("0");
                            holder.thumbDownload.setVisibility(View.GONE);
                            holder.useThemeButton.setVisibility(View.GONE);
                            // Particle themes use MediaDownloader and every other item type uses
                            // StoryDownloadTask; the new instance is not stored here.
                            if (themeItem.getItemType().equalsIgnoreCase("particle")) {
                                new MediaDownloader(themeItem, SeeAllThemeAdapter.this.context);
                            } else {
                                new StoryDownloadTask(themeItem, SeeAllThemeAdapter.this.context);
                            }
                        } else {
                            Toast.makeText(SeeAllThemeAdapter.this.context, R.string.no_internet_con, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(SeeAllThemeAdapter.this.context, SeeAllThemeAdapter.this.context.getString(R.string.please_wait_untill), Toast.LENGTH_LONG).show();
                    }
                }
            });
            holder.playButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MyApplication.getInstance().clickCount++;
                    try {
                        // A row with no song path ignores the tap entirely.
                        if (themeItem.getSongPath() != null) {
                            MyApplication.selectedSongPath = themeItem.getSongPath();
                            if (!themeItem.isPlaying()) {
                                ((HomeActivity) model.getActivity()).resetPlayIcon();
                                ((HomeActivity) model.getActivity()).playingItemIndex = position;
                                ((HomeActivity) model.getActivity()).togglePreview(themeItem.getSongPath(), true, model.pageIndex);
                                playingPosition = position;
                                playingSection = model.pageIndex;
                                themeItem.setPlaying(true);
                                holder.playButton.setImageResource(R.drawable.icon_pause_ringtone);
                            } else {
                                ((HomeActivity) model.getActivity()).togglePreview(themeItem.getSongPath(), false, model.pageIndex);
                                themeItem.setPlaying(false);
                                holder.playButton.setImageResource(R.drawable.icon_play_ringtone);
                            }
                            // A full rebind refreshes every row's icon from its isPlaying flag and
                            // re-registers the completion listener.
                            notifyDataSetChanged();
                        }
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e3) {
            e3.printStackTrace();
        }
    }

    public void animateItemIn(View itemView, int position) {
        if (position > this.lastAnimatedPosition) {
            // Scales from 0 to full size on both axes; the type value 1 is
            // Animation.RELATIVE_TO_SELF, so the 0.5 pivots put the centre of growth at the middle
            // of the item.
            ScaleAnimation scaleAnimation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, 1, 0.5f, 1, 0.5f);
            scaleAnimation.setDuration(400);
            itemView.startAnimation(scaleAnimation);
            this.lastAnimatedPosition = position;
        }
    }

    /**
     * Fills MyApplication with the theme's settings, decrypts the bundles for its item type and
     * calls handleThemeClick; particle, photo_story and drip are handled, and any other type
     * leaves only the shared fields set.
     */
    public final void createSeeAllVideo(ThemeItem2 themeItem, int position) {
        // Without a live MainActivity there is nothing to hand the theme to, so MainActivity is
        // started fresh and this activity finished; if launching throws, execution goes on to the
        // code below.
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
        MyApplication.getInstance().homeFlag = "1";
        MyApplication.getInstance().createSourceScreen = "created_video_from_home_photo_story_see_all";
        if (themeItem.getPremiumFlag().equals("1")) {
            MyApplication.getInstance().selectedTitle = themeItem.getTitle();
        }
        MyApplication.getInstance().selectedIndex = position;
        MyApplication.isFirstLaunch = true;
        MyApplication.getInstance().mainActivity.cachedPath = themeItem.getTitle();
        // "unlimited" becomes a cap of 50, so the stored selectCount is always a number string,
        // for example "50" or "12".
        if (themeItem.getCount().equalsIgnoreCase("unlimited")) {
            MyApplication.getInstance().selectCount = "50";
        } else {
            MyApplication.getInstance().selectCount = themeItem.getCount();
        }
        MyApplication.getInstance().modelType = themeItem.getItemType();
        MyApplication.getInstance().songPath = themeItem.getSongPath();
        if (themeItem.getImageMode().equalsIgnoreCase("with_img")) {
            MyApplication.getInstance().imageMode = "with_img";
        } else {
            MyApplication.getInstance().imageMode = "without_img";
        }
        // Particle themes need both the transition and the particle encrypted files; if either is
        // missing, the user only sees an error toast.
        if (themeItem.getItemType().equalsIgnoreCase("particle")) {
            try {
                File transitionEncrypted = new File(themeItem.getTransitionEncryptedPath());
                File transitionBundle = new File(themeItem.getTransitionBundlePath());
                File particleEncrypted = new File(themeItem.getParticleEncryptedPath());
                File particleBundle = new File(themeItem.getParticleBundlePath());
                if (transitionEncrypted.exists() && particleEncrypted.exists()) {
                    MyApplication.getInstance().slideshowSoundType = "m";
                    MyApplication.getInstance().mainActivity.applyMode("m");
                    MyApplication.createEventName = "Home_MBit_Song_Video_Create";
                    File filterBundle = null;
                    try {
                        tryDecryptFile(transitionEncrypted, transitionBundle, context);
                        tryDecryptFile(particleEncrypted, particleBundle, context);
                        // The filter bundle sits at a fixed name in the transaction data directory
                        // and is decrypted from an asset only when not already present, so later
                        // themes reuse it.
                        filterBundle = new File(OfflineJsonCache.getTransactionDataDir(context) + File.separator + "6dF1120201qsDf2628PMrdSDfB.unity3d");
                        if (!filterBundle.exists()) {
                            try {
                                MyApplication.decryptAssetToFile(context, "148182fa80b3478281f8dcb570713191038", filterBundle, "FilterTrasecation");
                            } catch (Exception e3) {
                                e3.printStackTrace();
                            }
                        }
                    } catch (Exception e4) {
                        e4.printStackTrace();
                    }
                    MyApplication.getInstance().usesParticles = true;
                    JSONObject jSONObject = new JSONObject();
                    try {
                        jSONObject.put("TransitionBundlePath", themeItem.getTransitionBundlePath());
                        jSONObject.put("TransitionPrefabName", themeItem.getTransitionPrefabName());
                        jSONObject.put("ParticleBundlePath", themeItem.getParticleBundlePath());
                        jSONObject.put("PrefabName", themeItem.getParticlePrefabName());
                        int duration = getAudioDuration(themeItem.getSongPath(), context);
                        // toSeconds truncates, so a 95,400 ms song gives an AudioEndTime of 95; a
                        // failed duration read gives 0.
                        long seconds = TimeUnit.MILLISECONDS.toSeconds(duration);
                        jSONObject.put("SongPath", themeItem.getSongPath());
                        // If decryption threw before this assignment, filterBundle is still null
                        // here.
                        jSONObject.put("FilterBundlePath", filterBundle);
                        jSONObject.put("FilterPrefabName", "6dF1120201qsDf2628PMrdSDfB");
                        MyApplication.filterPrefabName = "6dF1120201qsDf2628PMrdSDfB";
                        jSONObject.put("AudioStartTime", "0");
                        jSONObject.put("AudioEndTime", seconds);
                        jSONObject.put("CurrentSize", "0");
                        jSONObject.put("VideoPath", "");
                        jSONObject.put("videoStartPosition", "");
                        jSONObject.put("videoEndPosition", "");
                        jSONObject.put("IsVideo", "0");
                        jSONObject.put("IsUserPlusModual", "1");
                    } catch (JSONException e5) {
                        e5.printStackTrace();
                    }
                    // The template string is saved before imagesPath is added, so the stored
                    // templateJson lacks the image list that the handleThemeClick call below
                    // receives.
                    MyApplication.getInstance().templateJson = jSONObject.toString();
                    if (themeItem.getImageMode().equalsIgnoreCase("with_img")) {
                        try {
                            // Image themes ship as a zip that is extracted on every open; a failed
                            // unzip is only printed, and the folder is listed anyway.
                            AppStorage.unzipBundle(new File(themeItem.getImageZipPath()), new File(themeItem.getImageDirPath()));
                        } catch (IOException e6) {
                            e6.printStackTrace();
                        }
                        // If the folder is missing, listFiles returns null, the loop throws, and
                        // the outer catch ends the method without calling handleThemeClick.
                        File[] listFiles = new File(themeItem.getImageDirPath() + File.separator + themeItem.getFolderName()).listFiles();
                        JSONArray jsonArray = new JSONArray();
                        int length = listFiles.length;
                        for (int i = 0; i < length; i++) {
                            jsonArray.put(listFiles[i].getAbsolutePath());
                        }
                        MyApplication.getInstance().pendingJsonArray = jsonArray;
                        // imageCount matches the number of extracted files, for example 8 files
                        // give 8.
                        MyApplication.getInstance().imageCount = jsonArray.length();
                        DebugLog.logError("AllImageSeletecdSize", " == > " + MyApplication.getInstance().imageCount);
                        try {
                            jSONObject.put("imagesPath", jsonArray);
                            MyApplication.getInstance().mainActivity.applyMode("m");
                            DebugLog.logError("LLLLLLLLLLLLLLL", " ==> " + jSONObject.toString());
                            MyApplication.getInstance().mainActivity.handleThemeClick((Activity) context, jSONObject.toString(), 0, 0, 6);
                        } catch (JSONException e7) {
                            e7.printStackTrace();
                        }
                    } else {
                        // Themes without images pass an empty template and the mode value 1.
                        MyApplication.getInstance().mainActivity.handleThemeClick((Activity) context, "", 0, 0, 1);
                    }
                } else {
                    Toast.makeText(context, "Somthing is Wrong", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e8) {
                e8.printStackTrace();
            }
        } else if (themeItem.getItemType().equalsIgnoreCase("photo_story")) {
            // Photo stories use sound type "S", unlike the "m" used for particle and popular-song
            // themes.
            MyApplication.getInstance().slideshowSoundType = "S";
            MyApplication.getInstance().mainActivity.applyMode("S");
            try {
                File storyEncrypted = new File(themeItem.getStoryEncryptedPath());
                if (storyEncrypted.exists()) {
                    tryDecryptFile(storyEncrypted, new File(themeItem.getStoryBundlePath()), context);
                    MyApplication.getInstance().usesParticles = false;
                    // The template is a "?"-joined string, for example
                    // "/data/a.bundle?Love?/data/song.mp3?1?50", with the selectCount from above
                    // as the last field.
                    StringBuilder sb = new StringBuilder();
                    sb.append(themeItem.getStoryBundlePath());
                    sb.append("?");
                    sb.append(themeItem.getFolderName());
                    sb.append("?");
                    sb.append(themeItem.getSongPath());
                    sb.append("?");
                    sb.append("1");
                    sb.append("?");
                    sb.append(MyApplication.getInstance().selectCount);
                    MyApplication.getInstance().templateJson = sb.toString();
                    if (themeItem.getImageMode().equalsIgnoreCase("with_img")) {
                        // With images, the full template is passed with mode 4; without images,
                        // only the select count is passed with mode 1.
                        MyApplication.getInstance().mainActivity.handleThemeClick((Activity) context, MyApplication.getInstance().templateJson, 0, 0, 4);
                    } else {
                        MyApplication.getInstance().mainActivity.handleThemeClick((Activity) context, MyApplication.getInstance().selectCount, 0, 0, 1);
                    }
                } else {
                    Toast.makeText(context, "Somthing is Wrong", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e9) {
                e9.printStackTrace();
            }
        } else if (themeItem.getItemType().equalsIgnoreCase("drip")) {
            // Drip themes reuse the story encrypted and bundle paths; if the encrypted file is
            // missing, the method returns without any message.
            File dripEncrypted = new File(themeItem.getStoryEncryptedPath());
            if (dripEncrypted.exists()) {
                File dripBundle = new File(themeItem.getStoryBundlePath());
                try {
                    tryDecryptFile(dripEncrypted, dripBundle, context);
                } catch (Exception e10) {
                    e10.printStackTrace();
                }
                MyApplication.getInstance().usesParticles = false;
                JSONObject jSONObject = new JSONObject();
                try {
                    jSONObject.put("DripBundlePath", themeItem.getStoryBundlePath());
                    jSONObject.put("DripPrefabName", themeItem.getFolderName());
                    jSONObject.put("SongPath", themeItem.getSongPath());
                    MyApplication.getInstance().templateJson = jSONObject.toString();
                } catch (JSONException e11) {
                    e11.printStackTrace();
                }
                // The separator is escaped with a backslash so split treats it literally even if
                // it is a regex metacharacter; for example a "|" separator becomes the pattern
                // "\|". This holds for a single-character separator.
                MyApplication.getInstance().dripNames = themeItem.getDripNames().split("\\" + MyApplication.pathSeparator);
                MyApplication.getInstance().dripPaths = themeItem.getDripPaths().split("\\" + MyApplication.pathSeparator);
                if (themeItem.getImageMode().equalsIgnoreCase("with_img")) {
                    // With images, drip templates use mode 0, unlike the other item types.
                    MyApplication.getInstance().mainActivity.handleThemeClick((Activity) context, MyApplication.getInstance().templateJson, 0, 0, 0);
                } else {
                    MyApplication.getInstance().mainActivity.handleThemeClick((Activity) context, MyApplication.getInstance().selectCount, 0, 0, 1);
                }
            }
        }
    }

    /**
     * Sets up a popular-song theme from its optional filter bundle, its particle bundle and one
     * media file from the extracted image folder, then hands a built template to handleThemeClick
     * with mode 6.
     */
    public final void createPopularSongVideo(ThemeItem2 themeItem) {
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
        if (themeItem.getPremiumFlag().equals("1")) {
            MyApplication.getInstance().selectedTitle = themeItem.getTitle();
        }
        MyApplication.getInstance().homeFlag = "1";
        MyApplication.getInstance().createSourceScreen = "created_video_from_home_popular_song";
        // A filter source is optional; when it is present and its encrypted file exists, the
        // decrypted bundle path and prefab are stored as app-wide overrides.
        if (!themeItem.getFilterSource().equalsIgnoreCase("")) {
            try {
                File filterEncrypted = new File(themeItem.getFilterEncryptedPath());
                File filterBundle = new File(themeItem.getFilterBundlePath());
                if (filterEncrypted.exists()) {
                    tryDecryptFile(filterEncrypted, filterBundle, context);
                    MyApplication.filterBundlePathOverride = themeItem.getFilterBundlePath();
                    MyApplication.filterPrefabOverride = themeItem.getFilterPrefabName();
                }
            } catch (Exception e2) {
                // Unlike the other steps, a failure here is rethrown, so it leaves this method and
                // the click handler.
                throw new RuntimeException(e2);
            }
        }
        File particleEncrypted = new File(themeItem.getParticleEncryptedPath());
        File particleBundle = new File(themeItem.getParticleBundlePath());
        String mediaPath = null;
        // mediaPath is set only when the particle file exists, the theme is with_img, and the
        // extracted folder has at least one file; in every other case the toast below is shown.
        if (particleEncrypted.exists()) {
            try {
                tryDecryptFile(particleEncrypted, particleBundle, context);
                MyApplication.particleBundlePathOverride = themeItem.getParticleBundlePath();
                MyApplication.particlePrefabOverride = themeItem.getParticlePrefabName();
            } catch (Exception e3) {
                e3.printStackTrace();
            }
            if (themeItem.getImageMode().equalsIgnoreCase("with_img")) {
                try {
                    AppStorage.unzipBundle(new File(themeItem.getImageZipPath()), new File(themeItem.getImageDirPath()));
                } catch (IOException e4) {
                    e4.printStackTrace();
                }
                DebugLog.logError("CCCCCC", " videopathsss -->  " + themeItem.getImageDirPath() + File.separator + themeItem.getFolderName());
                File[] listFiles = new File(themeItem.getImageDirPath() + File.separator + themeItem.getFolderName()).listFiles();
                JSONArray jsonArray = new JSONArray();
                for (File listedFile : listFiles) {
                    jsonArray.put(listedFile.getAbsolutePath());
                }
                MyApplication.getInstance().imageCount = jsonArray.length();
                // The last listed file is used as the media path.
                for (int i = 0; i < jsonArray.length(); i++) {
                    try {
                        mediaPath = jsonArray.getString(i);
                    } catch (JSONException e5) {
                        throw new RuntimeException(e5);
                    }
                }
            }
        }
        // Guards every case where no media file was found, so the extension code below always has
        // a path.
        if (mediaPath == null) {
            Toast.makeText(context, "Somthing is Wrong", Toast.LENGTH_SHORT).show();
            return;
        }
        MyApplication.getInstance().slideshowSoundType = "m";
        // The extension is taken from the last dot, so "clip.final.mp4" gives ".mp4".
        String extension = mediaPath.substring(mediaPath.lastIndexOf("."));
        DebugLog.logError("CCCCCC", " videopath -->  " + mediaPath);
        String json;
        // A video file is passed as the video argument with a start of "0" and its millisecond
        // duration as the end, for example "12000"; any other file is passed as the image argument
        // with the video fields left empty.
        if (extension.equalsIgnoreCase(".mp4")) {
            MyApplication.getInstance().mainActivity.flagCap = true;
            int duration = getAudioDuration(mediaPath, context);
            json = MyApplication.buildTemplateJsonWithSong((Activity) context, "", mediaPath, "0", String.valueOf(duration), themeItem.getSongPath(), themeItem.getParticlePrefabName());
        } else {
            json = MyApplication.buildTemplateJsonWithSong(context, mediaPath, "", "", "", themeItem.getSongPath(), themeItem.getParticlePrefabName());
        }
        DebugLog.logError("JSONFILE", " -- > " + json);
        MyApplication.createEventName = "Home_MBit_Song_Video_Create";
        MyApplication.getInstance().mainActivity.applyMode("m");
        MyApplication.getInstance().mainActivity.handleThemeClick((Activity) context, json, 0, 0, 6);
    }

    /**
     * Decrypts the whole encrypted file in memory and writes the result over outputFile; the key
     * bytes are the certificate hash string.
     */
    public final void decryptFile(File inputFile, File outputFile, Context context) throws Exception {
        String key = getAppKeyHash(context);
        SecretKeySpec secretKeySpec = new SecretKeySpec(key.getBytes(), "Blowfish");
        Cipher instance = Cipher.getInstance("Blowfish");
        // Mode 2 is Cipher.DECRYPT_MODE.
        instance.init(2, secretKeySpec);
        FileInputStream fileInputStream = new FileInputStream(inputFile);
        // The buffer is sized to the whole file, and the code relies on a single read call filling
        // it.
        byte[] bArr = new byte[((int) inputFile.length())];
        fileInputStream.read(bArr);
        byte[] doFinal = instance.doFinal(bArr);
        FileOutputStream fileOutputStream = new FileOutputStream(outputFile);
        fileOutputStream.write(doFinal);
        fileInputStream.close();
        fileOutputStream.close();
    }

    /**
     * Declared to throw, but it catches every Exception itself, so callers go on whether or not
     * the bundle was written.
     */
    public final void tryDecryptFile(File inputFile, File outputFile, Context context) throws Exception {
        try {
            decryptFile(inputFile, outputFile, context);
            DebugLog.logDebug("Partical", "File decrypted successfully!");
        } catch (Exception e) {
            DebugLog.logDebug("Partical", "File Not decrypted successfully!");
            e.printStackTrace();
        }
    }

    public final void bindLoadingView(final LoadingViewHolder holder) {
        // loadFailed decides whether the footer shows the retry button or the spinner; the two are
        // never visible together after a bind.
        if (model.loadFailed) {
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
                // Switches to the spinner before asking the fragment to load again, so repeated
                // taps are not offered while the request runs.
                holder.retryButton.setVisibility(View.GONE);
                holder.progressBar.setVisibility(View.VISIBLE);
                model.loadMoreThemes();
            }
        });
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        try {
            // The footer gets its own binder; every other position is cast to ItemViewHolder, and
            // the catch below prints any exception, so binding one bad row does not stop the list.
            if (getItemViewType(position) == loadingViewType) {
                bindLoadingView((LoadingViewHolder) holder);
                return;
            }
            bindSeeAllItem(position, (ItemViewHolder) holder);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        try {
            View view;
            if (viewType == loadingViewType) {
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_loading, viewGroup, false);
                return new LoadingViewHolder(view);
            }
            // Every view type other than 4 and 1 gets a theme row, so 0 falls through to this
            // branch.
            if (viewType != 1) {
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_photo_story_seeall, viewGroup, false);
                return new ItemViewHolder(view);
            }
            DebugLog.logError("HomeNativeAds", "Ad_Type");
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.native_ad_contianer_for_see_all_theme, viewGroup, false);
            return new AdViewHolder(view, viewType);
        } catch (Exception e) {
            e.printStackTrace();
            // On failure null is returned to RecyclerView instead of a holder.
            return null;
        }
    }
}
