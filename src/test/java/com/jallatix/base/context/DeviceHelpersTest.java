package com.jallatix.base.context;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;

import com.jallatix.base.sensor.OrientationSensor;

import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DeviceHelpersTest {
	private Application mApp;

	@Before
	public void init() {
		// Robolectric makes a new application for each test, so AppContext is pointed at it again
		// before every test. getContext is expected to return this same object.
		mApp = RuntimeEnvironment.getApplication();
		AppContext.init(mApp);
	}

	@Test
	public void appContextGivesContextMainThreadServicesAndPermissions() {
		assertSame(mApp, AppContext.getContext());
		final AtomicBoolean ran = new AtomicBoolean();
		AppContext.postToMainThread(new Runnable() {
			@Override
			public void run() {
				ran.set(Looper.myLooper() == Looper.getMainLooper());
			}
		});
		// postToMainThread only queues the runnable. It runs when the main looper is idled, so
		// without this call ran stays false.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ran.get());
		assertNotNull(AppContext.getConnectivityManager());
		// Permissions are those of the test application: INTERNET is expected to be granted and
		// CAMERA not.
		assertTrue(AppContext.hasPermission(Manifest.permission.INTERNET));
		assertFalse(AppContext.hasPermission(Manifest.permission.CAMERA));
	}

	@Test
	public void packageUtilsTellsInstalledUpdatedAndValidApk() {
		PackageInfo plugin = new PackageInfo();
		plugin.packageName = "com.example.plugin";
		plugin.firstInstallTime = 1000L;
		plugin.lastUpdateTime = 2000L;
		shadowOf(mApp.getPackageManager()).installPackage(plugin);

		assertTrue(PackageUtils.isInstalled("com.example.plugin"));
		assertTrue(PackageUtils.isUpdated("com.example.plugin"));
		assertFalse(PackageUtils.isUpdated(mApp.getPackageName()));
		assertFalse(PackageUtils.isInstalled("com.example.absent"));
		assertTrue(PackageUtils.isApkValid(mApp.getPackageCodePath()));
		assertFalse(PackageUtils.isApkValid(mApp.getFilesDir().getPath()));
	}

	@Test
	public void orientationSensorTurnsAccelerometerAndMagnetometerIntoAzimuth() {
		SensorManager manager = (SensorManager) mApp.getSystemService(Context.SENSOR_SERVICE);
		ShadowSensorManager shadow = shadowOf(manager);
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		Sensor magnetometer = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
		// Both sensors are registered before getInstance. Events sent later reach only listeners
		// that are already registered.
		shadow.addSensor(accelerometer);
		shadow.addSensor(magnetometer);

		OrientationSensor sensor = OrientationSensor.getInstance();
		// lying flat, with magnetic north along the device's -x axis: its top points east
		shadow.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
				.setValues(new float[] { 0f, 0f, 9.81f }).setTimestamp(1L).build());
		shadow.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(magnetometer)
				.setValues(new float[] { -30f, 0f, -40f }).setTimestamp(2L).build());
		// getAzimuth returns whole degrees as text. The delta of 1 allows for rounding around the
		// expected 90.
		assertEquals(90, Integer.parseInt(sensor.getAzimuth()), 1);
	}
}
