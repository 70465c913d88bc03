// Stand-in for ExoPlayer's SimpleExoPlayer: hands on to android.media.MediaPlayer and reports ExoPlayer's states (1 idle, 2 buffering, 3 ready, 4 ended).
package com.google.android.exoplayer2;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;

import com.google.android.exoplayer2.source.MediaSource;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SimpleExoPlayer implements ExoPlayer {

    public interface VideoListener {

        void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio);

        void onRenderedFirstFrame();
    }

    private final Context context;
    private final MediaPlayer mediaPlayer = new MediaPlayer();
    /**
     * Only onPlayerStateChanged and onPlayerError are ever called on these listeners; ExoPlayer
     * also reports timeline, track, loading and position changes.
     */
    private final List<Player.EventListener> listeners = new CopyOnWriteArrayList<>();
    private VideoListener videoListener;
    private boolean playWhenReady;
    private boolean prepared;
    private int state = 1;
    private int scalingMode = MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT;

    SimpleExoPlayer(Context context) {
        this.context = context.getApplicationContext();
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                mp.setVideoScalingMode(scalingMode);
                if (playWhenReady) {
                    mp.start();
                }
                setState(3);
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                setState(4);
            }
        });
        mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START && videoListener != null) {
                    videoListener.onRenderedFirstFrame();
                } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                    setState(2);
                } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                    setState(3);
                }
                return false;
            }
        });
        mediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                if (videoListener != null) {
                    // Rotation is always 0 and the pixel ratio always 1 here, whereas ExoPlayer
                    // reports the video's own unapplied rotation and pixel aspect ratio.
                    videoListener.onVideoSizeChanged(width, height, 0, 1f);
                }
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                prepared = false;
                for (Player.EventListener l : listeners) {
                    l.onPlayerError(new ExoPlaybackException("MediaPlayer error " + what + "/" + extra));
                }
                setState(1);
                return true;
            }
        });
    }

    private void setState(int newState) {
        if (state != newState) {
            state = newState;
            for (Player.EventListener l : listeners) {
                l.onPlayerStateChanged(playWhenReady, state);
            }
        }
    }

    public void addListener(Player.EventListener listener) {
        listeners.add(listener);
    }

    public void setVideoListener(VideoListener listener) {
        videoListener = listener;
    }

    public void setVideoSurfaceView(SurfaceView surfaceView) {
        SurfaceHolder holder = surfaceView.getHolder();
        holder.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder h) {
                mediaPlayer.setDisplay(h);
            }

            @Override
            public void surfaceChanged(SurfaceHolder h, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder h) {
                mediaPlayer.setDisplay(null);
            }
        });
        if (holder.getSurface() != null && holder.getSurface().isValid()) {
            mediaPlayer.setDisplay(holder);
        }
    }

    public void setVideoTextureView(TextureView textureView) {
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
                mediaPlayer.setSurface(new Surface(texture));
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
                mediaPlayer.setSurface(null);
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture texture) {
            }
        });
        if (textureView.isAvailable()) {
            mediaPlayer.setSurface(new Surface(textureView.getSurfaceTexture()));
        }
    }

    /** Modes 1 (fit) and 2 (fit with cropping) have the same values in MediaPlayer. */
    public void setVideoScalingMode(int mode) {
        scalingMode = mode;
        if (prepared) {
            mediaPlayer.setVideoScalingMode(mode);
        }
    }

    /** Repeat modes 1 (one) and 2 (all) both loop the single source. */
    public void setRepeatMode(int repeatMode) {
        mediaPlayer.setLooping(repeatMode != 0);
    }

    public void prepare(MediaSource mediaSource) {
        prepared = false;
        mediaPlayer.reset();
        try {
            mediaPlayer.setDataSource(context, mediaSource.getUri());
        } catch (Exception e) {
            for (Player.EventListener l : listeners) {
                l.onPlayerError(new ExoPlaybackException(e.toString()));
            }
            return;
        }
        setState(2);
        mediaPlayer.prepareAsync();
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady == playWhenReady) {
            return;
        }
        this.playWhenReady = playWhenReady;
        if (prepared && state != 4) {
            if (playWhenReady) {
                mediaPlayer.start();
            } else {
                mediaPlayer.pause();
            }
        }
        for (Player.EventListener l : listeners) {
            l.onPlayerStateChanged(playWhenReady, state);
        }
    }

    public long getDuration() {
        // Gives 0 before preparation; ExoPlayer gives C.TIME_UNSET while the duration is unknown.
        return prepared ? mediaPlayer.getDuration() : 0;
    }

    public long getCurrentPosition() {
        return prepared ? mediaPlayer.getCurrentPosition() : 0;
    }

    public void stop() {
        if (prepared) {
            mediaPlayer.stop();
        }
        prepared = false;
        setState(1);
    }

    public void release() {
        listeners.clear();
        videoListener = null;
        mediaPlayer.release();
    }
}
