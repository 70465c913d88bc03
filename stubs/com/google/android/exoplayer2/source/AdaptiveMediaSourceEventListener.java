// Stand-in for ExoPlayer's AdaptiveMediaSourceEventListener.
package com.google.android.exoplayer2.source;

public interface AdaptiveMediaSourceEventListener {
}
