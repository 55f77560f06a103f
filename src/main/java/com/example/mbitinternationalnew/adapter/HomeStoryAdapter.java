/*
 * Shows up to ten theme thumbnails from the hosting MyCreationPlayer's likeList, each marked as
 * downloaded, downloading with a progress ring, or waiting to be downloaded. Tapping an
 * undownloaded item starts one download, guarded by the global MyApplication.isDownloading flag.
 * Tapping a downloaded item hands it to openStoryItem or openPopularSong. Those methods decrypt
 * the item's bundles through decryptFile, decryptBlowfish and getSignatureKey, and write the
 * chosen template into shared MyApplication state. They then either send it to Unity and finish
 * the open activities, or open ImageSelectionActivity so the user can pick images. Both need
 * MyApplication's mainActivity to exist and otherwise relaunch MainActivity instead.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.example.mbitinternationalnew.activity.MainActivity;
import com.example.mbitinternationalnew.activity.MyCreationPlayer;
import com.example.mbitinternationalnew.application.MyApplication;
import com.example.mbitinternationalnew.foldergallery.activity.ImageSelectionActivity;
import com.example.mbitinternationalnew.view.DonutProgress;
import com.fogg.photovideomaker.R;
import com.unity3d.player.UnityPlayer;

import app.download.MediaDownloader;
import app.download.StoryDownloadTask;
import app.download.ThemeResponseHandler;
import com.example.mbitinternationalnew.model.ThemeItem2;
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
import java.util.Objects;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeStoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Must be a MyCreationPlayer, because binding and counting cast it to read likeList; it is
     * also cast to Activity when the adapter finishes the screen.
     */
    public Context context;
    /**
     * Width applied to every inflated cell's layout params in StoryViewHolder, so all cells share
     * the size passed to the constructor.
     */
    public int itemWidth;
    public AppStorage fileCopier;

    public HomeStoryAdapter(Context activity, int i) {
        this.context = activity;
        fileCopier = new AppStorage();
        itemWidth = i;
    }

    /**
     * Static accessor that lets the anonymous click listener reach the adapter's context through
     * HomeStoryAdapter.this.
     */
    public static Context getContext(HomeStoryAdapter adapter) {
        return adapter.context;
    }

    public int selectedPosition = 0;

    /**
     * Eight flat colors used as Glide placeholders while a thumbnail is still loading.
     */
    public ColorDrawable[] placeholderColors = {new ColorDrawable(Color.parseColor("#9ACCCD")),
            new ColorDrawable(Color.parseColor("#8FD8A0")),
            new ColorDrawable(Color.parseColor("#CBD890")),
            new ColorDrawable(Color.parseColor("#DACC8F")),
            new ColorDrawable(Color.parseColor("#D9A790")),
            new ColorDrawable(Color.parseColor("#D18FD9")),
            new ColorDrawable(Color.parseColor("#FF6772")),
            new ColorDrawable(Color.parseColor("#DDFB5C"))};

    /**
     * Picks a fresh random index from 0 to 7 on each call, so a rebound cell may show a different
     * placeholder color each time.
     */
    public ColorDrawable randomPlaceholder(){
        int rnd = new Random().nextInt(placeholderColors.length);
        return placeholderColors[rnd];
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_photo_story_item_new, parent, false);
        return new StoryViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        DebugLog.logDebug("onBindViewHolder", " : "+position);
        StoryViewHolder viewHolder1 = (StoryViewHolder) holder;

        // Position indexes likeList directly; because getItemCount caps at ten, only the first ten
        // entries are ever bound.
        ThemeItem2 item = ((MyCreationPlayer)context).likeList.get(position);

        // Three display states: a downloaded item hides both indicators, a downloading item shows
        // the donut at the item's stored progress, and any other item shows only the download
        // icon.
        if (item.isDownloaded()) {
            viewHolder1.downloadIcon.setVisibility(View.GONE);
            viewHolder1.progressView.setVisibility(View.GONE);
        } else {
            if (item.isDownloading()) {
                viewHolder1.downloadIcon.setVisibility(View.GONE);
                viewHolder1.progressView.setVisibility(View.VISIBLE);
                viewHolder1.progressView.setProgress(item.getProgress());
            } else {
                viewHolder1.downloadIcon.setVisibility(View.VISIBLE);
                viewHolder1.progressView.setVisibility(View.GONE);
            }
        }
        // premium theme
        if (item.getIsPremium().equals("1")) {
            // The same icon view shows either the premium badge or the download arrow; only the
            // exact string "1" selects the badge, and any other value, such as "0", gets the
            // arrow.
            viewHolder1.downloadIcon.setImageResource(R.drawable.ic_preminum_white);
        } else {
            viewHolder1.downloadIcon.setImageResource(R.drawable.ic_download);
        }

        Glide.with(context).load(item.getThumbUrl()).apply(new RequestOptions().placeholder(randomPlaceholder())).into(viewHolder1.thumbView);
        viewHolder1.thumbView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;

                // Records in the slideshow preferences that a story item was tapped, before any
                // branch runs, so it is saved even when the tap only shows a toast.
                PrefsStore.forSlideshow(getContext(HomeStoryAdapter.this)).saveString("pref_story_new_tag","1");

                if (item.isDownloaded()){
                    // Objects.equals means a null name does not count as empty, so an item opens
                    // as a plain story only when both its filter name and popular song name are
                    // exactly "".
                    if (Objects.equals(item.getFilterName(), "") && Objects.equals(item.getPopularSongName(), "")) {
                        openStoryItem(item,position);
                    } else {
                        openPopularSong(item);
                    }
                }else{
                    // Only one download at a time across the app: the flag is set below before the
                    // download object is created, so a second tap anywhere shows the please-wait
                    // toast instead.
                    if (!MyApplication.isDownloading){
                        if (!ThemeResponseHandler.isOnline(getContext(HomeStoryAdapter.this))){
                            Toast.makeText(getContext(HomeStoryAdapter.this), R.string.no_internet_con, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        MyApplication.isDownloading = true;
                        // The cell switches to the progress ring at once; later binds draw it from
                        // the item's own state.
                        viewHolder1.downloadIcon.setVisibility(View.GONE);
                        viewHolder1.progressView.setVisibility(View.VISIBLE);

                        // Particle themes go to MediaDownloader and every other type goes to
                        // StoryDownloadTask; both receive the item and the adapter's context.
                        if (item.getThemeType().equalsIgnoreCase("particle")) {
                            new MediaDownloader(item,getContext(HomeStoryAdapter.this));
                        }else{
                            new StoryDownloadTask(item,getContext(HomeStoryAdapter.this));
                        }
                    }else{
                        Toast.makeText(getContext(HomeStoryAdapter.this), getContext(HomeStoryAdapter.this).getString(R.string.please_wait_untill), Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Caps the list at ten cells: for example, 15 liked items show 10, and 4 show 4.
        if (((MyCreationPlayer)context).likeList.size()<=10){
            return ((MyCreationPlayer)context).likeList.size();
        }else{
            return 10;
        }
    }

    public final void openStoryItem(ThemeItem2 item,final int position) {
        // The shared state set below lives on mainActivity, so without it MainActivity is
        // relaunched with NEW_TASK and CLEAR_TOP and the current activity finishes; that tap does
        // not open the item.
        if (MyApplication.getInstance().mainActivity == null) {
            try {
                Intent myIntent = new Intent(context.getApplicationContext(), MainActivity.class);
                myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(myIntent);
                ((Activity) context).finish();
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (item.getIsPremium().equals("1")) {
            MyApplication.getInstance().premiumCachePath = item.getCachePath();
        }
        MyApplication.getInstance().mainActivity.lastParticlePath="";
        MyApplication.getInstance().selectedThemePosition=position;
        MyApplication.isFirstLaunch=true;
        MyApplication.getInstance().mainActivity.cachedPath = item.getCachePath();
        // An "unlimited" image count becomes the fixed string "50"; any other value, for example
        // "5", passes through unchanged.
        if (item.getImageCount().equalsIgnoreCase("unlimited"))
            MyApplication.getInstance().noOfImages = "50";
        else
            MyApplication.getInstance().noOfImages = item.getImageCount();
        MyApplication.getInstance().themeType = item.getThemeType();//theme type

        MyApplication.getInstance().songPath = item.getSongPath();  //song path

        // imageMode is normalized to one of two values; anything other than with_img, in any
        // letter case, becomes without_img.
        if (item.getImageMode().equalsIgnoreCase("with_img")) {
            MyApplication.getInstance().imageMode = "with_img";
        } else {
            MyApplication.getInstance().imageMode = "without_img";

        }
        // Three theme types are handled; for any other type, only the global settings above
        // change.
        if (item.getThemeType().equalsIgnoreCase("particle")){
            //---- particle -----//
            try {
                File fltBundle_encrypted  = new File(item.getEncryptedTransitionBundlePath());
                File fltBundle_decrypted = new File(item.getTransitionBundlePath());

                File particleBundle_encrypted = new File(item.getEncryptedParticleBundlePath());
                File particleBundle_decrypted = new File(item.getParticleBundlePath());

                // Both the transition and particle encrypted bundles must exist; otherwise only a
                // toast is shown.
                if (fltBundle_encrypted.exists() && particleBundle_encrypted.exists()) {
                    MyApplication.getInstance().slideshowSoundType = "m";
                    MyApplication.getInstance().mainActivity.applyMode("m");
                    MyApplication.videoCreateSource = "Home_MBit_Song_Video_Create";
                    // The filter bundle sits in the transaction data directory and is written from
                    // an app asset only when absent, so later openings reuse the same file.
                    File filterBundleFile = null;
                    try {
                        decryptFile(fltBundle_encrypted,fltBundle_decrypted,context);
                        decryptFile(particleBundle_encrypted,particleBundle_decrypted,context);
                        filterBundleFile =
                                new File(OfflineJsonCache.getTransactionDataDir(context) + File.separator + "6dF1120201qsDf2628PMrdSDfB.unity3d");

                        if (!filterBundleFile.exists()) {
                            MyApplication.decryptAssetToFile(
                                    context,
                                    "148182fa80b3478281f8dcb570713191038",
                                    filterBundleFile,
                                    "FilterTrasecation"
                            );

                        }

                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                    decryptFile(fltBundle_encrypted,fltBundle_decrypted,context);
                    decryptFile(particleBundle_encrypted,particleBundle_decrypted,context);

                    MyApplication.getInstance().isParticleTheme = true;

                    JSONObject jsonObject = new JSONObject();
                    try {

                        jsonObject.put("TransitionBundlePath", item.getTransitionBundlePath());
                        jsonObject.put("TransitionPrefabName", item.getTransitionPrefabName());
                        jsonObject.put("ParticleBundlePath", item.getParticleBundlePath());
                        jsonObject.put("PrefabName", item.getParticlePrefabName());


                        // AudioEndTime is the song length in whole seconds, truncated: a 95,400 ms
                        // song gives 95, and a song the player cannot open gives 0.
                        long millis = getMediaDuration(item.getSongPath(), context);
                        long seconds = TimeUnit.MILLISECONDS.toSeconds(millis);
                        jsonObject.put("SongPath", item.getSongPath());

                        //filter bundle path
                        jsonObject.put("FilterBundlePath", filterBundleFile);
                        jsonObject.put("FilterPrefabName", "6dF1120201qsDf2628PMrdSDfB");

                        jsonObject.put("AudioStartTime", "0");
                        jsonObject.put("AudioEndTime", seconds);

                        jsonObject.put("CurrentSize", "0");

                        jsonObject.put("VideoPath", "");
                        jsonObject.put("videoStartPosition", "0");
                        jsonObject.put("videoEndPosition", "10000");
                        jsonObject.put("IsVideo", "0");
                        jsonObject.put("IsUserPlusModual", "1");


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // templateJson is stored before imagesPath is added; only the string sent to
                    // Unity below carries the image list.
                    MyApplication.getInstance().templateJson = jsonObject.toString();
                    // A with_img theme carries its own images: the zip is unpacked, and each file
                    // in the prefab-named subfolder becomes an absolute path in the array sent to
                    // Unity's TemplateLoader.
                    if (item.getImageMode().equalsIgnoreCase("with_img")) {
                        try {
                            AppStorage.unzipBundle(new File(item.getImageZipPath()), new File(item.getImageFolderPath()));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        File listFile[] = new File(item.getImageFolderPath() + File.separator + item.getPrefabName()).listFiles();
                        final JSONArray jsonArray1 = new JSONArray();
                        for (final File file1 : listFile) {
                            jsonArray1.put(file1.getAbsolutePath());
                        }

                        MyApplication.getInstance().imagePathsArray = jsonArray1;
                        MyApplication.getInstance().imageCount = jsonArray1.length();

                        try {
                            jsonObject.put("imagesPath", jsonArray1);
                            UnityPlayer.UnitySendMessage("TemplateLoader", "LoadWholeData", jsonObject.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Each stored activity is finished only when non-null, then the current
                        // one; a failure here is logged and does not undo the Unity message
                        // already sent.
                        try {
                            if (MyApplication.homeActivity!=null)
                                MyApplication.homeActivity.finish();
                            if (MyApplication.getInstance().previousActivity!=null)
                                MyApplication.getInstance().previousActivity.finish();
                            if (MyApplication.getInstance().parentActivity!=null)
                                MyApplication.getInstance().parentActivity.finish();
                            ((Activity) context).finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else {
                        // Themes without bundled images send the user to ImageSelectionActivity
                        // with the required image count and isSlideShow set, and the current
                        // activity stays open.
                        Intent intent = new Intent(context, ImageSelectionActivity.class);
                        intent.putExtra("NoOfImages", MyApplication.getInstance().noOfImages);
                        intent.putExtra("isSlideShow",true);
                        context.startActivity(intent);
                    }

                } else {
                    Toast.makeText(context, "Somthing is Wrong", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            //---- end particle -----//
        } else if (item.getThemeType().equalsIgnoreCase("photo_story")){
            // photostory with image slideshow

            MyApplication.getInstance().slideshowSoundType = "S";
            MyApplication.getInstance().mainActivity.applyMode("S");
            try {
                File interactionBundle_encrypted   = new File(item.getEncryptedBundlePath());
                File interactionBundle_decrypted  = new File(item.getBundlePath());

                if (interactionBundle_encrypted.exists()) {
                    decryptFile(interactionBundle_encrypted,interactionBundle_decrypted,context);
                    MyApplication.getInstance().isParticleTheme = false;

                    // Photo story templates are a "?"-separated string rather than JSON: bundle
                    // path, prefab name, song path, the literal 1, then the image count, e.g.
                    // /b/x?Story?/s/a.mp3?1?50.
                    MyApplication.getInstance().templateJson = item.getBundlePath() + "?" + item.getPrefabName() + "?" + item.getSongPath() +  "?" + "1" + "?"   + MyApplication.getInstance().noOfImages;
                    if (item.getImageMode().equalsIgnoreCase("with_img")) {
                        UnityPlayer.UnitySendMessage("LoadSlideshowBundle", "LoadThemeFromStorage", MyApplication.getInstance().templateJson);
                        try {
                            if (MyApplication.homeActivity!=null)
                                MyApplication.homeActivity.finish();
                            if (MyApplication.getInstance().previousActivity!=null)
                                MyApplication.getInstance().previousActivity.finish();
                            if (MyApplication.getInstance().parentActivity!=null)
                                MyApplication.getInstance().parentActivity.finish();
                            ((Activity) context).finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        Intent intent = new Intent(context, ImageSelectionActivity.class);
                        intent.putExtra("NoOfImages", MyApplication.getInstance().noOfImages);
                        intent.putExtra("isSlideShow",true);
                        context.startActivity(intent);
                    }

                }
                else {
                    Toast.makeText(context, "Somthing is Wrong", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        else if (item.getThemeType().equalsIgnoreCase("drip")) {
            // Drip themes use sound mode "S" like photo stories; when the encrypted bundle is
            // missing, nothing further happens and no toast is shown.
            MyApplication.getInstance().slideshowSoundType = "S";
            MyApplication.getInstance().mainActivity.applyMode("S");
            File interactionBundle_encrypted = new File(item.getEncryptedBundlePath());
            if (interactionBundle_encrypted.exists()) {
                File interactionBundle_decrypted   = new File(item.getBundlePath());

                try {
                    decryptFile(interactionBundle_encrypted, interactionBundle_decrypted, context);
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

                // Each drip value string is split on MyApplication.pathSeparator; the leading
                // backslash escapes it so that a regex metacharacter used as a separator is
                // matched literally.
                MyApplication.getInstance().dripPrimaryValues = item.getDripPrimaryValues().split("\\" + MyApplication.pathSeparator);
                MyApplication.getInstance().dripSecondaryValues = item.getDripSecondaryValues().split("\\" + MyApplication.pathSeparator);
                if (item.getImageMode().equalsIgnoreCase("with_img")) {
                    UnityPlayer.UnitySendMessage("LoadDripData", "LoadDripTheme", MyApplication.getInstance().templateJson);
                    try {
                        if (MyApplication.homeActivity!=null)
                            MyApplication.homeActivity.finish();
                        if (MyApplication.getInstance().previousActivity!=null)
                            MyApplication.getInstance().previousActivity.finish();
                        if (MyApplication.getInstance().parentActivity!=null)
                            MyApplication.getInstance().parentActivity.finish();
                        ((Activity) context).finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Intent intent = new Intent(context, ImageSelectionActivity.class);
                    intent.putExtra("NoOfImages", MyApplication.getInstance().noOfImages);
                    intent.putExtra("isSlideShow",true);

                    context.startActivity(intent);
                }


            }

        }

    }
    /**
     * Opens a downloaded item that names a filter or a popular song: its filter and particle
     * bundles are decrypted and recorded as overrides in MyApplication, and a file from its image
     * folder becomes the media passed to Unity.
     */
    public final void openPopularSong(ThemeItem2 item) {
        if (MyApplication.getInstance().mainActivity == null) {
            try {
                Intent myIntent = new Intent(context, MainActivity.class);
                myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(myIntent);
                ((Activity) context).finish();
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        MyApplication.getInstance().mainActivity.applyMode("m");
        MyApplication.getInstance().videoCreateEvent = "created_video_from_home_popular_song";
        // An empty filter name skips this step; a non-empty one is decrypted only when its
        // encrypted file exists, and errors here are rethrown unchecked.
        if (!item.getFilterName().equalsIgnoreCase("")) {

            try {


                File filterbundleEncrypte = new File(item.getEncryptedFilterBundlePath());
                File filterBundleDecrype  = new File(item.getFilterBundlePath());
                if (filterbundleEncrypte.exists()) {
                    decryptFile(filterbundleEncrypte,filterBundleDecrype,context);
                    MyApplication.filterBundlePathOverride = item.getFilterBundlePath();
                    MyApplication.filterPrefabOverride = item.getFilterPrefabName();
                }

            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }

        File particleBundle_encrypted = new File(item.getEncryptedParticleBundlePath());
        File particleBundle_decrypted = new File(item.getParticleBundlePath());
        String videopath = null;
        if (particleBundle_encrypted.exists()) {
            try {
                decryptFile(particleBundle_encrypted,particleBundle_decrypted,context);
                // These overrides are set even when decryptFile has logged a failure, since it
                // does not rethrow.
                MyApplication.particleBundlePathOverride = item.getParticleBundlePath();
                MyApplication.particlePrefabOverride = item.getParticlePrefabName();
            } catch (Exception e) {
                e.printStackTrace();
            }


            //----load item-----//
            if (item.getImageMode().equalsIgnoreCase("with_img")) {
                try {
                    AppStorage.unzipBundle(new File(item.getImageZipPath()), new File(item.getImageFolderPath()));
                } catch (IOException e) {
                    e.printStackTrace();
                }

                DebugLog.logError("CCCCCC"," videopathsss -->  "+ item.getImageFolderPath() + File.separator + item.getPrefabName());
                File listFile[] = new File(item.getImageFolderPath() + File.separator + item.getPrefabName()).listFiles();
                JSONArray fileslist = new JSONArray();
                // A missing folder lists as null; no path is taken, and the toast below reports it.
                if (listFile != null)
                for (File file1 : listFile) {
                    fileslist.put(file1.getAbsolutePath());
                }
                MyApplication.getInstance().imageCount = (int) fileslist.length();
                // The loop keeps only the last path in listing order: listing [a.jpg, b.mp4]
                // leaves videopath as b.mp4, while imageCount still holds the full count of 2.
                for (int i1 = 0; i1 < fileslist.length(); i1++) {
                    try {
                        videopath = fileslist.getString(i1);
                    } catch (JSONException e) {
                        throw new RuntimeException(e);
                    }
                }
            }

        }
        //----end load item-----//
        String stringData = "";
        // videopath stays null when the encrypted particle bundle is missing, when the theme is
        // not with_img, or when the folder yields no files; each case ends with this toast.
        if (videopath == null) {
            Toast.makeText(context, "Somthing is Wrong", Toast.LENGTH_SHORT).show();
            return;
        }
        MyApplication.getInstance().slideshowSoundType = "m";
        // The extension is compared case-insensitively: an .mp4 file is passed as a video that
        // runs from 0 to its duration in ms, while any other file goes into the image slot with
        // empty timing strings.
        if (videopath.substring(videopath.lastIndexOf(".")).equalsIgnoreCase(".mp4")){
            MyApplication.getInstance().mainActivity.flagCap=true;
            long millis = getMediaDuration(videopath, context);
            stringData = MyApplication.buildTemplateJsonWithSong((Activity) context, "", videopath, "0", String.valueOf(millis), item.getSongPath(), item.getParticlePrefabName());
        }
        else {
            stringData = MyApplication.buildTemplateJsonWithSong(context, videopath, "", "", "", item.getSongPath(), item.getParticlePrefabName());

        }
        DebugLog.logError("JSONFILE"," -- > "+stringData);
        MyApplication.videoCreateSource = "Home_MBit_Song_Video_Create";
        MyApplication.getInstance().mainActivity.applyMode("m");

        UnityPlayer.UnitySendMessage("TemplateLoader", "LoadWholeData", stringData);

        try {
            if (MyApplication.homeActivity!=null)
                MyApplication.homeActivity.finish();
            if (MyApplication.getInstance().previousActivity!=null)
                MyApplication.getInstance().previousActivity.finish();
            if (MyApplication.getInstance().parentActivity!=null)
                MyApplication.getInstance().parentActivity.finish();
            ((Activity) context).finish();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * Exceptions from decryptBlowfish are logged and not rethrown, so callers continue whether or
     * not the output file was written.
     */
    public final void decryptFile(File fileName,File newFileName,Context context) throws Exception {
        try {
            decryptBlowfish(fileName,newFileName,context);
            DebugLog.logDebug("Partical", "File decrypted successfully!");

        }catch (Exception e){
            DebugLog.logDebug("Partical","File Not decrypted successfully!");
            e.printStackTrace();
        }

    }
    /**
     * Returns the duration in milliseconds from a temporary MediaPlayer, which is released right
     * away; it returns 0 when the player cannot be created or throws.
     */
    public static int getMediaDuration(String mediaPath, Context context) {
        try {
            MediaPlayer mediaPlayer = MediaPlayer.create(context, Uri.parse(mediaPath));
            if (mediaPlayer != null) {
                int duration = mediaPlayer.getDuration(); // in milliseconds
                mediaPlayer.release();
                return duration;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0; // Duration in milliseconds
    }
    /**
     * The key is the bytes of the getSignatureKey string. The whole file is decrypted in memory:
     * its length in bytes is read in a single call, passed through doFinal, and written over
     * newFileName. The plain "Blowfish" transformation leaves the mode and padding to the
     * provider's defaults.
     */
    public final void decryptBlowfish(File fileName,File newFileName,Context context) throws Exception {
        SecretKeySpec secretKeySpec = new SecretKeySpec(getSignatureKey(context).getBytes(), "Blowfish");
        Cipher cipher = Cipher.getInstance("Blowfish");

        cipher.init(Cipher.DECRYPT_MODE, secretKeySpec);

        FileInputStream fileInputStream = new FileInputStream(fileName);
        byte[] inputBytes = new byte[(int) fileName.length()];

        fileInputStream.read(inputBytes);

        byte[] outputBytes = cipher.doFinal(inputBytes);

        FileOutputStream fileOutputStream = new FileOutputStream(newFileName);
        fileOutputStream.write(outputBytes);
        fileInputStream.close();
        fileOutputStream.close();

    }

    // Derives the decryption key from the SHA digest of the app's signing certificate
    public final String getSignatureKey(Context context) {
        try {
            String key = "";
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            // The key is overwritten on each pass, so with several signers only the last
            // certificate's digest is used. "SHA" means SHA-1, whose 20 bytes encode to 28 Base64
            // characters, and flag 0 (DEFAULT) adds a trailing line break that becomes part of the
            // key.
            for (Signature signature : info.signatures) {
                final MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                key = new String(Base64.encode(md.digest(), 0));
            }
            DebugLog.logDebug("HasKey", "key is ready");
            return key;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any failure returns null; decryptBlowfish then fails, and decryptFile logs that failure.
        return null;
    }

    /**
     * Looks up the four views once per cell, and the constructor forces the cell width to
     * itemWidth whatever the layout file says.
     */
    public class StoryViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbView;
        public RelativeLayout rvThumb;
        public ImageView downloadIcon;
        public DonutProgress progressView;

        public StoryViewHolder(View view) {
            super(view);
            view.getLayoutParams().width = HomeStoryAdapter.this.itemWidth;
            thumbView = (ImageView) view.findViewById(R.id.ivThumb);
            rvThumb = (RelativeLayout) view.findViewById(R.id.rvThumb);
            downloadIcon = (ImageView) view.findViewById(R.id.ivDownload);
            progressView = (DonutProgress) view.findViewById(R.id.donut_progress);
        }
    }


}
