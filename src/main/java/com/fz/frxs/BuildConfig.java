package com.fz.frxs;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
