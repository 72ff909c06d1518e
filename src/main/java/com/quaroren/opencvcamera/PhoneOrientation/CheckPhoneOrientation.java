/*
 * Registers one listener for the gravity and light sensors. Each gravity reading becomes a
 * StateData handed to the IGyroscopeListener, and each light reading goes straight to
 * onLightUpdate. start and stop are guarded by the opening flag, so repeated calls register or
 * unregister only once. Events reach the listener only between start and stop, and only after
 * setListener. Every StateData wraps the same values array, which the next gravity event
 * overwrites.
 */
package com.quaroren.opencvcamera.PhoneOrientation;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 通过重力传感器检测手机摆放姿势，同时转发光线传感器数据
 */
public class CheckPhoneOrientation {
	private SensorManager mySensorManager;
	private Sensor gravitySensor, lightSensor;
	private boolean opening = false;
	private MySensorEventListener mySensorEventListener = new MySensorEventListener();
	private IGyroscopeListener listener;
	private float[] values = new float[3];
	private float[] R = new float[9];

	private static final String TAG = "CheckPhoneOrientation";

	public static class StateData {
		private float[] gravity = new float[] { 0, 0, 0 };
		private int good = 0;

		StateData(float[] gravity) {
			this.gravity = gravity;
		}

		/**
		 * Returns 1 when the y component is at least 9.6 and 0 otherwise: with y = 9.7, 9.8 - 9.7
		 * = 0.1 is not above 0.2, so the result is 1. The result is stored in good, which xState
		 * and zState read. Calling this first can therefore make them return 0, while before any
		 * call good is 0 and they report the sign.
		 */
		public int returnGood() {
			if (9.8f - gravity[1] > 0.2f) {
				good = 0;
				return 0;
			} else {
				good = 1;
				return 1;
			}

		}

		/**
		 * 
		 * @return 正常为0；x分量为正返回1，为负返回2
		 */
		public int xState() {
			if (good == 0) {
				if (gravity[0] > 0f) {
					return 1;
				} else if (gravity[0] < 0f) {
					return 2;
				}
			}
			return 0;
		}

		/**
		 * 
		 * @return 始终为0
		 */
		public int yState() {
			return 0;
		}

		/**
		 * 
		 * @return 正常为0；z分量为正返回1，为负返回2
		 */
		public int zState() {
			if (good == 0) {
				if (gravity[2] > 0f) {
					return 1;
				} else if (gravity[2] < 0f) {
					return 2;
				}
			}
			return 0;
		}

		public float[] getAngle() {
			return gravity;
		}
	}

	class MySensorEventListener implements SensorEventListener {
		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {

		}

		@Override
		public void onSensorChanged(SensorEvent event) {
			// Gravity values are copied into the shared field before calculateOrientation wraps it
			// in a StateData.
			if (event.sensor.getType() == Sensor.TYPE_GRAVITY) {
				values[0] = event.values[0];
				values[1] = event.values[1];
				values[2] = event.values[2];
				calculateOrientation();
			} else if (event.sensor.getType() == Sensor.TYPE_LIGHT) {
				if (listener != null) {
					listener.onLightUpdate(event.values[0]);
				}
			}
		}

	}

	public CheckPhoneOrientation(Context context) {
		mySensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		gravitySensor = mySensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY);
		lightSensor = mySensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
	}

	/**
	 * With a null listener, both the gravity and light paths drop their data.
	 */
	public void setListener(IGyroscopeListener listener) {
		this.listener = listener;
	}

	private void calculateOrientation() {
		if (listener != null) {
			listener.onStateChanged(new StateData(values));
		}
	}

	/**
	 * 启动监听
	 */
	public void start() {
		if (!opening) {
			if (gravitySensor != null) {
				mySensorManager.registerListener(mySensorEventListener, gravitySensor, SensorManager.SENSOR_DELAY_NORMAL);
			}
			if (lightSensor != null) {
				mySensorManager.registerListener(mySensorEventListener, lightSensor, SensorManager.SENSOR_DELAY_NORMAL);
			}
			opening = true;
		}
	}

	/**
	 * 停止监听
	 */
	public void stop() {
		if (opening) {
			mySensorManager.unregisterListener(mySensorEventListener);
			opening = false;
		}

	}

	public static interface IGyroscopeListener {
		void onStateChanged(StateData data);

		void onLightUpdate(float value);
	}

	private static void copy(float[] src, float[] dest) {
		int i;
		for (i = 0; i < src.length; i++) {

			dest[i] = src[i];

		}

	}

}
