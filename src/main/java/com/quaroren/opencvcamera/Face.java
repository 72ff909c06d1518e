/*
 * Holds one detected face: its rectangle, the rectangle's center, optional eye points and mouth
 * rectangles, each multiplied by a scale factor when set, and carries them through a Parcel. Eye
 * line, eye center and mouth center are computed on first request and cached, so they reflect only
 * the eyes and mouth set before that request. writeToParcel and the Parcel constructor use the
 * same field order, with a null flag before each rect or point and a length of -1 for a null rect
 * array.
 */
package com.quaroren.opencvcamera;

import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;

import com.prileria.android.utils.ParcelUtils;
import com.quaroren.opencvcamera.utils.RectUtils;

import org.opencv.core.Point;
import org.opencv.core.Rect;

public class Face implements Parcelable {

    public final Rect faceRect;

    public final Point center;

    private Point eyeLeft;

    private Point eyeRight;

    private final double scale;

    private Rect[] mouth;

    Face(Rect faceArea) {
        this(faceArea, 1.0);
    }

    /**
     * The rect passed in is scaled in place and kept, not copied. Its int fields truncate, so
     * scale 2.5 turns width 33 into 82. The center uses integer halves: a scaled rect
     * (10,20,31,41) gives center (25,40).
     */
    Face(Rect faceArea, double scale) {
        this.scale = scale;
        faceRect = scale(faceArea);
        final int whalf = faceRect.width / 2;
        final int hhalf = faceRect.height / 2;
        center = new Point(faceRect.x + whalf, faceRect.y + hhalf);
    }

    private Rect scale(Rect rect) {
        if (null != rect && scale != 1) {
            rect.x *= scale;
            rect.y *= scale;
            rect.width *= scale;
            rect.height *= scale;
        }
        return rect;
    }

    /**
     * Point coordinates are doubles, so they keep their fractions.
     */
    private Point scale(Point pt) {
        if (null != pt && scale != 1) {
            pt.x *= scale;
            pt.y *= scale;
        }
        return pt;
    }

    /**
     * Values were stored already scaled, so scale is read back but not applied again; the cached
     * derived values are not parcelled and are rebuilt on request.
     */
    Face(Parcel source) {
        faceRect = readRect(source);
        center = readPoint(source);
        eyeLeft = readPoint(source);
        eyeRight = readPoint(source);
        scale = source.readDouble();
        mouth = readRectArray(source);
    }

    public Point getEyeLeft() {
        return eyeLeft;
    }

    public Point getEyeRight() {
        return eyeRight;
    }

    void eyeLeft(Point eye) {
        // Eyes must be set before the first eyeLine() or eyeCenter() call, since those cache their
        // result.
        eyeLeft = scale(eye);
    }

    void eyeRight(Point eye) {
        eyeRight = scale(eye);
    }

    void mouth(Rect[] mouth) {
        this.mouth = scale(mouth);
    }

    private Rect[] scale(Rect[] rect) {
        if (null != rect && scale != 1) {
            for (Rect r : rect) {
                scale(r);
            }
        }
        return rect;
    }

    public Rect[] mouth() {
        return mouth;
    }

    /**
     * 嘴巴中心
     *
     * @return returns value or null
     */
    public Point mouthCenter() {
        // Uses only the first mouth rectangle and caches the result, so a later mouth() call does
        // not change it.
        if (null == mouthCenter) {
            if (null != mouth && mouth.length > 0) {
                final RectF mc = RectUtils.cafrect(mouth[0]);
                mouthCenter = new Point(mc.centerX(), mc.centerY());
            }
        }
        return mouthCenter;
    }

    /**
     * 两眼连线
     *
     * @return 两个点，代表两眼连线
     */
    public Point[] eyeLine() {
        if (null != eyeline)
            return eyeline;
        if (eyeLeft != null && eyeRight != null) {
            eyeline = new Point[]{eyeLeft, eyeRight};
            return eyeline;
        } else
            return null;
    }

    /**
     * 两眼中心
     *
     * @return 若不为 null, 则返回眼中心点
     */
    public Point eyeCenter() {
        if (eyecenter != null)
            return eyecenter;
        if (null != eyeLeft && null != eyeRight) {
            // The averages are truncated to ints: x values 10.6 and 20.2 give 15.
            int x = Double.valueOf(((eyeLeft.x + eyeRight.x) / 2)).intValue();
            int y = Double.valueOf(((eyeLeft.y + eyeRight.y) / 2)).intValue();
            eyecenter = new Point(x, y);
        }
        return eyecenter;
    }

    private Point[] eyeline;
    private Point eyecenter;
    private Point mouthCenter;

    /**
     * <p>2点之间的角度</p>
     *
     * @return 两眼连线的角度（度），没有两眼时返回 360
     */
    public int angelEyeline() {
        // Eyes at (0,0) and (10,10) give atan(1), which is 45 degrees. atan keeps results between
        // -90 and 90, truncated toward zero; equal x values give ±90 through the double division,
        // and equal points give 0.
        Point[] eyel = eyeLine();
        if (null == eyel)
            return 360;
        double rad = Math.atan((eyeline[1].y - eyel[0].y) / (eyeline[1].x - eyel[0].x));
        return Double.valueOf(rad / Math.PI * 180).intValue();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        writeRect(faceRect, dest, flags);
        writePoint(center, dest, flags);
        writePoint(eyeLeft, dest, flags);
        writePoint(eyeRight, dest, flags);
        dest.writeDouble(scale);
        writeRect(mouth, dest, flags);
    }

    /**
     * -1 marks a null array, so readRectArray can tell it apart from an empty one.
     */
    private static void writeRect(Rect[] rect, Parcel dest, int flags) {
        int len = null == rect ? -1 : rect.length;
        dest.writeInt(len);
        if (len > 0) {
            for (Rect r : rect) {
                writeRect(r, dest, flags);
            }
        }
    }

    /**
     * The flag is true for null, and then no coordinates follow.
     */
    private static void writeRect(Rect rect, Parcel dest, int flags) {
        boolean nullflag = null == rect;
        ParcelUtils.writeBoolean(nullflag, dest);
        if (nullflag)
            return;
        dest.writeInt(rect.x);
        dest.writeInt(rect.y);
        dest.writeInt(rect.width);
        dest.writeInt(rect.height);
    }

    private static Rect[] readRectArray(Parcel source) {
        int len = source.readInt();
        Rect[] ret = null;
        if (len < 0)
            return ret;
        ret = new Rect[len];
        for (int l = 0; l < len; l++)
            ret[l] = readRect(source);
        return ret;
    }

    private static Rect readRect(Parcel source) {
        boolean nullflag = ParcelUtils.readBoolean(source);
        return nullflag ? null : new Rect(source.readInt(), source.readInt(), source.readInt(), source.readInt());
    }

    private static void writePoint(Point point, Parcel dest, int flags) {
        boolean nullflag = null == point;
        ParcelUtils.writeBoolean(nullflag, dest);
        if (nullflag)
            return;
        dest.writeDouble(point.x);
        dest.writeDouble(point.y);
    }

    private static Point readPoint(Parcel source) {
        boolean nullflag = ParcelUtils.readBoolean(source);
        return nullflag ? null : new Point(source.readDouble(), source.readDouble());
    }

    public static final Parcelable.Creator<Face> CREATOR = new Creator<Face>() {
        @Override
        public Face[] newArray(int size) {
            return new Face[size];
        }

        @Override
        public Face createFromParcel(Parcel source) {
            return new Face(source);
        }
    };
}
