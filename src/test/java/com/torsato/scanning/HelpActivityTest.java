/*
 * Drives the help screen under Robolectric. One test pages through the three help pages by tapping
 * a page dot and by flinging the flipper, and checks that exactly one dot is drawn focused and
 * that it follows the page on show. It also checks that flinging on past the last page finishes
 * the activity. The other test follows the about button to AboutActivity and checks that each
 * screen's back button finishes its own activity.
 */
package com.torsato.scanning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;
import android.widget.ViewFlipper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HelpActivityTest {

	/**
	 * Returns the index of the one dot whose drawable was made from the focused resource, or -1 if
	 * none is. The test fails if a second dot is also focused, or if a dot shows anything but the
	 * two dot drawables.
	 */
	private static int focused(HelpActivity activity) {
		int[] dots = { R.id.help1, R.id.help2, R.id.help3 };
		int focused = -1;
		for (int i = 0; i < dots.length; i++) {
			int res = shadowOf(((ImageView) activity.findViewById(dots[i])).getDrawable()).getCreatedFromResId();
			if (res == R.drawable.help_focusindex) {
				assertEquals("one focused dot", -1, focused);
				focused = i;
			} else {
				assertEquals(R.drawable.help_index, res);
			}
		}
		return focused;
	}

	@Test
	public void pagesTurnByDotAndSwipeAndLeavePastTheEnd() {
		HelpActivity activity = Robolectric.buildActivity(HelpActivity.class).setup().get();
		ViewFlipper flipper = (ViewFlipper) activity.findViewById(R.id.flipper);
		assertEquals(0, focused(activity));

		activity.findViewById(R.id.help3).performClick();
		assertEquals(2, flipper.getDisplayedChild());
		assertEquals(2, focused(activity));

		// A positive velocity turns back a page, here from 2 to 1, and a negative velocity turns
		// forward.
		TestSupport.fling(flipper, 250);
		assertEquals(1, flipper.getDisplayedChild());
		assertEquals(1, focused(activity));
		TestSupport.fling(flipper, -250);
		assertEquals(2, flipper.getDisplayedChild());

		// On the last page, the first forward fling does not finish the activity; only the second
		// one does.
		TestSupport.fling(flipper, -250);
		assertFalse(activity.isFinishing());
		TestSupport.fling(flipper, -250);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void aboutOpensAboutActivityAndBackLeaves() {
		HelpActivity activity = Robolectric.buildActivity(HelpActivity.class).setup().get();
		activity.findViewById(R.id.about).performClick();
		assertEquals(AboutActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		assertTrue(Launch.texts(about.getWindow().getDecorView()).contains(activity.getString(R.string.app_name)));
		about.findViewById(R.id.back).performClick();
		assertTrue(about.isFinishing());
		activity.findViewById(R.id.back).performClick();
		assertTrue(activity.isFinishing());
	}
}
