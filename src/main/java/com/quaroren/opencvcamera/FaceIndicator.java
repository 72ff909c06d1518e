/*
 * Draws face markers onto an RGBA Mat set with mat(), each method returning this so calls can be
 * chained. Colors are Scalars in red, green, blue, alpha order. All default to opaque green, and
 * only the face outline color can be changed.
 */
package com.quaroren.opencvcamera;

import android.graphics.Color;

import org.opencv.core.Mat;
import org.opencv.core.Point;
import org.opencv.core.Rect;
import org.opencv.core.Scalar;
import org.opencv.imgproc.Imgproc;

public class FaceIndicator {
    private final Scalar FACE_RECT_COLOR = new Scalar(0, 0xFF, 0, 255);
    private Mat rgba;
    private Scalar colorFaceOutline = FACE_RECT_COLOR;
    private Scalar colorEye = FACE_RECT_COLOR;
    private Scalar colorCenter = FACE_RECT_COLOR;
    private Scalar colorEyeLine = FACE_RECT_COLOR;

    public FaceIndicator faceOutlineColor(int color) {
        colorFaceOutline = new Scalar(Color.red(color), Color.green(color), Color.blue(color), Color.alpha(color));
        return this;
    }

    public FaceIndicator mat(Mat rgba) {
        this.rgba = rgba;
        return this;
    }

    public Mat mat() {
        return this.rgba;
    }

    public FaceIndicator face(Rect faceRect) {
        // The outline is 3 pixels thick; eye and mouth shapes use OpenCV's default thickness.
        Imgproc.rectangle(rgba, faceRect.tl(), faceRect.br(), colorFaceOutline, 3);
        return this;
    }

    public FaceIndicator eye(Rect eyeRect) {
        Imgproc.rectangle(rgba, eyeRect.tl(), eyeRect.br(), colorEye);
        return this;
    }

    public FaceIndicator center(Point center) {
        Imgproc.circle(rgba, center, 10, colorCenter, 3);
        return this;
    }

    public FaceIndicator eyeCore(Point[] eyes) {
        for (Point eye : eyes)
            Imgproc.circle(rgba, eye, 3, colorEye);
        return this;
    }

    public FaceIndicator eyeLine(Point[] points) {
        // Needs at least two points, such as Face.eyeLine() returns when both eyes are set.
        Imgproc.line(rgba, points[0], points[1], colorEyeLine);
        return this;
    }

    public FaceIndicator mouth(Rect[] mouth) {
        // A null array draws nothing, as Face.mouth() returns before any mouth is set.
        if (null == mouth)
            return this;
        for (Rect m : mouth)
            Imgproc.rectangle(rgba, m.tl(), m.br(), colorEye);
        return this;
    }

    public FaceIndicator faceCenerLine(Point eyeCenter, Point mouth) {
        if (null != eyeCenter && null != mouth)
            Imgproc.line(rgba, eyeCenter, mouth, colorEyeLine);
        return this;
    }
}
