/*
 * Finds the app's launcher activity the way the system does, by querying the package manager for a
 * MAIN/LAUNCHER intent limited to this package, and builds it under Robolectric with that intent.
 * texts() collects the text of every shown TextView, depth-first, in child order. The other tests
 * reuse both helpers to reach screens and to find views by their labels.
 */
package com.torsato.scanning;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as Android does: resolves the MAIN/LAUNCHER activity from the manifest, creates it
 * under Robolectric and prints the texts on its screen. Run: mvn -q test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

	@Test
	public void start() throws Exception {
		for (String text : texts(launch().getWindow().getDecorView())) {
			System.out.println(text);
		}
	}

	static Activity launch() throws ClassNotFoundException {
		Context context = RuntimeEnvironment.getApplication();
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(context.getPackageName());
		// The first match is taken; if the manifest declares no launcher activity, get(0) throws.
		ResolveInfo info = context.getPackageManager().queryIntentActivities(main, 0).get(0);
		return Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(Activity.class), main)
				.setup().get();
	}

	static java.util.List<String> texts(View view) {
		java.util.List<String> texts = new java.util.ArrayList<>();
		// A shown TextView is treated as a leaf and not searched further. isShown also checks the
		// ancestors, so a TextView inside a hidden group adds nothing.
		if (view instanceof TextView && view.isShown()) {
			texts.add(((TextView) view).getText().toString());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return texts;
	}
}
