/*
 * Runs a quality check of a portrait photo on its own thread and reports every intermediate image
 * and measurement to an IEvaluateAssemblyListener. run loads the file as RGB, scores sharpness,
 * brightness and colour cast, and finds the largest face. It then builds head and body hulls into
 * a probable-foreground GrabCut mask, refines it, thresholds the result, saves a mask and a
 * cut-out beside the source file, and measures the left-right balance of the silhouette. Between
 * steps, checkpoints read a cancel flag guarded by a lock. In step mode each checkpoint blocks
 * until another thread calls nextStep or cancel, and a call to cancel ends the final refinement
 * loop.
 */
package com.quaroren.opencvcamera.quality;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.util.Log;

import com.prileria.android.utils.TaskUtils;
import com.quaroren.opencvcamera.CVLoader;
import com.quaroren.opencvcamera.Defrtodetect;
import com.quaroren.opencvcamera.Face;
import com.quaroren.opencvcamera.FaceSuDetector;
import com.quaroren.opencvcamera.cvservice.CVCredUtils;
import com.quaroren.opencvcamera.utils.RectUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.opencv.android.Utils;
import org.opencv.core.Core;
import org.opencv.core.CvException;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.MatOfInt;
import org.opencv.core.MatOfPoint;
import org.opencv.core.MatOfPoint2f;
import org.opencv.core.Point;
import org.opencv.core.Rect;
import org.opencv.core.RotatedRect;
import org.opencv.core.Scalar;
import org.opencv.core.Size;
import org.opencv.imgcodecs.Imgcodecs;
import org.opencv.imgproc.Imgproc;
import org.opencv.objdetect.CascadeClassifier;

/**
 * 考量证件相片脸部证件照质量。
 */
public class EvaluateAssembly extends Thread {

    private static final String TAG = "EvaluateAssembly";

    /**
     * Fetched once at construction and handed to the FaceSuDetector built in detectface.
     */
    private final CascadeClassifier cascadeClassifier;
	/**
	 * When true, every checkpoint blocks in waitSignal until nextStep or cancel is called; when
	 * false, checkpoints only poll the flag.
	 */
	private final boolean debug;
	private final Uri file;
	private final IEvaluateAssemblyListener listener;
	/**
	 * Passed to every JPEG compression in saveImage; 100 is the highest quality Bitmap.compress
	 * accepts.
	 */
	private int jpegQuality = 100;
	private boolean cancel;//用户取消
	/**
	 * Guards cancel and backs condition; cancel(), nextStep() and waitSignal all signal or await
	 * on this same pair.
	 */
	private Lock lock;
	private Condition condition;
	/**
	 * Fill colour for pixels outside the cut-out, kept in R,G,B order to match the RGB image that
	 * loadImage produces.
	 */
	private Scalar cutoutBg;
	
	public EvaluateAssembly(IEvaluateAssemblyListener listener,Uri file,int cutoutBGColor,boolean stepByStep){
		super();
		this.listener = listener;
		this.file = file;
		this.debug = stepByStep;
		lock = new ReentrantLock();
		condition = lock.newCondition();
		cutoutBg = new Scalar(Color.red(cutoutBGColor),Color.green(cutoutBGColor),Color.blue(cutoutBGColor));

        cascadeClassifier = CVLoader.Loader.getSufaceDetector();
	}

	public EvaluateAssembly(IEvaluateAssemblyListener listener,Uri file){
		// Defaults to a red cut-out background and no stepping.
		this(listener, file, Color.RED,false);
	}

	/**
	 * 手动取消人脸检测。
	 */
	public void cancel(){
		// Signals as well as setting the flag, so a worker blocked in waitSignal wakes up and sees
		// cancel as true.
		lock.lock();
		try{
			this.cancel = true;
			condition.signal();
		}finally{
			lock.unlock();
		}
	}
	
	private boolean isCancel(){
		lock.lock();
		try{
			return this.cancel;
		}finally{
			lock.unlock();
		}
	}
	
