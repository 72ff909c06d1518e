/*
 * Holds a centre-of-gravity point and a left and a right ellipse, each kept both as found and as a
 * copy shifted by the offset given at construction. The setters fill the offset copies at once, so
 * the getters need no later work. Gravity must be called before rightEllipse, because the right
 * ellipse's shifted centre also adds gravity.x.
 */
package com.quaroren.opencvcamera.quality;

import com.quaroren.opencvcamera.cvservice.CVCredUtils;

import org.opencv.core.Point;
import org.opencv.core.RotatedRect;

public class ThresholdBalance {

	Point gravity;
	Point gravityOffset;
	RotatedRect leftEllipse;
	RotatedRect leftEllipseOffset;
	RotatedRect rightEllipse;
	RotatedRect rightEllipseOffset;
	double similar;
	private final Point offset;

	ThresholdBalance(Point offset) {
		this.offset = offset;
	}

	void Gravity(Point gravity) {
		this.gravity = gravity;
		// A copy, so pointOffset shifts only gravityOffset and gravity stays as found.
		this.gravityOffset = gravity.clone();
		CVCredUtils.pointOffset(gravityOffset, offset);
	}

	void leftEllipse(RotatedRect ellipse) {
		this.leftEllipse = ellipse;
		this.leftEllipseOffset = pointOffset(ellipse);
	}

	void rightEllipse(RotatedRect ellipse, final double width) {
		this.rightEllipse = ellipse;
		// Mirrors the ellipse across the image width: with width 100 and centre x 30, the mirrored
		// centre is x 70 and its angle is negated.
		RotatedRect mirror = new RotatedRect(new Point(width - ellipse.center.x, ellipse.center.y), ellipse.size, -ellipse.angle);
		this.rightEllipseOffset = pointOffset(mirror);
		// Reads gravity, so this throws NullPointerException if Gravity has not been called yet.
		rightEllipseOffset.center.x += gravity.x;
	}

	private RotatedRect pointOffset(RotatedRect ellipse) {
		// A new Point, so shifting it leaves the caller's ellipse centre unchanged.
		Point c = new Point(ellipse.center.x, ellipse.center.y);
		CVCredUtils.pointOffset(c, offset);
		return new RotatedRect(c, ellipse.size, ellipse.angle);
	}

	public Point getGravity() {
		return gravity;
	}

	public Point getGravityOffset() {
		return gravityOffset;
	}

	public double getSimilar() {
		return similar;
	}

	public RotatedRect getLeftEllipse() {
		return leftEllipse;
	}

	public RotatedRect getLeftEllipseOffset() {
		return leftEllipseOffset;
	}

	public RotatedRect getRightEllipse() {
		return rightEllipse;
	}

	public RotatedRect getRightEllipseOffset() {
		return rightEllipseOffset;
	}

}
