/*
 * Passes each Mat's native pointer to static native methods for blur value, color cast,
 * brightness, edge centre and similarity. It then turns the float arrays they return into result
 * objects. ColorExceptionResult and BrightnessExceptionResult work out their flags from the raw
 * array in the constructor. Because of that, parcelling stores only the array, and the flags are
 * rebuilt when the object is read back.
 */
package com.quaroren.opencvcamera;

import android.os.Parcel;
import android.os.Parcelable;

import com.prileria.android.utils.ParcelUtils;

import org.opencv.core.Mat;
import org.opencv.core.Point;

public class Defrtodetect {
	private static final String TAG = "Defrtodetect";

	/**
	 * Bit flags for color cast direction, combined with OR; normal is 0, so it adds no bit.
	 */
	private static final byte normal = 0;// 正常
	private static final byte red = 1;// 红色
	private static final byte green = 1 << 1;// 绿色
	private static final byte yellow = 1 << 2;// 黄色
	private static final byte blue = 1 << 3;// 蓝色

	/**
	 * 离焦检测
	 * 
	 * @param src
	 *            当前图片
	 * @return 模糊值
	 */
	public double detectRto(Mat src) {
		return detectRto(src.nativeObj);
	}

	/**
	 * 色偏检测
	 * 
	 * @param image
	 *            需要检测的图片
	 * @return 色偏检测结果
	 */
	public ColorExceptionResult colorException(Mat image) {
		return new ColorExceptionResult(colorException(image.nativeObj));
	}

	/**
	 * 亮度过度
	 * @return cast(投射率) , offset(偏移值)
	 */
	public BrightnessExceptionResult brightnessException(Mat image) {

		return new BrightnessExceptionResult(brightnessException(image.nativeObj));
	}

	/**
	 * 获取图片中心
	 * 
	 * @param edges
	 *            边缘图片
	 * @return 返回中心点的x,y
	 */
	public Point gravityCenter(Mat edges) {
		// The native result holds x at index 0 and y at index 1.
		double ret[] = gravityCenter(edges.nativeObj);
		return new Point(ret[0], ret[1]);
	}

	public double similar(Mat m1, Mat m2){
		return similar(m1.nativeObj, m2.nativeObj);
	}

	private static native double detectRto(long src);
	private static native float[] brightnessException(long image);
	private static native float[] colorException(long image);
	private static native double[] gravityCenter(long edges);

	private static native double similar(long left,long right);
	
	public static enum ColorExceptionState {
		NORMAL(normal), RED(red), GREEN(green), YELLOW(yellow), BLUE(blue);
		private byte mask = 0;

		ColorExceptionState(byte mask) {
			this.mask = mask;
		}

		/**
		 * NORMAL's mask is 0, so isOffset is false for it whatever the state.
		 */
		public boolean isOffset(byte state) {
			return (this.mask & state) != 0;
		}

		public byte value() {
			return this.mask;
		}
	}

	public static class ColorExceptionResult implements Parcelable {
		/**
		 * Index 0 is the cast value, 1 the signed red-green offset, 2 the signed yellow-blue
		 * offset.
		 */
		private final float[] values;
		private byte exceptionState;

		ColorExceptionResult(float[] values) {
			this.values = values;

			// A cast below 1 means NORMAL. Otherwise each nonzero offset sign adds one bit: {1.5,
			// -2, 3} gives GREEN|BLUE = 10, and an offset of 0 adds none.
			if (castNormlize()) {
				exceptionState = ColorExceptionState.NORMAL.value();
			} else {
				if (values[1] < 0) {
					exceptionState |= ColorExceptionState.GREEN.value();
				} else if (values[1] > 0) {
					exceptionState |= ColorExceptionState.RED.value();
				}

				if (values[2] < 0) {
					exceptionState |= ColorExceptionState.YELLOW.value();
				} else if (values[2] > 0) {
					exceptionState |= ColorExceptionState.BLUE.value();
				}
			}
		}

		/**
		 * Only the array is parcelled; this constructor works out the state again.
		 */
		public ColorExceptionResult(Parcel source) {
			this(ParcelUtils.readFloatArray(source));
		}

		public float cast() {
			return values[0];
		}

		public float redgreenOffset() {
			// Only the size is given here; the direction is in the exception() bits.
			return Math.abs(values[1]);
		}

		public float yellowblueOffset() {
			return Math.abs(values[2]);
		}

		public boolean castNormlize() {
			return cast() < 1;
		}

		public byte exception() {
			return exceptionState;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			ParcelUtils.write(dest, values);
		}

		public static final Parcelable.Creator<ColorExceptionResult> CREATOR = new Parcelable.Creator<ColorExceptionResult>() {

			@Override
			public ColorExceptionResult[] newArray(int size) {
				return new ColorExceptionResult[size];
			}

			@Override
			public ColorExceptionResult createFromParcel(Parcel source) {
				return new ColorExceptionResult(source);
			}
		};
	}

	public static class BrightnessExceptionResult implements Parcelable {
		private final float[] values;
		private boolean normalize;
		private boolean dark;

		BrightnessExceptionResult(float values[]) {
			this.values = values;
			// Cast below 1 counts as normal; a negative values[1] marks the image as dark, and its
			// absolute value is the offset.
			normalize = values[0] < 1;
			dark = values[1] < 0;
		}

		public BrightnessExceptionResult(Parcel source) {
			this(ParcelUtils.readFloatArray(source));
		}

		public boolean isNormalize() {
			return normalize;
		}

		public boolean isDark() {
			return dark;
		}

		public float cast() {
			return values[0];
		}

		public float offset() {
			return Math.abs(values[1]);
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			// Only the raw array is written; normalize and dark are rebuilt when the object is
			// read back.
			ParcelUtils.write(dest, values);
		}

		public static final Parcelable.Creator<BrightnessExceptionResult> CREATOR = new Parcelable.Creator<BrightnessExceptionResult>() {

			@Override
			public BrightnessExceptionResult[] newArray(int size) {
				return new BrightnessExceptionResult[size];
			}

			@Override
			public BrightnessExceptionResult createFromParcel(Parcel source) {
				return new BrightnessExceptionResult(source);
			}
		};
	}
}
