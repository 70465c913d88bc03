// Stand-in for ExoPlayer's MediaSource: here it carries the media's Uri.
package com.google.android.exoplayer2.source;

import android.net.Uri;

public interface MediaSource {

    Uri getUri();
}
