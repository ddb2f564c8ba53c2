package com.test.conf;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