	@Override
	public void run() {
		// A cancel before the thread starts makes run do nothing, not even a listener callback.
		if(!isCancel()){
			Mat mat = null;
			Mat gray = null;
			try{

				mat = loadImage();
				listener.onSize(mat.width(),mat.height());
				listener.onRGBLoad(mat);
				if(waitingIfCancel()){
					return;
				}
				Defrtodetect def = new Defrtodetect();
				// A cancel seen by a checkpoint inside defEvaluate only skips its remaining
				// checks; the next checkpoint here sees the same flag and ends run.
				defEvaluate(def, mat);

				//灰度图
				gray = new Mat();
				// gray serves face detection, the histograms, the size and type of the threshold
				// image and the canvas size for the hulls, and is released in finally.
				Imgproc.cvtColor(mat, gray, Imgproc.COLOR_RGB2GRAY);
				listener.onGrayLoad(gray);
				if(waitingIfCancel()){
					return;
				}

				Face face = detectface(gray);
				listener.onFaceDetected(face,mat);
				if(waitingIfCancel()){
					return;
				}


                //起稿
				Rect headrect = headrect(face);

				//轮廓提取。
				Mat blur = CVCredUtils.gaussianBlur(mat);
				listener.onBlur(blur);
				if(waitingIfCancel()){
					return;
				}

				// Head contours are searched only inside the head rectangle; a rectangle reaching
				// past the image makes findContoursAdaptive throw IllegalArgumentException, which
				// is reported through onFailed.
				List<MatOfPoint> headContours = findContoursAdaptive(blur,headrect);
				listener.showContours(headContours,mat);
				if(waitingIfCancel()){
					return;
				}
				List<MatOfPoint> bodyContours = findContoursAdaptive(blur,bodyrect(face,blur));
				listener.showContours(bodyContours,mat);
				if(waitingIfCancel()){
					return;
				}

				MatOfPoint headHull = convexHull(headContours);
				release(headContours);
				listener.showConvexHull(headHull,mat);
				if(waitingIfCancel()){
					return;
				}
				MatOfPoint bodyHull = convexHull(bodyContours);
				listener.showConvexHull(bodyHull, mat);
				release(bodyContours);
				blur.release();
				if(waitingIfCancel()){
					return;
				}
				// Replaces the detected body hull with its overlap against a shoulder template
				// built from the face, which keeps the body region inside that template.
				MatOfPoint redressHull = redressBodyHull(face, bodyHull, gray.size());
				bodyHull.release();//bodyHull is unused.
				bodyHull = redressHull;
				listener.showConvexHull(bodyHull, mat);
				if(waitingIfCancel()){
					return;
				}

				// Because the mask holds only probable labels, GrabCut may move any pixel between
				// foreground and background; the later steps compare against these two values.
				Scalar fgd = new Scalar(Imgproc.GC_PR_FGD);
				Scalar bgd = new Scalar(Imgproc.GC_PR_BGD);
				Mat mask = unionHeadBodyMask(face.faceRect, mat.size(), headHull, bodyHull, fgd, bgd);
				headHull.release();
				bodyHull.release();
				listener.onGrabcutMask(mask,mat);
				if(waitingIfCancel()){
					return;
				}

				//GrabCut初期化
				grabcut(mat, mask);
				listener.onGrabcutMask(mask,mat);
				if(waitingIfCancel()){
					return;
				}
				// Shows the pixels GrabCut left as probable background, with black everywhere
				// else.
				Mat bg = background(mask, mat,new Scalar(0,0,0));
				listener.showMat(bg);
				if(waitingIfCancel()){
					return;
				}

				Histogram hist = new Histogram();
                Mat histimg = hist.generateHistogram(gray);
				Log.w(TAG,String.format("w : %s , h : %s , type : %s",histimg.width(),histimg.height(),histimg.type()));
				listener.showHistMat(histimg);
				histimg.release();
				if(waitingIfCancel()){
					return;
				}
				Mat bgray = new Mat();
				Imgproc.cvtColor(bg, bgray, Imgproc.COLOR_RGB2GRAY);
				listener.showMat(bgray);
				if(waitingIfCancel()){
					return;
				}
				
				histimg = hist.generateHistogram(bgray);
				bgray.release();
				listener.showHistMat(histimg);
				histimg.release();
				if(waitingIfCancel()){
					return;
				}
				
				histimg = hist.hsvHistogram(bg);
				bg.release();
				listener.showHistMat(histimg);
				histimg.release();
				if(waitingIfCancel()){
					return;
				}

				histimg = hist.hsvHistogram(mat);
				bg.release();
				listener.showHistMat(histimg);
				histimg.release();
				if(waitingIfCancel()){
					return;
				}

				// Holds 255 where GrabCut kept probable foreground and 0 elsewhere; this binary
				// image drives the outline, erosion and balance steps below.
				Mat threshold = thresholdGrabCutted(gray, mask);
				listener.showMat(threshold);
				if (waitingIfCancel()) {
					return;
				}


				List<MatOfPoint> contours = findThresholdContours(threshold);
				// Keeps only the largest outline, so small islands are dropped before the outline
				// becomes the final mask.
				maxSizeOutline(contours);
				listener.showContours(contours, mat);
				if(waitingIfCancel()){
					return;
				}

				// image cutout.
				reviseMainMask(mask,contours,fgd,bgd);
				// The output files sit beside the source with a prefixed name: for example,
				// /x/p.jpg gives /x/mask_p.jpg and /x/grabcut_p.jpg.
				Uri maskfile = maskfile();
				Uri cutoutfile = grabcutfile();
				// The mask holds GrabCut label values and, like the cut-out, is written as JPEG
				// whatever the file name says.
				saveImage(mask, maskfile,jpegQuality);
				Mat cutout = cutout(mat,mask,cutoutBg,fgd);
				saveImage(cutout, cutoutfile,jpegQuality);
				cutout.release();
				listener.onCutout(cutoutfile, maskfile);
				if(waitingIfCancel()){
					return;
				}
				

				// canny 边缘检测。
				Mat bg2 = background(mask, mat,new Scalar(0,0,0));
				Imgproc.fillPoly(mask, contours, fgd);
				release(contours);
				Mat canny2 = new Mat();
				// The Canny thresholds scale with the image width: a 600 px wide image gives 40
				// and 60.
				Imgproc.Canny(bg2, canny2, bg2.width() / 15, bg2.width() / 10);
				listener.showMat(canny2);
				if (waitingIfCancel()) {
					return;
				}
				canny2.release();


				List<MatOfPoint> erodedContours = erodedContours(threshold);
				listener.showContours(erodedContours, mat);
				if(waitingIfCancel()){
					return;
				}

				// 轮廓优化
				pathNormalize(erodedContours);
				listener.onErodedContours(pathNormalize(erodedContours));
				release(erodedContours);

				// Balance is measured three times: on the whole image, on the strip from the top
				// down to the head rectangle's bottom, and on the body band; each call passes the
				// ROI's top-left corner on to ThresholdBalance.
				ThresholdBalance tbFull = thresholdGravityEvaluate(def,threshold,new Point(0,0));
				listener.onThresholdBalanceFull(tbFull);
				if(waitingIfCancel()){
					return;
				}
				Rect headpart = new Rect(0, 0, threshold.width(), Double
						.valueOf(headrect.br().y).intValue());
				Mat headroi = new Mat(threshold, headpart);
				ThresholdBalance tbHead = thresholdGravityEvaluate(def,headroi,headpart.tl());
				headroi.release();
				listener.onThresholdBalanceHead(tbHead);
				if(waitingIfCancel()){
					return;
				}
				Rect bodyrect = bodyrect(face, threshold);
				Mat bodyroi = new Mat(threshold,bodyrect);
				ThresholdBalance tbBody = thresholdGravityEvaluate(def,bodyroi,bodyrect.tl());
				bodyroi.release();
				threshold.release();
				listener.onThresholdBalanceBody(tbBody);
				if(waitingIfCancel()){
					return;
				}

				// After onEvaluated the loop keeps refining the same mask with two GrabCut
				// iterations per pass. Without step mode it spins until cancel() is called; in
				// step mode each nextStep runs one pass.
				listener.onEvaluated();
				//easy grabcut
				do{
					grabcut(mat, mask);
					listener.onIterGrabcutMask(mask, mat);
				}while(!waitingIfCancel());
				mask.release();
			}catch(IllegalStateException e){
				listener.onFaceNotFound(e);
			}catch(FileNotFoundException e){
				listener.onFailed(e);
			}catch(InterruptedException e){
				listener.onFailed(e);
			}catch(IOException e){
				listener.onFailed(e);
			}catch(RuntimeException e){
				listener.onFailed(e);
			}finally{
				// mat and gray are released on every exit path, including the early returns from
				// checkpoints.
				if(mat !=null){
					mat.release();
				}
				if(gray != null){
					gray.release();
				}
			}
		}
	}

