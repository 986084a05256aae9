/*
 * Sends simple HTTP requests for network details. A GET returns at most a given number of
 * characters of the body. One HEAD request reveals a single redirect target, and another reports
 * the content's MIME type. Each call opens its own HttpURLConnection and disconnects it in
 * finally.
 */
package com.torsato.scanning.http;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;

/**
 * 网络详细信息的HTTP请求
 */
public final class HttpHelper {

	public enum ContentType {
		HTML, JSON, TEXT
	}

	private HttpHelper() {
	}

	public static CharSequence downloadViaHttp(String uri, ContentType type)
			throws IOException {
		// With Integer.MAX_VALUE as the limit, the whole body is read.
		return downloadViaHttp(uri, type, Integer.MAX_VALUE);
	}

	/**
	 * GET请求，返回至多maxChars个字符的内容；非200的响应抛出IOException
	 */
	public static CharSequence downloadViaHttp(String uri, ContentType type,
			int maxChars) throws IOException {
		// The Accept header depends on the wanted type, and each value ends in wildcards so other
		// types are still accepted.
		String accept;
		if (type == ContentType.HTML) {
			accept = "application/xhtml+xml,text/html,text/*,*/*";
		} else if (type == ContentType.JSON) {
			accept = "application/json,text/*,*/*";
		} else {
			accept = "text/*,*/*";
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(uri).openConnection();
		conn.setRequestProperty("Accept", accept);
		// Ten-second limits for connecting and for each read.
		conn.setConnectTimeout(10 * 1000);
		conn.setReadTimeout(10 * 1000);
		try {
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				throw new IOException("Bad HTTP response: " + code);
			}
			Reader in = new InputStreamReader(conn.getInputStream(), charset(conn.getContentType()));
			StringBuilder result = new StringBuilder();
			char[] buffer = new char[1024];
			int len;
			// The loop stops once maxChars is reached or the read returns -1. With maxChars 1500
			// and full 1024-char reads, 2048 characters are read and then cut to 1500.
			while (result.length() < maxChars && (len = in.read(buffer)) > 0) {
				result.append(buffer, 0, len);
			}
			in.close();
			if (result.length() > maxChars) {
				result.setLength(maxChars);
			}
			return result.toString();
		} finally {
			conn.disconnect();
		}
	}

	private static String charset(String contentType) {
		if (contentType != null) {
			int i = contentType.toLowerCase().indexOf("charset=");
			if (i >= 0) {
				// Takes everything after charset= with the quotes removed: text/html;
				// charset="ISO-8859-1" gives ISO-8859-1.
				return contentType.substring(i + 8).replace("\"", "").trim();
			}
		}
		// A missing header or a missing charset parameter falls back to UTF-8.
		return "UTF-8";
	}

	/** 重定向（3xx且带Location）时返回目标地址，否则返回原地址 */
	public static URI unredirect(URI uri) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) uri.toURL().openConnection();
		// Redirects are not followed, so the 3xx status and the Location header stay visible.
		conn.setInstanceFollowRedirects(false);
		conn.setRequestMethod("HEAD");
		try {
			int code = conn.getResponseCode();
			String location = conn.getHeaderField("Location");
			if (code >= 300 && code < 400 && location != null) {
				// A relative location is resolved against the original URI, and only one hop is
				// taken.
				return uri.resolve(location);
			}
			return uri;
		} finally {
			conn.disconnect();
		}
	}

	/** 内容的MIME类型（不含charset），没有时为null */
	public static String getUrlContentType(URL url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setRequestMethod("HEAD");
		try {
			String type = conn.getContentType();
			if (type == null) {
				return null;
			}
			int i = type.indexOf(';');
			// Example: text/html; charset=UTF-8 gives text/html.
			return (i < 0 ? type : type.substring(0, i)).trim();
		} finally {
			conn.disconnect();
		}
	}
}
