/*
 * Lists the downloadable particle bundles in the activity's availableItems. Each cell shows a
 * thumbnail, a name, a selection mark, and either a download or premium icon or a ring of download
 * progress. Tapping a downloaded item decrypts its encrypted file into its destination path and
 * hands that path with the item key to Unity's TemplateLoader. Tapping an item that is not
 * downloaded starts a download, but only when the application-wide isDownloading flag is clear and
 * the device is online. Download callbacks write state back into the ThemeItem2 and refresh only
 * that row.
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

import com.example.mbitinternationalnew.activity.MainActivity;
import com.example.mbitinternationalnew.application.MyApplication;
import com.example.mbitinternationalnew.view.DonutProgress;
import com.fogg.photovideomaker.R;
import com.squareup.picasso.Picasso;
import com.unity3d.player.UnityPlayer;

import com.example.mbitinternationalnew.model.ThemeItem2;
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

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class ParticleItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public MainActivity activity;
    public AppStorage storageHelper;
    public boolean downloading = false;

    public ParticleItemAdapter(MainActivity activity) {
        this.activity = activity;
        this.storageHelper = new AppStorage();
    }

    /**
     * Holds both nameText and titleText; onBindViewHolder writes the same item name into each.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText,titleText;
        public ImageView thumbView, downloadIcon;
        public RelativeLayout selectedLayout;
        public DonutProgress donutProgress;

        public ItemViewHolder(View view) {
            super(view);
            this.nameText = view.findViewById(R.id.tvCatName);
            this.thumbView = view.findViewById(R.id.ivThumb);
            this.selectedLayout = view.findViewById(R.id.rvThumb);
            downloadIcon = view.findViewById(R.id.ivDownload);
            donutProgress = view.findViewById(R.id.donut_progress);
            titleText=view.findViewById(R.id.txt_name);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.preview_particle_bundle_item, parent, false);
        return new ItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        ItemViewHolder holder1 = (ItemViewHolder) holder;
        final ThemeItem2 item = activity.availableItems.get(position);
        // Three display states: a downloaded item hides both widgets, a downloading item shows the
        // ring at its stored 0–100 progress, and any other item shows the download icon.
        if (item.isDownloaded()) {
            holder1.downloadIcon.setVisibility(View.GONE);
            holder1.donutProgress.setVisibility(View.GONE);
        } else if (item.isDownloading()) {
            holder1.downloadIcon.setVisibility(View.GONE);
            holder1.donutProgress.setVisibility(View.VISIBLE);
            holder1.donutProgress.setProgress(item.getProgress());
        } else {
            holder1.downloadIcon.setVisibility(View.VISIBLE);
            holder1.donutProgress.setVisibility(View.GONE);
        }

        // Only the icon image changes here; its visibility was decided above, so a downloaded
        // premium item still shows no icon.
        if (item.getPremiumFlag().equals("1"))
            holder1.downloadIcon.setImageResource(R.drawable.ic_preminum_white);
        else
            holder1.downloadIcon.setImageResource(R.drawable.ic_download);

        // The selection compares the static filterPrefabName, which applyBundle sets, against the
        // item key rather than its name.
        if (MyApplication.filterPrefabName.equals(item.getKey())) {
            holder1.selectedLayout.setSelected(true);
        } else {
            holder1.selectedLayout.setSelected(false);
        }
        Picasso.get().load(item.getThumbnailUrl())
                .placeholder(R.color.card_bg_color)
                .into(holder1.thumbView);
        holder1.nameText.setText(item.getName());
        holder1.titleText.setText(item.getName());
        // The tap target is the thumbnail only, not the whole row.
        holder1.thumbView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;
                if (item.isDownloaded()) {
                    applyBundle(item);
                } else {
                    // One download may run at a time across the app: isDownloading is set here and
                    // cleared only in the onError or onComplete callbacks, and until then every
                    // other tap gets the please-wait toast.
                    if (!MyApplication.isDownloading) {
                        if (ThemeResponseHandler.isOnline(activity)) {
                            MyApplication.isDownloading = true;
                            // The ring is shown on the captured holder right away, before the
                            // downloader reports onStart.
                            holder1.downloadIcon.setVisibility(View.GONE);
                            holder1.donutProgress.setVisibility(View.VISIBLE);
                            downloadBundle(item, position);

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

    /**
     * Starts the bundle download and wires callbacks that keep the item's downloading, downloaded
     * and progress fields in step with the row. The file name is the URL text after the last
     * slash, so "a/b/rain.mbit" is saved as "rain.mbit" in the transaction directory.
     */
    public final void downloadBundle(final ThemeItem2 item, final int position) {
        String url = item.getBundleUrl();
        String bundlePath = url.substring(url.lastIndexOf("/") + 1);


        DownloadRequest mDownloadRequest = DownloadRequest.create(item.getBundleUrl(), OfflineJsonCache.getTransactionDir(), bundlePath).build();
        mDownloadRequest.setStartListener(new DownloadStartListener() {
            @Override
            public void onStart() {
                // The position was captured at tap time. The bounds check and the name comparison
                // make sure that row still shows this item before it is changed or redrawn, since
                // availableItems may have been replaced meanwhile.
                if (position < activity.availableItems.size() && item.getName().equals(activity.availableItems.get(position).getName())) {
                    item.setDownloading(true);
                    item.setDownloaded(false);
                    notifyItemChanged(position);
                }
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
                        if (position < activity.availableItems.size() && item.getName().equals(activity.availableItems.get(position).getName())) {
                            // The multiplication happens in long before the division, so small
                            // fractions are not floored to zero. For example, 3,000,000 of
                            // 12,000,000 bytes gives 300,000,000 / 12,000,000 = 25.
                            long downloadProgress = (progress.currentBytes * 100) / progress.totalBytes;
                            DebugLog.logError("PrProgress", "" + downloadProgress);
                            DebugLog.logError("OnProgressListener", "currentBytes :-  " + progress.currentBytes + "  totalBytes :-  " + progress.totalBytes);
                            item.setDownloading(true);
                            item.setDownloaded(false);
                            item.setProgress((int) downloadProgress);
                            notifyItemChanged(position);
                        }
                    }
                })
                .setResultListener(new DownloadResultListener() {
                    @Override
                    public void onError(DownloadResponse errorResponse) {
                        DebugLog.logError("OnProgressListener", "Error");
                        // The global flag is released before the guard, so a new download becomes
                        // possible even when the row no longer shows this item.
                        MyApplication.isDownloading = false;
                        if (position < activity.availableItems.size() && item.getName().equals(activity.availableItems.get(position).getName())) {
                            item.setDownloading(false);
                            // Resetting both flags brings back the download icon, so a later tap
                            // can retry.
                            item.setDownloaded(false);
                            notifyItemChanged(position);
                        }
                    }

                    @Override
                    public void onComplete() {
                        DebugLog.logError("OnProgressListener", "Complete");
                        MyApplication.isDownloading = false;
                        if (position < activity.availableItems.size() && item.getName().equals(activity.availableItems.get(position).getName())) {
                            item.setDownloading(false);
                            // Once an item is marked downloaded, its next tap goes to applyBundle
                            // instead of downloading again.
                            item.setDownloaded(true);
                            notifyItemChanged(position);
                        }
                    }
                });
    }


    /**
     * filterPrefabName is set before decryption is tried, so it names this item even when the
     * later existence checks fail and the toast shows.
     */
    public final void applyBundle(ThemeItem2 item) {
        // decrypt the downloaded bundle and load it as the current template
        MyApplication.filterPrefabName = item.getKey();
        try {
            // sourcePath holds the encrypted download, and destPath receives the decrypted bundle
            // that Unity loads.
            File encFile = new File(item.getSourcePath());
            if (encFile.exists()) {
                File decFile = new File(item.getDestPath());
                // decryptSafely catches its own failures, so success is judged only by whether the
                // output file exists afterwards.
                decryptSafely(encFile, decFile, activity);
                if (decFile.exists()) {
                    // The template path has the form "<destPath>?<key>". It is stored on the
                    // application instance and passed unchanged to Unity.
                    MyApplication.getInstance().currentTemplatePath = item.getDestPath() + "?" + item.getKey();
                    UnityPlayer.UnitySendMessage("TemplateLoader", "ChangeImageTemplate", MyApplication.getInstance().currentTemplatePath);
                    // A full redraw moves the selection mark, because the matching
                    // filterPrefabName now differs for two rows.
                    notifyDataSetChanged();
                } else {
                    Toast.makeText(activity, "Something wrong, try again!", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(activity, "Something wrong, try again!", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return activity.availableItems.size();
    }

    /**
     * Wraps decryptFile and logs whether it succeeded. Any exception, including one raised while
     * building the key, is logged and printed but not rethrown.
     */
    public final void decryptSafely(File inputFile, File outputFile, Context context) {
        try {
            decryptFile(inputFile, outputFile, context);
            DebugLog.logDebug("Partical", "File decrypted successfully!");

        } catch (Exception e) {
            DebugLog.logDebug("Partical", "File Not decrypted successfully!");
            e.printStackTrace();
        }
    }

    /**
     * Reads the whole input into one array sized by the file length, decrypts it in a single
     * doFinal call, and writes the plaintext to outputFile, replacing any earlier content.
     */
    public final void decryptFile(File inputFile, File outputFile, Context context) throws Exception {
        // The key is the byte form of the Base64 text from getSignatureKey, not the raw digest.
        SecretKeySpec secretKey = new SecretKeySpec(getSignatureKey(context).getBytes(), "Blowfish");
        Cipher instance = Cipher.getInstance("Blowfish");
        // Mode 2 is Cipher.DECRYPT_MODE. A bare "Blowfish" transformation leaves mode and padding
        // to the provider's default.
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
     * Builds the decryption key from the app's own signing certificate. Flag 64 is
     * PackageManager.GET_SIGNATURES, each signature is hashed with "SHA" (SHA-1), and the digest
     * is Base64-encoded with flags 0 (Base64.DEFAULT), which ends the text with a line break. A
     * 20-byte digest therefore becomes 28 characters plus a newline, a 29-byte key.
     */
    public final String getSignatureKey(Context context) {
        String key = "";
        try {
            // key is overwritten on every pass, so with several signatures only the last one's
            // digest is kept.
            for (Signature signature : context.getPackageManager().getPackageInfo(context.getPackageName(), 64).signatures) {
                MessageDigest messageDigest = MessageDigest.getInstance("SHA");
                messageDigest.update(signature.toByteArray());
                key = new String(Base64.encode(messageDigest.digest(), 0));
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
}
