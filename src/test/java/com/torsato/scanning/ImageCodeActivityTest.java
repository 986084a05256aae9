/*
 * Checks the code image screen. It is reached from ShowActivity's create button and from text
 * typed into CreateActivity, and each shown bitmap is decoded back to its text. Saving is driven
 * by hand through SaveImageFolder into a scratch folder on /sdcard, which is removed after each
 * test; the folder screen's finish result is handed back to ImageCodeActivity before the file is
 * read. The tests also cover an empty name, the overwrite question, the name proposed next, and
 * whether typed text is recorded in history, depending on the setting.
 */
package com.torsato.scanning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.torsato.scanning.config.ConfigManager;
import com.torsato.scanning.history.HistoryItem;
import com.torsato.scanning.history.HistoryManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ImageCodeActivityTest {

	private final File dir = new File("/sdcard/codetest");
	private final Context context = RuntimeEnvironment.getApplication();

	@After
	public void tearDown() throws Exception {
		TestSupport.delete(dir);
	}

	/**
	 * Asserts that the next started activity is ImageCodeActivity, then builds it from that same
	 * intent so it gets the same extras.
	 */
	private static ImageCodeActivity opened(Activity from) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(ImageCodeActivity.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(ImageCodeActivity.class, next).setup().get();
	}

	private static String shownText(ImageCodeActivity image) throws Exception {
		// The bitmap drawn in code_img is decoded, so the test checks the rendered image rather
		// than a stored string.
		ImageView view = (ImageView) image.findViewById(R.id.code_img);
		return TestSupport.decode(((BitmapDrawable) view.getDrawable()).getBitmap()).getText();
	}

	/** Save, then in SaveImageFolder: into dir, name and type, OK; its answer goes back to the image screen. */
	private SaveImageFolder save(ImageCodeActivity image, String name, int type) {
		// The folder is picked by its name in the list. The spinner index sets the type: as the
		// tests show, 1 gives .png and 0 gives .jpg.
		image.findViewById(R.id.save).performClick();
		Intent request = shadowOf(image).getNextStartedActivity();
		SaveImageFolder folder = Robolectric.buildActivity(SaveImageFolder.class, request).setup().get();
		TestSupport.clickFile(folder, dir.getName());
		((EditText) folder.findViewById(R.id.file_name)).setText(name);
		((Spinner) folder.findViewById(R.id.imgTypes)).setSelection(type);
		folder.findViewById(R.id.sure).performClick();
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		// The overwrite dialog appears only when the name already exists; its message is checked
		// and then confirmed.
		if (alert != null && alert.isShowing()) {
			assertEquals("已存在同名文件，是否覆盖？", ((TextView) alert.getWindow().findViewById(R.id.content)).getText());
			alert.getWindow().findViewById(R.id.btnSure).performClick();
		}
		// Only a folder screen that finished passes its result code and intent back. An unfinished
		// one, for example after an empty name, returns without a result.
		if (folder.isFinishing()) {
			shadowOf(image).receiveResult(request, shadowOf(folder).getResultCode(), shadowOf(folder).getResultIntent());
		}
		return folder;
	}

	@Test
	public void createOnAResultShowsTheImageAndSavesIt() throws Exception {
		ShowActivity show = TestSupport.show(TestSupport.item("6901234567892", BarcodeFormat.EAN_13));
		show.findViewById(R.id.create).performClick();
		// The create button starts the image screen later, so the test waits until a start is
		// queued. Peeking leaves the start in place for opened() to take.
		TestSupport.until(() -> shadowOf(show).peekNextStartedActivity() != null);
		assertEquals("6901234567892", shownText(opened(show)));

		ShowActivity qr = TestSupport.show(TestSupport.item("code image", BarcodeFormat.QR_CODE));
		qr.findViewById(R.id.create).performClick();
		TestSupport.until(() -> shadowOf(qr).peekNextStartedActivity() != null);
		ImageCodeActivity image = opened(qr);
		assertEquals("code image", shownText(image));

		dir.mkdirs();
		save(image, "saved", 1);
		File png = new File(dir, "saved.png");
		// A successful save shows the file's path as the toast.
		assertEquals(png.getPath(), ShadowToast.getTextOfLatestToast());
		assertEquals("code image", TestSupport.decode(BitmapFactory.decodeFile(png.getPath())).getText());
		save(image, "saved", 0);
		assertEquals("code image", TestSupport.decode(BitmapFactory.decodeFile(dir + "/saved.jpg")).getText());
	}

	@Test
	public void saveAsksBeforeOverwritingCountsNamesAndNeedsAName() throws Exception {
		// ImageCodeActivity is built here without an intent, so the image is put into the static
		// field first.
		CreateActivity.codeImg = ShowActivity.createCodeImg(TestSupport.item("x", BarcodeFormat.QR_CODE));
		ImageCodeActivity image = Robolectric.buildActivity(ImageCodeActivity.class).setup().get();
		dir.mkdirs();
		// An empty name gets a toast, and the folder screen stays open.
		SaveImageFolder folder = save(image, "", 1);
		assertEquals("请填写文件名和格式！", ShadowToast.getTextOfLatestToast());
		assertFalse(folder.isFinishing());

		assertTrue(save(image, "a", 1).isFinishing());
		long written = new File(dir, "a.png").length();
		assertTrue(written > 0);
		// Replacing a.png with an empty file forces the overwrite dialog. The length matching the
		// first write shows the image really was written again.
		new File(dir, "a.png").delete();
		new File(dir, "a.png").createNewFile();
		assertTrue(save(image, "a", 1).isFinishing());
		assertEquals(written, new File(dir, "a.png").length());

		SaveImageFolder next = Robolectric.buildActivity(SaveImageFolder.class).setup().get();
		// After the successful saves above, a new folder screen proposes "2" as the file name.
		assertEquals("2", ((EditText) next.findViewById(R.id.file_name)).getText().toString());
	}

	@Test
	public void typedTextBecomesAQrCodeRecordedAsSet() throws Exception {
		Activity launcher = Launch.launch();
		launcher.findViewById(R.id.create).performClick();
		CreateActivity create = Robolectric.buildActivity(CreateActivity.class,
				shadowOf(launcher).getNextStartedActivity()).setup().get();
		EditText text = (EditText) create.findViewById(R.id.text);
		create.findViewById(R.id.create).performClick();
		assertEquals("请输入要生成的内容！", ShadowToast.getTextOfLatestToast());
		// Empty text starts nothing.
		assertNull(shadowOf(create).getNextStartedActivity());

		text.setText("中文 typed text");
		create.findViewById(R.id.create).performClick();
		// The text round-trips through the QR image, Chinese characters included.
		assertEquals("中文 typed text", shownText(opened(create)));
		HistoryManager manager = new HistoryManager(context);
		// The newest record is at index 0, stored with the QR_CODE format.
		HistoryItem recorded = manager.buildHistoryItems().get(0);
		assertEquals("中文 typed text", recorded.getResult().getText());
		assertEquals(BarcodeFormat.QR_CODE, recorded.getResult().getBarcodeFormat());

		ConfigManager.setOn_createcodehistory(context, false);
		text.setText("not recorded");
		create.findViewById(R.id.create).performClick();
		assertEquals("not recorded", shownText(opened(create)));
		// With recording of created codes off, the image is still made, but the history count
		// stays at 1.
		assertEquals(1, manager.buildHistoryItems().size());
	}
}
