/*
 * Makes a watermarked JPEG copy of an image Uri and shares it. Constructing an instance runs the
 * whole flow: it fixes an output path in the hidden .watermarkImage folder and launches
 * WatermarkTask. The task shows a blocking dialog, then fits the image to the screen, applies its
 * EXIF rotation, stamps the logo and writes the file, then dismisses the dialog and shares through
 * the system chooser or one app package picked by shareTarget. outputPath, progressDialog and
 * shareTarget carry state between those steps.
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
import android.provider.MediaStore;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.example.mbitinternationalnew.application.MyApplication;
import com.fogg.photovideomaker.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class WallpaperShare {

    public Context context;
    public Dialog progressDialog;
    /**
     * Codes a caller passes as shareTarget; onPostExecute compares it against the chooser code and
     * the three app codes.
     */
    public int targetChooser = 1;
    public int targetOther = 2;
    public int targetWhatsapp = 4;
    public int targetFacebook = 5;
    public int targetInstagram = 6;
    public int shareTarget;
    public String outputPath;
    public Uri sourceUri;

    public WallpaperShare(Context context, Uri sourceUri, int shareTarget) {
        this.context = context;
        this.sourceUri = sourceUri;
        this.shareTarget = shareTarget;

        File watermarkDir = new File(MyApplication.appFolderPath + File.separator + ".watermarkImage");
        if (!watermarkDir.exists()) {
            watermarkDir.mkdir();
        }
        // The millisecond timestamp gives each instance its own file, so earlier watermarked
        // copies are kept.
        outputPath = MyApplication.appFolderPath + File.separator + ".watermarkImage" + File.separator + System.currentTimeMillis() + ".jpg";
        // Started last so the task sees context, sourceUri, shareTarget and outputPath already
        // set.
        runWatermarkTask();
    }

    public static void shareChooser(WallpaperShare wallpaperShare, String outputPath) {
       wallpaperShare.shareImageFile(outputPath);
    }

    public static void shareViaApp(WallpaperShare wallpaperShare, String packagename, String appName, String file) {
        wallpaperShare.shareToPackage(packagename,appName,file);
    }

    public final void runWatermarkTask() {
        new WatermarkTask().execute();
    }

    /**
     * Expects options already filled by a bounds-only decode. It takes the smaller rounded ratio
     * of image size to requested size, then raises it until the sampled pixel count is at most
     * twice the requested area. Example: an 8000x1000 image for 800x600 gives ratios 10 and 2, so
     * 2; 8000000 / 4.1 is about 1951219, above the cap of 960000, so it becomes 3, where 8000000 /
     * 9.1 is about 879121.
     */
    public int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

            // Calculate ratios of height and width to requested height and width
            final int heightRatio = Math.round((float) height / (float) (reqHeight + 0.1));
            final int widthRatio = Math.round((float) width / (float) (reqWidth + 0.1));

            // Choose the smallest ratio as inSampleSize value, this will guarantee
            // a final image with both dimensions larger than or equal to the
            // requested height and width.
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }

        // This offers some additional logic in case the image has a strange
        // aspect ratio. For example, a panorama may have a much larger
        // width than height. In these cases the total pixels might still
        // end up being too large to fit into the memory allocation limit.
        final float totalPixels = width * height;

        // Anything more than 2x the requested pixels we'll sample down further
        final float totalReqPixelsCap = reqWidth * reqHeight * 2;

        // The added 0.1 keeps the divisor above zero, and the loop ends because the quotient
        // shrinks as inSampleSize grows.
        while (totalPixels / (inSampleSize * inSampleSize + 0.1) > totalReqPixelsCap) {
            inSampleSize++;
        }

        return inSampleSize;
    }

    /**
     * Decodes bounds first, computes a size that fits the screen, decodes a sampled copy, then
     * tries a full MediaStore load that replaces it on success. It draws the result into a new
     * bitmap of the fitted size and rotates that by the EXIF orientation.
     */
    public Bitmap loadScaledBitmap(Uri uri) {

        Bitmap b1 = null;
        BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
        bitmapOptions.inJustDecodeBounds = true; // obtain the size of the image, without loading it in memory

        try {
            try {
                // With inJustDecodeBounds set, this decode returns no pixels and only fills
                // outWidth and outHeight, which the sizing below reads.
                b1 = BitmapFactory.decodeStream(context
                        .getContentResolver().openInputStream(uri), null, bitmapOptions);
            } catch (FileNotFoundException e1) {
                e1.printStackTrace();
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }

        int inWidth = 0;
        int inHeight = 0;
        int outWidth = 0;
        int outHeight = 0;

        // save width and height
        try {

            inHeight = bitmapOptions.outHeight;
            inWidth = bitmapOptions.outWidth;

            // keep the raw size if fitting it to the screen fails below
            outHeight = inHeight;
            outWidth = inWidth;

            // The box leaves out a twentieth of the display height and a tenth of its width; the
            // Activity casts sit inside this try, so a non-Activity context drops to the catch.
            float scrrenHeight = ((Activity) context).getWindowManager()
                    .getDefaultDisplay().getHeight()
                    - ((Activity) context).getWindowManager().getDefaultDisplay()
                    .getHeight() / 20;
            float screenWidth = ((Activity) context).getWindowManager()
                    .getDefaultDisplay().getWidth()
                    - ((Activity) context).getWindowManager().getDefaultDisplay()
                    .getWidth() / 10;

            float inRatio = (float) inWidth / (float) inHeight;

            float screenRatio = (float) screenWidth / (float) scrrenHeight;

            // The image fills the box along its relatively longer side and keeps its aspect ratio.
            // Example: a 3000x4000 image on a 1080x1920 display gives a 972x1824 box; 0.75 is
            // above 0.533, so width is 972 and height is 972 / 3000 * 4000 = 1296.
            if (inRatio < screenRatio) {
                outHeight = (int) scrrenHeight;
                float divide = (float) outHeight / (float) inHeight;
                outWidth = (int) (divide * inWidth);

            } else if (inRatio > screenRatio) {
                outWidth = (int) screenWidth;
                float divide = (float) outWidth / (float) inWidth;
                outHeight = (int) (divide * inHeight);

            } else {
                outHeight = (int) scrrenHeight;
                outWidth = (int) screenWidth;
            }

            int requiredWidth = outWidth;
            int requiredHeight = outHeight;

            // Find the sample size for the fitted size
            int inSampleSizeValue = calculateInSampleSize(bitmapOptions, requiredWidth,
                    requiredHeight);
            bitmapOptions.inSampleSize = inSampleSizeValue;
            // Decode bitmap with inSampleSize set to utilize less memory.
            bitmapOptions.inJustDecodeBounds = false;
            bitmapOptions.inDither = false;
            bitmapOptions.inPurgeable = true;
            bitmapOptions.inInputShareable = true;
            bitmapOptions.inTempStorage = new byte[16 * 1024];
        } catch (Exception e2) {
            e2.printStackTrace();
        }

        try {
            try {
                b1 = BitmapFactory.decodeStream(context
                        .getContentResolver().openInputStream(uri), null, bitmapOptions);
            } catch (FileNotFoundException e1) {
                e1.printStackTrace();
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        try {
            // On success this full-resolution load replaces the sampled bitmap, so b1 can be much
            // larger than the output.
            b1 = MediaStore.Images.Media.getBitmap(context.getContentResolver(), uri);
        } catch (Exception e3) {
            // keep the stream-decoded bitmap
        }

        Bitmap b2 = null;

        try {
            b2 = Bitmap.createBitmap(outWidth, outHeight,
                    Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        // These ratios use b1's own size, sampled or full, so they stretch it to exactly
        // outWidth x outHeight.
        float scaleWidth = ((float) outWidth) / b1.getWidth();

        float scaleHeight = ((float) outHeight) / b1.getHeight();

        float middleX = outWidth / 2.0f;
        float middleY = outHeight / 2.0f;

        Matrix scaleMatrix = new Matrix();
        // Drawing b1 centred on the output's middle and scaling about that same point maps it
        // exactly onto the output. Example: 3000x4000 into 972x1296 scales by 0.324; the left edge
        // drawn at 486 - 1500 = -1014 lands at 486 + (-1014 - 486) * 0.324 = 0.
        scaleMatrix.setScale(scaleWidth, scaleHeight, middleX, middleY);

        Canvas canvas = new Canvas(b2);
        canvas.setMatrix(scaleMatrix);
        canvas.drawBitmap(b1, (middleX - b1.getWidth() / 2),
                (middleY - b1.getHeight() / 2), new Paint(
                        Paint.FILTER_BITMAP_FLAG));

        try {
            // Orientation is read from the file path the Uri resolves to, not from the stream.
            String path = UriPathResolver.getImagePath(context, uri);
            ExifInterface exif = new ExifInterface(path);
            int orientation = exif.getAttributeInt("Orientation", 0);
            android.graphics.Matrix matrix = new android.graphics.Matrix();
            // EXIF orientations 6, 3 and 8 need a 90, 180 or 270 degree clockwise turn to appear
            // upright; any other value leaves the matrix as the identity.
            if (orientation == 6) {
                matrix.postRotate(90);
            } else if (orientation == 3) {
                matrix.postRotate(180);
            } else if (orientation == 8) {
                matrix.postRotate(270);
            }
            // A 90 or 270 degree turn swaps the sides, so 972x1296 becomes 1296x972.
            b2 = Bitmap.createBitmap(b2, 0, 0, b2.getWidth(), b2.getHeight(), matrix,
                    true); // rotating bitmap
        } catch (IOException e) {
            e.printStackTrace();
        }

        return b2;
    }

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
     * A missing file returns without any message. The Uri comes from FileProvider with the package
     * name as its authority, and the read-grant flag lets the receiving app open it. A non-null
     * package limits the chooser to that app if it is installed; otherwise a toast asks the user
     * to install targetName. A null package offers every matching app.
     */
    public final void shareToPackage(String targetPkgName, String targetName, String mFileUrl) {

        File file = new File(mFileUrl);
        if (!file.exists()) return;
        Uri ourl = FileProvider.getUriForFile(context, context.getPackageName(), file);
        Intent share = new Intent(android.content.Intent.ACTION_SEND);
        share.setType("image/*");
        share.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
        share.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.share_text) + " https://play.google.com/store/apps/details?id=" + context.getPackageName());

        share.putExtra(Intent.EXTRA_STREAM, ourl);
        share.putExtra(Intent.EXTRA_STREAM, ourl);
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (targetPkgName != null) {

            if (isPackageInstalled(targetPkgName, context)) {
                share.setPackage(targetPkgName);
                context.startActivity(Intent.createChooser(share, context.getString(R.string.share_vdo)));
            } else {
                Toast.makeText(context.getApplicationContext(), context.getString(R.string.please_install) + " " + targetName, Toast.LENGTH_LONG).show();
            }

        } else
            context.startActivity(Intent.createChooser(share, context.getString(R.string.share_vdo)));

    }

    /**
     * Builds the same intent as shareToPackage without a package, under the wallpaper-share
     * chooser title.
     */
    public final void shareImageFile(String mFileUrl) {
        DebugLog.logError("wallPaperShare", mFileUrl);
        File file = new File(mFileUrl);
        if (!file.exists()) return;
        Uri ourl = FileProvider.getUriForFile(context, context.getPackageName(), file);
        Intent share = new Intent(android.content.Intent.ACTION_SEND);
        share.setType("image/*");
        share.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
        share.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.share_text) + " https://play.google.com/store/apps/details?id=" + context.getPackageName());
        share.putExtra(Intent.EXTRA_STREAM, ourl);
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(share, context.getString(R.string.wallpaper_share)));
    }

    /**
     * Scales x and y by separate factors to exactly newWidth x newHeight, without keeping the
     * aspect ratio: a 200x100 source sized to 96x96 scales by 0.48 and 0.96, with filtering off.
     */
    public static Bitmap scaleBitmap(Bitmap bitmapToScale, int newWidth, int newHeight) {
        //get the original width and height
        int width = bitmapToScale.getWidth();
        int height = bitmapToScale.getHeight();

        // create a matrix for the manipulation
        Matrix matrix = new Matrix();
        // resize the bit map
        matrix.postScale((float) newWidth / width, (float) newHeight / height);

        // recreate the new Bitmap and set it back
        return Bitmap.createBitmap(bitmapToScale, 0, 0, bitmapToScale.getWidth(), bitmapToScale.getHeight(), matrix, false);
    }

    /**
     * onPreExecute and onPostExecute run on the main thread, before and after doInBackground runs
     * on a worker, so the dialog is up before decoding and gone before sharing.
     */
    public class WatermarkTask extends AsyncTask<Void, Void, String> {

        @Override
        public String doInBackground(Void... params) {

            Bitmap bmp = loadScaledBitmap(sourceUri);
            BitmapFactory.Options options = new BitmapFactory.Options();
            DebugLog.logError("BitmapHW", "H : " + bmp.getHeight() + "  W :  " + bmp.getWidth());
            int WATERMARK_SIZE;
            // Bitmaps up to 1280 pixels tall get a 96-pixel logo; taller ones get a 128-pixel
            // logo.
            if (bmp.getHeight() <= 1280) WATERMARK_SIZE = 96;
            else WATERMARK_SIZE = 128;
            Bitmap mLogoBitmap = scaleBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.watermark_logo, options), WATERMARK_SIZE, WATERMARK_SIZE);
            Canvas c = new Canvas(bmp);
            // Top-right corner with a 30-pixel margin: a 96-pixel logo on a 972-pixel-wide bitmap
            // goes at x = 972 - (96 + 30) = 846, y = 30.
            c.drawBitmap(mLogoBitmap, bmp.getWidth() - (mLogoBitmap.getWidth() + 30), 30, null);

            try {
                FileOutputStream out = new FileOutputStream(outputPath);
                // If the file cannot be opened nothing is written, and the share step then finds
                // no file and returns.
                bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
            } catch (FileNotFoundException ex) {
                ex.printStackTrace();
            }

            // The result is unused; onPostExecute reads outputPath from the outer instance.
            return null;
        }

        @Override
        public void onPostExecute(String s) {
            super.onPostExecute(s);
            try {
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
                DebugLog.logError("wallPaperShare", "onPostExecute");
                if (shareTarget == targetChooser)
                    shareChooser(WallpaperShare.this, outputPath);
                 else if (shareTarget == targetWhatsapp) {
                    // The app codes take the target package and display name from string
                    // resources.
                    shareViaApp(WallpaperShare.this,context.getResources().getString(R.string.whatsapp_package),context.getResources().getString(R.string.whatsapp),outputPath);
                }else if (shareTarget == targetFacebook)
                    shareViaApp(WallpaperShare.this,context.getResources().getString(R.string.facebook_package),context.getResources().getString(R.string.facebook),outputPath);
                else if (shareTarget == targetInstagram)
                    shareViaApp(WallpaperShare.this,context.getResources().getString(R.string.instagram_package),context.getResources().getString(R.string.instagram),outputPath);
            } catch (Exception e) {
                // Any exception from dismissing or sharing, such as FileProvider rejecting the
                // path, is only printed.
                e.printStackTrace();
            }
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            try {

                progressDialog = new Dialog(context, R.style.DialogTheme_dark);
                progressDialog.setContentView(R.layout.auto_crop_dialog);
                // Not cancelable, so the user waits until onPostExecute dismisses it.
                progressDialog.setCancelable(false);
                if (progressDialog != null && !progressDialog.isShowing())
                    progressDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
