/*
 * Registers for the light sensor and, on each reading, stores the lux value in one LumData and
 * passes that same object to the listener, so a caller that keeps readings must clone it. start
 * returns false when the device has no light sensor and otherwise registers only once. stop
 * unregisters and clears the sensor so start can register again.
 */
package com.quaroren.opencvcamera.PhoneOrientation;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class LumDetector {
	private Sensor lumSensor;
	private SensorManager sensorManager;
	private final ILumDetectorListener listener;
	private LumData data;

	private SensorEventListener sensorEventListener = new SensorEventListener() {

		@Override
		public void onSensorChanged(SensorEvent event) {
			if (event.sensor.getType() == Sensor.TYPE_LIGHT) {

				data.lum(event.values[0]);
				listener.onData(data);
			}
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {

		}
	};

	public interface ILumDetectorListener {
		void onData(LumData data);
	}

	public static class LumData {

		LumData() {

		}

		private float lum = 0;

		void lum(float lum) {
			this.lum = lum;
		}

		public boolean isOk() {

			// Both bounds are SensorManager lux constants and both are exclusive. A reading of 300
			// lux gives isOk false, isDark true and isBright false.
			return lum < SensorManager.LIGHT_SUNLIGHT && lum > SensorManager.LIGHT_SUNRISE;
		}

		public boolean isDark() {
			return lum < SensorManager.LIGHT_SUNLIGHT;
		}

		public boolean isBright() {
			return lum > SensorManager.LIGHT_SUNRISE;
		}

		public float getLum() {
			return lum;
		}

		public void clone(LumData data) {
			this.lum = data.lum;
		}

		@Override
		public LumData clone() {
			LumData clone = new LumData();
			clone.clone(this);
			return clone;
		}
	}

	public LumDetector(Context context, ILumDetectorListener listener) {
		this.listener = listener;
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
	}

	public boolean start() {
		if (lumSensor == null) {
			lumSensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
			if (lumSensor == null) {
				return false;
			} else {
				sensorManager.registerListener(sensorEventListener, lumSensor, SensorManager.SENSOR_DELAY_NORMAL);
				// A fresh LumData is made on each successful registration, so it starts at 0 lux.
				data = new LumData();
			}

		}
		return true;

	}

	public void stop() {
		if (lumSensor != null) {
			sensorManager.unregisterListener(sensorEventListener);
			lumSensor = null;
		}
	}
}
