/*
 * Static OpenCV helpers for contour and outline work on gray images. findOutline splits a gray
 * image at a detected face into a head region and the rows beneath it and hulls each one through
 * cannyContours, which blurs, runs Canny, finds external contours and takes their convex hull. The
 * one-argument cannyContours does the same over a whole image and returns the hull, the two
 * findContours variants return raw contours from Canny edges or from a fixed binary threshold, and
 * pointsOffset moves points in place. Contours that are returned or added to a caller's list are
 * left for the caller to release.
 */
package com.quaroren.opencvcamera.cvservice;

import com.quaroren.opencvcamera.Face;

import java.util.ArrayList;
import java.util.List;

import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.MatOfInt;
import org.opencv.core.MatOfPoint;
import org.opencv.core.Point;
import org.opencv.core.Rect;
import org.opencv.imgproc.Imgproc;

public class CVCredUtils {

	private CVCredUtils() {
	}

	/**
	 * Index 0 of the result is the head hull and index 1 the body hull, both in mGray coordinates;
	 * the face must lie inside mGray, since the head region is a submat of it.
	 */
	public final static List<MatOfPoint> findOutline(Mat mGray, Face face) {
		List<MatOfPoint> contours = new ArrayList<>();
		List<MatOfPoint> outlinepts = new ArrayList<>();
		Rect facerect = face.faceRect;
		// A face at y 150 with height 100 becomes a region at y 100 with height 150; near the top
		// it stops at y 0 to stay inside mGray.
		int deta = Math.min(facerect.height / 2, facerect.y);
		Rect headrect = new Rect(facerect.x, facerect.y - deta,
				facerect.width, facerect.height + deta);
		Mat headergray = new Mat(mGray, headrect);
		cannyContours(headergray, contours, outlinepts);
		// Releasing the submat here does not affect the hull, whose points were already copied
		// into outlinepts.
		headergray.release();
		Point tl = headrect.tl();
		for (MatOfPoint olpts : outlinepts) {
			Point[] pts = olpts.toArray();
			for (Point pt : pts) {
				pt.x += tl.x;
				pt.y += tl.y;
			}
			olpts.fromArray(pts);
		}
		contours.clear();

		// The body region runs from the head region's bottom to the image bottom over the full
		// width; a face at y 150 with height 100 puts it at y 250.
		int y = Double.valueOf(headrect.br().y).intValue();
		Rect bodyrect = new Rect(0, y, mGray.width(), mGray.height() - y);
		Mat body = new Mat(mGray, bodyrect);
		cannyContours(body, contours, outlinepts);
		body.release();

		// Index 1 holds the body hull because the head pass appended first; only y is shifted,
		// since the region starts at x 0.
		MatOfPoint bodyc = outlinepts.get(1);
		Point[] bpts = bodyc.toArray();
		for (Point pt : bpts) {
			pt.y += y;
		}
		bodyc.fromArray(bpts);

		return outlinepts;
	}

	/**
	 * Adds to outlinepts the hull of every point on the external contours, and leaves contours
	 * filled for the caller.
	 */
	public final static  void cannyContours(Mat gray, List<MatOfPoint> contours,
			List<MatOfPoint> outlinepts) {
		Mat blur = new Mat();

		/**
		 * 工具高斯模糊
		 */
		Imgproc.GaussianBlur(gray, blur, new org.opencv.core.Size(13.0, 13.0), 12.0, 12.0);
		
		Mat canny = new Mat();
		
		// Integer division: a 600 by 800 region gives thresholds 40 and 20.
		Imgproc.Canny(blur, canny, blur.width() / 15, blur.height() / 40);
		Mat conmat = new Mat();
		Imgproc.findContours(canny, contours, conmat,
				Imgproc.RETR_EXTERNAL, Imgproc.CHAIN_APPROX_NONE);
		canny.release();
		// find the outline point
		List<Point> outline = new ArrayList<>();
		for (MatOfPoint ct : contours) {
			outline.addAll(ct.toList());
		}
		MatOfInt hull = new MatOfInt();
		Point[] ptarr = new Point[outline.size()];
		outline.toArray(ptarr);
		MatOfPoint pts = new MatOfPoint(ptarr);
		// The hull comes back as indices into pts, which are mapped back through ptarr.
		Imgproc.convexHull(pts, hull);
		pts.release();
		outline.clear();
		// get outline points
		for (int pos : hull.toArray()) {
			outline.add(ptarr[pos]);
		}
		hull.release();
		conmat.release();

		outlinepts.add(new MatOfPoint(outline.toArray(new Point[0])));
		canny.release();
		blur.release();
	}

