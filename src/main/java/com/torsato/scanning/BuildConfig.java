package com.torsato.scanning;

public final class BuildConfig {

	public final static boolean DEBUG = true;
}
