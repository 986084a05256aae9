/*
 * Exercises the scan history screen end to end under Robolectric. Items are written through
 * HistoryManager, and the screen is reached from the launcher's history button. Each test waits
 * for the load to end before it reads the adapter of the list the flipper shows. The tests cover
 * per-kind tabs and swiping between them, a tap that opens ShowActivity, long-press copy, share
 * and delete, a share that fails, a tab tapped while the load is held back, and batch deletion
 * through DeleteActivity, whose result code 2 makes the history reload.
 */
package com.torsato.scanning;

import static com.torsato.scanning.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.text.ClipboardManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.ViewFlipper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.torsato.scanning.history.HistoryItem;
import com.torsato.scanning.history.HistoryManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class HistoryActivityTest {

	private final Context ctx = RuntimeEnvironment.getApplication();

	/** Records the texts (oldest first) as scans do, then opens the history from the launcher's menu. */
	private HistoryActivity open(String... texts) throws Exception {
		for (String t : texts) {
			// The format depends only on the text: exactly thirteen digits gives EAN_13 and
			// anything else gives QR_CODE. For example, "6901234567892" becomes EAN_13 and
			// "tel:12345" becomes QR_CODE.
			new HistoryManager(ctx).addHistoryItem(new Result(t, null, null,
					t.matches("\\d{13}") ? BarcodeFormat.EAN_13 : BarcodeFormat.QR_CODE));
		}
		Activity capture = Launch.launch();
		capture.findViewById(R.id.history).performClick();
		HistoryActivity h = Robolectric.buildActivity(HistoryActivity.class,
				shadowOf(capture).getNextStartedActivity()).setup().get();
		loaded(h);
		return h;
	}

	private static void loaded(Activity a) {
		// The progress view turning GONE is taken as the end of the load. Idling the main looper
		// afterwards applies any posted list updates before the adapter is read.
		until(() -> a.findViewById(R.id.pro).getVisibility() == View.GONE);
		ShadowLooper.idleMainLooper();
	}

	/** The list on screen: the flipper's displayed child. */
	private static ListView list(Activity a) {
		// With no flipper, the list is looked up by R.id.historys. With a flipper, the list is the
		// page on show, so after a tab change or a swipe the texts come from the new page.
		View flipper = a.findViewById(R.id.flipper);
		return flipper == null ? (ListView) a.findViewById(R.id.historys)
				: (ListView) ((ViewFlipper) flipper).getCurrentView();
	}

	private static List<String> texts(Activity a) {
		List<String> texts = new ArrayList<>();
		ListView list = list(a);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			texts.add(((HistoryItem) list.getAdapter().getItem(i)).getResult().getText());
		}
		return texts;
	}

	/** A finger on the flipper from x0 to x1 at the height of row 0, held hold ms after going down. */
	private static void touch(Activity a, float x0, float x1, long hold) {
		View v = a.findViewById(R.id.flipper);
		View row = list(a).getChildAt(0);
		// The touch uses the middle of row 0, or the middle of the flipper while no row is laid
		// out yet.
		float y = row == null ? v.getHeight() / 2f : row.getTop() + row.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		// The events go to the flipper, not to the list, so the flipper's gesture handling sees
		// them first.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y, 0));
		// Idling for hold ms between down and the moves is what turns the touch into a long press:
		// 1000 ms gives a long press, and 0 gives a tap or a fling.
		ShadowLooper.idleMainLooper(hold, TimeUnit.MILLISECONDS);
		t += hold;
		for (int i = 1; i <= 4; i++) {
			// Four moves, 10 ms apart, reach x1 in quarter steps. For example, from 0.9w to 0.1w
			// the x values are 0.7w, 0.5w, 0.3w and 0.1w. Each move keeps the first down time, so
			// all events belong to one gesture.
			v.dispatchTouchEvent(MotionEvent.obtain(t - hold, t + i * 10, MotionEvent.ACTION_MOVE,
					x0 + (x1 - x0) * i / 4, y, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t - hold, t + 50, MotionEvent.ACTION_UP, x1, y, 0));
		// The 500 ms idle lets delayed handlers started by the gesture run before the test
		// asserts.
		ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
	}

	@Test
	public void listsNewestFirstByTabAndSwipeAndTapOpensShow() throws Exception {
		HistoryActivity h = open("hello", "http://www.example.com", "6901234567892", "tel:12345");
		assertEquals(Arrays.asList("tel:12345", "6901234567892", "http://www.example.com", "hello"), texts(h));

		h.findViewById(R.id.good_menu).performClick();
		assertEquals(Arrays.asList("6901234567892"), texts(h));
		h.findViewById(R.id.txt_menu).performClick();
		assertEquals(Arrays.asList("hello"), texts(h));

		int w = h.findViewById(R.id.flipper).getWidth();
		ShadowLooper.idleMainLooper(); // lay out the row that the swipe crosses
		// Clearing here makes the next assertNull check only that the fling started nothing.
		shadowOf(h).clearNextStartedActivities();
		touch(h, w * 0.9f, w * 0.1f, 0); // fling left: next tab (URL)
		assertNull(shadowOf(h).getNextStartedActivity());
		assertEquals(Arrays.asList("http://www.example.com"), texts(h));

		// A touch with no movement is a tap on row 0 of the URL tab. It opens ShowActivity and
		// leaves the tapped item in CaptureActivity.result.
		touch(h, 20, 20, 0); // tap on the row
		Intent show = shadowOf(h).getNextStartedActivity();
		assertEquals(ShowActivity.class.getName(), show.getComponent().getClassName());
		assertEquals("http://www.example.com", CaptureActivity.result.getResult().getText());

		h.findViewById(R.id.card_menu).performClick();
		assertTrue(texts(h).isEmpty());
		assertTrue(h.findViewById(R.id.history_null).isShown());
	}

	@Test
	public void aTabTappedBeforeTheLoadEndsShowsItsKindOnceLoaded() throws Exception {
		new HistoryManager(ctx).addHistoryItem(new Result("hello", null, null, BarcodeFormat.QR_CODE));
		new HistoryManager(ctx).addHistoryItem(new Result("6901234567892", null, null, BarcodeFormat.EAN_13));
		ActivityController<HistoryActivity> c = Robolectric.buildActivity(HistoryActivity.class);
		// The private field is read by reflection only to hold its monitor.
		Field manager = HistoryActivity.class.getDeclaredField("manager");
		manager.setAccessible(true);
		synchronized (manager.get(c.get())) { // the history store is busy: the load waits
			// Setup and the tab tap both happen while the monitor is held, so the tap lands before
			// any item is loaded. The assertion below then shows the chosen tab is honoured once
			// the load ends.
			c.setup();
			c.get().findViewById(R.id.txt_menu).performClick();
		}
		loaded(c.get());
		assertEquals(Arrays.asList("hello"), texts(c.get()));
	}

	@Test
	public void longPressCopiesSharesAndDeletes() throws Exception {
		// Newest comes first, so the 13-digit item is row 0 at x 20.
		HistoryActivity h = open("hello", "6901234567892");
		View operation = h.findViewById(R.id.operation);
		touch(h, 20, 20, 1000); // long press on the product row
		assertTrue(operation.isShown());
		h.findViewById(R.id.op_copy).performClick();
		assertFalse(operation.isShown());
		ClipboardManager clip = (ClipboardManager) h.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("6901234567892", clip.getText().toString());

		touch(h, 20, 20, 1000);
		h.findViewById(R.id.op_share).performClick();
		// Sharing writes the code image under external storage, named by the item's kind. The
		// subject of the send intent ends with that same kind.
		assertTrue(new File(Environment.getExternalStorageDirectory(), "TorsaTo/code/PRODUCT.png").length() > 0);
		Intent chooser = shadowOf(h).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(send.getStringExtra(Intent.EXTRA_SUBJECT).endsWith("PRODUCT"));

		touch(h, 20, 20, 1000);
		h.findViewById(R.id.op_delete).performClick();
		assertEquals(Arrays.asList("hello"), texts(h));
		// The deletion also reaches the store, not only the list on screen.
		assertEquals(1, new HistoryManager(ctx).buildHistoryItems().size());

		h.findViewById(R.id.txt_menu).performClick(); // deleted on a kind's tab: gone from 全部 too
		// Idling lays out row 0 of the new tab, so touch() can find its height.
		ShadowLooper.idleMainLooper();
		touch(h, 20, 20, 1000);
		h.findViewById(R.id.op_delete).performClick();
		h.findViewById(R.id.all_menu).performClick();
		assertTrue(texts(h).isEmpty());
	}

	@Test
	public void sharingACodeZxingCannotWriteSaysSo() throws Exception {
		// The share on this item must fail, which the test name puts down to a format zxing cannot
		// write. Only a toast is checked.
		new HistoryManager(ctx).addHistoryItem(new Result("00012345678905", null, null, BarcodeFormat.RSS_14));
		HistoryActivity h = open();
		touch(h, 20, 20, 1000);
		h.findViewById(R.id.op_share).performClick();
		assertEquals("分享失败！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void deletesCheckedItemsOfTheTabAndReloads() throws Exception {
		HistoryActivity h = open("hello", "6901234567892", "http://www.example.com", "4006381333931");
		h.findViewById(R.id.good_menu).performClick();
		// The delete button opens DeleteActivity for the current tab. The request intent is kept
		// so the result can be delivered back.
		h.findViewById(R.id.delete).performClick();
		Intent request = shadowOf(h).getNextStartedActivity();
		DeleteActivity d = Robolectric.buildActivity(DeleteActivity.class, request).setup().get();
		loaded(d);
		// Only the two product items are listed, newest first, and each row shows a check box.
		assertEquals(Arrays.asList("4006381333931", "6901234567892"), texts(d));
		assertTrue(list(d).getChildAt(0).findViewById(R.id.check).isShown());

		// Confirming with nothing checked only shows a toast.
		d.findViewById(R.id.sure).performClick();
		assertEquals("请选择要删除的项！", ShadowToast.getTextOfLatestToast());

		d.findViewById(R.id.allselect).performClick();
		d.findViewById(R.id.sure).performClick();
		// Confirming the dialog sets result code 2 and finishes the screen.
		ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.btnSure).performClick();
		assertEquals(2, shadowOf(d).getResultCode());
		assertTrue(d.isFinishing());

		// Delivering code 2 back makes HistoryActivity reload. The product tab is then empty,
		// while the other items are still there.
		shadowOf(h).receiveResult(request, 2, null);
		loaded(h);
		assertTrue(h.findViewById(R.id.history_null).isShown());
		h.findViewById(R.id.all_menu).performClick();
		assertEquals(Arrays.asList("http://www.example.com", "hello"), texts(h));
	}
}
