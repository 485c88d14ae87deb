package com.taobao.jusdk;

public final class BuildConfig {
	
	public static final boolean DEBUG = true;
}
