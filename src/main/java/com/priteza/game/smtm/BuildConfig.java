package com.priteza.game.smtm;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
