package com.zalrera.lovephotoart;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
