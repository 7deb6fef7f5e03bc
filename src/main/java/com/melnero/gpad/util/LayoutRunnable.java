package com.melnero.gpad.util;

import android.view.View;

/**
 * Stands in for the runnable that the first commit posts from CommonUtils.postLayout but does
 * not hold: once the pending layout is done, the parent (a scroll view) is scrolled to show the
 * child from its start.
 */
final class LayoutRunnable implements Runnable {
	private final View parent;
	private final View child;

	LayoutRunnable(View parent, View child) {
		this.parent = parent;
		this.child = child;
	}

	@Override
	public final void run() {
		parent.scrollTo(child.getLeft(), child.getTop());
	}
}