	private Uri maskfile() {
		// Rebuilds the URI with the rest of it unchanged and the last path segment prefixed; a URI
		// with no path segments makes set(-1) throw, which run reports through onFailed.
		ArrayList<String> segs = new ArrayList<>(file.getPathSegments());
		int lastindex = segs.size() - 1;
		segs.set(lastindex, new StringBuffer("mask_").append(segs.get(lastindex)).toString());
		Uri.Builder builder = file.buildUpon().path("/");
		Iterator<String> ite = segs.iterator();
		while(ite.hasNext()){
			builder.appendPath(ite.next());
		}

		return builder.build();
	}

	private Uri grabcutfile() {
		// Built the same way as maskfile, using the grabcut_ prefix.
		ArrayList<String> segs = new ArrayList<>(file.getPathSegments());
		int lastindex = segs.size() - 1;
		segs.set(lastindex, new StringBuffer("grabcut_").append(segs.get(lastindex)).toString());
		Uri.Builder builder = file.buildUpon().path("/");
		Iterator<String> ite = segs.iterator();
		while(ite.hasNext()){
			builder.appendPath(ite.next());
		}

		return builder.build();
	}

	private Mat unionHeadBodyMask(Rect facerect,Size size,
                                  MatOfPoint headHull,MatOfPoint bodyHull,
                                  Scalar fgd,Scalar bgd) {
		// Starts with every pixel as probable background, then paints the face rectangle and both
		// hulls as probable foreground.
		Mat mask = new Mat(size, CvType.CV_8UC1, bgd);
		Imgproc.rectangle(mask, facerect.tl(), facerect.br(), fgd,
				Core.FILLED);
		Imgproc.fillPoly(mask, Arrays.asList(bodyHull,headHull), fgd);
		return mask;
	}

