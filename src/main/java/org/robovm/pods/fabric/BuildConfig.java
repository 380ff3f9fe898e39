package org.robovm.pods.fabric;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
