/*
 * Converts rectangles and points between OpenCV and Android types and derives eye-based geometry:
 * a box around both eyes, the tilt between the eyes, the eye distance, and a head crop sized from
 * that distance. Every method is static. Float and double values become ints by truncation toward
 * zero.
 */
package com.quaroren.opencvcamera.utils;

import android.graphics.RectF;
import android.util.Log;

import com.quaroren.opencvcamera.Face;

import org.opencv.core.Point;
import org.opencv.core.Rect;
import org.opencv.core.Size;

public class RectUtils {
	private static final String  TAG = "RectUtils";
	
	/**
	 * Crop proportions, in eye distances from the eye centre: 3.6 above, 5.6 below and 4.2 to each
	 * side.
	 */
	public static final float EYECENTER_TOP = 3.6f,
			EYECENTER_BOTTOM = 5.6f,
			EYECENTER_LEFTRIGHT= 4.2f;
	
	private RectUtils(){}
	
	/**
	 * An OpenCV Rect stores x, y, width and height; tl and br turn it into the left, top, right,
	 * bottom form that RectF expects.
	 */
	public static RectF cafrect(Rect cvrect){
		Point tl = cvrect.tl();
		Point br = cvrect.br();
		return new RectF(Double.valueOf(tl.x).floatValue(),Double.valueOf(tl.y).floatValue(),
				Double.valueOf(br.x).floatValue(),Double.valueOf(br.y).floatValue());
	}
	
	public static Rect acrect(android.graphics.Rect rect){
		return new Rect(rect.left,rect.top,rect.width(),rect.height());
	}
	
	public static Rect afcrect(RectF rect){
		return new Rect(Float.valueOf(rect.left).intValue(),Float.valueOf(rect.top).intValue(),
				Float.valueOf(rect.width()).intValue(),Float.valueOf(rect.height()).intValue());
	}
	
	public static android.graphics.Rect rectf(RectF rect){
		return new android.graphics.Rect(Float.valueOf(rect.left).intValue(),
				Float.valueOf(rect.top).intValue(),
				Float.valueOf(rect.right).intValue(),
				Float.valueOf(rect.bottom).intValue());
	}
	
	/**
	 * Assumes leftEye is the one further left: left comes from its x and right from rightEye's
	 * right edge. Top is the higher eye's top and bottom is the other eye's bottom: left eye y 10
	 * h 20 and right eye y 15 h 20 give top 10, bottom 35. A non-null first vararg is reused;
	 * otherwise a new Rect is made.
	 */
	public static android.graphics.Rect eyes(Rect leftEye,Rect rightEye,android.graphics.Rect...eyeareReuse){
		int top = Math.min(leftEye.y, rightEye.y);
		int left = leftEye.x,right = rightEye.x+rightEye.width,bottom;
		if(top==leftEye.y){
			bottom = rightEye.y+rightEye.height;
		}else{
			bottom = leftEye.y+leftEye.height;
		}
		android.graphics.Rect rect = null;
		if(eyeareReuse!=null&&eyeareReuse.length>=1){
			rect = eyeareReuse[0];
		}
		if(rect==null){
			rect = new android.graphics.Rect();
		}
		rect.set(left, top, right, bottom);
		return rect;
	}
	
	
	/**
	 * Uses absolute centre offsets, so the result lies between 0 and 90 degrees. For example, dx
	 * 30 and dy 40 give z 50 and asin(0.8), about 53.13.
	 */
	public static double eyesAngel(android.graphics.Rect left,android.graphics.Rect right){
		int x = Math.abs(left.centerX()-right.centerX());
		int y = Math.abs(left.centerY()-right.centerY());
		double z = Math.sqrt(x*x+y*y);
		
		Log.w(TAG, String.format("x %s, y %s , z %s",x,y,z));
		return Math.toDegrees(Math.asin(y/z));
	}
	
	/**
	 * Signed form: y is the first point minus the second, so the angle is negative when the first
	 * point is higher and lies between -90 and 90. Null or fewer than two points gives 0.
	 */
	public static double eyesAngel(Point[] pts){
		if(pts==null||pts.length<2){
			return 0d;
		}
		double x = pts[0].x-pts[1].x;
		double y = pts[0].y-pts[1].y;
		double z = Math.sqrt(x*x+y*y);
		return Math.toDegrees(Math.asin(y/z));
	}
	
	public static org.opencv.core.Point acpoint(android.graphics.Point pt){
		return new org.opencv.core.Point(pt.x,pt.y);
	}
	
	public static android.graphics.Point capoint(org.opencv.core.Point pt){
		return new android.graphics.Point(Double.valueOf(pt.x).intValue(),Double.valueOf(pt.y).intValue());
	}
	
	/**
	 * Euclidean distance between the first two points; the array needs at least two.
	 */
	public static double distance(org.opencv.core.Point[] eyeLine){
		double x = eyeLine[0].x - eyeLine[1].x;
		double y = eyeLine[0].y - eyeLine[1].y;
		return Math.sqrt(x*x+y*y);
	}
	
	/**
	 * 计算出具体需要切割的头像区域
	 * @param picsize  大图尺寸
	 * @param face  脸部数据
	 * @return
	 */
	public static org.opencv.core.Rect credOrginalSize(org.opencv.core.Size picsize,Face face){
		// Example: eye distance 100, centre (500,400) gives x 80, y 40, width 840, height 920. Each
		// edge is then trimmed to the picture.
		double eyesmargin = distance(face.eyeLine());
		org.opencv.core.Point eyecenter = face.eyeCenter();
		org.opencv.core.Rect picrect = new org.opencv.core.Rect(new org.opencv.core.Point(0,0),picsize);
		
		org.opencv.core.Rect eyerect = new org.opencv.core.Rect();
		// The inner Math.round yields a long, which widens to float for the outer Math.round,
		// whose result is an int.
		eyerect.y = Math.round(Math.round(eyecenter.y-EYECENTER_TOP*eyesmargin));
		eyerect.x = Math.round(Math.round(eyecenter.x-EYECENTER_LEFTRIGHT*eyesmargin));
		eyerect.height = Math.round(Math.round((EYECENTER_TOP+EYECENTER_BOTTOM)*eyesmargin));
		eyerect.width = Math.round(Math.round((EYECENTER_LEFTRIGHT*2)*eyesmargin));		
		Point pt = null;
		Log.w(TAG, String.format("eye cred  x %s , y %s , w %s , h %s",eyerect.x,eyerect.y,eyerect.width,eyerect.height));
		pt = eyerect.tl();
		// A negative edge moves to 0 and the overshoot comes off the size: x of -30 turns a width
		// of 840 into 810.
		if(pt.x<0){
			eyerect.x = 0;
			eyerect.width = (int) (eyerect.width+pt.x);
		}
		
		if(pt.y<0){
			eyerect.y = 0;
			eyerect.height = (int) (eyerect.height+pt.y);
		}
		pt = eyerect.br();
		Point br = picrect.br();
		// Overshoot past the right or bottom of the picture is trimmed from the size. The 80, 40,
		// 840, 920 example on an 800 by 600 picture becomes width 720 and height 560.
		if(pt.x>br.x){
			eyerect.width = (int) (eyerect.width-(pt.x-br.x));
		}
		if(pt.y>br.y){
			eyerect.height = (int) (eyerect.height-(pt.y-br.y));
		}
		return eyerect;
	}
	
}
