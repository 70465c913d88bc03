// Stand-in for ExoPlayer's DefaultExtractorsFactory (the platform player picks the extractor).
package com.google.android.exoplayer2.extractor;

public final class DefaultExtractorsFactory implements ExtractorsFactory {
}
