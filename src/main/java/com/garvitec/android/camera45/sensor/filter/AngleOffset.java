package com.garvitec.android.camera45.sensor.filter;

/**
 * Alpha-beta filter that smooths raw sensor vectors: each sample corrects the predicted value by
 * alpha and its rate of change by beta.
 */
public class AngleOffset {
    /** Light, medium and strong smoothing. */
    public static final AngleOffset[] magneticPresets = {
            new AngleOffset(0.5f, 0.1f), new AngleOffset(0.2f, 0.02f), new AngleOffset(0.1f, 0.005f)};
    public static final AngleOffset[] accelerometerPresets = {
            new AngleOffset(0.6f, 0.15f), new AngleOffset(0.3f, 0.05f), new AngleOffset(0.15f, 0.01f)};

    public final float alpha;
    public final float beta;
    private float[] value;
    private float[] rate;

    public AngleOffset(float alpha, float beta) {
        this.alpha = alpha;
        this.beta = beta;
    }

    public float[] apply(float[] sample) {
        if (value == null) {
            value = sample.clone();
            rate = new float[sample.length];
            return value.clone();
        }
        for (int i = 0; i < value.length; i++) {
            float predicted = value[i] + rate[i];
            float residual = sample[i] - predicted;
            value[i] = predicted + alpha * residual;
            rate[i] += beta * residual;
        }
        return value.clone();
    }
}
