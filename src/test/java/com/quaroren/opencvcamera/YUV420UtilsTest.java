/*
 * Builds a 96 x 128 NV21 frame from the test photo and checks YUV420Utils against OpenCV: the
 * decoded frame must match the BGR source, jpegToMat must read a written JPEG back as 8-bit
 * three-channel at full size, and each rotation helper must match Core.rotate of the source. diff
 * decodes a frame with saveNv21ToJpeg and returns the largest per-channel mean absolute difference
 * from the expected image.
 */
package com.quaroren.opencvcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.imgcodecs.Imgcodecs;
import org.opencv.imgproc.Imgproc;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class YUV420UtilsTest {
	private static final int W = 96, H = 128;
	private Mat bgr;
	private byte[] nv21;

	@Before
	public void setUp() {
		CvTestSupport.startUp();
		Mat rgb = CvTestSupport.portrait(W);
		bgr = new Mat();
		Imgproc.cvtColor(rgb, bgr, Imgproc.COLOR_RGB2BGR);
		// I420 (Y, U plane, V plane) to NV21 (Y, then V/U pairs)
		Mat i420 = new Mat();
		Imgproc.cvtColor(bgr, i420, Imgproc.COLOR_BGR2YUV_I420);
		// 96 * 128 * 3 / 2 = 18432 bytes: 12288 of Y, then 3072 of U and 3072 of V.
		byte[] planar = new byte[W * H * 3 / 2];
		i420.get(0, 0, planar);
		nv21 = planar.clone();
		// Interleaves the chroma planes V first: for i = 0, nv21[12288] takes the V byte at
		// planar[15360] and nv21[12289] the U byte at planar[12288].
		for (int i = 0; i < W * H / 4; i++) {
			nv21[W * H + 2 * i] = planar[W * H + W * H / 4 + i];
			nv21[W * H + 2 * i + 1] = planar[W * H + i];
		}
	}

	private double diff(byte[] frame, int w, int h, Mat expected) {
		Mat decoded = new Mat(YUV420Utils.saveNv21ToJpeg(frame, w, h));
		Mat d = new Mat();
		Core.absdiff(decoded, expected, d);
		double[] m = Core.mean(d).val;
		// The worst of the first three channels, so a shift in any single colour counts.
		return Math.max(m[0], Math.max(m[1], m[2]));
	}

	private Mat turned(int code) {
		Mat m = new Mat();
		Core.rotate(bgr, m, code);
		return m;
	}

	@Test
	public void framesDecodeToBgr() {
		// what NV21's half-resolution chroma costs
		assertTrue(diff(nv21, W, H, bgr) < 6);
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "frame.jpg");
		Imgcodecs.imwrite(file.getPath(), bgr);
		Mat read = new Mat(YUV420Utils.jpegToMat(file.getPath()));
		assertEquals(bgr.size(), read.size());
		assertEquals(CvType.CV_8UC3, read.type());
	}

	@Test
	public void rotationsTurnTheFrame() {
		// The unrotated error plus 0.01 is the allowance, so each rotation may add almost nothing
		// beyond the colour conversion itself.
		double base = diff(nv21, W, H, bgr) + 0.01;
		Mat mirrored = new Mat();
		// Flip code 1 mirrors around the vertical axis, giving the counter-clockwise turn mirrored
		// left to right.
		Core.flip(turned(Core.ROTATE_90_COUNTERCLOCKWISE), mirrored, 1);
		// Each rotated frame is decoded as H x W, 128 wide and 96 high, since a quarter turn swaps
		// the sides.
		assertTrue(diff(YUV420Utils.rotateYUV240SP_Clockwise(nv21, W, H), H, W, turned(Core.ROTATE_90_CLOCKWISE)) < base);
		assertTrue(diff(YUV420Utils.rotateYUV420SPDegree90(nv21, W, H), H, W, turned(Core.ROTATE_90_CLOCKWISE)) < base);
		// With 0 as its last argument, rotateYuvData is expected to turn clockwise.
		assertTrue(diff(YUV420Utils.rotateYuvData(nv21, W, H, 0), H, W, turned(Core.ROTATE_90_CLOCKWISE)) < base);
		assertTrue(diff(YUV420Utils.rotateYUV240SP_AntiClockwise(nv21, W, H), H, W, turned(Core.ROTATE_90_COUNTERCLOCKWISE)) < base);
		assertTrue(diff(YUV420Utils.rotateYUV420SPDegree90Anti(nv21, W, H), H, W, turned(Core.ROTATE_90_COUNTERCLOCKWISE)) < base);
		assertTrue(diff(YUV420Utils.rotateYUV420SPDegree90AntiMirror(nv21, W, H), H, W, mirrored) < base);
	}
}
