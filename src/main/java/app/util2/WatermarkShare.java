/*
 * Makes a watermarked copy of an image and shares it. The constructor picks a timestamped JPEG
 * path in a hidden folder and starts WatermarkTask at once. The task shows a dialog, decodes the
 * source fitted to the screen and turned upright by its EXIF orientation, stamps the scaled logo
 * in the top-right corner and writes the JPEG. It then dismisses the dialog and shares the file
 * according to shareTarget. context must be an Activity, since decodeScaledBitmap casts it to read
 * the window size.
 */
package app.util2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.example.mbitinternationalnew.application.MyApplication;
import com.fogg.photovideomaker.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class WatermarkShare {

    public Context context;
    public String sourcePath, watermarkedPath;
    /**
     * Compared with the codes below: 1 opens the system chooser, while 4, 5 and 6 send to the app
     * whose package name is in the matching string resource; any other value shares nothing.
     */
    public int shareTarget;
    public Dialog progressDialog;

    public int shareTargetDefault = 1, shareTargetWhatsapp = 4, shareTargetFacebook = 5, shareTargetInstagram = 6;

    /**
     * Every field is set before startWatermarkTask, because the task reads them once it runs.
     */
    public WatermarkShare(Context context, String sourcePath, int shareTarget) {

        this.context = context;
        this.sourcePath = sourcePath;
        this.shareTarget = shareTarget;

        //WATERMARKED IMAGE DIRECTORY
        String downloadPath = MyApplication.appFolderPath + File.separator + ".watermarkImage";
        File downloadDir = new File(downloadPath);
        if (!downloadDir.exists()) {
            // mkdir creates only the last level, so MyApplication.appFolderPath must already
            // exist.
            downloadDir.mkdir();
        }

        // The timestamp name gives each share a new file instead of overwriting the previous one.
        watermarkedPath = downloadPath + File.separator + System.currentTimeMillis() + ".jpg";

        startWatermarkTask();
    }

    public final void startWatermarkTask() {
        WatermarkTask task = new WatermarkTask();
        task.execute();
    }

    public class WatermarkTask extends AsyncTask<Void, Void, String> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();

            try {

                progressDialog = new Dialog(context, R.style.DialogTheme_dark);
                progressDialog.setContentView(R.layout.auto_crop_dialog);
                // The dialog cannot be cancelled, so it stays until onPostExecute dismisses it; a
                // failure while building it is only printed.
                progressDialog.setCancelable(false);
                if (progressDialog != null && !progressDialog.isShowing()) {
                    progressDialog.show();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public String doInBackground(Void... params) {

            Bitmap bitmap = decodeScaledBitmap(sourcePath);

            BitmapFactory.Options options = new BitmapFactory.Options();

            DebugLog.logError("BitmapHW", "H : " + bitmap.getHeight() + "  W :  " + bitmap.getWidth());

            int bitmapSize;
            // The logo side is 96 px for images up to 1280 px tall and 128 px above that, so a
            // 972x1296 result gets 128.
            if (bitmap.getHeight() <= 1280) {
                bitmapSize = 96;
            } else {
                bitmapSize = 128;
            }

            // Default options allow density scaling on decode, which the resize below overrides.
            Bitmap bitmap1 = BitmapFactory.decodeResource(context.getResources(), R.drawable.watermark_logo, options);

            // The logo is forced to the exact square size, then drawn 30 px in from the top and
            // right edges: on a 972 px wide image a 128 px logo starts at x = 972 - 158 = 814.
            bitmap1 = scaleBitmap(bitmap1, bitmapSize, bitmapSize);

            //  Create a Canvas object for drawing on our bitmap
            Canvas canvas = new Canvas(bitmap);

            //BITMAP POSITION   RIGHT SIDE
            canvas.drawBitmap(bitmap1, bitmap.getWidth() - (bitmap1.getWidth() + 30), 30, null);

            try {
                // Quality is 100. An IOException is printed and onPostExecute still runs; the
                // share methods then return quietly if the file was never created.
                FileOutputStream fs = new FileOutputStream(watermarkedPath);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fs);
                fs.flush();
                fs.close();

            } catch (IOException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        public void onPostExecute(String s) {
            super.onPostExecute(s);

            try {

                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                if (shareTarget == shareTargetDefault) {
                    shareWithChooser(WatermarkShare.this, watermarkedPath);
                } else if (shareTarget == shareTargetWhatsapp) {
                    shareToApp(context.getResources().getString(R.string.whatsapp_package),
                            context.getResources().getString(R.string.whatsapp), watermarkedPath);
                } else if (shareTarget == shareTargetFacebook) {
                    shareToApp(context.getResources().getString(R.string.facebook_package),
                            context.getResources().getString(R.string.facebook), watermarkedPath);
                } else if (shareTarget == shareTargetInstagram) {
                    shareToApp(context.getResources().getString(R.string.instagram_package),
                            context.getResources().getString(R.string.instagram), watermarkedPath);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Scales the bitmap to the given width and height.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int bitmapWidth, int bitmapHeight) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        // Scale the bitmap to the target size
        float scaleWidth = ((float) bitmapWidth) / width;
        float scaleHeight = ((float) bitmapHeight) / height;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        // The x and y factors are independent, so the aspect ratio is not kept: a 200x100 logo
        // scaled to 96x96 uses 0.48 and 0.96. No filtering is applied.
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, false);
    }

    /**
     * Starts from the smaller of the rounded height and width ratios, then raises the value until
     * the sampled pixel count is no more than twice the target's. Example: 3000x4000 with target
     * 972x1296 gives round(3.086) = 3 for both; 12,000,000 / 9.1 = 1,318,681 is under 2,519,424,
     * so it returns 3.
     */
    public int calculateSampleSize(BitmapFactory.Options bitmapOptions, int targetWidth, int targetHeight) {
        // Raw height and width for image
        final int height = bitmapOptions.outHeight;
        final int width = bitmapOptions.outWidth;

        float heightRatio;
        float widthRatio;

        int inSampleSize = 1;

        if (height > targetHeight || width > targetWidth) {
            heightRatio = Math.round((float) height / (float) (targetHeight + 0.1));
            widthRatio = Math.round((float) width / (float) (targetWidth + 0.1));

            inSampleSize = heightRatio < widthRatio ? (int) heightRatio : (int) widthRatio;
        }

        float totalPixels = width * height;
        float totalReqPixelsCap = targetWidth * targetHeight * 2;

        while (totalPixels / (inSampleSize * inSampleSize + 0.1) > totalReqPixelsCap) {
            inSampleSize++;
        }

        return inSampleSize;
    }

    /**
     * Decodes twice. The first pass reads bounds only, to pick a size that fits about 95% of the
     * window height and 90% of its width while keeping the image's aspect ratio. The second reads
     * the sampled pixels, which are drawn scaled into a new ARGB_8888 bitmap of exactly that size
     * and then rotated by the EXIF orientation.
     */
    public Bitmap decodeScaledBitmap(String filename) {
        Bitmap tempImage = null;
        Bitmap image = null;

        BitmapFactory.Options options = null;

        int origHeight = 0;
        int origWidth = 0;
        int reqWidth = 0;
        int reqHeight = 0;

        try {
            options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            tempImage = BitmapFactory.decodeFile(filename, options);
            origHeight = options.outHeight;
            origWidth = options.outWidth;

            // Uses integer division: a 1080x1920 display gives ww = 1080 - 108 = 972 and wh = 1920
            // - 96 = 1824.
            float wh = ((Activity) context).getWindowManager().getDefaultDisplay().getHeight() - ((Activity) context).getWindowManager().getDefaultDisplay().getHeight() / 20;
            float ww = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth() - ((Activity) context).getWindowManager().getDefaultDisplay().getWidth() / 10;

            float imageAspectRatio = (float) origWidth / origHeight;
            float windowAspectRatio = ww / wh;

            // An image narrower than the window fits the height, and a wider one fits the width: a
            // 3000x4000 image (0.75) against 972/1824 = 0.533 gets 972x1296.
            if (imageAspectRatio < windowAspectRatio) {
                reqHeight = (int) wh;
                reqWidth = (int) (origWidth * (wh / origHeight));
            } else if (imageAspectRatio > windowAspectRatio) {
                reqWidth = (int) ww;
                reqHeight = (int) (origHeight * (ww / origWidth));
            } else {
                reqHeight = (int) wh;
                reqWidth = (int) ww;
            }

            options.inSampleSize = calculateSampleSize(options, reqWidth, reqHeight);
            options.inJustDecodeBounds = false;
            options.inDither = false;
            options.inPurgeable = true;
            options.inInputShareable = true;
            options.inTempStorage = new byte[16 * 1024];
        } catch (Exception e) {
            e.printStackTrace();
        }

        tempImage = null;

        try {
            tempImage = BitmapFactory.decodeFile(filename, options);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }


        try {
            image = Bitmap.createBitmap(reqWidth, reqHeight, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }

        // After the full decode, outWidth and outHeight hold the decoded size, so these ratios fit
        // it to the requested size whatever sample size the decoder applied.
        float ratioX = reqWidth / (float) options.outWidth;
        float ratioY = reqHeight / (float) options.outHeight;
        float middleX = reqWidth / 2.0f;
        float middleY = reqHeight / 2.0f;

        Matrix scaleMatrix = new Matrix();
        // Scaling about the centre while drawing the bitmap centred keeps its centre fixed, so the
        // scaled image exactly covers the canvas.
        scaleMatrix.setScale(ratioX, ratioY, middleX, middleY);

        Canvas canvas = new Canvas(image);
        canvas.setMatrix(scaleMatrix);
        canvas.drawBitmap(tempImage, middleX - tempImage.getWidth() / 2, middleY - tempImage.getHeight() / 2, new Paint(Paint.FILTER_BITMAP_FLAG));

        try {

            ExifInterface exif = new ExifInterface(filename);
            // Orientations 6, 3 and 8 are the 90, 180 and 270 degree rotations; other values,
            // including the default 0 for a missing tag, leave the image as it is. For 90 and 270,
            // width and height swap.
            int orientation = exif.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, 0);
            Matrix matrix = new Matrix();
            if (orientation == 6) {
                matrix.postRotate(90);
            } else if (orientation == 3) {
                matrix.postRotate(180);
            } else if (orientation == 8) {
                matrix.postRotate(270);
            }
            image = Bitmap.createBitmap(image, 0, 0, image.getWidth(),
                    image.getHeight(), matrix, true);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return image;
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed, which is
     * turned into false here.
     */
    public final boolean isPackageInstalled(String packagename, Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(packagename, PackageManager.GET_META_DATA);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Static forwarder to shareImage; shareWithApp below does the same for shareToApp.
     */
    public static void shareWithChooser(WatermarkShare watermarkShare,
                                        String uri) {
        watermarkShare.shareImage(uri);
    }

    public static void shareWithApp(WatermarkShare watermarkShare, String shareTx,
                                    String androidPlatform, String uri) {
        watermarkShare.shareToApp(shareTx, androidPlatform, uri);
    }

    /**
     * Sends the file through the system chooser, with the app name as subject and, as the message,
     * the share text plus a link built from the package name. Returns quietly if the file is
     * missing. The package name serves as the FileProvider authority, so a provider must be
     * declared with that authority.
     */
    public final void shareImage(String uri) {

        DebugLog.logError("wallPaperShare", uri);

        File myFile = new File(uri);
        if (!myFile.exists()) {
            return;
        }

        // create the share intent
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/*");

        // add the subject
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
        // add the text for the message
        shareIntent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.share_text) + " " + "https://play.google.com/store/apps/details?id=" + context.getPackageName());

        // add the file
        Uri fileUri = FileProvider.getUriForFile(context, context.getPackageName(), myFile);
        shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);

        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        context.startActivity(Intent.createChooser(shareIntent, context.getString(R.string.wallpaper_share)));
    }


    /**
     * shareTx is the target package and androidPlatform is the name shown in the install toast. A
     * null shareTx sends to the plain chooser; otherwise, if that package is installed, the intent
     * is pinned to it before the chooser opens.
     */
    public final void shareToApp(String shareTx, String androidPlatform, String uri) {

        File myFile = new File(uri);

        if (!myFile.exists()) {
            return;
        }

        Uri fileUri = FileProvider.getUriForFile(context, context.getPackageName(), myFile);

        // create the share intent
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/*");

        // add the subject
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
        // add the text for the message
        shareIntent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.share_text) + " " + "https://play.google.com/store/apps/details?id=" + context.getPackageName());


        shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);

        // add the file
        shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);

        // Read access to the content URI goes to whichever activity receives the intent.
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // set the package file

        if (shareTx != null) {
            boolean isInstalled = isPackageInstalled(shareTx, context);
            if (isInstalled) {
                shareIntent.setPackage(shareTx);
                context.startActivity(Intent.createChooser(shareIntent, context.getString(R.string.share_vdo)));
            } else {
                Toast.makeText(context.getApplicationContext(), context.getString(R.string.please_install) + " " + androidPlatform, Toast.LENGTH_LONG).show();
            }
        } else {
            context.startActivity(Intent.createChooser(shareIntent, context.getString(R.string.share_vdo)));
        }
    }

}
