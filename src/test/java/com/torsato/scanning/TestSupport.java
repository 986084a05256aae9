package com.torsato.scanning;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.torsato.scanning.history.HistoryItem;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.function.BooleanSupplier;

/** Shared steps of the tests. */
final class TestSupport {

	private TestSupport() {
	}

	/** Runs the main looper until the condition holds: the activities post their threads' results to it. */
	static void until(BooleanSupplier condition) {
		// The deadline uses the wall clock, because the work runs on real threads. A stuck test
		// fails after 15 s instead of hanging.
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			// This runs whatever the threads have posted so far. The sleep then gives them real
			// time to post more.
			ShadowLooper.idleMainLooper();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Writes the code of text as a PNG, through the app's own encoder. */
	static File codePng(File file, String text, BarcodeFormat format) throws Exception {
		// The image comes from the encoder ShowActivity uses, so a test decodes what the app would
		// draw.
		Bitmap bitmap = ShowActivity.createCodeImg(new HistoryItem(new Result(text, null, null, format), null, 0));
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	/** Opens ShowActivity on item, as HistoryActivity and CaptureActivity do, and waits for its fields. */
	static ShowActivity show(HistoryItem item) {
		// ShowActivity gets its item through this static field, so the field must be set before
		// the activity is built.
		CaptureActivity.result = item;
		ShowActivity activity = Robolectric.buildActivity(ShowActivity.class).setup().get();
		// The "pro" view turning GONE marks that the fields are filled in.
		until(() -> activity.findViewById(R.id.pro).getVisibility() == View.GONE);
		return activity;
	}

	/** A quick horizontal swipe over view by dx pixels, as a finger makes it. */
	static void fling(View view, float dx) {
		long t = SystemClock.uptimeMillis();
		// A leftward swipe starts far enough right to stay on the view. For example, dx = -200
		// starts at x 500 and ends at 300. A rightward swipe starts at 10.
		float x = dx < 0 ? 300 - dx : 10;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 200, 0));
		for (int i = 1; i <= 5; i++) {
			// Five moves 10 ms apart, so the gesture takes 60 ms. With dx 200, each step moves 40
			// px, fast enough to count as a fling.
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x + dx * i / 5, 200, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x + dx, 200, 0));
	}

	/** Taps the row of the file called name in a folder screen's list. */
	static void clickFile(Activity activity, String name) {
		ListView list = (ListView) activity.findViewById(R.id.filelist);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (((File) list.getAdapter().getItem(i)).getName().equals(name)) {
				// The rows are laid out first so that a click can reach position i.
				shadowOf(list).populateItems();
				shadowOf(list).performItemClick(i);
				return;
			}
		}
		throw new AssertionError(name + " not listed");
	}

	/** Reads the code in an image, as the scan does. */
	static Result decode(Bitmap bitmap) throws NotFoundException {
		// Pixels are ARGB, row by row, with a stride of width, as RGBLuminanceSource expects.
		int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
		bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
		return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels))));
	}

	static HistoryItem item(String text, BarcodeFormat format) {
		return new HistoryItem(new Result(text, null, null, format), null, System.currentTimeMillis());
	}

	/**
	 * Deletion is depth first, because File.delete fails on a directory that is not empty. The
	 * results of delete are ignored.
	 */
	static void delete(File file) throws IOException {
		if (file.isDirectory()) {
			for (File f : file.listFiles()) {
				delete(f);
			}
		}
		file.delete();
	}
}