	private void reviseMainMask(Mat mask, List<MatOfPoint> contours, Scalar fgb, Scalar bgd) {
		// Discards GrabCut's result and rebuilds the mask from the given outlines alone.
		mask.setTo(bgd);
		Imgproc.fillPoly(mask, contours, fgb);
	}

	private ArrayList<android.graphics.Point> pathNormalize(List<MatOfPoint> erodedContours) {
		// Flattens every contour into one list in order, converting each point with
		// RectUtils.capoint; the boundaries between contours are not kept.
		ArrayList<android.graphics.Point> mpts = new ArrayList<>();
		for(MatOfPoint ec : erodedContours){
			for(Point pt : ec.toArray()){
				mpts.add(RectUtils.capoint(pt));
			}
		}
		return mpts;
	}
	
	private Mat thresholdGrabCutted(Mat mat,Mat grabcuttedMask){
		// Uses only mat's size and type; the output marks with 255 each pixel whose mask value
		// equals GC_PR_FGD.
		Mat white = new Mat(mat.size(), mat.type(), new Scalar(255));
		Mat threshold = new Mat(mat.size(), mat.type(), new Scalar(0));
		Mat source = new Mat(1, 1, CvType.CV_8U,new Scalar(Imgproc.GC_PR_FGD));
		Mat copy = new Mat();
		Core.compare(grabcuttedMask, source, copy,Core.CMP_EQ);
		white.copyTo(threshold, copy);
		source.release();
		copy.release();
		white.release();
		return threshold;
	}
	
	private void grabcut(Mat rgb,Mat mask){
		Mat bgdModel = new Mat();
		Mat fgdModel = new Mat();
		// With GC_INIT_WITH_MASK the rectangle is not used for labelling. The models start empty
		// on each call, so every call trains afresh from the current mask for two iterations and
		// rewrites mask in place.
		Imgproc.grabCut(rgb, mask, new Rect(new Point(0,0), rgb.size()), bgdModel, fgdModel, 2, Imgproc.GC_INIT_WITH_MASK);
		bgdModel.release();
		fgdModel.release();
	}
	
	private void release(List<MatOfPoint> mpts){
		for(MatOfPoint hc : mpts){
			hc.release();
		}
	}
	
	private Mat erode(Mat mat,int core){
		// An all-ones square kernel, so on a binary image a pixel stays 255 only if its whole
		// core×core neighbourhood is 255.
		Mat kernel = new Mat(core,core,CvType.CV_8U,new Scalar(1));
		Mat erode = new Mat(mat.width(),mat.height(),mat.type());
		Imgproc.erode(mat,erode,kernel);//腐蚀
		kernel.release();
		return erode;
	}
	