	/**
	 * Returns a new one-element list holding the hull; the raw contours are released once their
	 * points are copied out.
	 */
	public final static  List<MatOfPoint> cannyContours(Mat gray) {
		Mat blur = new Mat();
		Mat canny = new Mat();
		Imgproc.GaussianBlur(gray, blur, new org.opencv.core.Size(13.0, 13.0), 12.0, 12.0);
		
		Imgproc.Canny(blur, canny, blur.width() / 15, blur.height() / 40);

		Mat conmat = new Mat();
		List<MatOfPoint> contours = new ArrayList<>();
		Imgproc.findContours(canny, contours, conmat, Imgproc.RETR_EXTERNAL, Imgproc.CHAIN_APPROX_NONE);
		canny.release();
		
		// find the outline point
		List<Point> outline = new ArrayList<>();
		for (MatOfPoint ct : contours) {
			outline.addAll(ct.toList());
			ct.release();
		}
		
		MatOfInt hull = new MatOfInt();
		Point[] ptarr = new Point[outline.size()];
		outline.toArray(ptarr);
		MatOfPoint pts = new MatOfPoint(ptarr);
		Imgproc.convexHull(pts, hull);
		pts.release();
		
		outline.clear();
		// get outline points
		for (int pos : hull.toArray()) {
			outline.add(ptarr[pos]);
		}
		hull.release();
		conmat.release();
		
		List<MatOfPoint> outlinepts = new ArrayList<>();
		outlinepts.add(new MatOfPoint(outline.toArray(new Point[0])));
		
		canny.release();
		blur.release();
		return outlinepts;
	}

	/**
	 * The caller chooses both Canny thresholds and owns the returned contours.
	 */
	public static List<MatOfPoint> findContours(Mat gray,double threshold1,double threshold2){
		Mat canny = new Mat();
		Imgproc.Canny(gray, canny, threshold1, threshold2);
		Mat conmat = new Mat();
		List<MatOfPoint> contours = new ArrayList<>();
		Imgproc.findContours(canny, contours,conmat ,Imgproc.RETR_EXTERNAL, Imgproc.CHAIN_APPROX_NONE);
		canny.release();
		if(conmat!=null){
			conmat.release();
		}
		return contours;
	}

	public static List<MatOfPoint> findContours(Mat gray){
		Mat thres = new Mat(gray.width(), gray.height(), CvType.CV_8UC1);
		// Pixels above 128 become 255 and all others 0; CHAIN_APPROX_SIMPLE keeps only the end
		// points of straight runs.
		Imgproc.threshold(gray, thres,128,255,Imgproc.THRESH_BINARY);
		Mat conmat = new Mat();
		List<MatOfPoint> contours = new ArrayList<>();
		Imgproc.findContours(thres, contours,conmat ,Imgproc.RETR_EXTERNAL, Imgproc.CHAIN_APPROX_SIMPLE);
		if(conmat!=null){
			conmat.release();
		}
		thres.release();
		return contours;
	}

	public static Mat gaussianBlur(Mat source){
		Mat blur = new Mat();
		source.copyTo(blur);

		return blur;
	}
	/**
	 * toArray hands back copies, so each shifted array is written back with fromArray to change
	 * the MatOfPoint.
	 */
	public static void pointsOffset(List<MatOfPoint> points,Point offset){
		for(MatOfPoint olpts:points){
			Point[] pts = olpts.toArray();
			for(Point pt:pts){
				pointOffset(pt, offset);
			}
			olpts.fromArray(pts);
		}
	}

	public static void pointOffset(Point pt,Point offset){
		pt.x+=offset.x;
		pt.y+=offset.y;
	}



}
