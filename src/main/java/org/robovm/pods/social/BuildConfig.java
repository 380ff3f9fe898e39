package org.robovm.pods.social;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
