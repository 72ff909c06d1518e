/*
 * Loads an image from a Uri and derives face, head and body outlines with OpenCV, as the base for
 * IExecutor jobs that subclasses finish in execute. readRGB decodes the file to an RGB Mat,
 * readGray reduces it to one channel, and detectface runs FaceSuDetector over the gray Mat.
 * findOutline takes the detected face and cuts the gray image into a head region and the rows
 * below it; cannyContours does the per-region work of blur, Canny edges, external contours and one
 * convex hull. Scratch Mats are released before a method returns, while Mats that are returned or
 * put in the caller's lists are left for the caller.
 */
package com.quaroren.opencvcamera.cvservice;

import android.content.ContentResolver;
import android.net.Uri;

import com.prileria.android.utils.TaskUtils;
import com.quaroren.app.communication.jsonclient.IExecutor;
import com.quaroren.opencvcamera.Face;
import com.quaroren.opencvcamera.FaceSuDetector;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.opencv.core.Mat;
import org.opencv.core.MatOfByte;
import org.opencv.core.MatOfInt;
import org.opencv.core.MatOfPoint;
import org.opencv.core.Point;
import org.opencv.core.Rect;
import org.opencv.imgcodecs.Imgcodecs;
import org.opencv.imgproc.Imgproc;
import org.opencv.objdetect.CascadeClassifier;

public abstract class CVCredService<T> implements IExecutor<T> {

	protected final Uri file;
	protected final ContentResolver contentResolver;
	protected final CascadeClassifier detector;
	/**
	 * Passed unchanged, with the shared classifier, to the new FaceSuDetector that each detectface
	 * call builds.
	 */
	protected final boolean mouth;

	protected CVCredService(CascadeClassifier detector, Uri file, ContentResolver contentResolver, boolean mouth) {
		super();
		this.file = file;
		this.contentResolver = contentResolver;
		this.detector = detector;
		this.mouth = mouth;
	}

	/**
	 * Decodes what the resolver opens for uri, a file or a content Uri. imdecode yields BGR channel
	 * order, which cvtColor swaps to RGB; the decoded mat is released once converted.
	 */
	protected Mat readRGB(ContentResolver resolver, Uri uri)throws IOException{
		// The whole stream is copied into memory first, since imdecode works on an encoded byte
		// buffer, not a stream; closeSafe in finally closes the input even when a read throws.
		InputStream input = resolver.openInputStream(uri);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try {
			byte[] buffer = new byte[8192];
			int len;
			while ((len = input.read(buffer)) != -1) {
				bytes.write(buffer, 0, len);
			}
		} finally {
			TaskUtils.closeSafe(input);
		}
		MatOfByte encoded = new MatOfByte(bytes.toByteArray());
		Mat read = Imgcodecs.imdecode(encoded, Imgcodecs.IMREAD_COLOR);
		encoded.release();
		// imdecode returns an empty Mat for bytes it can't decode, which is turned into
		// FileNotFoundException so callers see a single IOException type.
		if(read.empty()){
			throw new FileNotFoundException("can't read " + uri);
		}
		Mat mRgba = new Mat();
		Imgproc.cvtColor(read, mRgba, Imgproc.COLOR_BGR2RGB);
		read.release();
		return mRgba;
	}

	protected Mat readGray(Mat rgb){
		Mat mGray = new Mat();
		Imgproc.cvtColor(rgb, mGray, Imgproc.COLOR_RGB2GRAY);
		return mGray;
	}

	/**
	 * If detect returns an empty array, the [0] access throws ArrayIndexOutOfBoundsException, so
	 * call this only when a face is expected.
	 */
	protected  Face detectface(Mat mGray){
		FaceSuDetector fsd = new FaceSuDetector(detector, mouth);
		return fsd.detect(mGray)[0];
	}

	/**
	 * Returns two hulls in mGray coordinates: index 0 around the head region, index 1 around the
	 * rows beneath it; the face must lie inside mGray because the head region is cut as a submat.
	 */
	protected List<MatOfPoint>  findOutline(Mat mGray,Face face){
		List<MatOfPoint> contours = new ArrayList<>();
		List<MatOfPoint> outlinepts = new ArrayList<>();
		Rect facerect = face.faceRect;
		// Extends the face rect upward by half its height to take in the top of the head. A face
		// at y 150 with height 100 gives a region at y 100 with height 150. Near the top the
		// region stops at y 0, so it lies inside mGray.
		int deta = Math.min(facerect.height/2, facerect.y);
		Rect headrect = new Rect(facerect.x, facerect.y-deta, facerect.width, facerect.height+deta);
		Mat headergray = new Mat(mGray, headrect);
		// The head hull comes back in submat coordinates, so its points are shifted by the
		// region's top-left; at this point outlinepts holds only that hull.
		this.cannyContours(headergray, contours, outlinepts);
		Point tl = headrect.tl();
		for(MatOfPoint olpts:outlinepts){
			Point[] pts = olpts.toArray();
			for(Point pt:pts){
				pt.x+=tl.x;
				pt.y+=tl.y;
			}
			olpts.fromArray(pts);
		}
		headergray.release();
		// Entries are cleared, not released, so the body pass starts with an empty contour list.
		contours.clear();


		// Face at y 150, height 100 in an 800-high image: y is 250 and the body region is 550 rows
		// over the full width.
		int y = Double.valueOf(headrect.br().y).intValue();
		Rect bodyrect = new Rect(0, y, mGray.width(), mGray.height()-y);
		Mat body = new Mat(mGray, bodyrect);
		this.cannyContours(body, contours, outlinepts);
		body.release();


		// Index 1 is the body hull because the head pass appended first; only y needs shifting, as
		// the region starts at x 0.
		MatOfPoint bodyc = outlinepts.get(1);
		Point[] bpts = bodyc.toArray();
		for(Point pt:bpts){
			pt.y+=y;
		}
		bodyc.fromArray(bpts);

		return outlinepts;
	}

	protected void cannyContours(Mat gray,List<MatOfPoint> contours,List<MatOfPoint> outlinepts){
		Mat blur = new Mat();

		Imgproc.GaussianBlur(gray, blur, new org.opencv.core.Size(13.0, 13.0), 12.0, 12.0);

		Mat canny= new Mat();
		// Thresholds scale with region size through integer division: a 600-wide, 800-high region
		// gives 40 and 20.
		Imgproc.Canny(blur, canny, blur.width()/15, blur.height()/40);
		Mat conmat = new Mat();
		Imgproc.findContours(canny, contours, conmat, Imgproc.RETR_EXTERNAL, Imgproc.CHAIN_APPROX_NONE);
		canny.release();
		// find the outline point
		List<Point> outline = new ArrayList<>();
		for(MatOfPoint ct:contours){
			outline.addAll(ct.toList());
		}
		MatOfInt hull = new MatOfInt();
		Point[] ptarr = new Point[outline.size()];
		outline.toArray(ptarr);
		MatOfPoint pts = new MatOfPoint(ptarr);
		// convexHull with a MatOfInt output gives indices into pts, mapped back through ptarr to
		// the hull points.
		Imgproc.convexHull(pts, hull);
		pts.release();
		outline.clear();
		//get outline points
		for(int pos:hull.toArray()){
			outline.add(ptarr[pos]);
		}
		hull.release();
		conmat.release();

		outlinepts.add(new MatOfPoint(outline.toArray(new Point[0])));
		canny.release();
		blur.release();
	}

}
