package com.torberia.bubblepicker;

public final class BuildConfig {
}
