// Stand-in for Baidu TTS's SpeechSynthesizer: a plain engine that speaks nothing but reports start and finish of each speak on the main Looper.
package com.baidu.tts.client;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class SpeechSynthesizer {

    public static final String PARAM_TTS_TEXT_MODEL_FILE = "tts_text_model_file";
    public static final String PARAM_TTS_SPEECH_MODEL_FILE = "tts_speech_model_file";
    public static final String PARAM_TTS_LICENCE_FILE = "tts_license_file";
    public static final String PARAM_SPEAKER = "spd_speaker";
    public static final String PARAM_SPEED = "speed";
    public static final String PARAM_VOLUME = "volume";
    public static final String PARAM_MIX_MODE = "mix_mode";
    public static final String MIX_MODE_HIGH_SPEED_SYNTHESIZE = "HIGH_SPEED_SYNTHESIZE";

    private static SpeechSynthesizer instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private SpeechSynthesizerListener listener;
    private int nextId;

    public static synchronized SpeechSynthesizer getInstance() {
        if (instance == null) {
            instance = new SpeechSynthesizer();
        }
        return instance;
    }

    public void setContext(Context context) {
    }

    public void setSpeechSynthesizerListener(SpeechSynthesizerListener listener) {
        this.listener = listener;
    }

    public void setParam(String key, String value) {
    }

    public void setAppId(String appId) {
    }

    public void setApiKey(String apiKey, String secretKey) {
    }

    public void initTts(TtsMode mode) {
    }

    public void loadEnglishModel(String textModelFile, String speechModelFile) {
    }

    public int speak(String text) {
        final String id = String.valueOf(nextId++);
        handler.post(new Runnable() {
            @Override
            public void run() {
                SpeechSynthesizerListener l = listener;
                if (l != null) {
                    // Only start and finish are reported, back to back and with no sound; Baidu's
                    // engine also reports synthesis start, data and finish and speech progress,
                    // and finishes only when the audio ends.
                    l.onSpeechStart(id);
                    l.onSpeechFinish(id);
                }
            }
        });
        return 0;
    }

    public void pause() {
    }

    public void resume() {
    }

    /** Drops the speech not yet reported, as the engine does not report what it stopped. */
    public void stop() {
        handler.removeCallbacksAndMessages(null);
    }

    public void release() {
        stop();
        listener = null;
    }
}
