/*
 * A ViewFlipper that passes every touch both to an optional gesture detector and to its children.
 * When the detector has consumed the gesture, the final release becomes a cancel, so a swipe does
 * not also click a list row.
 */
package com.torsato.scanning.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.MotionEvent;
import android.widget.ViewFlipper;

/**
 * 可以滑动切换的ViewFlipper：触摸同时交给手势监听和子控件（列表的点击、长按照常）
 */
public class SViewFlipper extends ViewFlipper {

	private GestureDetector detector;

	public SViewFlipper(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Must be called to enable swiping; until then touches go straight to the children.
	 */
	public void setGDetector(OnGestureListener listener) {
		detector = new GestureDetector(getContext(), listener);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (detector != null && detector.onTouchEvent(ev)
				&& ev.getActionMasked() == MotionEvent.ACTION_UP) {
			ev.setAction(MotionEvent.ACTION_CANCEL); // 滑动切换：列表不把抬起当作点击
		}
		super.dispatchTouchEvent(ev);
		// Always reports the event as handled, so the rest of the gesture keeps arriving here
		// whether or not a child used it.
		return true;
	}
}
