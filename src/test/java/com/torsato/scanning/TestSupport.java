package com.torsato.scanning;

import android.graphics.Bitmap;
import android.view.View;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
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
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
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
		Bitmap bitmap = ShowActivity.createCodeImg(new HistoryItem(new Result(text, null, null, format), null, 0));
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	/** Opens ShowActivity on item, as HistoryActivity and CaptureActivity do, and waits for its fields. */
	static ShowActivity show(HistoryItem item) {
		CaptureActivity.result = item;
		ShowActivity activity = Robolectric.buildActivity(ShowActivity.class).setup().get();
		until(() -> activity.findViewById(R.id.pro).getVisibility() == View.GONE);
		return activity;
	}

	static HistoryItem item(String text, BarcodeFormat format) {
		return new HistoryItem(new Result(text, null, null, format), null, System.currentTimeMillis());
	}

	static void delete(File file) throws IOException {
		if (file.isDirectory()) {
			for (File f : file.listFiles()) {
				delete(f);
			}
		}
		file.delete();
	}
}