	private List<MatOfPoint> findContoursAdaptive(Mat gray,Rect rect){
		// Rect.contains excludes the right and bottom edges, while br() lies one past the
		// rectangle, so the parent is widened by one to accept a target that ends exactly at the
		// image edge.
		if(!rectContain(new Rect(0, 0, gray.width()+1, gray.height()+1), rect)){
			throw new IllegalArgumentException("target rect outside of parent mat");
		}
		// Both values come from the search area: for example, a 120×168 rectangle gives 30 and 10.
		int threshold1 = rect.width / 4;
		int threshold2 = rect.height / 16;
		Point offset = rect.tl();
		Mat roi = new Mat(gray,rect);
		List<MatOfPoint> contours = CVCredUtils.findContours(roi,threshold1,threshold2);
		staticsContours(contours,threshold1,threshold2);
		// Contours come back in ROI coordinates and are shifted by the ROI's top-left corner into
		// full-image coordinates.
		CVCredUtils.pointsOffset(contours, offset);
		roi.release();
		return contours;
	}
	
	private boolean rectContain(Rect parent,Rect target){
		Point tl = target.tl();
		Point br = target.br();
		return parent.contains(tl) && parent.contains(br);
	}
	
	private int[] staticsContours(List<MatOfPoint> contours,double max,double min){
		// Only logs totals and averages; with an empty list the averages are NaN, because the code
		// divides by zero.
		double sizearea = 0;
		int count = 0;
		double carea = 0;
		for(int i = 0;i < contours.size();i++){
			MatOfPoint ct = contours.get(i);
			carea += Imgproc.contourArea(ct);
			sizearea += ct.size().area();
			count += ct.rows() * ct.cols();
		}
		int len = contours.size();
		double sizearea_avg = sizearea / len;
		double carea_avg = carea / len;
		Log.w(TAG,"contours len " + len + " pts count " + count + 
				" sizearea " + sizearea + " sizeareaavg " + sizearea_avg +
				" carea " + carea + " carea_avg " + carea_avg);
		return new int[1];
	}
	
	private Rect headrect(Face face){
		Rect facerect = face.faceRect;
		// Widens and raises the face box: a face at (100,200) sized 100×120 gives x 90, y 160,
		// width 120 and height 168. Only x and y are clamped at zero.
		int x = facerect.x-facerect.width/10;
		x = Math.max(0, x);
		int y = facerect.y - facerect.height /3;
		y = Math.max(0, y);
		int w = Double.valueOf(facerect.width * 1.2).intValue();
		int h = Double.valueOf(facerect.height * 1.4).intValue();
		return new Rect(x,y,w,h);
	}
	
	private Rect bodyrect(Face face,Mat gray){
		// Spans the full width from the face's bottom edge down to the image bottom: a face at y
		// 200 with height 120 in a 480-high image gives y 320 and height 160.
		int y = face.faceRect.y + face.faceRect.height;
		return new Rect(0, y, gray.width(), gray.height()-y);
	}
	
	@SuppressWarnings("unused")
	private List<MatOfPoint> findBodyThresholdContours(Face face,Mat threshold){
		// Searches only below the face, then shifts the results back into full-image coordinates.
		Rect bodyrect = bodyrect(face,threshold);
		Point offset = bodyrect.tl();
		Mat bodyroi = new Mat(threshold, bodyrect);
		List<MatOfPoint> bodyContours = findThresholdContours(bodyroi);
		bodyroi.release();
		CVCredUtils.pointsOffset(bodyContours,offset);
		return bodyContours;
	}
	
	@SuppressWarnings("unused")
	private List<MatOfPoint> findHeadThresholdContours(Face face,Mat threshold){
		// Searches from the top down to the face's bottom edge; no offset is needed because the
		// ROI starts at the origin.
		Rect headrect = new Rect(0, 0, threshold.width(), Double
				.valueOf(face.faceRect.br().y).intValue());
		Mat headroi = new Mat(threshold, headrect);
		List<MatOfPoint> headContours = findThresholdContours(headroi);
		headroi.release();
		return headContours;
	}
	
	private List<MatOfPoint> findThresholdContours(Mat threshold){
		return CVCredUtils.findContours(threshold);
	}
	
	
	public void nextStep(){
		// The signal is not stored: it only advances a worker already blocked in waitSignal, and
		// if the lock is held at that moment the call does nothing.
		if(lock.tryLock()){//构造资源竞争,代替wait/notify.
			try{
				condition.signal();
			}finally{
				lock.unlock();
			}
		}
	}
	
