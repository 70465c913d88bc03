// Stand-in for ExoPlayer's ExoPlaybackException.
package com.google.android.exoplayer2;

public class ExoPlaybackException extends Exception {

    /**
     * The real class hides its constructors and offers static factory methods instead.
     */
    public ExoPlaybackException(String message) {
        super(message);
    }
}
