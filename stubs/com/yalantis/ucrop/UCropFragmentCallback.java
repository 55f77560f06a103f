package com.yalantis.ucrop;

// Stand-in for uCrop's UCropFragmentCallback, which the hosting activity implements.
public interface UCropFragmentCallback {
    void loadingProgress(boolean showLoader);

    void onCropFinish(UCropFragment.UCropResult result);
}
