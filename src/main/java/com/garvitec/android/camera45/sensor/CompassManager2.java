/*
 * Turns sensor events into a compass heading and pitch for a listener, plus a held-still signal.
 * start registers the rotation vector sensor; if that fails, it prepares two AngleOffset filters
 * and falls back to the magnetometer and accelerometer. onSensorChanged routes rotation vector
 * events to one path and other sensor events to a path that combines the latest reading of each
 * sensor. Both paths remap axes, compute orientation and call onOrientationChanged. They then feed
 * the heading to reportAlignment, which compares it against the previous heading kept in
 * lastHeading.
 */
package com.garvitec.android.camera45.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.Log;

import com.garvitec.android.camera45.sensor.filter.AngleOffset;
import com.garvitec.android.camera45.utils.BearingUtils;

public class CompassManager2 implements SensorEventListener {

    /**
     * 方向监听
     */
    public interface OrientationListener {
        /**
         * angle is the azimuth after BearingUtils.normalizeDegrees; pitch is passed as
         * SensorManager.getOrientation gives it, in radians.
         */
        void onOrientationChanged(double angle, double pitch);
        void onFallbackStart();
        void onSensorsUnavailable();
        void onAlignmentChanged(boolean aligned);
    }

    private SensorManager sensorManager;
    private Sensor accelerometer;
    private Sensor magnetometer;
    private Sensor rotationSensor;
    private float[] accelValues = new float[3];
    private float[] magnetValues = new float[3];

    private float[] rotationMatrix = new float[16];
    private float[] inclinationMatrix = new float[16];

    private float[] orientationAngles = new float[3];

    private OrientationListener callback;
    /**
     * Largest heading change between two readings that still counts as aligned; static, so all
     * instances share it.
     */
    private static double threshold = .1d;

    private int counter = 0;

    /**
     * -1 marks that no heading has been seen yet, so the first reading reports no alignment.
     */
    private double lastHeading = -1;

    float[] gravity = new float[3];

    float[] filteredValues = new float[3];

    AngleOffset rotationOffset;
    AngleOffset magneticOffset;
    public CompassManager2(Context context, OrientationListener listener) {
        this.callback = listener;
        this.sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        this.rotationSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
        this.magnetometer = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        this.accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

    }

    public boolean start() {
        if (!sensorManager.registerListener(this, rotationSensor, SensorManager.SENSOR_DELAY_UI)) {
            Log.d("SceneCompassManager", "Rotation vector not available");
            // The offsets are built before the fallback sensors are registered, since
            // handleSensorData applies them to every accelerometer and magnetometer event.
            rotationOffset = new AngleOffset(AngleOffset.magneticPresets[2].alpha,
                    AngleOffset.magneticPresets[2].beta);
            magneticOffset = new AngleOffset(AngleOffset.accelerometerPresets[2].alpha,
                    AngleOffset.accelerometerPresets[2].beta);
            if (callback != null) {
                callback.onFallbackStart();
            }
            // The && short-circuits: if the magnetometer fails to register, the accelerometer is
            // not tried. false is returned only when registration fails and a callback is set.
            if (!(sensorManager.registerListener(this, magnetometer, SensorManager.SENSOR_DELAY_GAME)
                    && sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_GAME))
                    && callback != null) {
                Log.i("45camera","========maccsensor1");
                callback.onSensorsUnavailable();
                return false;
            }
        }
        return true;
    }

    public void stop() {
        sensorManager.unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ROTATION_VECTOR) {
            handleRotationVector(event);
        } else {
            handleSensorData(event);
        }
    }

    private void handleRotationVector(SensorEvent event) {
        float[] rotationValues = new float[3];
        // A local 3x3 matrix, separate from the 16-element field used by the fallback path.
        float[] rotationMatrix = new float[9];
        SensorManager.getRotationMatrixFromVector(rotationMatrix, event.values);
        SensorManager.remapCoordinateSystem(rotationMatrix, SensorManager.AXIS_X, SensorManager.AXIS_Z, rotationMatrix);
        SensorManager.getOrientation(rotationMatrix, rotationValues);
        double angle = BearingUtils.normalizeDegrees(rotationValues[0]);
        if (callback != null) {
            callback.onOrientationChanged(angle, rotationValues[1]);
        }
        reportAlignment(angle);
    }

    private void handleSensorData(SensorEvent event) {
        switch (event.sensor.getType()) {
            case Sensor.TYPE_ACCELEROMETER:
                // Each reading is copied into its own array because filteredValues is shared by
                // both sensors and replaced on every event.
                filteredValues = magneticOffset.apply(event.values);
                accelValues[0] = filteredValues[0];
                accelValues[1] = filteredValues[1];
                accelValues[2] = filteredValues[2];
                break;
            case Sensor.TYPE_MAGNETIC_FIELD:
                filteredValues = rotationOffset.apply(event.values);
                magnetValues[0] = filteredValues[0];
                magnetValues[1] = filteredValues[1];
                magnetValues[2] = filteredValues[2];
                break;
            default:
                return;
        }
        // Uses the newest reading from each sensor; until both have reported, the other array
        // still holds its initial zeros.
        SensorManager.getRotationMatrix(rotationMatrix, inclinationMatrix, accelValues, magnetValues);
        SensorManager.remapCoordinateSystem(rotationMatrix, SensorManager.AXIS_X, SensorManager.AXIS_Z, rotationMatrix);
        SensorManager.getOrientation(rotationMatrix, orientationAngles);
        double angle = BearingUtils.normalizeDegrees(orientationAngles[0]);
        if (callback != null) {
            callback.onOrientationChanged(angle, orientationAngles[1]);
        }
        reportAlignment(angle);
    }

    /**
     * The phone counts as aligned (held still) while the heading moves less than threshold
     * degrees between readings.
     */
    private void reportAlignment(double angle) {
        if (callback != null && lastHeading >= 0) {
            // Wraps the difference around the circle: 359.95 and 0.02 give diff 359.93, and
            // min(359.93, 0.07) = 0.07, which is under 0.1, so the phone counts as aligned.
            double diff = Math.abs(angle - lastHeading) % 360;
            callback.onAlignmentChanged(Math.min(diff, 360 - diff) < threshold);
        }
        lastHeading = angle;
    }



    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
