/*
 * Lists particle effects, downloads the files each one needs, and when a ready item is tapped,
 * decrypts its asset and starts video creation. Each ParticleModel holds its row's state:
 * isEnabled marks it ready, isVisible marks a download in progress, and getPosition holds the
 * 0–100 value drawn on the donut. Tapping an item that is not enabled calls prepareParticle, which
 * runs either one download (downloadWithProgress) or a two-step chain (downloadParticleFile, then
 * downloadWithProgress). Each download listener updates the model and calls notifyItemChanged so
 * that onBindViewHolder redraws the row. Tapping an enabled item writes the selection into
 * MyApplication fields, decrypts the file at getDescription into the file at getThumbnail with a
 * key taken from the app's signing certificate, and then opens MainActivity's theme handler or
 * VideoGallaryActivity.
 */
package com.example.mbitinternationalnew.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import app.download.ThemeResponseHandler;
import app.download2.DownloadCancelListener;
import app.download2.DownloadPauseListener;
import app.download2.DownloadProgress;
import app.download2.DownloadProgressListener;
import app.download2.DownloadRequest;
import app.download2.DownloadResponse;
import app.download2.DownloadResultListener;
import app.download2.DownloadStartListener;
import app.util2.AppStorage;
import app.util2.DebugLog;
import app.util2.OfflineJsonCache;
import com.example.mbitinternationalnew.activity.MainActivity;
import com.example.mbitinternationalnew.activity.MaterialParticleActivity;
import com.example.mbitinternationalnew.application.MyApplication;
import com.example.mbitinternationalnew.model.ParticleModel;
import com.example.mbitinternationalnew.videogallerynew.activity.VideoGallaryActivity;
import com.example.mbitinternationalnew.view.DonutProgress;
import com.fogg.photovideomaker.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class ParticleAdapter extends RecyclerView.Adapter<ParticleAdapter.ParticleViewHolder> {
    public MaterialParticleActivity activity;
    public ArrayList<ParticleModel> particles;

    /**
     * Holds the thumbnail, name, download or premium icon, and progress donut of one
     * material_particle_items row.
     */
    public class ParticleViewHolder extends RecyclerView.ViewHolder {
        public ImageView downloadIcon;
        public TextView nameView;
        public DonutProgress progressView;
        public ImageView thumbView;

        public ParticleViewHolder(View itemView) {
            super(itemView);
            thumbView = (ImageView) itemView.findViewById(R.id.ivThumb);
            downloadIcon = (ImageView) itemView.findViewById(R.id.ivDownload);
            progressView = (DonutProgress) itemView.findViewById(R.id.donut_progress);
            nameView = (TextView) itemView.findViewById(R.id.tvName);
        }
    }

    // Placeholder colors, one picked at random per thumbnail
    public ColorDrawable[] colorPalette = {
            new ColorDrawable(Color.parseColor("#9ACCCD")),
            new ColorDrawable(Color.parseColor("#8FD8A0")),
            new ColorDrawable(Color.parseColor("#CBD890")),
            new ColorDrawable(Color.parseColor("#DACC8F")),
            new ColorDrawable(Color.parseColor("#D9A790")),
            new ColorDrawable(Color.parseColor("#D18FD9")),
            new ColorDrawable(Color.parseColor("#FF6772")),
            new ColorDrawable(Color.parseColor("#DDFB5C"))
    };

    /**
     * The list is kept as given; positions captured by the download listeners index into it, and
     * those listeners redraw rows through notifyItemChanged.
     */
    public ParticleAdapter(MaterialParticleActivity materialParticleActivity, ArrayList<ParticleModel> arrayList) {
        this.activity = materialParticleActivity;
        this.particles = arrayList;
    }

    /**
     * Every exception is caught and logged here, so a failed decryption never reaches the caller:
     * the click flow goes on with the output file missing or as it was.
     */
    public final void decryptFileQuietly(File encryptedFile, File decryptedFile, Context context) throws Exception {
        try {
            // Decrypt the file using the provided method
            decryptWithBlowfish(encryptedFile, decryptedFile, context);
            DebugLog.logDebug("Partical", "File decrypted successfully!");
        } catch (Exception e) {
            DebugLog.logDebug("Partical", "File Not decrypted successfully!");
            e.printStackTrace();
        }
    }


    /**
     * Builds a Blowfish key from the bytes of getSignatureKey's string. If that method returns
     * null, the getBytes call throws before any file is opened.
     */
    public final void decryptWithBlowfish(File encryptedFile, File decryptedFile, Context context) throws Exception {
        // Derive the secret key from the app signature
        SecretKeySpec secret = new SecretKeySpec(getSignatureKey(context).getBytes(), "Blowfish");

        // Initialize the cipher in Blowfish decryption mode
        Cipher cipher = Cipher.getInstance("Blowfish");
        cipher.init(Cipher.DECRYPT_MODE, secret);

        // Read the encrypted data
        FileInputStream inStream = new FileInputStream(encryptedFile);
        // The whole ciphertext is read by a single read call into a buffer sized from the file
        // length. doFinal then decrypts it in one pass, so both copies are held in memory at once.
        byte[] encryptedData = new byte[(int) encryptedFile.length()];
        inStream.read(encryptedData);

        // Decrypt the data
        byte[] decryptedData = cipher.doFinal(encryptedData);

        // Write the decrypted data to a new file
        FileOutputStream outStream = new FileOutputStream(decryptedFile);
        outStream.write(decryptedData);

        inStream.close();
        outStream.close();
    }

    /**
     * With isParticleEnable true this download runs the donut from 0 to 100; with false it is the
     * second step of a chain and runs from 50 to 100.
     */
    public final void downloadWithProgress(final ParticleModel item, final ParticleViewHolder holder, final int position, final boolean isParticleEnable) {
        holder.downloadIcon.setVisibility(View.GONE);
        holder.progressView.setVisibility(View.VISIBLE);
        // Fetches the URL held in getTitle into the particles directory, named after the category
        // with a ".mbit" extension.
        DownloadRequest.download(item.getTitle(), OfflineJsonCache.getParticlesDir(), item.getCategory() + ".mbit").build().setOnStartListener(new DownloadStartListener() {
            @Override
            public void onStart() {
                // Setting visible and clearing enabled makes the bind show the donut instead of
                // the icon while this download runs.
                item.setVisible(true);
                item.setEnabled(false);
                notifyItemChanged(position);
            }
        }).setOnPauseListener(new DownloadPauseListener() {

            // Pausing changes no row state, so the donut keeps its last value.
            @Override
            public void onPause() {

            }
        }).setOnCancelListener(new DownloadCancelListener() {
        }).setOnProgressListener(new DownloadProgressListener() {
            @Override
            public void onProgress(DownloadProgress progress) {
                long curr = 0;

                // When the first part was already fetched, this download fills the second half
                if (!isParticleEnable) {
                    // Second-half scaling: for 300 of 1200 bytes, 300*50/1200 is 12 by long
                    // division, so the donut shows 62.
                    curr = 50 + ((progress.currentBytes * 50L) / progress.totalBytes);
                } else {
                    // Full scaling: for 300 of 1200 bytes, 300*100/1200 gives 25.
                    curr = ((progress.currentBytes * 100L) / progress.totalBytes);
                }
                item.setVisible(true);
                item.setEnabled(false);
                // The model's position field holds the percentage that onBindViewHolder passes to
                // the donut.
                item.setPosition((int) curr);
                notifyItemChanged(position);
                DebugLog.logError("OnProgressListenerImage", "currentBytes :-  " + progress.currentBytes + "  totalBytes :-  " + progress.totalBytes);
            }
        }).start(new DownloadResultListener() {
            @Override
            public void onComplete() {
                DebugLog.logError("OnProgressListener", "Complete");
                // Enabled and not visible makes the bind hide the donut; the icon then shows only
                // for premium items, whose path is "1".
                item.setEnabled(true);
                item.setVisible(false);
                notifyItemChanged(position);
            }

            @Override
            public void onError(DownloadResponse error) {
                DebugLog.logError("OnProgressListener", "Error=>" + error.toString());
                // Clearing both flags brings back the download icon and lets a later tap start
                // again, since the click handler only checks isVisible.
                item.setEnabled(false);
                item.setVisible(false);
                notifyItemChanged(position);
            }
        });
    }

    /**
     * First step of the two-step chain: it fetches the file at getTag, maps its progress to 0–50,
     * and on success moves on to downloadWithProgress.
     */
    public final void downloadParticleFile(final ParticleModel item, final ParticleViewHolder holder, final int position) {
        holder.downloadIcon.setVisibility(View.GONE);
        holder.progressView.setVisibility(View.VISIBLE);
        // The file is saved in the theme song directory under the name that MyApplication derives
        // from its URL.
        DownloadRequest.download(item.getTag(), new AppStorage().getThemeSongDir(), MyApplication.getFileNameFromUrl(item.getTag())).build().setOnStartListener(new DownloadStartListener() {
            @Override
            public void onStart() {
                item.setVisible(true);
                item.setEnabled(false);
                notifyItemChanged(position);
            }
        }).setOnPauseListener(new DownloadPauseListener() {

            @Override
            public void onPause() {

            }
        }).setOnCancelListener(new DownloadCancelListener() {
        }).setOnProgressListener(new DownloadProgressListener() {
            @Override
            public void onProgress(DownloadProgress progress) {

                // First-half scaling: for 600 of 1200 bytes, 600*50/1200 gives 25, so this step
                // never passes 50.
                long curr = ((progress.currentBytes * 50L) / progress.totalBytes);

                item.setVisible(true);
                item.setEnabled(false);
                item.setPosition((int) curr);
                notifyItemChanged(position);
                DebugLog.logError("OnProgressListenerImage", "currentBytes :-  " + progress.currentBytes + "  totalBytes :-  " + progress.totalBytes);
            }
        }).start(new DownloadResultListener() {
            @Override
            public void onComplete() {
                DebugLog.logError("OnProgressListener", "Complete");
                // The item is left visible and not enabled, so the donut stays up while the second
                // download takes it from 50 to 100.
                downloadWithProgress(item, holder, position, false);
            }

            @Override
            public void onError(DownloadResponse error) {
                DebugLog.logError("OnProgressListener", "Error=>" + error.toString());
                // A failure in the first step ends the chain, and the second download is never
                // started.
                item.setEnabled(false);
                item.setVisible(false);
                notifyItemChanged(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return particles.size();
    }

    /**
     * For the four listed country codes, the extra file named by getLabel is fetched first when it
     * is not already on disk; every other country, and any label file that already exists, goes
     * straight to the single full-scale download.
     */
    public final void prepareParticle(ParticleModel item, ParticleViewHolder holder, int position) {
        if (MyApplication.getInstance().countryCode.equalsIgnoreCase("IN")) {
            if (new File(item.getLabel()).exists()) {
                downloadWithProgress(item, holder, position, true);
            } else {
                downloadParticleFile(item, holder, position);
            }
        } else if (MyApplication.getInstance().countryCode.equalsIgnoreCase("PK")) {
            if (new File(item.getLabel()).exists()) {
                downloadWithProgress(item, holder, position, true);
            } else {
                downloadParticleFile(item, holder, position);
            }
        } else if (MyApplication.getInstance().countryCode.equalsIgnoreCase("NP")) {
            if (new File(item.getLabel()).exists()) {
                downloadWithProgress(item, holder, position, true);
            } else {
                downloadParticleFile(item, holder, position);
            }
        } else if (MyApplication.getInstance().countryCode.equalsIgnoreCase("LK")) {
            if (new File(item.getLabel()).exists()) {
                downloadWithProgress(item, holder, position, true);
            } else {
                downloadParticleFile(item, holder, position);
            }
        } else {
            downloadWithProgress(item, holder, position, true);
        }
    }


    /**
     * Picks one of the eight palette entries; a new Random is made on every call, and the index
     * runs from 0 to 7.
     */
    public ColorDrawable randomColorDrawable() {
        Random rand = new Random();
        int index = rand.nextInt(colorPalette.length);
        return colorPalette[index];
    }

    @Override
    public void onBindViewHolder(final ParticleViewHolder holder, final int position) {
        // The first block below only sets the icon; the second block then sets it again and
        // decides the donut, so the second block gives the final state.
        final ParticleModel item = this.particles.get(position);
        if (item.isEnabled()) {
            if (item.getPath().equals("1")) {
                holder.downloadIcon.setImageResource(R.drawable.ic_preminum_white);
                holder.downloadIcon.setVisibility(View.VISIBLE);
            } else {
                holder.downloadIcon.setImageResource(R.drawable.ic_download);
                holder.downloadIcon.setVisibility(View.GONE);
            }
        } else {
            if (item.getPath().equals("1")) {
                holder.downloadIcon.setImageResource(R.drawable.ic_preminum_white);
                holder.downloadIcon.setVisibility(View.VISIBLE);
            } else {
                holder.downloadIcon.setImageResource(R.drawable.ic_download);
                holder.downloadIcon.setVisibility(View.VISIBLE);
            }
        }
        // Net result: enabled rows hide the donut and show the icon only for premium; downloading
        // rows show the donut at getPosition; all other rows show the premium or download icon.
        if (item.isEnabled()) {
            if (item.getPath().equals("1")) {
                holder.downloadIcon.setImageResource(R.drawable.ic_preminum_white);
                holder.downloadIcon.setVisibility(View.VISIBLE);
            } else {
                holder.downloadIcon.setImageResource(R.drawable.ic_download);
                holder.downloadIcon.setVisibility(View.GONE);
            }
            holder.progressView.setVisibility(View.GONE);
        } else {
            if (item.isVisible()) {
                holder.downloadIcon.setVisibility(View.GONE);
                holder.progressView.setVisibility(View.VISIBLE);
                holder.progressView.setProgress(item.getPosition());
            } else {
                if (item.getPath().equals("1")) {
                    holder.downloadIcon.setImageResource(R.drawable.ic_preminum_white);
                    holder.downloadIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.downloadIcon.setImageResource(R.drawable.ic_download);
                    holder.downloadIcon.setVisibility(View.VISIBLE);
                }
                holder.progressView.setVisibility(View.GONE);
            }
        }

        // Glide loads the thumbnail URL from getExtra and shows a random palette color until it
        // arrives.
        Glide.with(activity).load(item.getExtra()).apply(new RequestOptions().placeholder(randomColorDrawable())).into(holder.thumbView);
        holder.nameView.setText(item.getAuthor());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.getInstance().clickCount++;
                if (item.isEnabled()) {
                    // With no MainActivity, the app is restarted at MainActivity and this screen
                    // finishes. Only if that throws does the code fall through to the steps below.
                    if (MyApplication.getInstance().mainActivity == null) {
                        try {
                            Intent intent = new Intent(activity, MainActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            activity.startActivity(intent);
                            activity.finish();
                            return;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // These MyApplication fields are written before handleThemeClick or the
                    // gallery is opened, so they describe this item when that happens.
                    MyApplication.getInstance().navTarget = "6";
                    MyApplication.getInstance().lastSelection = "null";
                    MyApplication.isFirstLaunch = true;
                    MyApplication.getInstance().slideshowSoundType = "m";

                    MyApplication.selectedThumbnail = item.getThumbnail();
                    MyApplication.selectedCategory = item.getCategory();

                    // The label path is passed on only for the four listed country codes; every
                    // other country gets an empty label.
                    if (MyApplication.getInstance().countryCode.equalsIgnoreCase("IN")) {
                        MyApplication.getInstance().particleLabel = item.getLabel();
                    } else if (MyApplication.getInstance().countryCode.equalsIgnoreCase("PK")) {
                        MyApplication.getInstance().particleLabel = item.getLabel();
                    } else if (MyApplication.getInstance().countryCode.equalsIgnoreCase("NP")) {
                        MyApplication.getInstance().particleLabel = item.getLabel();
                    } else if (MyApplication.getInstance().countryCode.equalsIgnoreCase("LK")) {
                        MyApplication.getInstance().particleLabel = item.getLabel();
                    } else {
                        MyApplication.getInstance().particleLabel = "";
                    }

                    // The encrypted source is the path in getDescription, and the output goes to
                    // the getThumbnail path that was just stored as selectedThumbnail.
                    File encryptedFile = new File(item.getDescription());
                    File decryptedFile = new File(item.getThumbnail());
                    try {
                        decryptFileQuietly(encryptedFile, decryptedFile, activity);
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }

                    // Only premium items, whose path is "1", pass their author and subtitle on as
                    // creator details; all others clear them.
                    if (item.getPath().equals("1")) {
                        MyApplication.getInstance().creatorName = item.getAuthor();
                        MyApplication.getInstance().creatorSubtitle = item.getSubtitle();
                    }else{
                        MyApplication.getInstance().creatorName = "";
                        MyApplication.getInstance().creatorSubtitle = "";
                    }

                    MyApplication.videoCreateEvent = "SeeAll_Particle_Video_Create";
                    MyApplication.getInstance().createdSource = "created_video_from_particle_see_all";
                    if (MyApplication.getInstance().mainActivity != null) {
                        // The two creation events set just above are recorded in MyApplication
                        // before this hand-off.
                        MyApplication.getInstance().mainActivity.handleThemeClick(activity, "", 0, 0, 3);
                    } else {
                        // Without a MainActivity, the gallery is opened with "8" as the NoOfImages
                        // extra.
                        activity.startActivity(new Intent(activity, VideoGallaryActivity.class).putExtra("NoOfImages", "8"));
                    }
                } else if (ThemeResponseHandler.isOnline(activity)) {
                    // The visible flag is set before the download starts, so a second tap while it
                    // is still queued does not start a second download.
                    if (!item.isVisible()) {
                        item.setVisible(true);
                        prepareParticle(item, holder, position);
                    }
                } else {
                    // With no connection, an item that is not ready only shows a toast and changes
                    // no state.
                    Toast.makeText(activity, activity.getString(R.string.no_internet_con), Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    @Override
    public ParticleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // There is one row layout, and viewType is ignored.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.material_particle_items, parent, false);
        return new ParticleViewHolder(view);
    }

    /**
     * Hashes each signing certificate and Base64-encodes the digest; the loop overwrites the key
     * each time, so the last signature wins. Any exception makes it return null.
     */
    public final String getSignatureKey(Context context) {
        String key = "";
        try {
            PackageInfo info;
            info = context.getPackageManager().getPackageInfo(
                    context.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                // The digest is computed with the "SHA" algorithm, and flag 0 is Base64.DEFAULT,
                // which adds a trailing newline that becomes part of the key string.
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                key = new String(Base64.encode(md.digest(), 0));
            }
            return key;
        } catch (NoSuchAlgorithmException e1) {
            e1.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