	private boolean waitingIfCancel() throws InterruptedException {
		// In step mode every checkpoint blocks until nextStep() or cancel(), then answers whether
		// it was cancel().
		if(debug){
			return waitSignal();
		}else{
			return isCancel();
		}
	}
	private boolean waitSignal() throws InterruptedException{
		lock.lock();
		try{
			// Checking the flag both before and after await, under the same lock cancel() uses,
			// means a cancel is seen whether it came before the wait or during it.
			if(cancel){
				return true;
			}
			condition.await();//block
			return cancel;
		}finally{
			lock.unlock();
		}
	}

	private Mat loadImage() throws FileNotFoundException{
		// imread yields BGR, which is converted to RGB so that listeners, the cut-out colour and
		// matToBitmap all see the same order. An unreadable file gives an empty Mat; cvtColor then
		// throws, and run reports this through onFailed.
		Mat read = Imgcodecs.imread(file.getPath());
		Mat image = new Mat();
		Imgproc.cvtColor(read, image, Imgproc.COLOR_BGR2RGB);
		read.release();
		return image;
	}

	private void saveImage(Mat mat,Uri targetFile,int jpegQuality) throws IOException{
		OutputStream output = null;
		try {
			File file = new File(targetFile.getPath());
			output = new FileOutputStream(file);
			// Sized to mat; matToBitmap fills it from the one- or three-channel mat before JPEG
			// compression.
			Bitmap bmp = Bitmap.createBitmap(mat.width(), mat.height(), Bitmap.Config.ARGB_8888);
			Utils.matToBitmap(mat, bmp);
			bmp.compress(Bitmap.CompressFormat.JPEG,jpegQuality,output);//目前只支持jpeg
			bmp.recycle();
			output.flush();
		}finally{
			// The stream is closed whether or not compression succeeds.
			TaskUtils.closeSafe(output);
		}
	}
	
	private Mat cutout(Mat mat,Mat mask,Scalar bg,Scalar fgb){
		// Pixels whose mask value equals fgb are copied from mat; all the others keep the bg
		// colour.
		Mat cutout = new Mat(mat.size(),CvType.CV_8UC3,bg);
		Mat source = new Mat(1, 1, CvType.CV_8U,fgb);
		Mat cutoutmask = new Mat();
		Core.compare(mask, source, cutoutmask,Core.CMP_EQ);
		mat.copyTo(cutout, cutoutmask);
		cutoutmask.release();
		source.release();
		return cutout;
	}
	
	private void defEvaluate(Defrtodetect def,Mat mat) throws InterruptedException{
		double sharpness = def.detectRto(mat);//清晰度
		listener.onEvaluateSharpness(sharpness);
		if(waitingIfCancel()){
			return;
		}
		
		Defrtodetect.BrightnessExceptionResult brightness = def.brightnessException(mat);
		listener.onBrightness(brightness);
		if(waitingIfCancel()){
			return;
		}
		
		Defrtodetect.ColorExceptionResult colourCast = def.colorException(mat);
		listener.onColourCast(colourCast);
		if(waitingIfCancel()){
			return;
		}
	}
	private Face detectface(Mat gray) {
		// Keeps the face with the largest rectangle area; when areas are equal the earlier face
		// stays, because the test is strictly greater.
		FaceSuDetector fsd = new FaceSuDetector(cascadeClassifier,true);
		Face[] faces = fsd.detect(gray);
		if(null == faces || faces.length < 1){
			throw new IllegalStateException("face not detected.");
		}
		Face face = null;
		double area = 0;
		for(Face candidate : faces){
			double faceArea = candidate.faceRect.area();
			if(faceArea > area){
				area = faceArea;
				face = candidate;
			}
		}
		return face;
	}
	
	private RotatedRect ellipse(List<MatOfPoint> contours) throws CvException,IllegalStateException{
		// Pools the points of all contours; fitEllipse needs at least five points, hence the
		// check.
		List<Point> pts = new ArrayList<Point>();
		for(MatOfPoint hc : contours){
			pts.addAll(hc.toList());
		}
		if(pts.size() < 5){
			throw new IllegalStateException("can't find ellipse");
		}
		MatOfPoint2f fl = new MatOfPoint2f(pts.toArray(new Point[0]));
		RotatedRect ellipse = Imgproc.fitEllipse(fl);
		fl.release();
		return ellipse;
	}
	
