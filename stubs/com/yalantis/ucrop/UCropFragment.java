package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

// Stand-in for uCrop's UCropFragment: shows the source image, and cropAndSaveImage crops it to the
// largest centred frame of the requested aspect ratio (the whole image when none), scales it down
// to the maximum result size, writes it to the output Uri in the requested format and quality, and
// reports the result to the hosting UCropFragmentCallback (no interactive gestures).
public class UCropFragment extends Fragment {
    private UCropFragmentCallback callback;

    public static UCropFragment newInstance(Bundle uCrop) {
        UCropFragment fragment = new UCropFragment();
        fragment.setArguments(uCrop);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        callback = (UCropFragmentCallback) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ImageView imageView = new ImageView(inflater.getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        try {
            imageView.setImageBitmap(decode((Uri) requireArguments().getParcelable(UCrop.EXTRA_INPUT_URI)));
        } catch (IOException e) {
            imageView.setImageDrawable(null);
        }
        return imageView;
    }

    private Bitmap decode(Uri uri) throws IOException {
        try (InputStream in = requireContext().getContentResolver().openInputStream(uri)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap == null) throw new IOException("Cannot decode " + uri);
            return bitmap;
        }
    }

    public void cropAndSaveImage() {
        Bundle args = requireArguments();
        callback.loadingProgress(true);
        Intent data = new Intent();
        int resultCode;
        try {
            Bitmap source = decode((Uri) args.getParcelable(UCrop.EXTRA_INPUT_URI));
            int w = source.getWidth(), h = source.getHeight();
            float rx = args.getFloat(UCrop.EXTRA_ASPECT_RATIO_X), ry = args.getFloat(UCrop.EXTRA_ASPECT_RATIO_Y);
            if (rx > 0 && ry > 0) {
                if (w * ry > h * rx) w = Math.max(1, Math.round(h * rx / ry)); else h = Math.max(1, Math.round(w * ry / rx));
            }
            Bitmap cropped = Bitmap.createBitmap(source, (source.getWidth() - w) / 2, (source.getHeight() - h) / 2, w, h);
            int maxX = args.getInt(UCrop.EXTRA_MAX_SIZE_X), maxY = args.getInt(UCrop.EXTRA_MAX_SIZE_Y);
            if (maxX > 0 && maxY > 0 && (w > maxX || h > maxY)) {
                float scale = Math.min((float) maxX / w, (float) maxY / h);
                cropped = Bitmap.createScaledBitmap(cropped, Math.max(1, Math.round(w * scale)), Math.max(1, Math.round(h * scale)), true);
            }
            Uri output = args.getParcelable(UCrop.EXTRA_OUTPUT_URI);
            String format = args.getString(UCrop.Options.EXTRA_COMPRESSION_FORMAT_NAME, Bitmap.CompressFormat.JPEG.name());
            try (OutputStream out = requireContext().getContentResolver().openOutputStream(output)) {
                cropped.compress(Bitmap.CompressFormat.valueOf(format), args.getInt(UCrop.Options.EXTRA_COMPRESSION_QUALITY, 90), out);
            }
            data.putExtra(UCrop.EXTRA_OUTPUT_URI, output);
            resultCode = Activity.RESULT_OK;
        } catch (Exception e) {
            data.putExtra(UCrop.EXTRA_ERROR, e);
            resultCode = UCrop.RESULT_ERROR;
        }
        callback.loadingProgress(false);
        callback.onCropFinish(new UCropResult(resultCode, data));
    }

    public static class UCropResult {
        public int mResultCode;
        public Intent mResultData;

        public UCropResult(int resultCode, Intent data) {
            mResultCode = resultCode;
            mResultData = data;
        }
    }
}
