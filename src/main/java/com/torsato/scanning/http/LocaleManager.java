/*
 * Maps the default locale's country code to a Google domain suffix, falling back to com for any
 * country missing from the table.
 */
package com.torsato.scanning.http;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 按系统所在国家选择Google的域名后缀
 */
public final class LocaleManager {

	private static final Map<String, String> DOMAINS = new HashMap<String, String>();
	static {
		DOMAINS.put("CN", "cn");
		DOMAINS.put("HK", "com.hk");
		DOMAINS.put("TW", "com.tw");
		DOMAINS.put("JP", "co.jp");
		DOMAINS.put("KR", "co.kr");
		DOMAINS.put("GB", "co.uk");
		DOMAINS.put("DE", "de");
		DOMAINS.put("FR", "fr");
		DOMAINS.put("IT", "it");
		DOMAINS.put("ES", "es");
		DOMAINS.put("CA", "ca");
		DOMAINS.put("AU", "com.au");
	}

	private LocaleManager() {
	}

	public static String getSystemCountry() {
		// Example: a zh_TW locale gives TW and so com.tw, while an empty country gives com.
		String domain = DOMAINS.get(Locale.getDefault().getCountry());
		return domain == null ? "com" : domain;
	}
}
