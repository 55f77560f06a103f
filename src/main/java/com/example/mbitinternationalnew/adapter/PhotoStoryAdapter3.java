/*
 * Shows theme items from a MyCreationPlayer activity as thumbnail tiles and handles taps on them:
 * an item not yet downloaded starts a download, and a downloaded item is prepared and launched.
 * Launching decrypts Blowfish-encrypted bundle files with a key built from the app's signing
 * certificate. It then writes the template settings into shared MyApplication singleton and static
 * fields. Next it either sends JSON or a '?'-joined string to Unity through UnitySendMessage and
 * finishes the open screens, or opens ImageSelectionActivity so the user can pick images. The
 * context must be a MyCreationPlayer activity, because the list is read from it by cast and it is
 * finished as an Activity.
 */
package com.example.mbitinternationalnew.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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

import app.download.MediaDownloader;
import app.download.StoryDownloadTask;
import app.download.ThemeResponseHandler;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.example.mbitinternationalnew.activity.MainActivity;
import com.example.mbitinternationalnew.activity.MyCreationPlayer;
import com.example.mbitinternationalnew.application.MyApplication;
import com.example.mbitinternationalnew.foldergallery.activity.ImageSelectionActivity;
import com.example.mbitinternationalnew.view.DonutProgress;
import com.fogg.photovideomaker.R;
import com.unity3d.player.UnityPlayer;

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

import com.example.mbitinternationalnew.model.ThemeItem2;
import app.util2.AppStorage;
import app.util2.DebugLog;
import app.util2.OfflineJsonCache;
import app.util2.PrefsStore;

