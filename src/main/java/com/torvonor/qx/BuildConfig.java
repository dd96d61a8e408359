package com.torvonor.qx;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
