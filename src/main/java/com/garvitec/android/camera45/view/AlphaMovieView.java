/*
 * Plays an asset video on a transparent TextureView with a looping MediaPlayer. A player needs
 * both a surface and a non-empty asset name: setVideoFromAssets starts one at once if the surface
 * exists, and otherwise onSurfaceTextureAvailable starts it later. prepareAsync prepares without
 * blocking the caller; onPrepared then starts playback unless pauseVideo was called, and the
 * paused flag carries over to new players.
 */
package com.garvitec.android.camera45.view;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;

/**
 * Transparent texture view that loops a video from assets. An empty name stops the video.
 */
public class AlphaMovieView extends TextureView implements TextureView.SurfaceTextureListener {
    private MediaPlayer player;
    /**
     * Non-null only between onSurfaceTextureAvailable and onSurfaceTextureDestroyed.
     */
    private Surface surface;
    private String assetName = "";
    private boolean paused;
    /**
     * True once the current player has finished preparing, so resumeVideo never starts an
     * unprepared player.
     */
    private boolean prepared;

    public AlphaMovieView(Context context) {
        this(context, null);
    }

    public AlphaMovieView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A non-opaque view lets the content behind it show through the video's transparent areas.
        setOpaque(false);
        setSurfaceTextureListener(this);
    }

    public void setVideoFromAssets(String name) {
        assetName = name == null ? "" : name;
        // The old player is released before a new one is made, so at most one exists; with an
        // empty name, none is created.
        releasePlayer();
        if (surface != null) startPlayer();
    }

    public void pauseVideo() {
        paused = true;
        if (player != null && player.isPlaying()) player.pause();
    }

    public void resumeVideo() {
        paused = false;
        if (player != null && prepared && !player.isPlaying()) player.start();
    }

    private void startPlayer() {
        if (TextUtils.isEmpty(assetName)) return;
        try {
            AssetFileDescriptor fd = getContext().getAssets().openFd(assetName);
            player = new MediaPlayer();
            player.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
            // The descriptor is closed once setDataSource has taken it.
            fd.close();
            player.setSurface(surface);
            player.setLooping(true);
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    prepared = true;
                    if (!paused) mp.start();
                }
            });
            player.prepareAsync();
        } catch (Exception e) {
            Log.e("AlphaMovieView", "cannot play " + assetName, e);
            // A failure releases the half-built player, leaving player null.
            releasePlayer();
        }
    }

    private void releasePlayer() {
        if (player != null) {
            player.release();
            player = null;
            prepared = false;
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        surface = new Surface(texture);
        startPlayer();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        releasePlayer();
        surface.release();
        surface = null;
        // Returning true lets TextureView release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }
}
