/*
 * Robolectric tests that drive the launcher menu and the scan flow, from picking an image to the
 * decode result. Each test starts with a fresh scantest folder holding a QR image and an EAN-13
 * image. The scan helper picks these images in SelectImageFolder. The tests then check the started
 * activity, CaptureActivity.result, toasts, tones, vibration and stored history against the
 * ConfigManager settings.
 */
package com.torsato.scanning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Vibrator;
import android.widget.ListView;

import com.google.zxing.BarcodeFormat;
import com.torsato.scanning.config.ConfigManager;
import com.torsato.scanning.history.HistoryItem;
import com.torsato.scanning.history.HistoryManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowToneGenerator;
import org.robolectric.shadows.ShadowVibrator;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {

	/**
	 * The fixed folder the picker browses; setUp rebuilds it and tearDown removes it.
	 */
	private final File dir = new File("/sdcard/scantest");
	private final Context context = RuntimeEnvironment.getApplication();
	private Activity launcher;

	@Before
	public void setUp() throws Exception {
		// Deleting first clears files left by an earlier run before the two code images are
		// written.
		TestSupport.delete(dir);
		TestSupport.codePng(new File(dir, "qr.png"), "hello scanner", BarcodeFormat.QR_CODE);
		TestSupport.codePng(new File(dir, "ean.png"), "6901234567892", BarcodeFormat.EAN_13);
		launcher = Launch.launch();
	}

	@After
	public void tearDown() throws Exception {
		TestSupport.delete(dir);
	}

	@Test
	public void launcherMenuOpensEachScreen() {
		assertTrue(Launch.texts(launcher.getWindow().getDecorView())
				.containsAll(Arrays.asList("扫描图片", "生成二维码", "历史记录", "设置", "帮助")));
		// Parallel arrays: clicking entries[i] must start screens[i].
		int[] entries = { R.id.scan_image, R.id.create, R.id.history, R.id.setting, R.id.help };
		Class<?>[] screens = { SelectImageFolder.class, CreateActivity.class, HistoryActivity.class,
				SettingActivity.class, HelpActivity.class };
		for (int i = 0; i < entries.length; i++) {
			launcher.findViewById(entries[i]).performClick();
			// getNextStartedActivity takes the intent off the queue, so each pass sees only the
			// activity started by its own click.
			assertEquals(screens[i].getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
		}
	}

	/** Picks name in SelectImageFolder's list from /sdcard, presses OK and hands its answer to the launcher. */
	private Intent scan(String name) {
		ShadowActivity capture = shadowOf(launcher);
		launcher.findViewById(R.id.scan_image).performClick();
		Intent request = capture.getNextStartedActivity();
		SelectImageFolder select = Robolectric.buildActivity(SelectImageFolder.class, request).setup().get();
		// Opens the test folder in the picker's list before choosing the file inside it. With a
		// null name, OK is pressed with only the folder picked.
		TestSupport.clickFile(select, dir.getName());
		if (name != null) {
			TestSupport.clickFile(select, name);
		}
		select.findViewById(R.id.sure).performClick();
		// Only a RESULT_OK answer is forwarded; otherwise the launcher receives nothing.
		if (shadowOf(select).getResultCode() == Activity.RESULT_OK) {
			capture.receiveResult(request, Activity.RESULT_OK, shadowOf(select).getResultIntent());
		}
		// Null when decoding failed, since only a successful decode starts ShowActivity.
		return capture.getNextStartedActivity();
	}

	@Test
	public void scansQrAndEan13ImagesIntoShowActivity() {
		Intent show = scan("qr.png");
		assertEquals(ShowActivity.class.getName(), show.getComponent().getClassName());
		assertEquals("hello scanner", CaptureActivity.result.getResult().getText());
		ShowActivity activity = TestSupport.show(CaptureActivity.result);
		assertTrue(Launch.texts(activity.getWindow().getDecorView()).contains("hello scanner"));

		scan("ean.png");
		// The second scan replaces the static result, so it now holds the EAN-13 read.
		assertEquals(BarcodeFormat.EAN_13, CaptureActivity.result.getResult().getBarcodeFormat());
		assertEquals("6901234567892", CaptureActivity.result.getResult().getText());
	}

	@Test
	public void selectHighlightsFileAndRefusesFolderOrNonImage() throws Exception {
		new File(dir, "sub").mkdirs();
		new FileOutputStream(new File(dir, "notes.txt")).close();
		SelectImageFolder select = Robolectric.buildActivity(SelectImageFolder.class).setup().get();
		TestSupport.clickFile(select, dir.getName());
		// OK with a folder highlighted is refused like a non-image file, and the picker stays
		// open.
		select.findViewById(R.id.sure).performClick();
		assertEquals("请选择图片文件！", ShadowToast.getTextOfLatestToast());
		TestSupport.clickFile(select, "notes.txt");
		select.findViewById(R.id.sure).performClick();
		assertEquals("请选择图片文件！", ShadowToast.getTextOfLatestToast());
		assertFalse(select.isFinishing());

		TestSupport.clickFile(select, "qr.png");
		ListView list = (ListView) select.findViewById(R.id.filelist);
		// Counts rows whose background came from itemf; exactly one means only the clicked file is
		// marked.
		int highlighted = 0;
		for (int i = 0; i < list.getChildCount(); i++) {
			if (shadowOf(list.getChildAt(i).getBackground()).getCreatedFromResId() == R.drawable.itemf) {
				highlighted++;
			}
		}
		assertEquals(1, highlighted);
		TestSupport.clickFile(select, "sub");
		// The new sub folder is empty.
		assertEquals(0, list.getAdapter().getCount());
		select.findViewById(R.id.back).performClick();
		// Back returns to scantest, which holds qr.png, ean.png, sub and notes.txt: four rows.
		assertEquals(4, list.getAdapter().getCount());
	}

	@Test
	public void imageWithoutCodeSaysSo() throws Exception {
		// An all-white 200x200 image gives ZXing nothing to find.
		Bitmap blank = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		blank.eraseColor(Color.WHITE);
		try (FileOutputStream out = new FileOutputStream(new File(dir, "blank.png"))) {
			blank.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// No activity is started when decoding fails, so the helper returns null.
		assertNull(scan("blank.png"));
		assertEquals("图片中没有发现条码！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void formatsFollowTheSettings() {
		ConfigManager.setQrcode(context, false);
		// With QR off, only barcodes and Data Matrix remain, so the QR image is not found while
		// EAN still decodes.
		assertNull(scan("qr.png"));
		assertEquals("图片中没有发现条码！", ShadowToast.getTextOfLatestToast());
		assertTrue(scan("ean.png") != null);
		ConfigManager.setQrcode(context, true);
		ConfigManager.setBarcode(context, false);
		// With barcodes off, EAN fails and QR decodes again.
		assertNull(scan("ean.png"));
		assertTrue(scan("qr.png") != null);
		ConfigManager.setQrcode(context, false);
		// All three groups are now off, so decode gives up before calling the reader.
		ConfigManager.setDmcode(context, false);
		assertNull(scan("qr.png")); // all off: nothing is read
		assertEquals("图片中没有发现条码！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void beepVibrateAndHistoryFollowTheSettings() {
		HistoryManager manager = new HistoryManager(context);
		scan("qr.png");
		// A second scan of the same text: repeat records are off by default, so the first row is
		// deleted and one row remains.
		scan("qr.png");
		List<HistoryItem> items = manager.buildHistoryItems();
		assertEquals(1, items.size());
		// The shown result is the stored row, carrying the time addHistoryItem assigned.
		assertEquals(items.get(0).getTime(), CaptureActivity.result.getTime());
		// Each successful scan played one tone.
		assertEquals(2, ShadowToneGenerator.getPlayedTones().size());
		assertTrue(shadowOf((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());

		ConfigManager.setOn_codehistory(context, false);
		ConfigManager.setPlay_codealert(context, false);
		ConfigManager.setVibration_codealert(context, false);
		// Reset so the next check sees only vibration from the following scan.
		ShadowVibrator.reset();
		scan("ean.png");
		// With history off, the EAN scan is not stored, which leaves one row.
		assertEquals(1, manager.buildHistoryItems().size());
		// With sound off, the tone count stays at two.
		assertEquals(2, ShadowToneGenerator.getPlayedTones().size());
		assertFalse(shadowOf((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
	}
}
