package com.taobao.android.sso;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
