// Stand-in for Android-Image-Cropper (com.theartofdev.edmodo:android-image-cropper), which no
// registry here serves. The callers use this class only for its Guidelines constants, which the
// CropImage builder takes; the stand-in's CropImageActivity crops without a crop-window view.
package com.theartofdev.edmodo.cropper;

public final class CropImageView {
    private CropImageView() {
    }

    /** When to show the crop window's guidelines. */
    public enum Guidelines {
        OFF,
        ON_TOUCH,
        ON
    }
}