	//可能要改为椭圆
	private RotatedRect bodyMinAreaRect(List<MatOfPoint> bodyContours){
		// Returns the smallest rotated rectangle around all the pooled body points.
		List<Point> pts = new ArrayList<Point>();
		for(MatOfPoint hc : bodyContours){
			pts.addAll(hc.toList());
		}
		MatOfPoint2f curve = new MatOfPoint2f(pts.toArray(new Point[0]));
		RotatedRect minAreaRect = Imgproc.minAreaRect(curve);
		curve.release();
		return minAreaRect;
	}
	
	/*
	Finds the convex hull of all points of the given contours.
	*/
	private MatOfPoint convexHull(List<MatOfPoint> contours) {
		List<Point> points = new ArrayList<Point>();
		for(MatOfPoint ct : contours){
			points.addAll(ct.toList());
		}
		// convexHull returns indices into array; these are mapped back to points, so the result is
		// a contour of hull vertices.
		MatOfInt hull = new MatOfInt();
		Point[] array = new Point[points.size()];
		points.toArray(array);
		MatOfPoint pts = new MatOfPoint(array);
		Imgproc.convexHull(pts,hull);
		
		points.clear();
		for(int pos : hull.toArray()){
			points.add(array[pos]);
		}
		hull.release();
		pts.release();
		return new MatOfPoint(points.toArray(new Point[0]));
	}
	
	private Mat left(Mat threshold,Point gravity){
		// Takes columns 0 up to the gravity x of a copy: for example, with width 200 and gravity x
		// 120 this half is 120 wide.
		Rect rect = new Rect(0,0,Double.valueOf(gravity.x).intValue(),threshold.height());
		return new Mat(copy(threshold),rect);
	}
	
	private Mat right(Mat threshold,Point gravity){
		int x = Double.valueOf(gravity.x).intValue();
		// Takes the columns from the gravity x to the edge and mirrors them horizontally, so both
		// halves start at the centre line; with width 200 and gravity x 120 this half is 80 wide.
		Rect rect = new Rect(x,0,threshold.width() - x,threshold.height());
		Mat m = new Mat(copy(threshold),rect);
		Mat dst = new Mat();
		Core.flip(m, dst,1);
		m.release();
		return dst;
	}
	
	/*
	Copies the matrix to another one.
	*/
	private Mat copy(Mat mat){
		Mat dst = new Mat();
		mat.copyTo(dst);
		return dst;
	}
	
	private ThresholdBalance thresholdGravityEvaluate(Defrtodetect def,Mat threshold,Point offset) throws InternalError,InterruptedException{
		// Splits the binary image at its gravity centre, fits an ellipse to each half's contours
		// and scores how alike the halves are; left and right are released even when ellipse
		// throws.
		ThresholdBalance result = new ThresholdBalance(offset);
		Mat left = null,right = null;
		try{
			Point gravity = def.gravityCenter(threshold);
			result.Gravity(gravity);//重心
			left = left(threshold,gravity);
			List<MatOfPoint> contours = CVCredUtils.findContours(left);
			RotatedRect ellipse = ellipse(contours);
			result.leftEllipse(ellipse);
			release(contours);

			right = right(threshold,gravity);
			contours = CVCredUtils.findContours(right);
			ellipse = ellipse(contours);
			// The right ellipse is fitted on the mirrored half, so the width of that half is
			// passed along with it.
			result.rightEllipse(ellipse, right.width());
			release(contours);
			result.similar = def.similar(left, right);
		}finally{
			if(left != null){
				left.release();
			}
			if(right != null){
				right.release();
			}
		}
		return result;
	}
	
	
	
	private MatOfPoint standardHull(Face face, Point[] boundPoints) {
		// Builds a six-point shoulder outline from the face: with a face at (100,200) sized
		// 100×120, the points run (200,320), (270,348.6), (270,bottom), (30,bottom), (30,348.6)
		// and (100,320).
		Point left = boundPoints[0],right = boundPoints[1],bottom = boundPoints[2];
		Point[] points = new Point[6];
		points[0] = face.faceRect.br();
		points[1] = new Point(points[0].x + face.faceRect.width * 0.7,points[0].y + face.faceRect.width / 3.5);
		points[2] = new Point(points[1].x,bottom.y);
		points[3] = new Point(face.faceRect.tl().x - face.faceRect.width * 0.7,points[2].y);
		if(points[3].x < 0){
			points[3].x = 0;
		}
		points[4] = new Point(points[3].x,points[1].y);
		points[5] = new Point(face.faceRect.tl().x,points[0].y);
		
		// The sides are pulled in to the body hull's extreme x values, so the outline never
		// reaches past the detected body horizontally.
		if(left.x > points[3].x){
			points[3].x = left.x;
			points[4].x = left.x;
		}
		if(right.x < points[1].x){
			points[1].x = right.x;
			points[2].x = right.x;
		}
		
		return new MatOfPoint(points);
	}
	
