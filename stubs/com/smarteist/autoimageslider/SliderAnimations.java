package com.smarteist.autoimageslider;

// Stand-in for AutoImageSlider's SliderAnimations (page transforms; not drawn here).
public enum SliderAnimations {
    SIMPLETRANSFORMATION
}
