package com.rallarel.core.gesture;

import android.view.MotionEvent;

/**
 * Follows up to maxPointers fingers across touch events. After each update it knows every
 * tracked finger's position now and at the previous event, so the vector between two fingers
 * now and before gives a pinch ratio (lengths) and a turn (angle). When the set of fingers
 * changes, the previous positions are set to the current ones, so nothing jumps.
 */
public class MultiTouchTracker {

	private final int maxPointers;
	private final PointTracker[] current;
	private final PointTracker[] previous;
	private final int[] ids;
	private int count;

	public MultiTouchTracker(int maxPointers) {
		this.maxPointers = maxPointers;
		current = new PointTracker[maxPointers];
		previous = new PointTracker[maxPointers];
		ids = new int[maxPointers];
		for (int i = 0; i < maxPointers; i++) {
			current[i] = new PointTracker();
			previous[i] = new PointTracker();
		}
	}

	/** Reads the pointer positions of event; ACTION_UP and ACTION_CANCEL leave no finger down. */
	public void update(MotionEvent event) {
		int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			count = 0;
			return;
		}
		int n = Math.min(event.getPointerCount(), maxPointers);
		boolean sameFingers = n == count && action != MotionEvent.ACTION_DOWN;
		for (int i = 0; i < n && sameFingers; i++) {
			sameFingers = ids[i] == event.getPointerId(i);
		}
		for (int i = 0; i < n; i++) {
			float x = event.getX(i);
			float y = event.getY(i);
			if (sameFingers) {
				previous[i].set(current[i]);
			} else {
				previous[i].setPosition(x, y);
			}
			current[i].setPosition(x, y);
			ids[i] = event.getPointerId(i);
		}
		count = n;
	}

	public int getPointerCount() {
		return count;
	}

	/** The current position of tracked finger i. */
	public PointTracker getPoint(int i) {
		return current[i];
	}

	/** The vector from finger i to finger j now. */
	public PointTracker getVector(int i, int j) {
		return new PointTracker(current[j].getX() - current[i].getX(), current[j].getY() - current[i].getY());
	}

	/** The vector from finger i to finger j at the previous event. */
	public PointTracker getPreviousVector(int i, int j) {
		return new PointTracker(previous[j].getX() - previous[i].getX(), previous[j].getY() - previous[i].getY());
	}
}
