/*
 * Shows the particle bundles held in the activity's particleList, one row each, with its download
 * state, a premium or download icon and a highlight on the bundle selected last. Tapping a row
 * either applies a bundle that is already downloaded or starts its download. The download
 * callbacks update the item's flags and progress and re-bind that row. Applying a bundle decrypts
 * it with a key built from the app's signing certificate, then sends the decrypted path plus the
 * id to Unity's TemplateLoader. The global MyApplication.isDownloading flag allows only one
 * download at a time.
 */
package com.example.mbitinternationalnew.adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.example.mbitinternationalnew.activity.MainActivity;
import com.example.mbitinternationalnew.application.MyApplication;
import com.example.mbitinternationalnew.view.DonutProgress;
import com.fogg.photovideomaker.R;
import com.squareup.picasso.Picasso;
import com.unity3d.player.UnityPlayer;
import app.download2.DownloadCancelListener;
import app.download2.DownloadPauseListener;
import app.download2.DownloadProgress;
import app.download2.DownloadProgressListener;
import app.download2.DownloadRequest;
import app.download2.DownloadResponse;
import app.download2.DownloadResultListener;
import app.download2.DownloadStartListener;
import com.example.mbitinternationalnew.model.ThemeItem2;
import app.download.ThemeResponseHandler;
import app.util2.DebugLog;
import app.util2.OfflineJsonCache;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class ParticleBundleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The data source for this adapter, and also the Context used for toasts, the online check and
     * decryption.
     */
    public MainActivity activity;


    public ParticleBundleAdapter(MainActivity activity) {
        this.activity = activity;
    }

    // Static helpers used by the anonymous listeners below.
    public static void applyItem(ParticleBundleAdapter adapter, ThemeItem2 themeItem) {
        adapter.applyTemplate(themeItem);
    }

    public static MainActivity getActivity(ParticleBundleAdapter adapter) {
        return adapter.activity;
    }

    public static void downloadFromAdapter(ParticleBundleAdapter adapter, ThemeItem2 themeItem, int position) {
        adapter.downloadItem(themeItem, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ParticleViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.preview_particle_bundle_item, viewGroup, false));
    }

    @Override
    public int getItemCount() {
        // The count is read straight from activity.particleList and the adapter keeps no copy, so
        // any change to that list needs a notify call before the next layout.
        return this.activity.particleList.size();
    }

    public class ParticleViewHolder extends RecyclerView.ViewHolder {
        public ImageView downloadIcon;
        public ImageView thumbnail;
        public RelativeLayout thumbContainer;
        public DonutProgress progressBar;
        public TextView titleText;

        public ParticleViewHolder(View view) {
            super(view);
            titleText = view.findViewById(R.id.txt_name);
            thumbnail = view.findViewById(R.id.ivThumb);
            thumbContainer = view.findViewById(R.id.rvThumb);
            downloadIcon = view.findViewById(R.id.ivDownload);
            progressBar = view.findViewById(R.id.donut_progress);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int i) {
        final ParticleViewHolder particleViewHolder = (ParticleViewHolder) holder;
        final ThemeItem2 themeItem = this.activity.particleList.get(i);
        // Three exclusive states, tested in this order: a downloaded item hides both the icon and
        // the ring, a downloading item shows the ring at its stored percent, and any other item
        // shows the download icon.
        if (themeItem.isDownloaded()) {
            particleViewHolder.downloadIcon.setVisibility(View.GONE);
            particleViewHolder.progressBar.setVisibility(View.GONE);
        } else if (themeItem.isDownloading()) {
            particleViewHolder.downloadIcon.setVisibility(View.GONE);
            particleViewHolder.progressBar.setVisibility(View.VISIBLE);
            particleViewHolder.progressBar.setProgress(themeItem.getProgress());
        } else {
            particleViewHolder.downloadIcon.setVisibility(View.VISIBLE);
            particleViewHolder.progressBar.setVisibility(View.GONE);
        }

        // A premium value of "1" swaps the icon image only; both kinds of item follow the same
        // click path below.
        if (themeItem.getPremium().equals("1")) {
            particleViewHolder.downloadIcon.setImageResource(R.drawable.ic_preminum_white);
        } else {
            particleViewHolder.downloadIcon.setImageResource(R.drawable.ic_download);
        }
        MyApplication.getInstance();
        // The highlight follows the global selectedTemplateId, which applyTemplate sets; this row
        // shows it only after a re-bind.
        if (MyApplication.selectedTemplateId.equals(themeItem.getId())) {
            particleViewHolder.thumbContainer.setSelected(true);
        } else {
            particleViewHolder.thumbContainer.setSelected(false);
        }
        Picasso.get().load(themeItem.getThumbUrl()).placeholder(R.color.card_bg_color).into(particleViewHolder.thumbnail);

        DebugLog.logError("TRANSECATINNAME", " > " + themeItem.getName());
        particleViewHolder.titleText.setText(themeItem.getName());
        particleViewHolder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Every tap counts toward the global clickCount, whatever branch it takes.
                MyApplication.getInstance().clickCount++;
                if (themeItem.isDownloaded()) {
                    applyItem(ParticleBundleAdapter.this, themeItem);
                } else if (!MyApplication.isDownloading) {
                    if (!ThemeResponseHandler.isOnline(getActivity(ParticleBundleAdapter.this))) {
                        Toast.makeText(getActivity(ParticleBundleAdapter.this), R.string.no_internet_con, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The flag is raised before the request starts so that taps on other rows are
                    // refused at once. Only onError and onDownloadComplete lower it again.
                    MyApplication.isDownloading = true;
                    particleViewHolder.downloadIcon.setVisibility(View.GONE);
                    particleViewHolder.progressBar.setVisibility(View.VISIBLE);
                    // The bind-time position i is passed along so the download callbacks can check
                    // and refresh this same row later.
                    downloadFromAdapter(ParticleBundleAdapter.this, themeItem, i);
                } else {
                    Toast.makeText(getActivity(ParticleBundleAdapter.this), getActivity(ParticleBundleAdapter.this).getString(R.string.please_wait_untill), Toast.LENGTH_LONG).show();
                }
            }
        });
    }


    public final void applyTemplate(ThemeItem2 themeItem) {
        MyApplication.getInstance();
        // The id is recorded before any file checks, so it stays set even when the toast branches
        // run.
        MyApplication.selectedTemplateId = themeItem.getId();
        try {
            File file = new File(themeItem.getEncryptedPath());
            if (file.exists()) {
                File file2 = new File(themeItem.getDecryptedPath());
                // decryptFile swallows its own errors, so success is judged only by whether the
                // output file exists afterwards.
                decryptFile(file, file2, activity);
                if (file2.exists()) {
                    // Unity gets the path with the id after a "?"; for example, path /d/snow and
                    // id 42 give "/d/snow?42".
                    MyApplication.getInstance().templatePath = themeItem.getDecryptedPath() + "?" + themeItem.getId();
                    DebugLog.logError("Trasation", " --> " + MyApplication.getInstance().templatePath);
                    UnityPlayer.UnitySendMessage("TemplateLoader", "ChangeTemplate", MyApplication.getInstance().templatePath);
                    // Re-binds every row so the selection highlight moves to the newly applied
                    // bundle.
                    notifyDataSetChanged();
                } else {
                    Toast.makeText(activity, "Something wrong, try again!", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(activity, "Something wrong, try again!", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            // Errors here are only printed; the user sees no toast.
            e.printStackTrace();
        }

    }

    public final void downloadItem(final ThemeItem2 themeItem, final int i) {
        // The saved file name is the URL's last path segment: ".../packs/snow.zip" gives
        // "snow.zip". A URL without "/" gives lastIndexOf -1, so the substring starts at 0 and the
        // whole URL is used.
        String substring = themeItem.getBundleUrl().substring(themeItem.getBundleUrl().lastIndexOf("/") + 1);
        DownloadRequest.download(themeItem.getBundleUrl(), OfflineJsonCache.getTransactionDir(), substring).build().setOnStartListener(new DownloadStartListener() {
            @Override
            public void onStart() {
                // The list may have changed since bind, so the item is touched only if index i
                // still exists and holds an item with the same name.
                if (i < getActivity(ParticleBundleAdapter.this).particleList.size() && themeItem.getName().equals(getActivity(ParticleBundleAdapter.this).particleList.get(i).getName())) {
                    themeItem.setDownloading(true);
                    themeItem.setDownloaded(false);
                    notifyItemChanged(i);
                }
            }
        }).setOnPauseListener(new DownloadPauseListener() {
            @Override
            public void onPause() {

            }
        }).setOnCancelListener(new DownloadCancelListener() {
        }).setOnProgressListener(new DownloadProgressListener() {
            @Override
            public void onProgress(DownloadProgress downloadProgress) {
                if (i < getActivity(ParticleBundleAdapter.this).particleList.size() && themeItem.getName().equals(getActivity(ParticleBundleAdapter.this).particleList.get(i).getName())) {
                    // The whole-number percent multiplies by 100 before dividing, so precision
                    // survives the integer division: 512000 of 2048000 bytes gives 51200000 /
                    // 2048000 = 25.
                    long j = (downloadProgress.currentBytes * 100L) / downloadProgress.totalBytes;
                    DebugLog.logError("PrProgress", j + "");
                    DebugLog.logError("OnProgressListener", "currentBytes :-  " + downloadProgress.currentBytes + "  totalBytes :-  " + downloadProgress.totalBytes);
                    themeItem.setDownloading(true);
                    themeItem.setDownloaded(false);
                    themeItem.setProgress((int) j);
                    notifyItemChanged(i);
                }
            }
        }).start(new DownloadResultListener() {
            @Override
            public void onError(DownloadResponse downloadResponse) {
                DebugLog.logError("OnProgressListener", "Error");
                // The global flag is lowered before the row check, so a later tap can start a new
                // download even if this row has since moved.
                MyApplication.isDownloading = false;
                if (i < getActivity(ParticleBundleAdapter.this).particleList.size() && themeItem.getName().equals(getActivity(ParticleBundleAdapter.this).particleList.get(i).getName())) {
                    themeItem.setDownloading(false);
                    themeItem.setDownloaded(false);
                    notifyItemChanged(i);
                }
            }

            @Override
            public void onDownloadComplete() {
                DebugLog.logError("OnProgressListener", "Complete");
                MyApplication.isDownloading = false;
                if (i < getActivity(ParticleBundleAdapter.this).particleList.size() && themeItem.getName().equals(getActivity(ParticleBundleAdapter.this).particleList.get(i).getName())) {
                    themeItem.setDownloading(false);
                    // Completion only marks the item downloaded; the bundle is applied on the next
                    // tap, through applyTemplate.
                    themeItem.setDownloaded(true);
                    notifyItemChanged(i);
                }
            }
        });
    }

    /**
     * Wraps decryptContents and turns any failure into a log line, so callers never see an
     * exception.
     */
    public final void decryptFile(File inputFile, File outputFile, Context context) {
        try {
            decryptContents(inputFile, outputFile, context);
            DebugLog.logDebug("Partical", "File decrypted successfully!");
        } catch (Exception e) {
            DebugLog.logDebug("Partical", "File Not decrypted successfully!");
            e.printStackTrace();
        }
    }

    public final void decryptContents(File inputFile, File outputFile, Context context) throws Exception {
        // The key bytes are the String.getBytes() of getSignatureKey's result. If that result is
        // null, this line throws, and decryptFile catches it.
        SecretKeySpec spec = new SecretKeySpec(getSignatureKey(context).getBytes(), "Blowfish");
        Cipher instance = Cipher.getInstance("Blowfish");
        instance.init(Cipher.DECRYPT_MODE, spec);
        FileInputStream fis = new FileInputStream(inputFile);
        // The whole encrypted file is read into one array sized to the file's length, then
        // decrypted in a single doFinal call. The provider's default mode and padding for
        // "Blowfish" apply.
        byte[] encrypted = new byte[(int) inputFile.length()];
        fis.read(encrypted);
        byte[] decrypted = instance.doFinal(encrypted);
        FileOutputStream fos = new FileOutputStream(outputFile);
        fos.write(decrypted);
        fis.close();
        fos.close();
    }

    // Key is the Base64 SHA digest of the app's signing certificate; null on failure.
    public final String getSignatureKey(Context context) {
        try {
            String str = "";
            // With several signers, each pass overwrites str, so only the last certificate's
            // digest is kept. With no signers, the initial value is returned unchanged.
            for (Signature signature : context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures) {
                MessageDigest instance = MessageDigest.getInstance("SHA");
                instance.update(signature.toByteArray());
                // Base64.DEFAULT wraps lines and ends with a newline, and those characters are
                // part of the key. Changing the flags would change the key and break decryption of
                // files made with it.
                str = new String(Base64.encode(instance.digest(), Base64.DEFAULT));
            }
            return str;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return null;
    }
}