public class PhotoStoryAdapter3 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Used three ways: cast to MyCreationPlayer to read photoStoryList, cast to Activity to finish
     * it after launching a template, and passed to decryption, Glide and Toast calls.
     */
    public Context context;
    /**
     * Pixel width forced onto every inflated tile by PhotoStoryViewHolder, so every tile is the
     * same width whatever the layout file declares.
     */
    public int itemWidth;
    public int selectedPosition = 0;

    /**
     * Opens the file or URI with MediaPlayer only to read its length in milliseconds, then
     * releases it at once. It returns 0 when create returns null or anything throws. For example,
     * a 3-minute song gives 180000.
     */
    public static int getVideoDuration(String path, Context context) {
        try {
            Uri uri = Uri.parse(path);
            MediaPlayer mp = MediaPlayer.create(context, uri);
            if (mp != null) {
                int duration = mp.getDuration();
                mp.release();
                return duration;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return 0;
    }

    /**
     * Any failure in decryptFileWithBlowfish is caught and only logged here, so callers get no
     * signal and go on using the decrypted path as if it had been written.
     */
    public final void decryptFile(File encryptedFile, File decryptedFile, Context ctx) throws
            Exception {
        try {
            decryptFileWithBlowfish(encryptedFile, decryptedFile, ctx);
            DebugLog.logDebug("Partical", "File decrypted successfully!");
        } catch (Exception e) {
            DebugLog.logDebug("Partical", "File Not decrypted successfully!");
            e.printStackTrace();
        }
    }

    /**
     * The whole encrypted file is read into memory and decrypted in one doFinal call with the
     * provider's default Blowfish mode and padding. The result is then written to decryptedFile.
     * The key bytes are the string from getSignatureKey, so if that returns null, getBytes throws
     * and decryptFile swallows the exception.
     */
    public final void decryptFileWithBlowfish(File encryptedFile, File decryptedFile, Context ctx)
            throws Exception {
        SecretKeySpec secretKey =
                new SecretKeySpec(getSignatureKey(ctx).getBytes(), "Blowfish");

        Cipher cipher = Cipher.getInstance("Blowfish");
        cipher.init(Cipher.DECRYPT_MODE, secretKey);

        FileInputStream fis = new FileInputStream(encryptedFile);

        byte[] encryptedBytes = new byte[(int) encryptedFile.length()];
        fis.read(encryptedBytes);

        // doFinal handles the whole ciphertext at once and strips the padding. A wrong key or
        // damaged data usually fails here with a padding exception before any output file is
        // created.
        byte[] decryptedBytes = cipher.doFinal(encryptedBytes);

        FileOutputStream fos = new FileOutputStream(decryptedFile);
        fos.write(decryptedBytes);

        fis.close();
        fos.close();
    }

    /**
     * Eight flat colours used as Glide placeholders while a thumbnail loads.
     */
    public ColorDrawable[] placeholderColors = {
            new ColorDrawable(Color.parseColor("#9ACCCD")),
            new ColorDrawable(Color.parseColor("#8FD8A0")),
            new ColorDrawable(Color.parseColor("#CBD890")),
            new ColorDrawable(Color.parseColor("#DACC8F")),
            new ColorDrawable(Color.parseColor("#D9A790")),
            new ColorDrawable(Color.parseColor("#D18FD9")),
            new ColorDrawable(Color.parseColor("#FF6772")),
            new ColorDrawable(Color.parseColor("#DDFB5C"))
    };

    public ColorDrawable randomPlaceholderColor() {
        // nextInt(8) returns 0 to 7, so the index is always in range. A new Random is made on each
        // call, so a tile may get a different colour each time it is bound.
        int index = new Random().nextInt(placeholderColors.length);
        return placeholderColors[index];
    }

    public PhotoStoryAdapter3(Context context, int itemWidth) {
        this.context = context;
        this.fileHelper = new AppStorage();
        this.itemWidth = itemWidth;
    }

    public AppStorage fileHelper;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(
            ViewGroup parent, int viewType) {

        // Inflating with the parent and attachToRoot false gives the view layout params, which
        // PhotoStoryViewHolder then changes to set the width.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.home_photo_story_item_new, parent, false);
        return new PhotoStoryViewHolder(v);
    }

    @Override
    public int getItemCount() {
        // The count comes from the hosting activity's list. A context that is not a
        // MyCreationPlayer throws ClassCastException here.
        return ((MyCreationPlayer) context).photoStoryList.size();
    }

    /**
     * Launches a downloaded template by its type: "particle", "photo_story" or "drip". Any other
     * type only updates the shared MyApplication fields and launches nothing. If MainActivity has
     * not been created yet, it restarts MainActivity and finishes this activity instead of
     * launching anything.
     */
    public final void openStoryEditor(ThemeItem2 item, int position) {

        if (MyApplication.getInstance().mainActivity == null) {
            try {
                Intent i = new Intent(context, MainActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(i);
                ((Activity) context).finish();
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Only premium items overwrite selectedPath. For free items the previous value stays.
        if (item.getIsPremium().equals("1")) {
            MyApplication.getInstance().selectedPath = item.getThemePath();
        }
        MyApplication.getInstance().mainActivity.lastParticlePath = "";
        MyApplication.getInstance().selectedIndex = position;
        MyApplication.isFirstLaunch = true;
        MyApplication.getInstance().mainActivity.cachedPath = item.getThemePath();

        // "unlimited" is capped to "50". Any other value is passed on as given, for example "5".
        if (item.getImageCount().equalsIgnoreCase("unlimited")) {
            MyApplication.getInstance().noOfImages = "50";
        } else {
            MyApplication.getInstance().noOfImages = item.getImageCount();
        }

        MyApplication.getInstance().themeType = item.getTemplateType();
        MyApplication.getInstance().songPath = item.getSongPath();

        // Any mode other than "with_img" is stored as "without_img", so later checks only ever see
        // these two values.
        if (item.getImageMode().equalsIgnoreCase("with_img")) {
            MyApplication.getInstance().imageMode = "with_img";
        } else {
            MyApplication.getInstance().imageMode = "without_img";
        }

        // A particle template needs both its encrypted transition bundle and its encrypted
        // particle bundle. If either one is missing, only the error toast is shown.
        if (item.getTemplateType().equalsIgnoreCase("particle")) {
            try {
                final File encIntro = new File(item.getEncryptedTransitionPath());
                final File decIntro = new File(item.getTransitionBundlePath());
                final File encOutro = new File(item.getEncryptedParticlePath());
                final File decOutro = new File(item.getParticleBundlePath());

                final boolean encIOExist = encIntro.exists();
                final boolean encFilterExist = encOutro.exists();

                if (encIOExist && encFilterExist) {
                    // Particle templates use sound type "m" and photo_story templates use "S". The
                    // same letter is both stored and passed to applyMode.
                    MyApplication.getInstance().slideshowSoundType = "m";
                    MyApplication.getInstance().mainActivity.applyMode("m");

                    MyApplication.sourceTag = "Home_MBit_Song_Video_Create";
                    File decryptTransactionFile = null;
                    try {
                        decryptFile(encIntro, decIntro, context);
                        decryptFile(encOutro, decOutro, context);

                        // The filter bundle is decrypted from an app asset to a fixed file name in
                        // the transaction data folder. It is only produced when that file does not
                        // exist yet, so later launches reuse it.
                        decryptTransactionFile = new File(OfflineJsonCache.getTransactionDataDir(context) + File.separator + "6dF1120201qsDf2628PMrdSDfB.unity3d");
                        try {
                            if (!decryptTransactionFile.exists()) {
                                MyApplication.decryptAssetToFile(
                                        context,
                                        "148182fa80b3478281f8dcb570713191038",
                                        decryptTransactionFile,
                                        "FilterTrasecation"
                                );
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    decryptFile(encIntro, decIntro, context);
                    decryptFile(encOutro, decOutro, context);
                    MyApplication.getInstance().isVideoMode = true;

                    JSONObject json = new JSONObject();
                    try {
                        json.put("TransitionBundlePath", item.getTransitionBundlePath());
                        json.put("TransitionPrefabName", item.getTransitionPrefabName());

                        json.put("ParticleBundlePath", item.getParticleBundlePath());
                        json.put("PrefabName", item.getPrefabName());

                        // Milliseconds are truncated to whole seconds for AudioEndTime. For
                        // example, 185400 ms gives 185, and an unreadable song gives 0.
                        int duration = getVideoDuration(item.getSongPath(), context);
                        long d = TimeUnit.MILLISECONDS.toSeconds(duration);
                        json.put("SongPath", item.getSongPath());
                        // The File object goes in as is; JSONObject writes it out through
                        // toString, which is its path. If the block above threw before the
                        // assignment, the value is null and Android's put removes the key.
                        json.put("FilterBundlePath", decryptTransactionFile);
                        json.put("FilterPrefabName", "6dF1120201qsDf2628PMrdSDfB");
                        json.put("AudioStartTime", "0");
                        json.put("AudioEndTime", d);
                        json.put("CurrentSize", "0");

                        json.put("VideoPath", "");
                        json.put("videoStartPosition", "0");
                        json.put("videoEndPosition", "10000");
                        json.put("IsVideo", "0");
                        json.put("IsUserPlusModual", "1");

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // The stored templateJson is captured before imagesPath is added below. Only
                    // the message sent to Unity carries the image list.
                    MyApplication.getInstance().templateJson = json.toString();

                    // In this mode the images ship inside the theme's zip. The zip is extracted,
                    // and each file in extractPath/bundleName, such as ".../Theme1/1.jpg", becomes
                    // one entry.
                    if (item.getImageMode().equalsIgnoreCase("with_img")) {

                        try {
                            AppStorage.unzipBundle(new File(item.getZipPath()), new File(item.getExtractPath()));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        File folder = new File(item.getExtractPath() + File.separator + item.getBundleName());
                        File[] list = folder.listFiles();
                        JSONArray jsonArray = new JSONArray();
                        for (File file : list) {
                            jsonArray.put(file.getAbsolutePath());
                        }

                        // The image list and its count are stored on the shared application
                        // object, so other screens can read them after this activity finishes.
                        MyApplication.getInstance().pendingJsonArray = jsonArray;
                        MyApplication.getInstance().imageTotal = jsonArray.length();
                        try {
                            json.put("imagesPath", jsonArray);

                            UnityPlayer.UnitySendMessage("TemplateLoader", "LoadWholeData", json.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // After the data goes to Unity, the home, creation and settings screens
                        // held by MyApplication are closed, then this activity. The null checks
                        // skip screens that are not open.
                        try {
                            if (MyApplication.homeActivity != null) {
                                MyApplication.homeActivity.finish();
                            }
                            if (MyApplication.getInstance().generalMyCreation != null) {
                                MyApplication.getInstance().generalMyCreation.finish();
                            }
                            if (MyApplication.getInstance().settingsActivity != null) {
                                MyApplication.getInstance().settingsActivity.finish();
                            }
                            ((Activity) context).finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // In this mode the user picks the images. NoOfImages carries noOfImages as
                        // a string, which may be the capped "50".
                        context.startActivity(new Intent(context, ImageSelectionActivity.class)
                                .putExtra("NoOfImages", MyApplication.getInstance().noOfImages)
                                .putExtra("isSlideShow", true));
                    }
                } else {
                    // Shown when either encrypted bundle is missing, so nothing is decrypted or
                    // sent.
                    Toast.makeText(context, "Somthing is Wrong", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (item.getTemplateType().equalsIgnoreCase("photo_story")) {
            // A photo_story needs only one encrypted bundle, decrypted to getBundlePath. Unlike a
            // particle template, it leaves isVideoMode false.
            MyApplication.getInstance().slideshowSoundType = "S";
            MyApplication.getInstance().mainActivity.applyMode("S");
            try {
                final File encIOExist = new File(item.getEncryptedBundlePath());
                final boolean exist = encIOExist.exists();
                if (exist) {
                    decryptFile(encIOExist, new File(item.getBundlePath()), context);
                    MyApplication.getInstance().isVideoMode = false;
                    // The format is '?'-separated: bundlePath?bundleName?songPath?1?noOfImages,
                    // for example "/d/a.unity3d?Theme1?/d/s.mp3?1?50". None of these values may
                    // contain '?'.
                    MyApplication.getInstance().templateJson = item.getBundlePath() +
                            "?" +
                            item.getBundleName() +
                            "?" +
                            item.getSongPath() +
                            "?" +
                            "1" +
                            "?" +
                            MyApplication.getInstance().noOfImages;

                    if (item.getImageMode().equalsIgnoreCase("with_img")) {
                        // Here Unity gets the '?'-joined string, not JSON, and it goes to a
                        // different object and method than the particle path.
                        UnityPlayer.UnitySendMessage("LoadSlideshowBundle", "LoadThemeFromStorage", MyApplication.getInstance().templateJson);
                        try {
                            if (MyApplication.homeActivity != null) {
                                MyApplication.homeActivity.finish();
                            }
                            if (MyApplication.getInstance().generalMyCreation != null) {
                                MyApplication.getInstance().generalMyCreation.finish();
                            }
                            if (MyApplication.getInstance().settingsActivity != null) {
                                MyApplication.getInstance().settingsActivity.finish();
                            }
                            ((Activity) context).finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        context.startActivity(new Intent(context, ImageSelectionActivity.class)
                                .putExtra("NoOfImages", MyApplication.getInstance().noOfImages)
                                .putExtra("isSlideShow", true));
                    }
                } else {
                    Toast.makeText(context, "Somthing is Wrong", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (item.getTemplateType().equalsIgnoreCase("drip")) {
            final File encIOExist = new File(item.getEncryptedBundlePath());
            final File exist = encIOExist;
            if (exist.exists()) {
                File decryptedPath = new File(item.getBundlePath());
                try {

                    decryptFile(encIOExist, decryptedPath, context);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                MyApplication.getInstance().isVideoMode = false;

                JSONObject json = new JSONObject();
                try {
                    json.put("DripBundlePath", item.getBundlePath());
                    json.put("DripPrefabName", item.getBundleName());
                    json.put("SongPath", item.getSongPath());
                    MyApplication.getInstance().templateJson = json.toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // split takes a regex, so the separator is escaped with a backslash to be matched
                // literally. This assumes a one-character separator. For example, if the separator
                // is "|", then "a|b" gives ["a", "b"].
                MyApplication.getInstance().dripBundleParts =
                        item.getDripBundles().split("\\" + MyApplication.pathSeparator);
                MyApplication.getInstance().dripPrefabParts =
                        item.getDripPrefabs().split("\\" + MyApplication.pathSeparator);

                if (item.getImageMode().equalsIgnoreCase("with_img")) {
                    // Drip data goes to Unity's "LoadDripData" object as a JSON string holding
                    // only the bundle path, the prefab name and the song.
                    UnityPlayer.UnitySendMessage("LoadDripData", "LoadDripTheme", MyApplication.getInstance().templateJson);
                    try {
                        if (MyApplication.homeActivity != null) {
                            MyApplication.homeActivity.finish();
                        }
                        if (MyApplication.getInstance().generalMyCreation != null) {
                            MyApplication.getInstance().generalMyCreation.finish();
                        }
                        if (MyApplication.getInstance().settingsActivity != null) {
                            MyApplication.getInstance().settingsActivity.finish();
                        }
                        ((Activity) context).finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    context.startActivity(new Intent(context, ImageSelectionActivity.class)
                            .putExtra("NoOfImages", MyApplication.getInstance().noOfImages)
                            .putExtra("isSlideShow", true));
                }
            }
        }
    }

    // Key derived from the SHA digest of the app's signing certificate
    public final String getSignatureKey(Context cxt) {
        // "SHA" is SHA-1, whose 20-byte digest Base64-encodes to 28 characters. Flag 0 is DEFAULT,
        // which adds a trailing newline, so the key string is 29 characters. Each signature
        // overwrites key, so with several certificates the last one wins. Any exception returns
        // null.
        try {
            String key = "";
            Signature[] signatures = cxt.getPackageManager().getPackageInfo(cxt.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            for (Signature signature : signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                key = new String(Base64.encode(md.digest(), 0));
            }
            DebugLog.logDebug("HasKey", "key generated");
            return key;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    // ================= VIEW HOLDER =================
    public class PhotoStoryViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbView;
        public RelativeLayout thumbContainer;
        public ImageView downloadIcon;
        public DonutProgress progressView;

        public PhotoStoryViewHolder(View v) {
            super(v);
            // The width is set directly on the layout params that inflation with the parent
            // created, before the first layout.
            v.getLayoutParams().width = itemWidth;
            thumbView = v.findViewById(R.id.ivThumb);
            thumbContainer = v.findViewById(R.id.rvThumb);
            downloadIcon = v.findViewById(R.id.ivDownload);
            progressView = v.findViewById(R.id.donut_progress);
        }
    }

    /**
     * Builds a video from a popular-song theme. It decrypts the filter and particle bundles,
     * stores their paths and prefab names in static MyApplication overrides, then takes one
     * extracted media file and sends a template built around it to Unity. It needs MainActivity to
     * exist; otherwise it restarts MainActivity and returns.
     */
    public final void createVideoFromSong(ThemeItem2 item) {
        if (MyApplication.getInstance().mainActivity == null) {
            try {
                Intent i = new Intent(context, MainActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(i);
                ((Activity) context).finish();
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        MyApplication.getInstance().mainActivity.applyMode("m");
        MyApplication.getInstance().createdFrom = "created_video_from_home_popular_song";
        final File encIntro = new File(item.getEncryptedFilterPath());
        final File decIntro = new File(item.getFilterBundlePath());
        final File encOutro = new File(item.getEncryptedParticlePath());
        final File decOutro = new File(item.getParticleBundlePath());

        // path stays null unless both bundles exist, the mode is "with_img" and the extracted
        // folder has at least one file. In every other case the method ends at the toast below.
        String path = null;

        final boolean encIOExist = encIntro.exists();
        final boolean encFilterExist = encOutro.exists();
        if (encIOExist && encFilterExist) {
            try {
                decryptFile(encIntro, decIntro, context);
                decryptFile(encOutro, decOutro, context);
                MyApplication.particleBundlePathOverride = item.getParticleBundlePath();
                MyApplication.particlePrefabOverride = item.getPrefabName();
                MyApplication.filterBundlePathOverride = item.getFilterBundlePath();
                MyApplication.filterPrefabOverride = item.getFilterPrefabName();
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (item.getImageMode().equalsIgnoreCase("with_img")) {
                try {
                    AppStorage.unzipBundle(new File(item.getZipPath()), new File(item.getExtractPath()));
                } catch (IOException e) {
                    e.printStackTrace();
                }
                File folder = new File(item.getExtractPath() + File.separator + item.getBundleName());
                File[] list = folder.listFiles();
                JSONArray jsonArray = new JSONArray();
                // A missing folder lists as null; no path is taken, and the toast below reports it.
                if (list != null)
                for (File file : list) {
                    jsonArray.put(file.getAbsolutePath());
                }
                MyApplication.getInstance().imageTotal = jsonArray.length();
                // Each pass overwrites path, so only the last listed file is used. For example,
                // [a.jpg, b.mp4] gives b.mp4. The order is whatever listFiles returns.
                for (int i = 0; i < jsonArray.length(); i++) {
                    try {
                        path = jsonArray.getString(i);
                    } catch (JSONException e) {
                        throw new RuntimeException(e);
                    }
                }
            }
        }

        String template;
        if (path == null) {
            Toast.makeText(context, "Somthing is Wrong", Toast.LENGTH_SHORT).show();
            return;
        }
        MyApplication.getInstance().slideshowSoundType = "m";

        // The extension is taken from the last '.'. For example, "/x/clip.MP4" gives ".MP4", and
        // the check below ignores case.
        String extension = path.substring(path.lastIndexOf("."));
        DebugLog.logError("extension", "==> " + extension);

        if (extension.equalsIgnoreCase(".mp4")) {
            int duration = getVideoDuration(path, context);
            DebugLog.logError("extension", "DD==> " + duration);
            // For an mp4, the path goes in the third argument, with "0" and the duration in
            // milliseconds as a string, such as "15000". For an image it goes in the second
            // argument, and the next three are empty strings.
            template = MyApplication.buildTemplateJsonWithSong((Activity) context, "", path, "0", String.valueOf(duration), item.getSongPath(), item.getPrefabName());
        } else {
            template = MyApplication.buildTemplateJsonWithSong(context, path, "", "", "", item.getSongPath(), item.getPrefabName());
        }


        // The same source tag as the particle branch of openStoryEditor, so both launch paths
        // report one source.
        MyApplication.sourceTag = "Home_MBit_Song_Video_Create";

        UnityPlayer.UnitySendMessage("TemplateLoader", "LoadWholeData", template);
        try {
            if (MyApplication.homeActivity != null) {
                MyApplication.homeActivity.finish();
            }
            if (MyApplication.getInstance().generalMyCreation != null) {
                MyApplication.getInstance().generalMyCreation.finish();
            }
            if (MyApplication.getInstance().settingsActivity != null) {
                MyApplication.getInstance().settingsActivity.finish();
            }
            ((Activity) context).finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBindViewHolder(
            RecyclerView.ViewHolder h, int pos) {
        PhotoStoryViewHolder holder = (PhotoStoryViewHolder) h;

        ThemeItem2 item =
                ((MyCreationPlayer) context).photoStoryList.get(pos);
        // Three display states. A downloaded item hides both the icon and the progress ring. A
        // downloading item shows the ring with its stored progress. Any other item shows the
        // download icon.
        if (item.isDownloaded()) {
            holder.downloadIcon.setVisibility(View.GONE);
            holder.progressView.setVisibility(View.GONE);
        } else if (item.isDownloading()) {
            holder.downloadIcon.setVisibility(View.GONE);
            holder.progressView.setVisibility(View.VISIBLE);
            holder.progressView.setProgress(item.getProgress());
        } else {
            holder.downloadIcon.setVisibility(View.VISIBLE);
            holder.progressView.setVisibility(View.GONE);
        }
        // The icon image is set by premium flag even when it is hidden, so it is right once the
        // tile shows it again.
        if (item.getIsPremium().equals("1")) {
            holder.downloadIcon.setImageResource(R.drawable.ic_preminum_white);
        } else {
            holder.downloadIcon.setImageResource(R.drawable.ic_download);
        }
        Glide.with(context).load(item.getThumbUrl()).apply(new RequestOptions().placeholder(randomPlaceholderColor())).into(holder.thumbView);

        // The listener captures item and pos from this bind, so a tap acts on the item bound at
        // that moment.
        holder.thumbView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.getInstance().clickCount += 1;
                // Every tap, whatever happens next, saves the new-story flag as "1".
                PrefsStore.forSlideshow(context).saveString("pref_story_new_tag", "1");
                if (item.isDownloaded()) {
                    // A non-empty popular song goes to createVideoFromSong, and an empty one opens
                    // the story editor. A null value is not equal to "", so it also goes to
                    // createVideoFromSong.
                    if (!Objects.equals(item.getPopularSong(), "")) {
                        createVideoFromSong(item);
                    } else {
                        openStoryEditor(item, pos);
                    }
                } else {
                    // A single global flag allows one download at a time. The online check comes
                    // before the flag is set, so an offline tap never leaves the flag set.
                    if (!MyApplication.isDownloading) {
                        if (!ThemeResponseHandler.isOnline(context)) {
                            Toast.makeText(context, R.string.no_internet_con, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        MyApplication.isDownloading = true;
                        holder.downloadIcon.setVisibility(View.GONE);
                        holder.progressView.setVisibility(View.VISIBLE);

                        // Particle themes use MediaDownloader and all others use
                        // StoryDownloadTask. Building the object with the item and context is the
                        // only step taken here, and the instance is not kept.
                        if (item.getTemplateType().equalsIgnoreCase("particle")) {
                            new MediaDownloader(item, context);
                        } else {
                            new StoryDownloadTask(item, context);
                        }
                    } else {
                        Toast.makeText(context, context.getString(R.string.please_wait_untill), Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
    }

}
