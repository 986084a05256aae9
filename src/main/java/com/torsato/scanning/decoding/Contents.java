/*
 * Holds the ContactsContract insert-intent keys for up to three phones and three e-mails, and
 * converts vCard TYPE strings into contact type constants. The key arrays are parallel by index,
 * so the n-th phone uses PHONE_KEYS[n] together with PHONE_TYPE_KEYS[n]. putExtra skips empty
 * values, so absent fields leave the intent untouched.
 */
package com.torsato.scanning.decoding;

import android.content.Intent;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * 存联系人时用到的键和类型转换
 */
public final class Contents {

	private Contents() {
	}

	/**
	 * Indexes 0 to 2 give the first, second and third phone; a fourth number has no key.
	 */
	public static final String[] PHONE_KEYS = {
			ContactsContract.Intents.Insert.PHONE,
			ContactsContract.Intents.Insert.SECONDARY_PHONE,
			ContactsContract.Intents.Insert.TERTIARY_PHONE };

	/**
	 * Parallel to PHONE_KEYS: the type for PHONE_KEYS[i] goes under PHONE_TYPE_KEYS[i].
	 */
	public static final String[] PHONE_TYPE_KEYS = {
			ContactsContract.Intents.Insert.PHONE_TYPE,
			ContactsContract.Intents.Insert.SECONDARY_PHONE_TYPE,
			ContactsContract.Intents.Insert.TERTIARY_PHONE_TYPE };

	public static final String[] EMAIL_KEYS = {
			ContactsContract.Intents.Insert.EMAIL,
			ContactsContract.Intents.Insert.SECONDARY_EMAIL,
			ContactsContract.Intents.Insert.TERTIARY_EMAIL };

	public static final String[] EMAIL_TYPE_KEYS = {
			ContactsContract.Intents.Insert.EMAIL_TYPE,
			ContactsContract.Intents.Insert.SECONDARY_EMAIL_TYPE,
			ContactsContract.Intents.Insert.TERTIARY_EMAIL_TYPE };

	/** 值不为空时才放入intent */
	public static void putExtra(Intent intent, String key, String value) {
		if (value != null && value.length() > 0) {
			intent.putExtra(key, value);
		}
	}

	/** vCard的电话类型（HOME、WORK、CELL、FAX…）转为联系人的类型，未知时为-1 */
	public static int toPhoneContractType(String type) {
		// Order settles ties: a TYPE of WORK,FAX gives the fax type, because FAX is checked before
		// WORK.
		return toType(type, new String[] { "FAX", "PAGER", "CELL", "MOBILE",
				"HOME", "WORK", "MAIN" }, new int[] { Phone.TYPE_OTHER_FAX,
				Phone.TYPE_PAGER, Phone.TYPE_MOBILE, Phone.TYPE_MOBILE,
				Phone.TYPE_HOME, Phone.TYPE_WORK, Phone.TYPE_MAIN });
	}

	/**
	 * A phone-style word such as CELL still gives the mobile e-mail type; unknown words give -1.
	 */
	public static int toEmailContractType(String type) {
		return toType(type, new String[] { "HOME", "WORK", "CELL", "MOBILE",
				"OTHER" }, new int[] { Email.TYPE_HOME, Email.TYPE_WORK,
				Email.TYPE_MOBILE, Email.TYPE_MOBILE, Email.TYPE_OTHER });
	}

	public static int toAddressContractType(String type) {
		return toType(type, new String[] { "HOME", "WORK", "OTHER" },
				new int[] { StructuredPostal.TYPE_HOME,
						StructuredPostal.TYPE_WORK, StructuredPostal.TYPE_OTHER });
	}

	/** zxing给出vCard的整个TYPE值，可能有多个词（如WORK,VOICE），按names的顺序取第一个出现的词 */
	private static int toType(String type, String[] names, int[] types) {
		// A null type gives -1 without any splitting.
		if (type != null) {
			// Example: " work;voice " is trimmed, uppercased in a fixed locale and split on
			// commas, semicolons or whitespace into [WORK, VOICE].
			List<String> words = Arrays.asList(type.trim()
					.toUpperCase(Locale.ENGLISH).split("[,;\\s]+"));
			for (int i = 0; i < names.length; i++) {
				if (words.contains(names[i])) {
					return types[i];
				}
			}
		}
		return -1;
	}
}
