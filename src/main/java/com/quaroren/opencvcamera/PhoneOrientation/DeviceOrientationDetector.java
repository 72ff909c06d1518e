/*
 * Listens to the accelerometer and, for each reading, builds a DeviceOrientationData from a copy
 * of the three axis values and the maxAngle given at construction, then hands it to the listener.
 * The data object turns each axis into its angle from that axis, taking 10 as a full reading. It
 * grades the first and third angles against a band of maxAngle around 90 degrees. Grades are
 * computed on first request and cached until clone(data) loads new values. start finds and
 * registers the sensor once; stop unregisters it and clears it so start can run again.
 */
package com.quaroren.opencvcamera.PhoneOrientation;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class DeviceOrientationDetector {
	private SensorManager mySensorManager;
	private Sensor sensor;
	private int maxAngle = 0;

	private float[] values = new float[] { 0, 0, 0 };
	private final IDeviceOrientationListener listener;

	public static class DeviceOrientationData {
		private float[] accelerations = new float[] { 0, 0, 0 };
		private int[] degree = new int[3];
		private int maxAngle = 0;
		private int beforeAndafterState = Integer.MAX_VALUE;
		private int leftAndrightState = Integer.MAX_VALUE;

		/**
		 * Values are copied, so later sensor events do not change this object.
		 */
		DeviceOrientationData(float[] accelerations, int maxAngle) {
			this.maxAngle = maxAngle;
			copy(accelerations, this.accelerations);
			getdegree();
		}

		/**
		 * Keeps this object's own maxAngle and resets both cached grades, so they are recomputed
		 * from the copied values.
		 */
		public void clone(DeviceOrientationData data) {
			copy(data.accelerations, this.accelerations);
			getdegree();
			beforeAndafterState = Integer.MAX_VALUE;
			leftAndrightState = Integer.MAX_VALUE;
		}

		private void copy(float[] src, float[] dest) {
			int i;
			for (i = 0; i < dest.length; i++) {

				dest[i] = src[i];

			}
		}

		@Override
		public DeviceOrientationData clone() {
			return new DeviceOrientationData(accelerations, maxAngle);
		}

		/**
		 * 正常在合适范围之内，返回值为0,偏前角度小时，返回值为1，角度大时，返回值为2 偏后角度小时，返回值-1，角度大时，反回值-2
		 */
		public int beforeAndafterState() {
			// Example with maxAngle 10: 81 to 99 gives 0, 100 to 109 gives -1, 110 and above gives
			// -2, 71 to 80 gives 1, and 70 and below gives 2. With maxAngle 0 the 0 band is empty,
			// so isOk never returns true.
			if (beforeAndafterState == Integer.MAX_VALUE) {
				if (degree[2] > 90 - maxAngle && degree[2] < (maxAngle + 90)) {
					beforeAndafterState = 0;
				}
				if (degree[2] >= (maxAngle + 90) && degree[2] < (maxAngle * 2 + 90)) {
					beforeAndafterState = -1;
				}
				if (degree[2] >= (maxAngle * 2 + 90)) {
					beforeAndafterState = -2;
				}

				if (degree[2] <= (90 - maxAngle) && degree[2] > (90 - maxAngle * 2)) {
					beforeAndafterState = 1;
				}
				if (degree[2] <= (90 - maxAngle * 2)) {
					beforeAndafterState = 2;
				}
			}
			return beforeAndafterState;
		}

		/**
		 * 正常在合适范围之内，返回值为0,一侧倾斜角度小时，返回值为1，角度大时，返回值为2 另一侧角度小时，返回值-1，角度大时，反回值-2
		 */
		public int leftAndrightState() {
			if (leftAndrightState == Integer.MAX_VALUE) {
				// Same banding as beforeAndafterState, applied to the first axis angle.
				if (degree[0] > 90 - maxAngle && degree[0] < (maxAngle + 90)) {
					leftAndrightState = 0;
				}
				if (degree[0] >= (maxAngle + 90) && degree[0] < (maxAngle * 2 + 90)) {
					leftAndrightState = -1;
				}
				if (degree[0] >= (maxAngle * 2 + 90)) {
					leftAndrightState = -2;
				}

				if (degree[0] <= (90 - maxAngle) && degree[0] > (90 - maxAngle * 2)) {
					leftAndrightState = 1;
				}
				if (degree[0] <= (90 - maxAngle * 2)) {
					leftAndrightState = 2;
				}
			}
			return leftAndrightState;
		}

		/**
		 * 单纯拿数据
		 * 
		 * @return 返回的是x,y,z三个轴的加速度原始数据
		 */
		public float[] getAngle() {
			return accelerations;
		}

		public boolean isOk() {
			return (leftAndrightState() == 0) && (beforeAndafterState() == 0);
		}

		private int[] getdegree() {
			degree[0] = todegree(accelerations[0]);
			degree[1] = todegree(accelerations[1]);
			degree[2] = todegree(accelerations[2]);

			return degree;
		}

		// 把轴向加速度换算成与该轴的夹角（度）
		private int todegree(float acceleration) {
			// Clamping keeps the acos argument within -1 to 1. Examples: 0 gives 90; 9.8 gives
			// acos(0.98), about 11.5, truncated to 11; -10 or less gives 180.
			if (acceleration > 10) {
				acceleration = 10;
			} else if (acceleration < -10) {
				acceleration = -10;
			}

			double acos1 = Math.acos(acceleration / 10);
			int degree = (int) (acos1 * 180 / Math.PI);

			return degree;
		}
	}

	private SensorEventListener mySensorEventListener = new SensorEventListener() {

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {

		}

		@Override
		public void onSensorChanged(SensorEvent event) {
			if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
				values[0] = event.values[0];
				values[1] = event.values[1];
				values[2] = event.values[2];
				calculateOrientation();
			}
		}

	};

	public interface IDeviceOrientationListener {
		void onStateChangeds(DeviceOrientationData data);
	}

	public DeviceOrientationDetector(Context context, IDeviceOrientationListener listener, int maxAngle) {
		mySensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		this.maxAngle = maxAngle;
		this.listener = listener;
	}

	/**
	 * 启动监听
	 * 
	 * @return 没有加速度传感器时返回false
	 */
	public boolean start() {
		// A non-null sensor means the listener is registered, so a second start does nothing and
		// returns true.
		if (sensor == null) {
			sensor = mySensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
			if (sensor == null) {
				return false;
			}
			mySensorManager.registerListener(mySensorEventListener, sensor, SensorManager.SENSOR_DELAY_NORMAL);
		}
		return true;
	}

	/**
	 * 停止监听
	 */
	public void stop() {
		if (sensor != null) {
			mySensorManager.unregisterListener(mySensorEventListener);
			// Clearing the field lets the next start look up and register the sensor again.
			sensor = null;
		}

	}

	private void calculateOrientation() {
		if (listener != null) {
			// Each event gets a new data object built from a copy of values.
			listener.onStateChangeds(new DeviceOrientationData(values, maxAngle));
		}
	}

}
