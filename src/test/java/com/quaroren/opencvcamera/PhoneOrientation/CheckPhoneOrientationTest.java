/*
 * Feeds events through Robolectric's SensorManager shadow to CheckPhoneOrientation, which reads
 * gravity, and to CheckPhoneOrientationByOrientationSensor, built with 5, which reads the
 * orientation sensor. Each test adds the sensors, builds the checker, sets a listener that writes
 * each callback as text into seen, sends an upright reading, a leaning one and a light reading
 * between start and stop, then compares the whole list.
 */
package com.quaroren.opencvcamera.PhoneOrientation;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CheckPhoneOrientationTest {
	private final Context context = RuntimeEnvironment.getApplication();
	private final SensorManager sensors = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
	private final List<String> seen = new ArrayList<String>();

	/**
	 * addSensor registers the new sensor with the shadow so it can be looked up by type and
	 * receive events.
	 */
	private Sensor sensor(int type) {
		Sensor sensor = ShadowSensor.newInstance(type);
		shadowOf(sensors).addSensor(sensor);
		return sensor;
	}

	private void send(Sensor sensor, float... values) {
		// Events are delivered at once to the listeners registered for that sensor, so seen is
		// updated before the next line runs.
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, values).build(), sensor);
	}

	@Test
	public void gravityTellsHowThePhoneLeans() {
		Sensor gravity = sensor(Sensor.TYPE_GRAVITY);
		Sensor light = sensor(Sensor.TYPE_LIGHT);
		CheckPhoneOrientation check = new CheckPhoneOrientation(context);
		check.setListener(new CheckPhoneOrientation.IGyroscopeListener() {
			public void onStateChanged(CheckPhoneOrientation.StateData data) {
				// Written as good flag, x state and z state, separated by spaces.
				seen.add(data.returnGood() + " " + data.xState() + " " + data.zState());
			}

			public void onLightUpdate(float value) {
				seen.add("light " + value);
			}
		});
		check.start();
		send(gravity, 0f, 9.7f, 0.5f);
		// x -2 and z 1 next to y 9, against the first reading's 0 and 0.5, gives "0 2 1": not
		// good, x state 2, z state 1.
		send(gravity, -2f, 9f, 1f);
		send(light, 300f);
		check.stop();
		// Sent after stop; the expected list has no fourth entry, so nothing may reach the
		// listener any more.
		send(gravity, 0f, 9.7f, 0f);
		assertEquals("[1 0 0, 0 2 1, light 300.0]", seen.toString());
	}

	@Test
	public void orientationSensorTellsTheDeviationFromUpright() {
		Sensor orientation = sensor(Sensor.TYPE_ORIENTATION);
		Sensor light = sensor(Sensor.TYPE_LIGHT);
		CheckPhoneOrientationByOrientationSensor check = new CheckPhoneOrientationByOrientationSensor(context, 5);
		check.setListener(new CheckPhoneOrientationByOrientationSensor.IOrientationSensorListener() {
			public void onStateChanged(CheckPhoneOrientationByOrientationSensor.OrientationSensorStateData data) {
				// Written as good flag, front-back state and left-right state.
				seen.add(data.returnGood() + " " + data.BeforeAndAfterState() + " " + data.leftAndRigthState());
			}

			public void onLightUpdate(float value) {
				seen.add("light " + value);
			}
		});
		check.start();
		// upright within 5 degrees, then pitched 12 and rolled 1.5 degrees from that
		send(orientation, 10f, -88f, 0f);
		send(orientation, 10f, -76f, 1.5f);
		send(light, 120f);
		check.stop();
		// The same state strings as the gravity test, followed by the light value.
		assertEquals("[1 0 0, 0 2 1, light 120.0]", seen.toString());
	}
}
