package com.isseiaoki.simplecropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.widget.ImageView;

// Stand-in for SimpleCropView's CropImageView: holds a bitmap, rotates it, and crops it to the
// largest centred frame of the chosen ratio (the whole image in FREE mode; no frame dragging).
public class CropImageView extends ImageView {
    private Bitmap bitmap;
    private CropMode cropMode = CropMode.FREE;
    private int ratioX = 1, ratioY = 1;

    public CropImageView(Context context) {
        super(context);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        super.setImageBitmap(bitmap);
    }

    public void setCropMode(CropMode mode) { this.cropMode = mode; }

    public void setCustomRatio(int ratioX, int ratioY) {
        this.cropMode = CropMode.CUSTOM;
        this.ratioX = ratioX;
        this.ratioY = ratioY;
    }

    public void rotateImage(RotateDegrees degrees) {
        if (bitmap == null) return;
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees.getValue());
        setImageBitmap(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true));
    }

    public Bitmap getCroppedBitmap() {
        if (bitmap == null) return null;
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        if (cropMode == CropMode.CUSTOM && ratioX > 0 && ratioY > 0) {
            if ((long) w * ratioY > (long) h * ratioX) w = (int) ((long) h * ratioX / ratioY);
            else h = (int) ((long) w * ratioY / ratioX);
        }
        return Bitmap.createBitmap(bitmap, (bitmap.getWidth() - w) / 2, (bitmap.getHeight() - h) / 2, Math.max(1, w), Math.max(1, h));
    }

    /**
     * Only FREE and CUSTOM exist here; the library also has SQUARE, FIT_IMAGE, CIRCLE and fixed
     * ratios such as RATIO_4_3.
     */
    public enum CropMode { FREE, CUSTOM }

    public enum RotateDegrees {
        ROTATE_90D(90), ROTATE_180D(180), ROTATE_270D(270), ROTATE_M90D(-90), ROTATE_M180D(-180), ROTATE_M270D(-270);

        private final int value;

        RotateDegrees(int value) { this.value = value; }

        public int getValue() { return value; }
    }
}
