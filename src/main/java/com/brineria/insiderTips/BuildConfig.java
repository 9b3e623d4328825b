package com.brineria.insiderTips;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
