package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

// Stand-in for Google Mobile Ads' native MediaView: shows the main image of the media content it is given.
public class MediaView extends FrameLayout {
    private final ImageView imageView;
    private MediaContent mediaContent;

    public MediaView(Context context) {
        this(context, null);
    }

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setMediaContent(MediaContent mediaContent) {
        this.mediaContent = mediaContent;
        // Only the main image shows; the SDK's MediaView also plays video.
        imageView.setImageDrawable(mediaContent == null ? null : mediaContent.getMainImage());
    }

    public MediaContent getMediaContent() { return mediaContent; }

    public void setImageScaleType(ImageView.ScaleType scaleType) { imageView.setScaleType(scaleType); }
}
