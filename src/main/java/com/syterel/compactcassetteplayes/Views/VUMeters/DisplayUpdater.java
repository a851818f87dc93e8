/*
 * Second step of each capture frame: copies the latest computed levels into the displayed pair and
 * redraws the view, logging any exception instead of throwing it.
 */
package com.syterel.compactcassetteplayes.Views.VUMeters;

import com.syterel.compactcassetteplayes.AppLog;

class DisplayUpdater implements Runnable {
	final VUMeterView view;

	DisplayUpdater(VUMeterView view) {
		this.view = view;
	}

	@Override
	public void run() {
		try {
            view.displayLeft = this.view.prevLeft;
            view.displayRight = this.view.prevRight;
			view.invalidate();
		} catch (Exception e) {
			AppLog.logException("VUMeterBase", e);
		}
	}
}
