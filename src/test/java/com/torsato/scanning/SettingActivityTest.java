/*
 * Checks the settings screen against ConfigManager. ROWS, ICONS and values() are in the same
 * order, so index i names one setting's row, its on/off icon and its stored boolean. The test taps
 * each row once and then the last icon, checking that each tap flips exactly that setting and its
 * icon, and that a new screen shows the stored values. It also checks that the all-on button turns
 * every value on, and that a second tap leaves a fresh screen showing all of them off.
 */
package com.torsato.scanning;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.widget.ImageView;

import java.util.Arrays;

import com.torsato.scanning.config.ConfigManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

	private static final int[] ROWS = { R.id.barcode, R.id.webrequest, R.id.qrcode, R.id.dmcode,
			R.id.play_codealert, R.id.vibration_codealert, R.id.on_codehistory, R.id.on_createcodehistory,
			R.id.repeat_codehistory };
	private static final int[] ICONS = { R.id.barcode_on, R.id.on_webrequest, R.id.qrcode_on, R.id.dmcode_on,
			R.id.play_codealert_on, R.id.vibration_codealert_on, R.id.on_codehistory_on,
			R.id.on_createcodehistory_on, R.id.repeat_codehistory_on };

	private final Context context = RuntimeEnvironment.getApplication();

	private static boolean[] values(Context c) {
		return new boolean[] { ConfigManager.getBarcode(c), ConfigManager.getWebrequest(c), ConfigManager.getQrcode(c),
				ConfigManager.getDmcode(c), ConfigManager.getPlay_codealert(c), ConfigManager.getVibration_codealert(c),
				ConfigManager.getOn_codehistory(c), ConfigManager.getOn_createcodehistory(c),
				ConfigManager.getRepeat_codehistory(c) };
	}

	/**
	 * Compares each icon's drawable resource with on or off, by the flag at the same index; the
	 * message gives the index that failed.
	 */
	private static void assertShown(SettingActivity activity, boolean[] values) {
		for (int i = 0; i < ICONS.length; i++) {
			ImageView icon = (ImageView) activity.findViewById(ICONS[i]);
			assertEquals("icon " + i, values[i] ? R.drawable.on : R.drawable.off,
					shadowOf(icon.getDrawable()).getCreatedFromResId());
		}
	}

	@Test
	public void rowsIconsAndAllOnFlipAndKeepTheSettings() {
		// Every setting starts on except the last one, the repeat-history setting.
		boolean[] defaults = { true, true, true, true, true, true, true, true, false };
		assertEquals(Arrays.toString(defaults), Arrays.toString(values(context)));
		SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
		assertShown(activity, defaults);

		boolean[] expected = defaults.clone();
		for (int i = 0; i < ROWS.length; i++) {
			activity.findViewById(ROWS[i]).performClick();
			expected[i] = !expected[i];
			// After tap i, only flag i differs from the value before it, so any row that changes a
			// second setting makes this fail.
			assertEquals(Arrays.toString(expected), Arrays.toString(values(context)));
			assertShown(activity, expected);
		}
		// The icon itself can also be tapped. Here it turns flag 8 back from true to false.
		activity.findViewById(ICONS[8]).performClick();
		expected[8] = !expected[8];
		assertShown(activity, expected);
		// A freshly built screen must show the stored values, not only the values kept in the old
		// screen.
		assertShown(Robolectric.buildActivity(SettingActivity.class).setup().get(), expected);

		activity.findViewById(R.id.all_on).performClick();
		boolean[] all = { true, true, true, true, true, true, true, true, true };
		assertEquals(Arrays.toString(all), Arrays.toString(values(context)));
		assertShown(activity, all);
		activity.findViewById(R.id.all_on).performClick();
		// A new boolean[9] is all false.
		assertShown(Robolectric.buildActivity(SettingActivity.class).setup().get(), new boolean[9]);
	}
}
