package com.fenbetec.throughtrain;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
