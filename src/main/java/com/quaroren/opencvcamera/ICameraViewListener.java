/*
 * Adds a bitmap callback to OpenCV's camera view callbacks; FaceSuDetector forwards it to its
 * listener.
 */
package com.quaroren.opencvcamera;

import android.graphics.Bitmap;

import org.opencv.android.CameraBridgeViewBase;

public interface ICameraViewListener extends CameraBridgeViewBase.CvCameraViewListener2 {
    void onBitmap(Bitmap bitmap);
}
