package com.smarteist.autoimageslider.IndicatorView.animation.type;

// Stand-in for AutoImageSlider's IndicatorAnimationType (indicator animations; not drawn here).
public enum IndicatorAnimationType {
    WORM
}
