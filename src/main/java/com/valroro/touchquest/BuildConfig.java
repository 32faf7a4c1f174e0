package com.valroro.touchquest;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
