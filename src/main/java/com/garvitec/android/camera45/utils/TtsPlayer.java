/*
 * Holds one process-wide text-to-speech player built on the Baidu SpeechSynthesizer. init copies
 * the voice model and license assets from the APK into a storage folder. It then configures the
 * engine with those paths, voice, speed, volume and mix mode, and loads the English models. speak,
 * pause, stop and resume forward to the engine and do nothing while it is null, that is, before
 * init or after release. The player listens to the engine itself and forwards only the
 * speech-finished event to the callback set with setCallback.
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

public class TtsPlayer implements SpeechSynthesizerListener {

    private Context appContext;
    private String dirPath;
    private SpeechSynthesizer synthesizer;
    private SpeechFinishCallback callback;

    /**
     * volatile makes the fully built instance visible to other threads that read it in the
     * double-checked lock in getInstance.
     */
    private static volatile TtsPlayer instance;

    /**
     * The first check skips locking once the instance exists. The second check, inside the lock,
     * stops two threads that both saw null from each creating a player.
     */
    public static TtsPlayer getInstance() {
        if (instance == null) {
            synchronized (TtsSpeaker.class) {
                if (instance == null) {
                    instance = new TtsPlayer();
                }
            }
        }
        return instance;
    }

    private TtsPlayer() {
    }

    public void init(Context context) {
        // The application context is kept rather than the caller's, because this object lives for
        // the whole process.
        appContext = context.getApplicationContext();
        // Assets are copied first so that the files named by the parameters below exist on disk
        // before initTts runs.
        prepareResources();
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
        // initTts runs only after all parameters are set, and the English models are loaded
        // afterwards from the copied files.
        synthesizer.initTts(TtsMode.MIX);
        synthesizer.loadEnglishModel(dirPath + "/" + "bd_etts_text_en.dat", dirPath + "/" + "bd_etts_speech_female_en.dat");

    }

    private void prepareResources() {
        // The folder is resolved once and reused on later init calls.
        if (dirPath == null) {
            dirPath = FileUtils.getStoragePath(appContext, "baiduTTS");
        }
        createDirIfMissing(dirPath);
        // Passing false keeps files copied by an earlier run, so only missing files are copied.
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

    private void copyAsset(boolean isCover, String source, String dest) {
        InputStream is = null;
        FileOutputStream os = null;
        try {
            File file = new File(dest);
            // The condition is true when overwriting is requested or when the destination does not
            // exist yet.
            if (isCover || (!isCover && !file.exists())) {
                is = appContext.getResources().getAssets().open(source);
                os = new FileOutputStream(dest);
                byte[] buffer = new byte[1024];
                int size = 0;
                // read returns -1 at the end of the asset, which ends the loop. Each pass writes
                // exactly the bytes read, so a 2500-byte asset is written as 1024, 1024 and 452
                // bytes.
                while ((size = is.read(buffer, 0, 1024)) >= 0) {
                    os.write(buffer, 0, size);
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            // os is non-null only once the destination was opened, so a partly written file is
            // deleted and a later run copies it again. FileNotFoundException is caught first and
            // deletes nothing.
            if (os != null) {
                new File(dest).delete();
            }
        } finally {
            // Both streams are closed in finally whether the copy succeeded or failed; an error
            // while closing is only printed.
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

    public void speak(String desc) {
        Log.d("45camera", "=====desc====" + desc);
        // Empty or null text and a missing engine are ignored silently. A negative result from the
        // engine is only printed, so callers get no error.
        if (!TextUtils.isEmpty(desc) && synthesizer != null) {
            int result = synthesizer.speak(desc);
            if (result < 0) {
                System.out.println("error,please look up error code in doc or URL:http://yuyin.baidu.com/docs/tts/122 ");
            }
        }
    }

    public void setCallback(SpeechFinishCallback callback) {
        this.callback = callback;
    }

    public void pause() {
        if (synthesizer != null) {
            synthesizer.pause();
        }
    }

    public void stop() {
        if (synthesizer != null) {
            synthesizer.stop();
        }
    }

    public void resume() {
        if (synthesizer != null) {
            synthesizer.resume();
        }
    }

    public void release() {
        if (synthesizer != null) {
            synthesizer.stop();
            synthesizer.release();
            // Clearing the reference turns later speak, pause, stop, resume and release calls into
            // no-ops until init runs again.
            synthesizer = null;
        }
    }


    @Override
    public void onSpeechStart(String s) {
    }

    @Override
    public void onSpeechProgressChanged(String s, int i) {
    }

    @Override
    public void onSpeechFinish(String s) {
        // Any exception from the callback is swallowed, including the NullPointerException raised
        // when no callback was set, so it does not propagate out of the engine's listener call.
        try {
            callback.onComplete();
        }catch (Exception e){ }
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
    public void onError(String s, SpeechError speechError) {
    }

    /**
     * Implemented by callers that need to know when the engine has finished speaking.
     */
    public interface SpeechFinishCallback {
        void onComplete();
    }
}
