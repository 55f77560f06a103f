/*
 * Turns a separator-joined list of image URIs into 720x1280 JPEG files, each showing the photo
 * fitted over a blurred copy of itself, and hands the saved paths to the main screen. init stores
 * the context and calls setSources, which parses the URIs, aligns the shared
 * MyApplication.cropPathList with them and starts CropThread. That thread calls cropAt for each
 * index in order, reusing entries that already hold a path for the same URI, while showProgress,
 * updateProgress and dismissProgress post dialog work to the UI thread. Dismissal then triggers
 * navigateToResult, which joins the saved paths with '?' and either starts MainActivity or reports
 * to the running one.
 */
package app.cropper;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.example.mbitinternationalnew.activity.MainActivity;
import com.example.mbitinternationalnew.application.MyApplication;
import com.fogg.photovideomaker.R;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import app.util2.DebugLog;
import app.util2.UriPathResolver;
import model.CropItem;

public class ImageCropper {
    /**
     * Static; init sets it from the context, and cropAt uses it to open output streams.
     */
    public static ContentResolver sharedResolver = null;
    public MyApplication myApp;
    public Uri[] sourceUris;
    public Uri currentUri = null;
    public Uri outputUri = null;

    public final Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
    public String sourceList;
    public String cropDirPath;
    public Context context;
    /**
     * fitBitmap compares this with the blurred bitmap's width/height ratio to choose which axis of
     * the backdrop to trim.
     */
    public float aspectRatio = 1f;

    public TextView progressText;
    public Animation spinAnim;
    public AlertDialog.Builder dialogBuilder;
    public AlertDialog dialog;

    public ImageCropper() {

    }

    public static Uri fileToUri(String baseSave) {
        File file = new File(baseSave);
        return Uri.fromFile(file);
    }

