/*
 * Checks ShowActivity for each kind of scanned content: its title, one parsed field, and the
 * intent its main action starts. For plain text, it checks instead the file saved under
 * /sdcard/torsato. Web requests are switched off before each test. The other tests cover negative
 * and zero coordinates, toasts for an invalid phone, e-mail or URL, copying, and sharing as a PNG
 * through a chooser, including a format that cannot be drawn. Buttons are found by their visible
 * label through action().
 */
package com.torsato.scanning;

import static com.google.zxing.BarcodeFormat.EAN_13;
import static com.google.zxing.BarcodeFormat.QR_CODE;
import static com.google.zxing.BarcodeFormat.RSS_EXPANDED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.provider.ContactsContract.Intents.Insert;
import android.provider.Settings;
import android.text.ClipboardManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.torsato.scanning.config.ConfigManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShowActivityTest {

	@Before
	public void noWebDetails() {
		ConfigManager.setWebrequest(RuntimeEnvironment.getApplication(), false);
	}

	/** Each kind shows its title and fields, and its action starts the right intent (or saves the text). */
	@Test
	public void showsEachKindAndRunsItsAction() throws Exception {
		String view = Intent.ACTION_VIEW;
		// A null intent action marks the plain-text row, which is checked through the saved file
		// instead. A null extra key means no extra is checked. For example, the SMS row expects
		// data "smsto:10086" and the body "hello" under "sms_body".
		Object[][] kinds = {
				// text, format, title, a field, action label, intent action, data, extra key, extra value
				{ "http://www.example.com/a", QR_CODE, "网址", "http://www.example.com/a", "访问", view,
						"http://www.example.com/a", null, null },
				{ "MECARD:N:Zhang San;TEL:13800138000;EMAIL:zs@example.com;;", QR_CODE, "名片", "13800138000",
						"存联系人", Intent.ACTION_INSERT_OR_EDIT, null, Insert.PHONE, "13800138000" },
				{ "mailto:zs@example.com", QR_CODE, "邮箱", "zs@example.com", "发送", Intent.ACTION_SEND, null,
						Intent.EXTRA_EMAIL, "zs@example.com" },
				{ "smsto:10086:hello", QR_CODE, "短信", "hello", "发送", Intent.ACTION_SENDTO, "smsto:10086",
						"sms_body", "hello" },
				{ "tel:10086", QR_CODE, "电话", "10086", "拨打", Intent.ACTION_DIAL, "tel:10086", null, null },
				{ "WIFI:S:Home;T:WPA;P:secret123;;", QR_CODE, "WIFI", "secret123", "连接",
						Settings.ACTION_WIRELESS_SETTINGS, null, null, null },
				{ "6901234567892", EAN_13, "商品", "6901234567892", "搜索", view,
						"http://www.google.com/m/products?q=6901234567892&source=zxing", null, null },
				{ "(01)98898765432106(3202)012345(15)991231", RSS_EXPANDED, "商品", "991231", "搜索", view,
						"http://www.google.cn/m/products?q=98898765432106&source=zxing", null, null },
				{ "BEGIN:VEVENT\nSUMMARY:Meeting\nDTSTART:20261210T100000Z\nDTEND:20261210T110000Z\nEND:VEVENT",
						QR_CODE, "日历", "Meeting", "存储", Intent.ACTION_INSERT, null, "title", "Meeting" },
				{ "geo:39.9,116.4", QR_CODE, "位置", "116.4", "定位", view, "geo:39.9,116.4", null, null },
				{ "9787111213826", EAN_13, "书籍", "9787111213826", "搜索", view,
						"http://books.google.com/books?vid=isbn9787111213826", null, null },
				{ "plain words", QR_CODE, "文本", "plain words", "保存", null, null, null, null } };
		File sdcard = new File("/sdcard"); // the app hardcodes it
		// Remembering whether /sdcard existed lets the cleanup remove it only when this test
		// created it.
		boolean hadSdcard = sdcard.exists();
		for (Object[] k : kinds) {
			ShowActivity a = TestSupport.show(TestSupport.item((String) k[0], (BarcodeFormat) k[1]));
			assertEquals(k[2], ((TextView) a.findViewById(R.id.title)).getText().toString());
			assertTrue(k[3] + "", Launch.texts(a.findViewById(R.id.showcode)).contains(k[3]));
			action(a, (String) k[4]).performClick();
			Intent started = shadowOf(a).getNextStartedActivity();
			if (k[5] == null) {
				assertNull(started);
				// For plain text, the toast carries the path of the saved file. The file must hold
				// exactly the scanned text, and it is deleted together with its folder.
				File saved = new File(ShadowToast.getTextOfLatestToast());
				assertEquals("/sdcard/torsato", saved.getParent());
				assertEquals(k[0], new String(Files.readAllBytes(saved.toPath())));
				saved.delete();
				saved.getParentFile().delete();
				if (!hadSdcard) {
					sdcard.delete();
				}
				continue;
			}
			assertEquals(k[5], started.getAction());
			assertEquals(k[6], started.getDataString());
			if (k[7] != null) {
				Object extra = started.getExtras().get((String) k[7]);
				// E-mail addresses arrive as a String[], so only its first element is compared.
				assertEquals(k[8], extra instanceof String[] ? ((String[]) extra)[0] : extra);
			}
		}
		// The WIFI row's action also adds a network: its SSID is stored in quotes, and both the
		// network and Wi-Fi end up enabled.
		WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
		WifiConfiguration added = wifi.getConfiguredNetworks().get(0);
		assertEquals("\"Home\"", added.SSID);
		assertTrue(shadowOf(wifi).isNetworkEnabled(added.networkId));
		assertTrue(wifi.isWifiEnabled());
	}

	/** Coordinates west or south of the zero lines, or on them, are shown; an event with none shows none. */
	@Test
	public void showsNegativeAndZeroCoordinates() {
		// An event body with no END line, so the loop can add a GEO line first and the last check
		// can end it without one.
		String event = "BEGIN:VEVENT\nSUMMARY:Meeting\nDTSTART:20261210T100000Z\n";
		for (String code : new String[] { "geo:-33.9,0.0", event + "GEO:-33.9;0.0\nEND:VEVENT" }) {
			// Both a geo URI and an event GEO line must show -33.9 and 0.0.
			List<String> texts = Launch.texts(TestSupport.show(TestSupport.item(code, QR_CODE)).findViewById(R.id.showcode));
			assertTrue(code, texts.contains("-33.9") && texts.contains("0.0"));
		}
		View fields = TestSupport.show(TestSupport.item(event + "END:VEVENT", QR_CODE)).findViewById(R.id.showcode);
		assertFalse(Launch.texts(fields).contains("经度："));
	}

	@Test
	public void invalidPhoneEmailAndUrlSaySo() {
		String[][] cases = { { "tel:abc", "拨打", "电话无效！" }, { "mailto:not-an-address", "发送", "邮箱无效！" },
				// zxing takes anything after URL: as a URI
				{ "URL:not a url", "访问", "网址无效！" } };
		for (String[] c : cases) {
			ShowActivity a = TestSupport.show(TestSupport.item(c[0], QR_CODE));
			action(a, c[1]).performClick();
			assertNull(shadowOf(a).getNextStartedActivity());
			assertEquals(c[2], ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void copyAndShare() throws Exception {
		String text = "http://www.example.com/a";
		ShowActivity a = TestSupport.show(TestSupport.item(text, QR_CODE));
		action(a, "复制").performClick();
		assertEquals(text, ((ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());

		File root = new File(Environment.getExternalStorageDirectory(), "TorsaTo");
		action(a, "分享").performClick();
		// The shared image is named after the kind's title and placed in code/ under external
		// storage. The chooser wraps an image/png send whose EXTRA_STREAM points at that file.
		File png = new File(root, "code/网址.png");
		assertEquals(text, TestSupport.decode(BitmapFactory.decodeFile(png.getPath())).getText());
		Intent chooser = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("image/png", send.getType());
		assertEquals(png.getPath(), ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		TestSupport.delete(root);

		a = TestSupport.show(TestSupport.item("(01)98898765432106(3202)012345(15)991231", RSS_EXPANDED));
		action(a, "分享").performClick(); // zxing has no writer for it
		assertEquals("分享失败！", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	/** The kind's button in the operation bar, by its label. */
	private static View action(Activity a, String label) {
		ViewGroup bar = a.findViewById(R.id.operation);
		for (int i = 0; i < bar.getChildCount(); i++) {
			View v = bar.getChildAt(i);
			if (v instanceof ViewGroup && Launch.texts(v).contains(label)) {
				return v;
			}
		}
		throw new AssertionError("no action " + label);
	}
}
