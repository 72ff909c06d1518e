/*
 * Callbacks through which an image-evaluation step reports what it finds: failures, loaded RGB and
 * gray Mats, a detected face, GrabCut masks and cutout Uris, ellipses, contours and convex hulls,
 * and scores for sharpness, brightness, colour cast and threshold balance of the full image, head
 * and body. Most methods return nothing, so an implementer only observes the results;
 * onGrabCutResult alone hands a value back.
 */
package com.quaroren.opencvcamera.quality;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;

import com.quaroren.opencvcamera.Defrtodetect;
import com.quaroren.opencvcamera.Face;

import java.util.List;

import org.opencv.core.Mat;
import org.opencv.core.MatOfPoint;
import org.opencv.core.RotatedRect;

public interface IEvaluateAssemblyListener {

	void onFailed(Exception ex);

	void onFaceNotFound(IllegalStateException ex);

	/**
	 * Takes OpenCV's Point, while onErodedContours takes android.graphics.Point.
	 */
	void onPoint(org.opencv.core.Point p, int color);

	void onRGBLoad(Mat mRGB);
	
	void onGrayLoad(Mat mGray);

	void onSize(int w, int h);

	void onFaceDetected(Face faceResult, Mat mRgb);

	void showMat(Mat mMat);

	void onGrabcutMask(Mat mask, Mat mRgb);

	void onCutout(Uri cutout, Uri mask);

	void onEllipse(RotatedRect ellipse);

	void showConvexHull(MatOfPoint convexHull, Mat contourImg);
	
	void showContours(List<MatOfPoint> maxAreaContours, Mat contourImg);

	void onEvaluateSharpness(double sharpness);

	void onBrightness(Defrtodetect.BrightnessExceptionResult brightnessExceptionResult);

	void onThresholdBalanceFull(ThresholdBalance full);

	void onThresholdBalanceHead(ThresholdBalance head);

	void onThresholdBalanceBody(ThresholdBalance body);

	void onBlur(Mat mat);

	void onColourCast(Defrtodetect.ColorExceptionResult colorExceptionResult);

	void onErodedContours(List<Point> contours);

	void onIterGrabcutMask(Mat mask, Mat rgbMaskMat);

	/**
	 * The only callback with a result; the boolean goes back to whichever code reports the GrabCut
	 * bitmap.
	 */
	boolean onGrabCutResult(Bitmap result);

	void showHistMat(Mat outImg);

	void onEvaluated();

	
}
