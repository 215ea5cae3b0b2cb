/*
 * Drags the view vertically at half the finger's travel and springs it back when the gesture ends.
 */
package cc.velleza.s520watch.view;

import android.view.MotionEvent;
import android.view.View;

/**
 * 弹性拖动：拖动时视图随手指移动一半距离，松手后弹回
 */
public class ElasticTouchListener implements View.OnTouchListener {
	private float startY;

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Raw screen coordinates are used because coordinates relative to the view would shift
			// as the view itself moves.
			startY = event.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// A finger 100 px below the start gives a 50 px offset.
			view.setTranslationY((event.getRawY() - startY) / 2);
			break;
		default:
			// Every other action, including up and cancel, animates the view back to 0.
			view.animate().translationY(0);
			break;
		}
		// Consuming the down event is what makes the later move and up events arrive here.
		return true;
	}
}
