/*
 * Wraps a Baidu SpeechSynthesizer for text-to-speech, with one engine set-up per instance. The
 * constructor first copies the voice model, license and English model assets into a storage
 * folder. It then configures the engine with those paths, voice, speed, volume and mix mode, and
 * loads the English models. After that, speak, pause, stop, resume and release forward to the
 * engine. The engine's speech-finished event goes to the listener set with setCallback, and the
 * other listener events are ignored.
 */
package com.garvitec.android.camera45.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.tts.client.SpeechError;
import com.baidu.tts.client.SpeechSynthesizer;
import com.baidu.tts.client.SpeechSynthesizerListener;
import com.baidu.tts.client.TtsMode;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class TtsSpeaker implements SpeechSynthesizerListener {

    private Context appContext;
    private SpeechSynthesizer synthesizer;
    private SpeechFinishListener callback;
    private String dirPath;

    public TtsSpeaker(Context context) {
        // Only the application context is kept, so the speaker does not hold on to the Activity
        // that was passed in.
        appContext = context.getApplicationContext();
        // Order matters here: the files must be on disk before initEngine points the engine at
        // them.
        prepareResources();
        initEngine();
    }

    private void prepareResources() {
        // dirPath is null on the first call, so the folder is resolved here once per instance.
        if (dirPath == null) {
            dirPath = FileUtils.getStoragePath(appContext, "baiduTTS");
        }
        createDirIfMissing(dirPath);
        // With false, files already present from an earlier run are not copied again.
        copyAsset(false, "bd_etts_speech_female.dat", dirPath + "/" + "bd_etts_speech_female.dat");
        copyAsset(false, "bd_etts_text.dat", dirPath + "/" + "bd_etts_text.dat");
        copyAsset(false, "temp_license", dirPath + "/" + "temp_license");
        copyAsset(false, "english/bd_etts_speech_female_en.dat", dirPath + "/" + "bd_etts_speech_female_en.dat");
        copyAsset(false, "english/bd_etts_text_en.dat", dirPath + "/" + "bd_etts_text_en.dat");
    }

    private void createDirIfMissing(String dirName) {
        File file = new File(dirName);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    /**
     * Copies one asset to dest. With isCover false, an existing dest is kept as is, even if it is
     * incomplete. A copy that fails after dest was opened removes the partial dest, so the next
     * call copies it again. Errors are otherwise only printed.
     */
    private void copyAsset(boolean isCover, String source, String dest) {
        InputStream is = null;
        FileOutputStream os = null;
        try {
            File file = new File(dest);
            // Copying happens when overwriting is requested or when dest does not exist yet.
            if (isCover || (!isCover && !file.exists())) {
                is = appContext.getResources().getAssets().open(source);
                os = new FileOutputStream(dest);
                byte[] buffer = new byte[1024];
                int size = 0;
                // For example, a 2500-byte asset is written in chunks of 1024, 1024 and 452 bytes,
                // then read returns -1 and the loop ends.
                while ((size = is.read(buffer, 0, 1024)) >= 0) {
                    os.write(buffer, 0, size);
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            if (os != null) {
                new File(dest).delete();
            }
        } finally {
            // Closing in finally releases both streams on success and on failure; close errors are
            // only printed.
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void initEngine() {
        synthesizer = SpeechSynthesizer.getInstance();
        synthesizer.setContext(appContext);
        synthesizer.setSpeechSynthesizerListener(this);
        // 文本模型文件路径
        synthesizer.setParam(SpeechSynthesizer.PARAM_TTS_TEXT_MODEL_FILE, dirPath + "/"
                + "bd_etts_text.dat");
        // 声学模型文件路径
        synthesizer.setParam(SpeechSynthesizer.PARAM_TTS_SPEECH_MODEL_FILE, dirPath + "/"
                + "bd_etts_speech_female.dat");
        // 授权文件路径
        synthesizer.setParam(SpeechSynthesizer.PARAM_TTS_LICENCE_FILE, dirPath + "/"
                + "temp_license");
        synthesizer.setAppId("YOUR_APP_ID");
        synthesizer.setApiKey("YOUR_API_KEY", "YOUR_SECRET_KEY");
        //发音人
        synthesizer.setParam(SpeechSynthesizer.PARAM_SPEAKER, "4");
        //语速
        synthesizer.setParam(SpeechSynthesizer.PARAM_SPEED, "4");
        //音量
        synthesizer.setParam(SpeechSynthesizer.PARAM_VOLUME, "9");
        //混合模式
        synthesizer.setParam(SpeechSynthesizer.PARAM_MIX_MODE, SpeechSynthesizer.MIX_MODE_HIGH_SPEED_SYNTHESIZE);
        // initTts runs only after every path and voice parameter is set, and the English model is
        // loaded afterwards.
        synthesizer.initTts(TtsMode.MIX);
        synthesizer.loadEnglishModel(dirPath + "/" + "bd_etts_text_en.dat", dirPath + "/" + "bd_etts_speech_female_en.dat");
    }

    public void speak(String desc) {
        Log.d("45camera", "=====desc====" + desc);
        // Null or empty text is skipped. A negative result code is only printed, so callers get no
        // error.
        if (!TextUtils.isEmpty(desc)) {
            int result = synthesizer.speak(desc);
            if (result < 0) {
                System.out.println("error,please look up error code in doc or URL:http://yuyin.baidu.com/docs/tts/122 ");
            }
        }
    }

    public void setCallback(SpeechFinishListener callback) {
        this.callback = callback;
    }

    public void pause() {
        synthesizer.pause();
    }

    public void stop() {
        synthesizer.stop();
    }

    public void resume() {
        synthesizer.resume();
    }

    public void release() {
        synthesizer.release();
    }

    @Override
    public void onSpeechFinish(String s) {
        // Without a listener, the finish event is simply dropped.
        if (callback != null) {
            callback.onComplete();
        }
    }

    @Override
    public void onSpeechStart(String s) {
    }

    @Override
    public void onSpeechProgressChanged(String s, int i) {
    }

    @Override
    public void onSynthesizeStart(String s) {
    }

    @Override
    public void onSynthesizeDataArrived(String s, byte[] bytes, int i) {
    }

    @Override
    public void onSynthesizeFinish(String s) {
    }

    @Override
    public void onError(String error, SpeechError speechError) {
    }

    /**
     * Callers implement this to learn when spoken text has finished playing.
     */
    public interface SpeechFinishListener {
        void onComplete();
    }
}
