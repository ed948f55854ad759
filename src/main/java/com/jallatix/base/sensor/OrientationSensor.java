/*
 * Keeps a running compass heading, in whole degrees from 0 to 359, computed from the accelerometer
 * and the magnetometer. A single lazily created instance registers one listener for both sensors.
 * Each event replaces the latest reading of its kind, recomputes the rotation matrix and the
 * orientation, and stores the heading, which getAzimuth returns as text.
 */
package com.jallatix.base.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.jallatix.base.context.AppContext;

public final class OrientationSensor {
    private static final Object LOCK = new Object();
    private static OrientationSensor instance;
    private SensorEventListener listener;
    private float[] accelerometer ;
    private float[] magnetometer ;
    private float[] orientation ;
    private float[] rotationMatrix ;
    private int azimuth;

    public static OrientationSensor getInstance(){
        // Double-checked creation: the lock is taken only while no instance exists, and the inner
        // check stops two racing threads from both constructing one.
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new OrientationSensor();
                }
            }
        }
        return instance ;
    }

    private OrientationSensor(){
        this.listener = new SensorEventListener() {


            @Override
            public void onSensorChanged(SensorEvent event) {
                switch(event.sensor.getType()){
                    case Sensor.TYPE_ACCELEROMETER:
                        // Keeps a reference to the event's values array rather than a copy; the
                        // latest reading of each kind feeds the next rotation computation.
                        accelerometer = event.values;
                        break;
                    case Sensor.TYPE_MAGNETIC_FIELD:
                        magnetometer = event.values;
                        break;
                }
                // getRotationMatrix returns false when the readings are unusable, for example
                // while a vector is still at its zero start; azimuth then keeps its last value.
                if(SensorManager.getRotationMatrix(rotationMatrix,null,accelerometer,magnetometer)){
                    SensorManager.getOrientation(rotationMatrix, orientation);
                    // orientation[0] is in radians from -π to π. The cast truncates toward zero
                    // and negative results are shifted: -90.4° becomes -90 and then 270.
                    azimuth = (int) Math.toDegrees(orientation[0]);
                    if(azimuth < 0){
                        azimuth = 360 + azimuth ;
                    }
                }
            }

            @Override
            public void onAccuracyChanged(Sensor sensor, int i) {

            }
        };

        this.accelerometer = new float[3];
        this.magnetometer = new float[3];
        this.orientation = new float[3];
        this.rotationMatrix = new float[9];

        try {
            SensorManager sensorManager = (SensorManager) AppContext.getContext().getSystemService(Context.SENSOR_SERVICE);
            boolean registered = sensorManager.registerListener(listener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI);
            // Both registrations must succeed; otherwise the listener is removed from both sensors
            // so it never runs on one alone. A missing sensor makes registerListener return false.
            registered = registered & sensorManager.registerListener(listener, sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD), SensorManager.SENSOR_DELAY_UI);
            if(!registered){
                sensorManager.unregisterListener(listener);
            }
        } catch (Exception e) {
        }

    }

    /**
     * Unregisters the listener when the object is collected; failures such as a missing context
     * are ignored.
     */
    @Override
    protected void finalize() throws Throwable {
        try {
            SensorManager sensorManager = (SensorManager) AppContext.getContext().getSystemService(Context.SENSOR_SERVICE);
            sensorManager.unregisterListener(listener);
        } catch (Exception e) {
        }
        super.finalize();
    }

    public String getAzimuth() {
        return String.valueOf(azimuth);
    }
}
