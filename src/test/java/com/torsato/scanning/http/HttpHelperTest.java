/*
 * Runs HttpHelper against one local HttpServer that is set up once for the whole class. It checks
 * that downloads are decoded using the charset in the response, that they can be cut to a number
 * of characters, and that any status other than 200 throws IOException. It also checks that
 * unredirect resolves exactly one redirect and that getUrlContentType returns the media type
 * without parameters, or null when the response has no Content-Type.
 */
package com.torsato.scanning.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.sun.net.httpserver.HttpServer;
import com.torsato.scanning.http.HttpHelper.ContentType;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URL;
import java.nio.charset.Charset;

/** HttpHelper's rules, against a local server. */
public class HttpHelperTest {

	static HttpServer server;
	static String base;

	/** Serves path with the status, headers ("Name: value") and body; HEAD gets no body. */
	static void serve(String path, int status, String body, String charset, String... headers) {
		server.createContext(path, ex -> {
			for (String h : headers) {
				// The header is split at the first colon and the value starts two characters
				// later, so each header string needs exactly one space after its colon.
				ex.getResponseHeaders().set(h.substring(0, h.indexOf(':')), h.substring(h.indexOf(':') + 2));
			}
			// The body is encoded in the given charset, so /gbk really sends GBK bytes that the
			// helper must decode using the header's charset.
			byte[] bytes = body.getBytes(Charset.forName(charset));
			boolean head = ex.getRequestMethod().equals("HEAD");
			// HttpServer treats a length of 0 as chunked, so empty bodies are sent with -1 (no
			// body), as HEAD responses are.
			ex.sendResponseHeaders(status, head || bytes.length == 0 ? -1 : bytes.length);
			if (!head) {
				ex.getResponseBody().write(bytes);
			}
			ex.close();
		});
	}

	@BeforeClass
	public static void start() throws IOException {
		server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		base = "http://localhost:" + server.getAddress().getPort();
		serve("/text", 200, "条码扫描器", "UTF-8", "Content-Type: text/plain; charset=utf-8");
		serve("/gbk", 200, "中文网页", "GBK", "Content-Type: text/html; charset=GBK");
		// No Content-Type header, for getUrlContentType's null case.
		serve("/bare", 200, "x", "UTF-8");
		serve("/missing", 404, "no", "UTF-8", "Content-Type: text/plain");
		serve("/moved", 301, "", "UTF-8", "Location: /text");
		// A redirect status with no Location header.
		serve("/nowhere", 302, "", "UTF-8");
		server.start();
	}

	@AfterClass
	public static void stop() {
		server.stop(0);
	}

	@Test
	public void downloadDecodesCutsAndRejectsNon200() throws IOException {
		assertEquals("条码扫描器", HttpHelper.downloadViaHttp(base + "/text", ContentType.TEXT));
		// The limit counts characters, not bytes: 2 gives the first two characters, which are six
		// bytes in UTF-8.
		assertEquals("条码", HttpHelper.downloadViaHttp(base + "/text", ContentType.TEXT, 2));
		assertEquals("中文网页", HttpHelper.downloadViaHttp(base + "/gbk", ContentType.HTML));
		// A 404 and a 302 without a target both throw, so a download does not accept a redirect
		// status as success.
		for (String path : new String[] { "/missing", "/nowhere" }) {
			try {
				HttpHelper.downloadViaHttp(base + path, ContentType.JSON);
				fail(path);
			} catch (IOException expected) {
			}
		}
	}

	@Test
	public void headFollowsOneRedirectAndGivesBareType() throws Exception {
		assertEquals(new URI(base + "/text"), HttpHelper.unredirect(new URI(base + "/moved")));
		assertEquals(new URI(base + "/text"), HttpHelper.unredirect(new URI(base + "/text")));
		// With no Location to follow, the URI comes back unchanged.
		assertEquals(new URI(base + "/nowhere"), HttpHelper.unredirect(new URI(base + "/nowhere")));
		// "text/plain; charset=utf-8" is cut down to the bare "text/plain".
		assertEquals("text/plain", HttpHelper.getUrlContentType(new URL(base + "/text")));
		assertEquals("text/html", HttpHelper.getUrlContentType(new URL(base + "/gbk")));
		assertNull(HttpHelper.getUrlContentType(new URL(base + "/bare")));
	}
}