	private Point[] bodyBound(Face face,MatOfPoint bodyHull){
		// Scans every hull point for the smallest x, the largest x and the largest y; an empty
		// hull leaves the starting values.
		double[] right = new double[] {0, 0};
		double[] left = new double[] {Double.MAX_VALUE, Double.MAX_VALUE};
		double[] bottom = new double[] {0, 0};
		for(int row = 0;row < bodyHull.rows();row++){
			for(int col = 0;col < bodyHull.cols();col++){
				double[] pt = bodyHull.get(row, col);//[x,y]
				if(pt[0] < left[0]){
					left = pt;
				}
				if(pt[0] > right[0]){
					right = pt;
				}
				if(pt[1] > bottom[1]){
					bottom = pt;
				}
			}
		}
		return new Point[] {new Point(left), new Point(right),new Point(bottom)};
	}
	
	private MatOfPoint redressBodyHull(Face face,MatOfPoint bodyHull,Size size){
		//1.构造标准轮廓
		Point[] boundPoints = bodyBound(face,bodyHull);
		MatOfPoint standardHull = standardHull(face,boundPoints);
		// The distinct fills 1 and 2 outside the polygons mean the equality test below is true
		// only where both polygons painted 255, which gives their intersection.
		Mat standardThres = new Mat(size, CvType.CV_8U, new Scalar(1));
		Imgproc.fillPoly(standardThres, Collections.singletonList(standardHull), new Scalar(255));
		//2.构造身体轮廓
		Mat bodyThres = new Mat(size, CvType.CV_8U, new Scalar(2));
		Imgproc.fillPoly(bodyThres, Collections.singletonList(bodyHull), new Scalar(255));
		//3.标准轮廓与身体轮廓线段补全
		Mat dst = new Mat();
		Core.compare(standardThres, bodyThres, dst,Core.CMP_EQ);
		//4.获得标准轮廓
		List<MatOfPoint> union = CVCredUtils.findContours(dst);
		MatOfPoint dstHull = convexHull(union);
		standardHull.release();
		standardThres.release();
		bodyThres.release();
		dst.release();
		release(union);
		return dstHull;
	}
	
	private Mat background(Mat mask,Mat mat,Scalar fscalar){
		// Pixels whose mask value equals GC_PR_BGD are copied from mat; all the others keep
		// fscalar.
		Mat background = new Mat(mat.size(),CvType.CV_8UC3,fscalar);
		Mat source = new Mat(1, 1, CvType.CV_8U,new Scalar(Imgproc.GC_PR_BGD));
		Mat copymask = new Mat();
		Core.compare(mask, source, copymask,Core.CMP_EQ);
		mat.copyTo(background, copymask);
		source.release();
		copymask.release();
		return background;
	}
	
	private List<MatOfPoint> erodedContours(Mat threshold){
		// The kernel edge is 1.8% of the width and at least 3: a 500 px image gives 9, and a 100
		// px image gives 3.
		int coresize = (int) (threshold.width() * 0.018);
		if(coresize < 3){
			coresize = 3;
		}
		Mat erode = erode(threshold,coresize);
		List<MatOfPoint> erodedContours = findThresholdContours(erode);
		maxSizeOutline(erodedContours);
		erode.release();
		return erodedContours;
	}
	
	private void maxSizeOutline(List<MatOfPoint> contours){
		// Leaves only the largest-area contour in the list and releases the rest. Empty contours
		// are released, and when areas are equal the later contour wins, because the test is <=.
		double area = -1,marea = -1;
		MatOfPoint maxmp = null;
		for(MatOfPoint mp : contours){
			if((mp.cols() * mp.rows()) == 0){
				mp.release();
			}else{
				marea = Imgproc.contourArea(mp);
				if(area <= marea){
					if(maxmp != null){
						maxmp.release();
					}
					maxmp = mp;
					area = marea;
				}else{
					mp.release();
				}
			}
		}
		if(maxmp != null){
			contours.clear();
			contours.add(maxmp);
		}
	}
}
