/*
 * Reads and writes the app's on/off settings as booleans in a private SharedPreferences file named
 * config. Each setting has a get/set pair built on the shared get and set helpers. A getter's
 * default applies until its setter is first called. Setters write through commit and return
 * whether the write succeeded.
 */
package com.torsato.scanning.config;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 设置项的读写，保存在SharedPreferences中
 * 除"允许重复记录"外默认全部开启
 */
public class ConfigManager {

	private static final String NAME = "config";

	/**
	 * Returns def when the key has never been written.
	 */
	private static boolean get(Context context, String key, boolean def) {
		return prefs(context).getBoolean(key, def);
	}

	private static boolean set(Context context, String key, boolean value) {
		// commit writes to disk before returning, so the setter's result reports whether the value
		// was stored.
		return prefs(context).edit().putBoolean(key, value).commit();
	}

	/**
	 * Looked up on every call; MODE_PRIVATE makes the file readable only by this app.
	 */
	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static boolean getBarcode(Context context) {
		return get(context, "barcode", true);
	}

	public static boolean setBarcode(Context context, boolean on) {
		return set(context, "barcode", on);
	}

	public static boolean getWebrequest(Context context) {
		return get(context, "webrequest", true);
	}

	public static boolean setWebrequest(Context context, boolean on) {
		return set(context, "webrequest", on);
	}

	public static boolean getQrcode(Context context) {
		return get(context, "qrcode", true);
	}

	public static boolean setQrcode(Context context, boolean on) {
		return set(context, "qrcode", on);
	}

	public static boolean getDmcode(Context context) {
		return get(context, "dmcode", true);
	}

	public static boolean setDmcode(Context context, boolean on) {
		return set(context, "dmcode", on);
	}

	/**
	 * Checked by CaptureActivity before it plays the beep for a successful decode.
	 */
	public static boolean getPlay_codealert(Context context) {
		return get(context, "play_codealert", true);
	}

	public static boolean setPlay_codealert(Context context, boolean on) {
		return set(context, "play_codealert", on);
	}

	/**
	 * Checked after a successful decode to decide on the 200 ms vibration.
	 */
	public static boolean getVibration_codealert(Context context) {
		return get(context, "vibration_codealert", true);
	}

	public static boolean setVibration_codealert(Context context, boolean on) {
		return set(context, "vibration_codealert", on);
	}

	/**
	 * When false, scans are not written to history and get an unsaved item instead.
	 */
	public static boolean getOn_codehistory(Context context) {
		return get(context, "on_codehistory", true);
	}

	public static boolean setOn_codehistory(Context context, boolean on) {
		return set(context, "on_codehistory", on);
	}

	/**
	 * Decides whether CreateActivity records the generated text in history.
	 */
	public static boolean getOn_createcodehistory(Context context) {
		return get(context, "on_createcodehistory", true);
	}

	public static boolean setOn_createcodehistory(Context context, boolean on) {
		return set(context, "on_createcodehistory", on);
	}

	/**
	 * The only setting that defaults to false. While it is false, adding a record first deletes
	 * older rows with the same text.
	 */
	public static boolean getRepeat_codehistory(Context context) {
		return get(context, "repeat_codehistory", false);
	}

	public static boolean setRepeat_codehistory(Context context, boolean on) {
		return set(context, "repeat_codehistory", on);
	}
}
