/*
 * LookupServer: a stand-in for the two lookup services the app asks for web details, which cannot be
 * reached here. It is not the real services: it answers only what the app's callers read, from
 * stubs/lookup-data.txt.
 *  - liantu (http, port 80): /tiaoma/query.php?ean=CODE gives "false" for a code that is not a valid
 *    EAN-13/EAN-8 (length and check digit), the product's JSON for a code in the data, else 404.
 *  - douban (https, port 443, certificate for api.douban.com in stubs/lookup.p12):
 *    /v2/book/isbn/:ISBN gives the book's JSON for an ISBN in the data, else 404.
 *  - /img.png on both: a small image, where the data's image URLs point.
 * Start from the project root (ports 80 and 443 need root): java stubs/LookupServer.java
 * The tests start it themselves; stubs/hosts and stubs/truststore.p12 point the test JVM at it.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class LookupServer {

	private static final char[] PASSWORD = "changeit".toCharArray();
	private static final Map<String, String> DATA = new HashMap<>();
	private static byte[] png;

	/** Serves on ports 80 and 443; throws BindException when a port is taken. */
	public static void main(String[] args) throws Exception {
		HttpServer http = HttpServer.create(new InetSocketAddress(80), 0);
		HttpsServer https = HttpsServer.create(new InetSocketAddress(443), 0);
		// lines "ean CODE JSON" and "isbn ISBN JSON"; # starts a comment
		for (String line : Files.readAllLines(Paths.get("stubs/lookup-data.txt"), StandardCharsets.UTF_8)) {
			String[] f = line.split(" ", 3);
			if (f.length == 3 && !line.startsWith("#")) {
				DATA.put(f[0] + " " + f[1], f[2]);
			}
		}
		BufferedImage image = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
		image.setRGB(0, 0, 0xFF0000);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		png = out.toByteArray();

		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream("stubs/lookup.p12")) {
			keys.load(in, PASSWORD);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
		kmf.init(keys, PASSWORD);
		// the first provider's TLS: the JDK's alone, Conscrypt under Robolectric (the JDK's fails beside it)
		SSLContext tls = SSLContext.getInstance("TLS");
		tls.init(kmf.getKeyManagers(), null, null);

		https.setHttpsConfigurator(new HttpsConfigurator(tls));
		for (HttpServer server : new HttpServer[] { http, https }) {
			server.createContext("/", LookupServer::answer);
			server.start();
		}
		System.out.println("LookupServer: liantu on http://www.liantu.com, douban on https://api.douban.com");
	}

	private static void answer(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		String query = ex.getRequestURI().getQuery();
		String type = "application/json; charset=utf-8";
		int status = 200;
		byte[] body = png;
		if (path.equals("/img.png")) {
			type = "image/png";
		} else {
			String json = null;
			if (path.equals("/tiaoma/query.php") && query != null && query.startsWith("ean=")) {
				String ean = query.substring(4);
				json = validEan(ean) ? DATA.get("ean " + ean) : "false";
			} else if (path.startsWith("/v2/book/isbn/:")) {
				json = DATA.get("isbn " + path.substring(15));
			}
			if (json == null) {
				status = 404;
				json = "not found";
			}
			body = json.getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	/** EAN-13 or EAN-8: digits only, right length, and check digit */
	private static boolean validEan(String code) {
		int n = code.length();
		if (!code.matches("\\d{8}|\\d{13}")) {
			return false;
		}
		int sum = 0;
		for (int i = 0; i < n - 1; i++) {
			sum += (code.charAt(i) - '0') * ((n - 1 - i) % 2 == 1 ? 3 : 1);
		}
		return (10 - sum % 10) % 10 == code.charAt(n - 1) - '0';
	}
}
