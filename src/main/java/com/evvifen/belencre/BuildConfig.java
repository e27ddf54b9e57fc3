package com.evvifen.belencre;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
