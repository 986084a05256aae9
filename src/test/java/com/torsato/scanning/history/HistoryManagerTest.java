/*
 * Runs HistoryManager on Robolectric's application database. It checks that items come back newest
 * first with unique time keys, even when the clock lags the stored keys, and that the repeat
 * setting decides whether a duplicate replaces the older entry. It also checks that details attach
 * to the item whose time they are given and that the stored format still yields the right result
 * type.
 */
package com.torsato.scanning.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResultType;
import com.torsato.scanning.config.ConfigManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HistoryManagerTest {

	private final Context ctx = RuntimeEnvironment.getApplication();
	private final HistoryManager manager = new HistoryManager(ctx);

	private HistoryItem add(String text, BarcodeFormat format) {
		return manager.addHistoryItem(new Result(text, null, null, format));
	}

	private List<String> texts() {
		List<String> texts = new ArrayList<>();
		long last = Long.MAX_VALUE;
		for (HistoryItem item : manager.buildHistoryItems()) {
			// Strictly decreasing times: a repeated key or a newer item listed later fails here.
			assertTrue("time keys unique, newest first", item.getTime() < last);
			last = item.getTime();
			texts.add(item.getResult().getText());
		}
		return texts;
	}

	@Test
	public void newestFirstAndRepeatSettingDecidesOnDuplicates() {
		add("a", BarcodeFormat.QR_CODE);
		add("b", BarcodeFormat.QR_CODE);
		// the clock now lags the stored keys, as after a step back or two adds in one millisecond
		SQLiteDatabase db = ctx.openOrCreateDatabase("history.db", 0, null);
		// Moves every stored key an hour ahead, so the next add's clock time falls below them; the
		// new "a" must still receive a key above them to be listed first.
		db.execSQL("UPDATE history SET time = time + 3600000");
		db.close();
		add("a", BarcodeFormat.QR_CODE);
		// With repeat off, re-adding "a" deletes the older "a", giving a, b rather than a, b, a.
		assertEquals(Arrays.asList("a", "b"), texts()); // off by default: the old "a" is replaced

		ConfigManager.setRepeat_codehistory(ctx, true);
		add("b", BarcodeFormat.QR_CODE);
		// With repeat on, the second "b" is kept alongside the first.
		assertEquals(Arrays.asList("b", "a", "b"), texts());
	}

	@Test
	public void detailsLandOnTheirItemAndFormatSurvives() {
		HistoryItem product = add("6901234567892", BarcodeFormat.EAN_13);
		add("http://www.example.com", BarcodeFormat.QR_CODE);
		// Details are keyed by the product's time, so the newer URL item added after it must not
		// receive them.
		manager.addHistoryItemDetails(product.getTime(), "milk");

		List<HistoryItem> items = manager.buildHistoryItems();
		assertNull(items.get(0).getDetails());
		assertEquals("milk", items.get(1).getDetails());
		// PRODUCT comes from parsing the reloaded EAN-13 result, which works only if the format
		// was stored with the text.
		assertEquals(ParsedResultType.PRODUCT, items.get(1).getType());
	}
}
