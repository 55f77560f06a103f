/*
 * Lists the themes in the activity's itemList and turns a tap into either a download or the
 * loading of that theme into the Unity player. Downloaded themes go through applyTemplate, which
 * branches on the type. Particle themes have their encrypted bundles decrypted, on a background
 * task when the decrypted files are missing, and sendTemplateToUnity then describes them as JSON.
 * Photo_story and drip themes are decrypted inline and described by a '?'-joined string or JSON.
 * Results pass through shared fields such as templateJson, cachedPath and templateSent, followed
 * by applyThemePreview or a slideshow source dialog.
 */
package com.example.mbitinternationalnew.adapter;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.mbitinternationalnew.activity.MainActivity;
import com.example.mbitinternationalnew.application.MyApplication;
import com.example.mbitinternationalnew.view.CustomProgressBarView;
import com.example.mbitinternationalnew.view.DonutProgress;
import com.fogg.photovideomaker.R;
import com.squareup.picasso.Picasso;
import com.unity3d.player.UnityPlayer;

import app.dialog.SlideshowSourceDialog;
import app.download.MediaDownloader;
import app.download.StoryDownloadTask;
import app.download.ThemeResponseHandler;
import com.example.mbitinternationalnew.model.ThemeItem2;
import app.util2.AppStorage;
import app.util2.DebugLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TemplateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Holds itemList, cachedPath (the name of the selected theme) and isLoading, which this
     * adapter reads and writes directly.
     */
    public MainActivity activity;
    /**
     * Holds the particle theme being applied. It is set in applyTemplate before TemplateLoadTask
     * runs or sendTemplateToUnity is called, and both read it.
     */
    public ThemeItem2 template;
    /**
     * A single dialog is created up front, shown while bundles are decrypted and dismissed when
     * the background task finishes.
     */
    public CustomProgressBarView progressBar;

    public TemplateAdapter(MainActivity activity) {
        this.activity = activity;
        progressBar = new CustomProgressBarView(this.activity);
    }

    /**
     * Returns the media length in milliseconds, or 0 when the player cannot be created or any
     * exception occurs. The player is released right after the length is read.
     */
    public static int getAudioDuration(String path, Context context) {
        int duration1 = 0;
        try {
            Uri uri = Uri.parse(path);
            MediaPlayer mp = MediaPlayer.create(context, uri);
            if (mp != null) {
                duration1 = mp.getDuration();
                mp.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return duration1;
    }

    /**
     * Errors are logged and swallowed, so callers carry on as if the output file had been written.
     * A failed decrypt only shows up later as a missing or unreadable file.
     */
    private void decryptFile(File originalFile, File decryptedFile, Context context) {
        try {
            blowfishDecrypt(originalFile, decryptedFile, context);
            DebugLog.logDebug("Partical", "File decrypted successfully!");
        } catch (Exception e) {
            DebugLog.logDebug("Partical", "File Not decrypted successfully!");
            e.printStackTrace();
        }
    }

    private void blowfishDecrypt(File ASSET_ENCRYPT, File ASSET_DECRYPT, Context context) throws Exception {
        // The key is the text form of the signing certificate digest, so a build signed with
        // another certificate yields other key bytes and decryption fails. If getSignatureKey
        // returns null, this line throws and decryptFile swallows it.
        SecretKeySpec secretKeySpec = new SecretKeySpec(getSignatureKey(context).getBytes(), "Blowfish");
        Cipher cipher = Cipher.getInstance("Blowfish");
        // Mode 2 is Cipher.DECRYPT_MODE.
        cipher.init(2, secretKeySpec);
        FileInputStream fileInputStream = new FileInputStream(ASSET_ENCRYPT);
        // The whole file is read into one array sized to the file length and decrypted in a single
        // doFinal call, so memory use grows with bundle size.
        byte[] inputBytes = new byte[((int) ASSET_ENCRYPT.length())];
        fileInputStream.read(inputBytes);
        byte[] outputBytes = cipher.doFinal(inputBytes);
        FileOutputStream fileOutputStream = new FileOutputStream(ASSET_DECRYPT);
        fileOutputStream.write(outputBytes);
        fileInputStream.close();
        fileOutputStream.close();
    }

    @Override
    public int getItemCount() {
        return activity.itemList.size();
    }

    /**
     * Does nothing when the theme's name already equals the activity's cachedPath, so tapping the
     * current theme is a no-op. The global settings below are set first because every type branch
     * reads them.
     */
    private void applyTemplate(final ThemeItem2 item) {
        try {
            if (activity.cachedPath.equals(item.getName())) {
                return;
            }
            // The value "unlimited", in any letter case, is stored as the cap "50", and any other
            // value is copied as is, e.g. "20" stays "20".
            if (item.getImageLimit().equalsIgnoreCase("unlimited")) {
                MyApplication.getInstance().imageLimit = "50";
            } else {
                MyApplication.getInstance().imageLimit = item.getImageLimit();
            }

            MyApplication.getInstance().selectedSong = item.getSongPath();
            MyApplication.getInstance().itemType = item.getType();
            // Any value other than with_img, in any letter case, is normalized to without_img.
            if (item.getImageMode().equalsIgnoreCase("with_img")) {
                MyApplication.getInstance().imageMode = "with_img";
            } else {
                MyApplication.getInstance().imageMode = "without_img";
            }
            if (item.getType().equalsIgnoreCase("particle")) {
                template = item;
                try {
                    boolean isTransition = true;
                    File transition_bundansPathFile = new File(item.getTransitionBundlePath());
                    File filterBundalePathFile = new File(item.getParticleBundlePath());
                    // For with_img themes the unzipped image folder named after the prefab must
                    // also exist, or the bundles count as not ready.
                    if (item.getImageMode().equalsIgnoreCase("with_img") && !new File(item.getImageFolderPath() + File.separator + item.getPrefabName()).isDirectory()) {
                        isTransition = false;
                    }
                    // The background task is skipped only when both decrypted bundles and, if
                    // needed, the image folder exist. Otherwise the dialog is shown and the task
                    // decrypts first and sends afterwards.
                    if (transition_bundansPathFile.exists() && filterBundalePathFile.exists() && isTransition) {
                        sendTemplateToUnity();

                    } else {
                        if (progressBar != null) {
                            progressBar.show();
                        }
                        new TemplateAdapter.TemplateLoadTask().execute();


                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (item.getType().equalsIgnoreCase("photo_story")) {
                // templateSent is true once a particle theme has been sent to Unity. Only then are
                // the current cropped images and the selected song pushed to the slideshow loader
                // before switching.
                if (MyApplication.getInstance().templateSent) {
                    if (MyApplication.cropPathList.size() != 0) {
                        String imagePath = null;
                        for (int i = 0; i < MyApplication.cropPathList.size(); i++) {
                            if (MyApplication.cropPathList.get(i).getPath() != null) {
                                if (i == 0) {
                                    imagePath = MyApplication.cropPathList.get(i).getPath();
                                } else {
                                    // Paths are joined with '?', e.g. a.jpg and b.jpg become
                                    // "a.jpg?b.jpg".
                                    imagePath = imagePath + "?" + MyApplication.cropPathList.get(i).getPath();
                                }
                            }
                        }
                        UnityPlayer.UnitySendMessage("LoadSlideshowBundle", "ChangeImages", imagePath);
                    }
                    String songPath = MyApplication.getInstance().songPath;
                    if (!songPath.equals("")) {
                        UnityPlayer.UnitySendMessage("LoadSlideshowBundle", "ParticleSoundApplyPhotoStory", "");
                    }
                }
                // Cleared here, so the push above happens only on the first switch after a
                // particle theme.
                MyApplication.getInstance().templateSent = false;
                decryptFile(new File(item.getEncryptedBundlePath()), new File(item.getBundlePath()), activity);
                // Holds five '?'-separated fields: bundle path, prefab name, song path, the
                // literal 1 and the image limit, e.g. "b?p?s?1?50".
                MyApplication.getInstance().templateJson = item.getBundlePath() + "?" + item.getPrefabName() + "?" + item.getSongPath() + "?" + "1" + "?" + MyApplication.getInstance().imageLimit;
                // There are three outcomes. With_img themes preview with mode 2, and existing
                // crops preview with mode 3. Otherwise the source dialog asks for images, and
                // pendingThemeId records the theme name.
                if (item.getImageMode().equalsIgnoreCase("with_img")) {
                    storeTemplateImage(item);
                    MyApplication.getInstance().mainActivity.cachedPath = item.getName();
                    MyApplication.getInstance().mainActivity.applyThemePreview(MyApplication.getInstance().mainActivity, 2, "mImagePaths", true);
                } else {
                    if (MyApplication.getInstance().cropPathList.size() != 0) {
                        storeTemplateImage(item);
                        MyApplication.getInstance().mainActivity.cachedPath = item.getName();
                        MyApplication.getInstance().mainActivity.applyThemePreview(MyApplication.getInstance().mainActivity, 3, "mImagePaths", true);
                    } else {
                        // isLoading mirrors the premium value "1", and any other value clears it.
                        if (item.getIsPremium().equals("1")) {
                            activity.isLoading = true;
                        } else {
                            activity.isLoading = false;
                        }
                        MyApplication.getInstance().pendingThemeId = item.getName();
                        new SlideshowSourceDialog().show(MyApplication.getInstance().mainActivity.getSupportFragmentManager(), "Gallry");
                    }
                }
            } else if (item.getType().equalsIgnoreCase("drip")) {
                decryptFile(new File(item.getEncryptedBundlePath()), new File(item.getBundlePath()), activity);
                String songPath = MyApplication.getInstance().songPath;
                // With no user song, the theme's own song goes into JSON and mode 4 is used. With
                // a user song, only "bundle?prefab" is stored and mode 5 is used.
                if (songPath.equals("")) {
                    JSONObject jsonObject = new JSONObject();
                    try {

                        jsonObject.put("DripBundlePath", item.getBundlePath());
                        jsonObject.put("DripPrefabName", item.getPrefabName());
                        jsonObject.put("SongPath", item.getSongPath());

                        MyApplication.getInstance().templateJson = jsonObject.toString();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    MyApplication.getInstance().mainActivity.applyThemePreview(MyApplication.getInstance().mainActivity, 4, "mImagePaths", true);
                } else {
                    MyApplication.getInstance().templateJson = item.getBundlePath() + "?" + item.getPrefabName();
                    MyApplication.getInstance().mainActivity.applyThemePreview(MyApplication.getInstance().mainActivity, 5, "mImagePaths", true);
                }
            }
            // Rebinds all rows so the highlight follows the new cachedPath.
            notifyDataSetChanged();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the theme name as premiumThemeId when the premium value is "1", and an empty string
     * otherwise.
     */
    public void storeTemplateImage(ThemeItem2 item) {
        if (item.getIsPremium().equals("1")) {
            MyApplication.getInstance().premiumThemeId = item.getName();
        } else {
            MyApplication.getInstance().premiumThemeId = "";
        }
    }

    // Builds the Blowfish key from the SHA digest of the app's signing certificate.
    private String getSignatureKey(Context context) {

        // Stays empty if the package reports no signatures.
        String key = "";
        try {
            PackageManager pm = context.getPackageManager();
            String packageName = context.getPackageName();
            int flags = PackageManager.GET_SIGNATURES;
            PackageInfo packageInfo = pm.getPackageInfo(packageName,
                    flags);
            Signature[] signatures = packageInfo.signatures;
            // Each signature overwrites key, so with several certificates the last one's digest
            // wins.
            for (Signature signature : signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                key = new String(Base64.encode(md.digest(), 0));
            }
            DebugLog.logDebug("HasKey", "key generated");
            return key;
        } catch (NoSuchAlgorithmException ex) {
            ex.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached on any failure, and callers then get null instead of a key.
        return null;

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        TemplateViewHolder viewHolder = (TemplateViewHolder) holder;
        final ThemeItem2 theme = activity.itemList.get(position);
        DebugLog.logError("isAvailableOffline", "" + theme.isAvailableOffline());


        // Downloaded themes show the premium badge when premium and hide the icon when free.
        // Themes being downloaded show the donut progress, and themes not yet downloaded show the
        // premium or download icon.
        if (theme.isAvailableOffline()) {
            if (theme.getIsPremium().equals("1")) {
                viewHolder.downloadIcon.setVisibility(View.VISIBLE);
                viewHolder.downloadIcon.setImageResource(R.drawable.ic_preminum_white);
            } else {
                viewHolder.downloadIcon.setVisibility(View.GONE);
                viewHolder.downloadIcon.setImageResource(R.drawable.ic_download);
            }
            viewHolder.progress.setVisibility(View.GONE);

        } else if (theme.isDownloading()) {
            viewHolder.downloadIcon.setVisibility(View.GONE);
            viewHolder.progress.setVisibility(View.VISIBLE);
            viewHolder.progress.setProgress(theme.getProgress());
        } else {
            if (theme.getIsPremium().equals("1")) {
                viewHolder.downloadIcon.setVisibility(View.VISIBLE);
                viewHolder.downloadIcon.setImageResource(R.drawable.ic_preminum_white);
            } else {
                viewHolder.downloadIcon.setVisibility(View.VISIBLE);
                viewHolder.downloadIcon.setImageResource(R.drawable.ic_download);
            }
            viewHolder.progress.setVisibility(View.GONE);
        }

        // Highlights the row whose name matches cachedPath, the last theme applied.
        if (activity.cachedPath.equals(theme.getName())) {
            viewHolder.thumbContainer.setSelected(true);
        } else {
            viewHolder.thumbContainer.setSelected(false);
        }


        Picasso.get().load(theme.getThumbnailUrl()).placeholder(R.color.card_bg_color).into(viewHolder.thumb);
        viewHolder.title.setText(theme.getName());

        viewHolder.thumb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.getInstance().clickCount++;
                // Downloaded themes apply at once, while other themes start a download unless one
                // is already running.
                if (theme.isAvailableOffline()) {
                    applyTemplate(theme);
                } else {
                    if (!MyApplication.isDownloading) {
                        if (ThemeResponseHandler.isOnline(activity)) {
                            // The shared static flag is set before starting, so taps on any row
                            // only show the wait toast while it stays true.
                            MyApplication.isDownloading = true;
                            viewHolder.downloadIcon.setVisibility(View.GONE);
                            viewHolder.progress.setVisibility(View.VISIBLE);
                            // Particle themes use MediaDownloader and every other type uses
                            // StoryDownloadTask, and the created object is not kept here.
                            if (theme.getType().equalsIgnoreCase("particle")) {
                                new MediaDownloader(theme, activity);
                            } else {
                                new StoryDownloadTask(theme, activity);
                            }
                        } else {
                            Toast.makeText(activity, R.string.no_internet_con, Toast.LENGTH_SHORT).show();

                        }
                    } else {
                        Toast.makeText(activity, activity.getString(R.string.please_wait_untill), Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.preview_particle_bundle_item, parent, false);
        return new TemplateViewHolder(view);
    }

    public class TemplateViewHolder extends RecyclerView.ViewHolder {

        public TextView title;
        public ImageView downloadIcon;
        public RelativeLayout thumbContainer;
        public ImageView thumb;
        public DonutProgress progress;

        public TemplateViewHolder(@NonNull View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.tvCatName);
            thumb = (ImageView) itemView.findViewById(R.id.ivThumb);
            thumbContainer = (RelativeLayout) itemView.findViewById(R.id.rvThumb);
            downloadIcon = (ImageView) itemView.findViewById(R.id.ivDownload);
            progress = (DonutProgress) itemView.findViewById(R.id.donut_progress);
        }
    }

    /**
     * Decrypts the particle theme's transition and particle bundles off the main thread and unzips
     * the images of with_img themes. onPostExecute runs on the main thread, closes the dialog and
     * sends the template to Unity. The task reads the template field, so that field must not be
     * reassigned while it runs.
     */
    public class TemplateLoadTask extends AsyncTask<Void, Integer, String> {
        public String tag = this.getClass().getSimpleName();

        @Override
        protected void onProgressUpdate(Integer... i) {
            super.onProgressUpdate(i);
            DebugLog.logDebug(tag + " onProgressUpdate", "You are in progress update ... " + i[0]);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();


            DebugLog.logDebug(tag + " PreExceute", "On pre Exceute......");
        }

        @Override
        protected String doInBackground(Void... params) {
            DebugLog.logDebug(tag + " DoINBackGround", "On doInBackground...");
            File assetEncrypt = new File(template.getEncryptedTransitionBundlePath());
            File assetDecrypt = new File(template.getTransitionBundlePath());
            decryptFile(assetEncrypt, assetDecrypt, activity);

            File asset_encrypt_filter = new File(template.getEncryptedParticleBundlePath());
            File asset_decrypt_filter = new File(template.getParticleBundlePath());
            decryptFile(asset_encrypt_filter, asset_decrypt_filter, activity);
            if (template.getImageMode().equalsIgnoreCase("with_img")) {
                try {
                    // Unzip failures are only logged, and sendTemplateToUnity then finds a missing
                    // or partial folder.
                    AppStorage.unzipBundle(new File(template.getImageZipPath()), new File(template.getImageFolderPath()));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // The returned text is only logged in onPostExecute.
            return "You are at PostExecute";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            if (progressBar != null && progressBar.isShowing()) {
                progressBar.dismiss();
            }
            sendTemplateToUnity();
            DebugLog.logDebug(tag + " onPostExecute", "" + result);
        }
    }

    /**
     * Marks templateSent first, then builds the JSON for the current template: bundle paths,
     * prefab names, audio range, fixed empty filter and video fields, and image paths. With_img
     * themes are sent straight to TemplateLoader with LoadWholeData. Other themes notify the
     * loader and then either preview with cropped images or open the source dialog.
     */
    private void sendTemplateToUnity() {
        MyApplication.getInstance().templateSent = true;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("TransitionBundlePath", template.getTransitionBundlePath());
            jsonObject.put("TransitionPrefabName", template.getTransitionPrefabName());
            jsonObject.put("ParticleBundlePath", template.getParticleBundlePath());
            jsonObject.put("PrefabName", template.getParticlePrefabName());
            // A user-chosen song keeps its saved start and end times, and otherwise the theme song
            // plays from 0 to its full length.
            if (!MyApplication.getInstance().songPath.equals("")) {
                jsonObject.put("SongPath", MyApplication.getInstance().songPath);
                jsonObject.put("AudioStartTime", MyApplication.getInstance().audioStartTime);
                jsonObject.put("AudioEndTime", MyApplication.getInstance().audioEndTime);
            } else {
                try {
                    int milliSeconds = getAudioDuration(template.getSongPath(), activity);
                    // Milliseconds are truncated to whole seconds, e.g. 95400 ms gives 95, and an
                    // unreadable file gives 0.
                    long seconds = TimeUnit.MILLISECONDS.toSeconds(milliSeconds);
                    jsonObject.put("SongPath", template.getSongPath());
                    jsonObject.put("AudioStartTime", "0");
                    jsonObject.put("AudioEndTime", seconds);
                } catch (JSONException e) {
                    jsonObject.put("SongPath", template.getSongPath());
                    jsonObject.put("AudioStartTime", "0");
                    jsonObject.put("AudioEndTime", "30");
                    e.printStackTrace();
                }
            }
            jsonObject.put("FilterBundlePath", "");
            jsonObject.put("FilterPrefabName", "");
            jsonObject.put("CurrentSize", "0");
            jsonObject.put("VideoPath", "");
            jsonObject.put("videoStartPosition", "0");
            jsonObject.put("videoEndPosition", "10000");
            jsonObject.put("IsVideo", "0");
            MyApplication.getInstance().templateJson = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (template.getImageMode().equalsIgnoreCase("with_img")) {
            try {
                JSONArray jsonArray = new JSONArray();
                File fl = new File(template.getImageFolderPath() + File.separator + template.getPrefabName());
                File[] files = fl.listFiles();
                // Cropped images take priority over the theme's bundled images, and
                // useDirectoryImages records which source was used.
                if (MyApplication.cropPathList.size() > 0) {
                    MyApplication.getInstance().useDirectoryImages = false;
                    for (int i = 0; i < MyApplication.cropPathList.size(); i++) {
                        jsonArray.put(MyApplication.cropPathList.get(i).getPath());
                    }
                } else {
                    MyApplication.getInstance().useDirectoryImages = true;
                    if (files != null) {
                        // File order follows listFiles, which is not guaranteed to be sorted.
                        for (File file : files) {
                            jsonArray.put(file.getAbsolutePath());
                        }
                        MyApplication.getInstance().pendingJsonArray = jsonArray;
                    }
                }
                DebugLog.logError("SSSSSSSSSS", " > " + fl.isDirectory());
                // The folder listing is stored in pendingJsonArray whenever the folder can be
                // listed, replacing what the branch above stored.
                JSONArray jsonArray2 = new JSONArray();
                if (files != null) {
                    for (File file : files) {
                        jsonArray2.put(file.getAbsolutePath());
                    }
                    MyApplication.getInstance().pendingJsonArray = jsonArray2;
                }
                // imagesPath is added after templateJson was first saved, so templateJson is
                // written again below to include it.
                jsonObject.put("imagesPath", jsonArray);

                storeTemplateImage(template);

                MyApplication.getInstance().templateJson = jsonObject.toString();
                MyApplication.getInstance().mainActivity.cachedPath = template.getName();
                UnityPlayer.UnitySendMessage("TemplateLoader", "LoadWholeData", jsonObject.toString());
                MyApplication.getInstance().mainActivity.applyThemePreview(MyApplication.getInstance().mainActivity, 0, "", true);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // Sent before the crop check, so Unity is notified in both branches below.
            UnityPlayer.UnitySendMessage("TemplateLoader", "Transition_with_withOut_Image", "");
            if (MyApplication.cropPathList.size() != 0) {
                try {

                    JSONArray jsonArray = new JSONArray();

                    for (int i = 0; i < MyApplication.cropPathList.size(); i++) {

                        jsonArray.put(MyApplication.cropPathList.get(i).getPath());
                    }
                    jsonObject.put("imagesPath", jsonArray);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                MyApplication.getInstance().templateJson = jsonObject.toString();
                MyApplication.getInstance().mainActivity.cachedPath = template.getName();
                storeTemplateImage(template);
                // Unlike the other preview calls here, mode 1 also receives the full JSON text.
                MyApplication.getInstance().mainActivity.applyThemePreview(MyApplication.getInstance().mainActivity, 1, jsonObject.toString(), true);
            } else {
                // Without cropped images nothing is previewed. The theme name is kept in
                // pendingThemeId and the source dialog asks for images.
                if (template.getIsPremium().equals("1")) {
                    activity.isLoading = true;
                } else {
                    activity.isLoading = false;
                }
                MyApplication.getInstance().templateJson = jsonObject.toString();
                MyApplication.getInstance().pendingThemeId = template.getName();
                new SlideshowSourceDialog().show(MyApplication.getInstance().mainActivity.getSupportFragmentManager(), "Gallry");
            }
        }
        // Rebinds all rows so the highlight matches the updated cachedPath.
        notifyDataSetChanged();
    }
}
