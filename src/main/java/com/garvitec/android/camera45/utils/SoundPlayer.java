/*
 * Plays short sound resources through one MediaPlayer held by a single lazily created instance on
 * the application context. Starting a sound always releases the previous player first. replay
 * restarts a sound that is still playing, and release stops and frees the current player.
 */
package com.garvitec.android.camera45.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;

public class SoundPlayer {

    @SuppressLint("StaticFieldLeak")
    private static SoundPlayer instance;
    private Context appContext;
    private MediaPlayer player;

    private SoundPlayer(Context context) {
        appContext = context.getApplicationContext();
    }

    public static SoundPlayer getInstance(Context context) {
        if (instance == null) {
            instance = new SoundPlayer(context);
        }
        return instance;
    }

    public void play(final int resId) {
        // Releasing first means the check below always finds player null, so each call creates a
        // new player.
        release();

        if (null == player) {
            // create also prepares the player; if it returns null, the next call throws and the
            // catch below logs it.
            player = MediaPlayer.create(appContext, resId);
        }
        try {
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.start();
            player.setLooping(false);
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {

                }
            });

            player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // The failing player is released without stopping it or playing again, so a
                    // sound that always fails is not retried over and over. Returning true marks
                    // the error as handled.
                    if (player == mp) {
                        player = null;
                    }
                    mp.release();
                    return true;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("media", "error" + e.getMessage());
        }
    }

    public void replay(int resId) {
        // While playing, it jumps back to the start without recreating the player; otherwise it
        // starts afresh through play.
        if (null != player && player.isPlaying()) {
            player.seekTo(0);
        } else {
            play(resId);
        }
    }

    public void release() {
        if (null != player) {
            // Stops before releasing, and the field is cleared so later calls see no player.
            player.stop();
            player.release();
            player = null;
        }
    }
}