    /**
     * Accepts null and swallows any Throwable from close, so it can run in a finally block after a
     * failed open.
     */
    public void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Throwable ignore) {
            }
        }
    }

    /**
     * Keeps cropPathList matched to sourceUris by position: where the entry at i is missing or
     * holds another URI, a fresh item is inserted at i and later entries shift right. Example:
     * list [A] with sources [A,B] matches at 0 and inserts B at 1, giving [A,B].
     */
    public void syncCropList() {
        boolean isSameUri;
        if (MyApplication.cropPathList != null && MyApplication.cropPathList.size() > 0) {
            for (int i = 0; i < sourceUris.length; i++) {

                isSameUri = false;
                if (i < MyApplication.cropPathList.size() && sourceUris[i].equals(MyApplication.cropPathList.get(i).getUri())) {
                    isSameUri = true;
                }
                if (!isSameUri) {

                    CropItem cp = new CropItem();
                    cp.setUri(sourceUris[i]);
                    MyApplication.cropPathList.add(i, cp);

                }
            }
        } else {
            // With an empty list, one item per source is appended, so index i lines up in both.
            for (int i = 0; i < sourceUris.length; i++) {
                CropItem cp = new CropItem();
                cp.setUri(sourceUris[i]);
                MyApplication.cropPathList.add(cp);
            }
        }
    }

    /**
     * The context must be an Activity, because the progress dialog, the UI-thread posts and the
     * navigation all cast it. setSources runs last because it starts the crop thread, which reads
     * the fields reset here.
     */
    public void init(Context context, String input) {
        this.context = context;
        sharedResolver = context.getContentResolver();
        sourceList = "";
        outputUri = null;
        cropDirPath = null;
        myApp = MyApplication.getInstance();
        setSources(input);
    }

    public void setSources(String input) {
        if (input.equals("")) {
            Toast.makeText(context, context.getString(R.string.no_image_found), Toast.LENGTH_SHORT).show();
            return;
        }
        // The backslash prefix makes a single-character separator match literally in the regular
        // expression that split takes.
        String[] parts = input.split("\\" + MyApplication.pathSeparator);
        sourceUris = new Uri[parts.length];
        for (int i = 0; i < parts.length; i++) {
            sourceUris[i] = Uri.parse(parts[i]);
        }
        // This runs before the thread starts, so cropAt finds an entry at every index it looks up.
        syncCropList();
        sourceList = input;
        CropThread cropThread = new CropThread();
        cropThread.start();
    }

    public class CropThread extends Thread {
        @Override
        public void run() {
            super.run();
            showProgress();
            int length = sourceUris.length;

            for (int i = 0; i < length; i++) {
                DebugLog.logDebug("AAQQ", "Crop for = " + i);
                // The boolean result is ignored; a failed image leaves its entry without a path,
                // and navigateToResult then leaves it out.
                cropAt(i);
                String title = (i + 1 + 1) + "/" + length;
                DebugLog.logDebug("AAQQ", "CropThread Prg = " + title);
                updateProgress(title);
            }

            // Dismissal also triggers navigation, so this call moves on to the result once each
            // index has been tried.
            dismissProgress();
        }
    }

    /**
     * Returns true when the entry at index already holds a non-empty path for the same URI
     * (nothing is redone) or when a new file was written. It returns false on a bad index, an
     * IOException while writing, or any other Exception while loading, fitting or compressing,
     * such as a null bitmap from loadOriented or fitBitmap.
     */
    public boolean cropAt(int index) {


        String baseSave;
        try {

            // The directory is resolved once per instance and is created on first use.
            if (cropDirPath == null) {
                cropDirPath = getCropDir();
            }
            currentUri = sourceUris[index];
            baseSave = makeOutputName(index);

            if (MyApplication.cropPathList != null) {

                DebugLog.logDebug("CPP", "Crop Path Siz = " + MyApplication.cropPathList.size());
                DebugLog.logDebug("CPP", "Crop idx = " + index);

                if (currentUri.equals(MyApplication.cropPathList.get(index).getUri())) {

                    if (MyApplication.cropPathList.get(index).getPath() != null) {

                        DebugLog.logDebug("CPP", "Crop Path = " + MyApplication.cropPathList.get(index).getPath());

                        if (!MyApplication.cropPathList.get(index).getPath().equals("")) {

                            return true;
                        }
                    }
                }
            }

        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
            return false;
        }

        try {
            DisplayMetrics dm = new DisplayMetrics();
            ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
            // Every output is 720x1280, whatever the source or screen size.
            int twidth = 720;

            int theight = 1280;

            Bitmap temp = BitmapLoader.loadOriented(context, currentUri);
            Bitmap bitmap = fitBitmap(temp, twidth, theight);
            outputUri = fileToUri(baseSave);
            if (outputUri != null) {
                OutputStream outputStream = null;
                try {
                    outputStream = sharedResolver.openOutputStream(outputUri);

                    if (outputStream != null) {
                        bitmap.compress(compressFormat, 100, outputStream);
                    }
                    DebugLog.logError("AutoCrop", "path : " + baseSave);
                    // The entry is found by the source index.
                    MyApplication.cropPathList.get(index).setPath(baseSave);

                    // Only the fitted copy is recycled here, after compress has finished with it.
                    bitmap.recycle();

                } catch (IOException e) {
                    e.printStackTrace();
                    return false;
                } finally {

                    // The finally block also runs when compress or setPath throws, before the
                    // outer catch turns the error into false.
                    closeQuietly(outputStream);
                }
                return true;
            } else {
                DebugLog.logError("tag", "not defined image url");
            }
        } catch (Exception ignored) {
        }
        return false;
    }

    /**
     * Draws the source scaled to fit the target size over a blurred, cropped copy of itself.
     */
    public Bitmap fitBitmap(Bitmap source, float width, float height) {
        try {
            // Scales by the smaller ratio so the whole photo fits inside the target. Example:
            // 1000x500 into 720x1280 gives xScale 0.72 and yScale 2.56, so the photo becomes
            // 720x360, drawn at left 0, top 460.
            float xScale = width / source.getWidth();
            float yScale = height / source.getHeight();
            float finalWidth = 0, finalHeight = 0;
            if (yScale <= xScale) {
                finalWidth = source.getWidth() * yScale;
                finalHeight = source.getHeight() * yScale;
            } else {
                finalWidth = source.getWidth() * xScale;
                finalHeight = source.getHeight() * xScale;
            }

            Bitmap blurred = BlurHelper.blur(source, (int) width, (int) height);
            int srcwidth, srcheight;
            srcwidth = source.getWidth();
            srcheight = source.getHeight();
            float ratio = 1;
            if (blurred != null)
                ratio = (float) blurred.getWidth() / (float) blurred.getHeight();
            Bitmap separatedImage = Bitmap.createBitmap((int) width, (int) height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(separatedImage);
            if (blurred != null && !blurred.isRecycled()) {
                int left = 0;
                int top = 0;
                int bleft = blurred.getWidth();
                int bbottom = blurred.getHeight();

                // Picks a window on the backdrop with the target's shape: when the backdrop is
                // narrower than aspectRatio, the full width is kept and the height is trimmed
                // evenly top and bottom; otherwise the full height is kept and the width is
                // trimmed. Example: a 720x1280 backdrop (ratio 0.5625 < 1) gives mHeightRatio 1
                // and a window from 0 to 720 by 0 to 1280, which is the whole bitmap.
                if (ratio < aspectRatio) {
                    float mHeightRatio = blurred.getWidth() / width;
                    float mHeightRatioHeight = mHeightRatio * height;
                    top = (int) (blurred.getHeight() - mHeightRatioHeight) / 2;
                    bbottom = top + (int) mHeightRatioHeight;
                } else {
                    float mWidthRatio = blurred.getHeight() / height;
                    float mWidthRatioWidth = mWidthRatio * width;
                    left = (int) (blurred.getWidth() - mWidthRatioWidth) / 2;
                    bleft = left + (int) mWidthRatioWidth;
                }
                canvas.drawBitmap(blurred, new Rect(left, top, bleft, bbottom), new RectF(0, 0, width, height), null);

            }


            // The sharp photo is drawn last and centred, so the blurred backdrop shows only in the
            // bands that the fit leaves.
            float left = (width - finalWidth) / 2;
            float top = (height - finalHeight) / 2;

            canvas.drawBitmap(source, new Rect(0, 0, source.getWidth(), source.getHeight()),
                    new RectF(left, top, left + finalWidth, top + finalHeight), null);
            return separatedImage;
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        return null;

    }

    public final String getCropDir() {
        // Both this directory and the storage directory are created with mkdirs when absent.
        String baseDir = getStorageDir() + "CropTempImg" + File.separator;
        File dir = new File(baseDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return baseDir;
    }

    public String makeOutputName(int index) {
        // The timestamp has one-second resolution, so the index keeps names made in the same
        // second apart, e.g. index 3 ends in _3_.jpg.
        return cropDirPath + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + "_" + index + "_" + ".jpg";
    }

    public final String getStorageDir() {
        String dir = UriPathResolver.storageDir.getAbsolutePath() + File.separator;
        File file = new File(dir);
        if (!file.exists()) {
            file.mkdirs();
        }
        return dir;
    }

    /**
     * Deletes children depth-first before the entry itself, because File.delete removes only empty
     * directories; an exception while listing is printed, and the final delete is still tried.
     */
    public void deleteRecursive(File dirOrFile) {
        try {
            if (!dirOrFile.exists()) {
                return;
            }

            if (dirOrFile.isDirectory()) {
                for (File child : dirOrFile.listFiles()) {
                    deleteRecursive(child);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            dirOrFile.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void navigateToResult() {

        String fla;
        // Joins the non-null paths in list order with '?'. Example: paths [a, null, b] give 'a?b',
        // maxSelectCount 2 and imageCount 3.
        if (MyApplication.cropPathList.size() != 0) {
            fla = null;
            for (int i = 0; i < MyApplication.cropPathList.size(); i++) {

                if (MyApplication.cropPathList.get(i).getPath() != null) {

                    if (fla == null) {
                        fla = MyApplication.cropPathList.get(i).getPath();
                    } else {
                        fla = fla + "?" + MyApplication.cropPathList.get(i).getPath();
                    }
                }
            }

            MyApplication.getInstance().imageCount = MyApplication.cropPathList.size();

            if (fla != null) {
                String[] temp = fla.split("\\?");
                MyApplication.getInstance().maxSelectCount = temp.length;
                // With no live main activity, MainActivity is started with NEW_TASK and CLEAR_TOP
                // and this activity is finished; if that throws, control falls through to the
                // onCropFinished call below.
                if (MyApplication.getInstance().mainActivity == null) {
                    try {
                        Intent intent = new Intent((Activity) context, MainActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        ((Activity) context).startActivity(intent);
                        ((Activity) context).finish();
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                MyApplication.getInstance().mainActivity.onCropFinished((Activity) context, 4, fla);
            }
        } else {
            // An empty list only shows a toast and starts nothing.
            Toast.makeText(context, context.getString(R.string.please_select_image), Toast.LENGTH_SHORT).show();
        }
    }

    public void onCropsReady() {
        navigateToResult();
    }


    /**
     * Called from the worker thread, so the text update is posted to the UI thread; showProgress
     * has already set progressText before the first call.
     */
    public void updateProgress(final String title) {

        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {

                progressText.setText(context.getString(R.string.loading_image) + ".. " + title);
            }
        });

    }

    public void showProgress() {
        // Inflation and builder setup run on the calling thread, and only creating and showing the
        // dialog is posted. That step is skipped when the activity is finishing, and a
        // BadTokenException is logged instead of being thrown.
        View promptsView = ((Activity) context).getLayoutInflater().inflate(R.layout.auto_crop_dialog, null);
        progressText = (TextView) promptsView.findViewById(R.id.tv_progress_msg);


        spinAnim = AnimationUtils.loadAnimation(context, R.anim.loader_rotation);

        dialogBuilder = new AlertDialog.Builder(context, R.style.AppAlertDialogExit);

        dialogBuilder.setView(promptsView);

        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!((Activity) context).isFinishing()) {
                    try {
                        dialog = dialogBuilder.create();
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        dialog.setCancelable(false);
                        spinAnim.setRepeatCount(Animation.INFINITE);
                        progressText.setText(context.getString(R.string.loading_image) + "1/" + sourceUris.length);
                        if (dialog != null && !dialog.isShowing()) {
                            dialog.show();
                        }
                    } catch (WindowManager.BadTokenException e) {
                        DebugLog.logError("WindowManagerBad ", e.toString());
                    }
                }
            }
        });
    }

    public void dismissProgress() {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // onCropsReady runs whether or not the dialog was showing or the activity is
                // finishing, so navigation follows the last crop once this runnable runs.
                if (!((Activity) context).isFinishing()) {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
                onCropsReady();
            }
        });
    }
}
