/*
 * Reads the orientation and light sensors, grades each orientation event by its second angle, and
 * reports the result through IOrientationSensorListener; light values are forwarded unchanged. The
 * constructor turns maxAngle into an open band around -90 for that angle. A reading inside the
 * band is good and is remembered as the last good pose. A reading outside the band is reported as
 * its difference from that pose, which OrientationSensorStateData then grades by sign and size.
 * start and stop each toggle registration once, guarded by opening.
 */
package com.quaroren.opencvcamera.PhoneOrientation;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.Log;

import java.util.Arrays;

/**
 * 通过方向传感器来测试当前镜头方向
 */
public class CheckPhoneOrientationByOrientationSensor implements SensorEventListener {
	private SensorManager mySensorManager;
	private Sensor orientationSensor, lightSensor;
	private boolean opening = false;
	private IOrientationSensorListener listener;

	private int good = 0;
	private float[] angles = new float[] { 0, 0, 0 };
	private float[] angles_right = new float[] { 0, 0, 0 };
	private float[] angles_error = new float[] { 0, 0, 0 };
	private static final String TAG = "CheckPhoneOrientationByOrientationSensor";
	private float slightInclineAngle = 1;// 稍微有点倾斜的角度

	private float yMin = 0, yMax = 0;

	/**
	 * Only the absolute value of maxAngle sets the band, so maxAngle 5 or -5 both give -95 < y <
	 * -85, with both ends excluded.
	 */
	public CheckPhoneOrientationByOrientationSensor(Context context, float maxAngle) {
		mySensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		orientationSensor = mySensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
		lightSensor = mySensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
		float absYOff = Math.abs(maxAngle);
		yMin = -90 - absYOff;
		yMax = -90 + absYOff;
		slightInclineAngle = maxAngle * 2;
	}

	public void setListener(IOrientationSensorListener listener) {
		this.listener = listener;
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		if (event.sensor.getType() == Sensor.TYPE_ORIENTATION) {
			float x = event.values[0];
			float y = event.values[1];
			float z = event.values[2];

			Log.w(TAG, Arrays.toString(event.values));

			// Without a listener, good and the stored good and bad poses are not updated either.
			if (listener != null) {

				// 0表示不良
				if (y > yMin && y < yMax) {
					good = 1;
					angles_right[0] = x;
					angles_right[1] = y;
					angles_right[2] = z;
				} else {
					good = 0;
					angles_error[0] = x;
					angles_error[1] = y;
					angles_error[2] = z;
				}
				// Example: the last good y was -88 and the new y is -100, so angles[1] = -12,
				// giving xState 2 and BeforeAndAfterState -2. Before any good reading the stored
				// good pose is all zero, so the difference equals the raw reading.
				if (good == 0) {

					angles[0] = angles_error[0] - angles_right[0];
					angles[1] = angles_error[1] - angles_right[1];
					angles[2] = angles_error[2] - angles_right[2];

				} else {
					angles[0] = 0;
					angles[1] = 0;
					angles[2] = 0;
				}

				// Every data object receives the same angles array, so an object kept after the
				// callback shows the values of the latest event.
				listener.onStateChanged(new OrientationSensorStateData(good, angles));
			}
		} else if (event.sensor.getType() == Sensor.TYPE_LIGHT) {
			if (listener != null) {
				listener.onLightUpdate(event.values[0]);
			}
		}

	}

	/**
	 * 启动监听
	 */
	public void start() {
		if (!opening) {
			mySensorManager.registerListener(this, orientationSensor, SensorManager.SENSOR_DELAY_UI);
			mySensorManager.registerListener(this, lightSensor, SensorManager.SENSOR_DELAY_UI);
			opening = true;
		}
	}

	/**
	 * 停止监听
	 */
	public void stop() {
		if (opening) {
			mySensorManager.unregisterListener(this);
			opening = false;
		}

	}

	public static interface IOrientationSensorListener {
		void onStateChanged(OrientationSensorStateData data);

		void onLightUpdate(float value);
	}

	public static class OrientationSensorStateData {
		private int good = 0;
		private float[] angles = new float[] { 0, 0, 0 };

		OrientationSensorStateData(int good, float[] angels) {
			this.angles = angels;
			this.good = good;
		}

		/**
		 * 
		 * @return 正常为1，0为不良
		 */
		public int returnGood() {
			return good;
		}

		/**
		 * 单纯拿数据
		 * 
		 * @return 返回的是x,y,z三个角度相对上次正常姿态的偏差 在使用角度数据前必须检测是否为good
		 */
		public float[] getAngle() {
			return angles;
		}

		/**
		 * 
		 * @return 正常为0；俯仰偏差为正返回1，为负返回2
		 */
		public int xState() {
			if (good == 0) {
				if (angles[1] > 0f) {
					return 1;
				} else if (angles[1] < 0f) {
					return 2;
				}
			}
			return 0;
		}

		/**
		 * 
		 * @return 正常为0；横滚偏差为正返回1，为负返回2
		 */
		public int zState() {
			if (good == 0) {
				if (angles[2] > 0f) {
					return 1;
				} else if (angles[2] < 0f) {
					return 2;
				}
			}
			return 0;
		}

		/**
		 * 正常在合适范围之内，返回值为0,左右小角度为正时，返回值为1，角度大为正时，返回值为2 为负时，返回值-1，角度大时，反回值-2
		 */
		public int leftAndRigthState() {
			// Deviations strictly between 0 and 2 degrees give 1 or -1, larger ones give 2 or -2.
			// A good reading, or an exact 0 deviation, gives 0.
			if (good == 0) {
				if (angles[2] > 0) {
					if (angles[2] > 0 && angles[2] < 2) {
						return 1;
					} else {
						return 2;
					}
				} else if (angles[2] < 0) {
					if (angles[2] < 0 && angles[2] > -2) {
						return -1;
					} else {
						return -2;
					}
				}
			}
			return 0;
		}

		/**
		 * 正常在合适范围之内，返回值为0,偏前角度小为正时，返回值为1，角度大为正时，返回值为2 偏后为负时，返回值-1，角度大时，反回值-2
		 */
		public int BeforeAndAfterState() {
			// Same grading as leftAndRigthState, applied to the second angle: 1.5 gives 1, -3
			// gives -2.
			if (good == 0) {
				if (angles[1] > 0) {
					if (angles[1] > 0 && angles[1] < 2) {
						return 1;
					} else {
						return 2;
					}
				} else if (angles[1] < 0) {
					if (angles[1] < 0 && angles[1] > -2) {
						return -1;
					} else {
						return -2;
					}
				}
			}
			return 0;
		}
	}

}
