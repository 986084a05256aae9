/*
 * Checks whole strings against Android's Patterns expressions for web URLs, e-mail addresses and
 * phone numbers; null input always gives false.
 */
package com.torsato.scanning.validation;

import android.util.Patterns;

/**
 * 网址、邮箱、电话的格式校验
 */
public class Validator {

	public static boolean isUrl(String url) {
		// matches requires the entire string to fit, not just a part of it.
		return url != null && Patterns.WEB_URL.matcher(url).matches();
	}

	public static boolean isEmail(String email) {
		return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}

	public static boolean isPhone(String phone) {
		return phone != null && Patterns.PHONE.matcher(phone).matches();
	}
}
