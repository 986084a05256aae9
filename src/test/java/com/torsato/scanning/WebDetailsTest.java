/*
 * Opens ShowActivity on history items through TestSupport.show and polls its view texts until the
 * expected web details appear. A URL item is served by a local HttpServer, both directly and
 * through a redirect. Product and book items are answered by LookupServer, which each test starts
 * in @Before from the data in stubs/lookup-data.txt. One test also checks that fetched product
 * details are stored on the history row with the same time key and shown again from that row
 * without a fetch. The last test covers the lookup's error answers and the webrequest setting
 * turned off.
 */
package com.torsato.scanning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.sun.net.httpserver.HttpServer;
import com.torsato.scanning.config.ConfigManager;
import com.torsato.scanning.history.HistoryItem;
import com.torsato.scanning.history.HistoryManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.InvocationTargetException;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;

/** Web details for a URL, a product and a book, against stubs/LookupServer.java and a local page. */
@RunWith(RobolectricTestRunner.class)
public class WebDetailsTest {

	/**
	 * The exact text the activity shows for EAN 6901234567892 from the lookup data, and also the
	 * exact string expected in the saved history details, so both the display and the stored form
	 * must keep these line breaks.
	 */
	static final String PRODUCT = "参考价格：3.50元\n厂商名称：示例食品有限公司\n商品产地：上海\n商品国别：中国\n厂商代码：69012345\n注册状态:已注册";

	/** In @Before, after Robolectric has put Conscrypt first: the stand-in's TLS must come from it. */
	@Before
	public void startLookupServer() throws Exception {
		try {
			// LookupServer is in the default package, so it is loaded by name. The (Object) cast
			// passes the empty array as main's single argument; without it, invoke would spread
			// the array into zero arguments and fail with a wrong argument count.
			Class.forName("LookupServer").getMethod("main", String[].class).invoke(null, (Object) new String[0]);
		} catch (InvocationTargetException e) {
			// Reflection wraps whatever main throws, so the cause is unwrapped. Only a port
			// already in use is tolerated; any other failure, such as a missing data or key file,
			// still fails the test.
			if (!(e.getCause() instanceof BindException)) {
				throw e;
			}
			// already serving, started by an earlier test
		}
	}

	static List<String> texts(Activity activity) {
		return Launch.texts(activity.getWindow().getDecorView());
	}

	static ShowActivity showAndWait(HistoryItem item, String expected) {
		ShowActivity activity = TestSupport.show(item);
		// until idles the main looper between polls, so the activity's background results get
		// delivered; it fails with "timed out" after 15 seconds.
		TestSupport.until(() -> texts(activity).contains(expected));
		return activity;
	}

	@Test
	public void urlShowsPageTitleAndDescription() throws Exception {
		// Port 0 lets the system choose a free port, which is read back below to build the URLs.
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext("/page", ex -> {
			byte[] body = "<html><head><title>本地页面</title><meta name=\"description\" content=\"本地 测试页\"></head></html>"
					.getBytes(StandardCharsets.UTF_8);
			ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
			boolean head = ex.getRequestMethod().equals("HEAD");
			// A length of -1 sends headers with no body, which HttpServer requires for HEAD
			// requests.
			ex.sendResponseHeaders(200, head ? -1 : body.length);
			if (!head) {
				ex.getResponseBody().write(body);
			}
			ex.close();
		});
		// A 302 to the relative path /page: both URLs must produce the same title and description,
		// so the app has to follow the redirect before reading the page.
		server.createContext("/go", ex -> {
			ex.getResponseHeaders().set("Location", "/page");
			ex.sendResponseHeaders(302, -1);
			ex.close();
		});
		server.start();
		try {
			String base = "http://localhost:" + server.getAddress().getPort();
			for (String url : new String[] { base + "/page", base + "/go" }) {
				showAndWait(TestSupport.item(url, BarcodeFormat.QR_CODE), "本地页面\n网站简介：本地 测试页");
			}
		} finally {
			// Stopped in finally, so a timeout in the loop does not leave the port bound for later
			// tests.
			server.stop(0);
		}
	}

	@Test
	public void productDetailsAreSavedAndShownFromHistory() {
		Context context = RuntimeEnvironment.getApplication();
		// Product lookups run only with this setting on; the last test turns it off and sees no
		// web details.
		ConfigManager.setWebrequest(context, true);
		HistoryManager history = new HistoryManager(context);
		// The returned item carries the time key that the fetched details are later stored under.
		HistoryItem item = history.addHistoryItem(new Result("6901234567892", null, null, BarcodeFormat.EAN_13));

		ShowActivity activity = showAndWait(item, PRODUCT);
		ImageView image = ReflectionHelpers.getField(activity, "webImage");
		// 8 is the width of the 8×8 PNG that LookupServer serves for the data's image URLs, so
		// this proves the image was fetched and decoded.
		assertEquals(8, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());

		HistoryItem saved = history.buildHistoryItems().get(0);
		// Matching time shows the details landed on the same row rather than on a new item.
		assertEquals(item.getTime(), saved.getTime());
		assertEquals(PRODUCT, saved.getDetails());
		// shown at once from the item, under 详细信息： rather than a fetch's 网络详细信息：
		List<String> shown = texts(TestSupport.show(saved));
		assertTrue(shown.contains(PRODUCT));
		assertTrue(shown.contains("详细信息："));
		assertFalse(shown.contains("网络详细信息："));
	}

	@Test
	public void lookupAnswersAndWebrequestOff() {
		// A 12-digit UPC-A fails LookupServer's 8-or-13-digit EAN check, so it answers "false",
		// and the app shows this message.
		showAndWait(TestSupport.item("012345678905", BarcodeFormat.UPC_A), "只能查询规范的Ean-13/Ean-8国际商品条码");
		showAndWait(TestSupport.item("9787111213826", BarcodeFormat.EAN_13),
				"示例副标题\n参考价：45.00元\n作者：张三\n出版社：示例出版社\n出版日期：2020-1\n简介：一本用于测试的书。");
		// This ISBN is not in the lookup data, so the server answers 404 and the app shows its
		// load failure text.
		showAndWait(TestSupport.item("9787302423287", BarcodeFormat.EAN_13), "加载数据失败！");

		// With lookups off, the product shows only its code and no fetched-details header.
		ConfigManager.setWebrequest(RuntimeEnvironment.getApplication(), false);
		List<String> shown = texts(TestSupport.show(TestSupport.item("6901234567892", BarcodeFormat.EAN_13)));
		assertTrue(shown.contains("6901234567892"));
		assertFalse(shown.contains("网络详细信息："));
	}
}
