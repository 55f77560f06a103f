/*
 * Shows the particle effects in the activity's currentParticles as fixed-width round cells. Each
 * cell has a thumbnail, a name, an optional pro badge and a download ring, and the cell whose
 * category equals activity.selectedParticleName is highlighted. A tap applies the effect through
 * mainActivity.applyThemePreview by one of several routes: from an existing decrypted file, by
 * decrypting a bundle from app assets, by decrypting an already downloaded bundle, or by
 * downloading first. A download goes through downloadPreviewBundle and then downloadBundleFile,
 * and their progress is split into two halves of one ring.
 */
package com.example.mbitinternationalnew.adapter;

import android.content.Context;
import android.content.pm.Signature;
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.mbitinternationalnew.activity.MainActivity;
import com.example.mbitinternationalnew.application.MyApplication;
import com.example.mbitinternationalnew.model.ParticleModel;
import com.example.mbitinternationalnew.view.DonutProgress;
import com.fogg.photovideomaker.R;
import com.unity3d.player.UnityPlayer;

import app.download2.DownloadCancelListener;
import app.download2.DownloadPauseListener;
import app.download2.DownloadProgress;
import app.download2.DownloadProgressListener;
import app.download2.DownloadRequest;
import app.download2.DownloadResponse;
import app.download2.DownloadResultListener;
import app.download2.DownloadStartListener;
import app.download.ThemeResponseHandler;
import app.util2.AppStorage;
import app.util2.DebugLog;
import app.util2.OfflineJsonCache;
import app.util2.PrefsStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class RoundParticleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public MainActivity activity;
    /**
     * Pixel width forced onto every cell when its holder is created.
     */
    public int itemWidth;

    public RoundParticleAdapter(MainActivity activity, int itemWidth) {
        this.activity = activity;
        this.itemWidth = itemWidth;
    }

    public class RoundItemViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText;
        public ImageView thumbView, downloadIcon, proBadge;
        public RelativeLayout selectedLayout;
        public DonutProgress donutProgress;

        public RoundItemViewHolder(View view, int itemWidth) {
            super(view);
            // Inflating with the parent and attachToRoot false gives the view layout params from
            // that parent, so they exist and can be widened before the view is attached.
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            lp.width = itemWidth;
            this.nameText = view.findViewById(R.id.tvCatName);
            this.proBadge = view.findViewById(R.id.tvPro);
            this.thumbView = view.findViewById(R.id.ivThumb);
            this.selectedLayout = view.findViewById(R.id.rvThumb);
            downloadIcon = view.findViewById(R.id.ivDownload);
            donutProgress = view.findViewById(R.id.donut_progress);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(activity).inflate(R.layout.preview_particle_bundle_item_round, parent, false);
        return new RoundItemViewHolder(itemView, itemWidth);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        RoundItemViewHolder holder1 = (RoundItemViewHolder) holder;
        // In this adapter, isEnabled marks a bundle ready on the device, isVisible a download in
        // progress, position the ring percent, and path "1" a pro item. title holds the bundle
        // URL, tag the preview URL, description the encrypted bundle file, thumbnail the decrypted
        // file passed to Unity, subtitle the thumbnail image, and author the shown name.
        final ParticleModel model = activity.currentParticles.get(position);
        // All three states hide the download icon and show the pro badge only for path "1"; they
        // differ only in whether the ring is visible.
        if (model.isEnabled()) {
            if (model.getPath().equals("1")) {
                holder1.proBadge.setVisibility(View.VISIBLE);
            } else {
                holder1.proBadge.setVisibility(View.GONE);
            }
            holder1.downloadIcon.setVisibility(View.GONE);
            holder1.donutProgress.setVisibility(View.GONE);
        } else if (model.isVisible()) {
            holder1.downloadIcon.setVisibility(View.GONE);
            holder1.donutProgress.setVisibility(View.VISIBLE);
            // The ring takes its value as text, so the stored int percent is turned into a string.
            holder1.donutProgress.setDonut_progress(model.getPosition() + "");
            if (model.getPath().equals("1")) {
                holder1.proBadge.setVisibility(View.VISIBLE);
            } else {
                holder1.proBadge.setVisibility(View.GONE);
            }

        } else {
            if (model.getPath().equals("1")) {
                holder1.proBadge.setVisibility(View.VISIBLE);
            } else {
                holder1.proBadge.setVisibility(View.GONE);
            }
            holder1.downloadIcon.setVisibility(View.GONE);
            holder1.donutProgress.setVisibility(View.GONE);
        }
        // The selection is matched on category, the same value the click handler stores in
        // selectedParticleName.
        if (activity.selectedParticleName.equals(model.getCategory())) {
            holder1.selectedLayout.setSelected(true);
        } else {
            holder1.selectedLayout.setSelected(false);
        }
        // An empty title marks a bundle shipped with the app, whose thumbnail is the asset file
        // named by subtitle under BundleImage; otherwise subtitle is loaded as a URL.
        // DiskCacheStrategy.ALL caches both the source and the transformed image.
        if (model.getTitle().equals("")) {
            Glide.with(activity)
                    .load("file:///android_asset/BundleImage/" + model.getSubtitle())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(holder1.thumbView);
        } else {
            Glide.with(activity)
                    .load(model.getSubtitle())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(holder1.thumbView);
        }

        holder1.nameText.setText(model.getAuthor());


        holder1.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;
                // A tap on the already selected cell stops here, after the click has been counted
                // but before any Unity message.
                if (activity.selectedParticleName.equals(model.getCategory())) {
                    return;
                }
                PrefsStore preferences2 = PrefsStore.forSlideshow(activity);

                // Favourites are one stored string of categories joined by "?". For example,
                // "fire?snow" splits into [fire, snow], and the exact category is looked up in
                // that list to choose the "0" or "1" argument sent to SettingController.
                String prf_name = preferences2.getString("pref_fav_bundle", "");
                List<String> element = Arrays.asList(prf_name.split("\\?"));
                if (element.contains(model.getCategory()))
                    UnityPlayer.UnitySendMessage("SettingController", "ChangefavouriteButtonSprite", "0");
                else
                    UnityPlayer.UnitySendMessage("SettingController", "ChangefavouriteButtonSprite", "1");
                // If the decrypted file already exists, it is applied directly without decrypting
                // or downloading again.
                if (new File(model.getThumbnail()).exists()) {

                    // A pro item records its subtitle and author on the application, and any other
                    // item clears them, so values from an earlier pro item do not carry over.
                    if (model.getPath().equals("1")) {

                        MyApplication.getInstance().selectedSubtitle = model.getSubtitle();
                        MyApplication.getInstance().selectedAuthor = model.getAuthor();

                    } else {
                        MyApplication.getInstance().selectedSubtitle = "";
                        MyApplication.getInstance().selectedAuthor = "";
                    }
                    // The selection is recorded and redrawn before the preview call, so the
                    // highlight moves even while Unity loads.
                    activity.selectedParticleName = model.getCategory();
                    notifyDataSetChanged();

                    // The decrypted path and the category travel together as
                    // "<thumbnail>?<category>".
                    MyApplication.getInstance().mainActivity.applyThemePreview(MyApplication.getInstance().mainActivity, 6, model.getThumbnail() + "?" + model.getCategory(), true);
                } else {
                    DebugLog.logError("OnProgressListener", "getBundlePath : " + model.getTitle());
                    // An empty title means the bundle is packed in the app's assets.
                    // decryptAssetToFile writes it out for this category under "DefaultBundle"
                    // into the thumbnail path, and then it is applied like any other.
                    if (model.getTitle().equals("")) {
                        try {
                            if (activity.selectedParticleName.equals(model.getCategory())) {
                                return;
                            }
                            if (model.getPath().equals("1")) {
                                MyApplication.getInstance().selectedAuthor = model.getAuthor();

                                MyApplication.getInstance().selectedSubtitle = model.getSubtitle();
                            } else {
                                MyApplication.getInstance().selectedAuthor = "";
                                MyApplication.getInstance().selectedSubtitle = "";

                            }

                            activity.selectedParticleName = model.getCategory();
                            notifyDataSetChanged();
                            MyApplication.decryptAssetToFile(activity, model.getCategory(), new File(model.getThumbnail()), "DefaultBundle");
                            MyApplication.getInstance().mainActivity.applyThemePreview(MyApplication.getInstance().mainActivity, 6, model.getThumbnail() + "?" + model.getCategory(), true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        DebugLog.logError("OnProgressListener", "isAvailableOffline : " + model.isEnabled());
                        // A bundle neither on the device nor downloading is fetched when online. A
                        // tap during a running download is ignored.
                        if (!model.isEnabled()) {
                            DebugLog.logError("OnProgressListener", "isDownloading : " + model.isVisible());
                            if (!model.isVisible()) {
                                if (ThemeResponseHandler.isOnline(activity)) {
                                    loadItem(model, holder1, position);
                                } else {
                                    Toast.makeText(activity, activity.getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                                    return;
                                }
                            }
                        } else {
                            DebugLog.logError("OnProgressListener", "getPrefbName : " + model.getCategory());
                            // A bundle already on the device is decrypted from description into
                            // thumbnail, and the preview is then applied.
                            try {
                                if (activity.selectedParticleName.equals(model.getCategory())) {
                                    return;
                                }
                                if (model.getPath().equals("1")) {
                                    MyApplication.getInstance().selectedAuthor = model.getAuthor();
                                    MyApplication.getInstance().selectedSubtitle = model.getSubtitle();
                                } else {
                                    MyApplication.getInstance().selectedAuthor = "";
                                    MyApplication.getInstance().selectedSubtitle = "";
                                }

                                activity.selectedParticleName = model.getCategory();
                                notifyDataSetChanged();
                                final File encFile = new File(model.getDescription());
                                File decFileTmp = new File(model.getThumbnail());
                                // Decryption errors are logged inside decryptSafely and do not
                                // stop the preview call that follows.
                                decryptBundle(RoundParticleAdapter.this, encFile, decFileTmp, getActivity(RoundParticleAdapter.this));
                                MyApplication.getInstance().mainActivity.applyThemePreview(MyApplication.getInstance().mainActivity, 6, model.getThumbnail() + "?" + model.getCategory(), true);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Forwards to decryptSafely. The throws clause exists because decryptSafely declares one,
     * which is why every caller sits inside a try block.
     */
    private void decryptBundle(RoundParticleAdapter roundParticleAdapter, File encFile, File decFileTmp, MainActivity activity) throws Exception {
        decryptSafely(encFile, decFileTmp, activity);
    }

    @Override
    public int getItemCount() {
        return activity.currentParticles.size();
    }


    /**
     * First of the two downloads. It fetches the tag URL into the theme song directory under the
     * file name taken from that URL and fills the ring from 0 to 50. On completion it chains to
     * downloadBundleFile with status false, so the bundle fills 50 to 100.
     */
    public final void downloadPreviewBundle(final ParticleModel model, final RoundItemViewHolder holder, final int position) {
        // The ring appears at once on the holder captured at tap time, before the downloader
        // reports onStart.
        holder.downloadIcon.setVisibility(View.GONE);
        holder.donutProgress.setVisibility(View.VISIBLE);
        String bundlePath;

        bundlePath = MyApplication.getFileNameFromUrl(model.getTag());


        DownloadRequest mDownloadRequest = DownloadRequest.create(model.getTag(), new AppStorage().getThemeSongDir(), bundlePath).build();

        mDownloadRequest.setStartListener(new DownloadStartListener() {
            @Override
            public void onStart() {
                // Setting these flags makes onBindViewHolder keep showing the ring if the row is
                // rebound during the download.
                model.setVisible(true);
                model.setEnabled(false);
                notifyItemChanged(position);
            }
        })
                .setPauseListener(new DownloadPauseListener() {
                    @Override
                    public void onPause() {
                        // the download is paused
                    }
                })
                .setCancelListener(new DownloadCancelListener() {
                    @Override
                    public void onCancel() {

                        // the download is cancelled

                    }
                })
                .setProgressListener(new DownloadProgressListener() {
                    @Override
                    public void onProgress(DownloadProgress progress) {
                        // the preview download fills the first half of the progress
                        long downloadProgress = (progress.currentBytes * 50) / progress.totalBytes;

                        model.setVisible(true);
                        model.setEnabled(false);
                        model.setPosition((int) downloadProgress);
                        notifyItemChanged(position);
                        DebugLog.logError("OnProgressListenerImage", "currentBytes :-  " + progress.currentBytes + "  totalBytes :-  " + progress.totalBytes);
                    }
                })
                .setResultListener(new DownloadResultListener() {
                    @Override
                    public void onComplete() {
                        DebugLog.logError("OnProgressListener", "Complete");
                        // Only a completed preview starts the bundle download; a failed preview
                        // never reaches it.
                        continueDownload(RoundParticleAdapter.this, model, holder, position, false);
                    }

                    @Override
                    public void onError(DownloadResponse errorResponse) {
                        DebugLog.logError("OnProgressListener", "Error=>" + errorResponse.toString());

                        // Clearing both flags returns the cell to its plain state, and a new tap
                        // goes through loadItem again.
                        model.setEnabled(false);
                        model.setVisible(false);
                        notifyItemChanged(position);
                    }
                });
    }

    /**
     * Passes straight through to downloadBundleFile with the given status.
     */
    private void continueDownload(RoundParticleAdapter roundParticleAdapter, ParticleModel model, RoundItemViewHolder holder, int position, boolean status) {

        downloadBundleFile(model, holder, position, status);

    }

    /**
     * Downloads the bundle from the title URL into the particles directory as "<category>.mbit",
     * so category "snow" is saved as "snow.mbit". On completion it selects the item, decrypts it
     * and applies it without a further tap. status is true when there was no preview step.
     */
    public final void downloadBundleFile(final ParticleModel model, final RoundItemViewHolder holder, final int position, boolean status) {

        holder.downloadIcon.setVisibility(View.GONE);
        holder.donutProgress.setVisibility(View.VISIBLE);
        String bundlePath = model.getCategory() + ".mbit";

        DownloadRequest mDownloadRequest = DownloadRequest.create(model.getTitle(), OfflineJsonCache.getParticlesDir(), bundlePath).build();
        mDownloadRequest.setStartListener(new DownloadStartListener() {
            @Override
            public void onStart() {
                model.setVisible(true);
                model.setEnabled(false);
                notifyItemChanged(position);
            }
        })
                .setPauseListener(new DownloadPauseListener() {
                    @Override
                    public void onPause() {
                        // the download is paused
                    }
                })
                .setCancelListener(new DownloadCancelListener() {
                    @Override
                    public void onCancel() {

                        // the download is cancelled

                    }
                })
                .setProgressListener(new DownloadProgressListener() {
                    @Override
                    public void onProgress(DownloadProgress progress) {
                        // without a preview step the bundle fills the whole progress, otherwise the second half
                        long downloadProgress = status ? (progress.currentBytes * 100) / progress.totalBytes : (progress.currentBytes * 50) / progress.totalBytes + 50;

                        model.setVisible(true);
                        model.setEnabled(false);
                        model.setPosition((int) downloadProgress);
                        notifyItemChanged(position);
                        DebugLog.logError("OnProgressListenerImage", "currentBytes :-  " + progress.currentBytes + "  totalBytes :-  " + progress.totalBytes);
                    }
                })
                .setResultListener(new DownloadResultListener() {
                    @Override
                    public void onComplete() {
                        DebugLog.logError("OnProgressListener", "Complete");
                        // The item is marked as on the device first, so later taps take the
                        // decrypt-and-apply route instead of downloading.
                        model.setEnabled(true);
                        model.setVisible(false);
                        try {
                            // Completion selects this item even if another cell was chosen while
                            // it downloaded.
                            getActivity(RoundParticleAdapter.this).selectedParticleName = model.getCategory();
                            notifyDataSetChanged();
                            // Unity's loading panel is raised before decryption starts, and
                            // applyThemePreview follows once the file has been written.
                            UnityPlayer.UnitySendMessage("TemplateLoader", "ActivateLoadingPanel", "");
                            final File encFile = new File(model.getDescription());
                            File decFileTmp = new File(model.getThumbnail());
                            decryptBundle(RoundParticleAdapter.this, encFile, decFileTmp, getActivity(RoundParticleAdapter.this));

                            if (model.getPath().equals("1")) {
                                MyApplication.getInstance().selectedAuthor = model.getAuthor();
                                MyApplication.getInstance().selectedSubtitle = model.getSubtitle();
                            } else {
                                MyApplication.getInstance().selectedAuthor = "";
                                MyApplication.getInstance().selectedSubtitle = "";
                            }
                            MyApplication.getInstance().mainActivity.applyThemePreview(MyApplication.getInstance().mainActivity, 6, model.getThumbnail() + "?" + model.getCategory(), true);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(DownloadResponse errorResponse) {
                        DebugLog.logError("OnProgressListener", "Error=>" + errorResponse.toString());

                        model.setEnabled(false);
                        model.setVisible(false);
                        notifyItemChanged(position);

                    }
                });
    }

    /**
     * Declares Exception but catches every exception from decryptFile itself and only logs it.
     * Callers must still handle the checked exception.
     */
    public final void decryptSafely(File inputFile, File outputFile, Context context) throws Exception {
        try {
            decryptFile(inputFile, outputFile, context);
            DebugLog.logDebug("Partical", "File decrypted successfully!");
        } catch (Exception e) {
            DebugLog.logDebug("Partical", "File Not decrypted successfully!");
            e.printStackTrace();
        }
    }

    /**
     * Reads the whole encrypted file into one array sized by its length, decrypts it in a single
     * doFinal call in Cipher.DECRYPT_MODE (mode 2) with the provider's default Blowfish mode and
     * padding, and overwrites outputFile with the result.
     */
    public final void decryptFile(File inputFile, File outputFile, Context context) throws Exception {
        SecretKeySpec secretKey = new SecretKeySpec(getSignatureKey(context).getBytes(), "Blowfish");
        Cipher instance = Cipher.getInstance("Blowfish");
        instance.init(2, secretKey);
        FileInputStream in = new FileInputStream(inputFile);
        byte[] encryptedBytes = new byte[((int) inputFile.length())];
        in.read(encryptedBytes);
        encryptedBytes = instance.doFinal(encryptedBytes);
        FileOutputStream out = new FileOutputStream(outputFile);
        out.write(encryptedBytes);
        in.close();
        out.close();
    }

    /**
     * Flag 64 is PackageManager.GET_SIGNATURES. Each signature's "SHA" (SHA-1) digest is
     * Base64-encoded with flags 0 (Base64.DEFAULT, which adds a trailing line break), and the loop
     * keeps only the last one. A 20-byte digest thus becomes a 29-byte key.
     */
    public final String getSignatureKey(Context context) {
        String key = "";
        try {
            for (Signature signature : context.getPackageManager().getPackageInfo(context.getPackageName(), 64).signatures) {
                MessageDigest instance = MessageDigest.getInstance("SHA");
                instance.update(signature.toByteArray());
                key = new String(Base64.encode(instance.digest(), 0));
            }
            DebugLog.logDebug("HasKey", "key length : " + key.length());
            return key;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        } catch (Exception e2) {
            e2.printStackTrace();
            return null;
        }
    }


    /**
     * Gives the anonymous listeners the adapter's activity.
     */
    private static MainActivity getActivity(RoundParticleAdapter roundParticleAdapter) {
        return roundParticleAdapter.activity;
    }


    /**
     * Chooses where a download starts. If the file named by label exists, the preview step is
     * skipped and the bundle alone fills the ring from 0 to 100; otherwise the preview is fetched
     * first and the bundle follows.
     */
    public final void loadItem(ParticleModel model, RoundItemViewHolder holder, int position) {
        File encFile = new File(model.getLabel());
        DebugLog.logError("OnProgressListener", "downloadTheme");
        if (encFile.exists()) {
            downloadBundleFile(model, holder, position, true);
        } else {
            downloadPreviewBundle(model, holder, position);
        }
    }


}
