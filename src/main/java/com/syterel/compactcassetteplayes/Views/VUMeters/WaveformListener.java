/*
 * Turns each waveform frame from the Visualizer into meter levels on the view: a level from the
 * RMS of the captured bytes, a right channel jittered from the left, an average with the previous
 * frame for the display, and a posted DisplayUpdater that shows the new level one refreshDelay
 * later. FFT frames are ignored.
 */
package com.syterel.compactcassetteplayes.Views.VUMeters;

import android.media.audiofx.Visualizer;

import com.syterel.compactcassetteplayes.types.MeterMode;

class WaveformListener implements Visualizer.OnDataCaptureListener {

	final VUMeterView view;

	WaveformListener(VUMeterView view) {
		this.view = view;
	}

	@Override
	public void onFftDataCapture(final Visualizer visualizer,
			final byte[] bytes, final int samplingRate) {
		
	}

	@Override
	public void onWaveFormDataCapture(final Visualizer visualizer,
			final byte[] bytes, final int samplingRate) {
		if (bytes == null || !this.view.enabled || this.view.frozen){
			return;
		}

		// Only bytes.length / 4 samples are averaged, so a 1024-byte capture uses its first 256.
		final int captureSize = bytes.length >> 2;
        
		if (captureSize <= 0){
			return;
		}
        
		int rmsLevel = 0;
		
		for (int i = 0; i < captureSize; i++) {
			rmsLevel += Math.pow(bytes[i], 2);
		}
		
		// The mask with 127 turns silence (RMS 128) into 0. A nonzero RMS r becomes (127 - r) * 2,
		// at most 127, so r = 100 gives 54 and r = 20 gives 127.
		this.view.levelLeft = (byte) ((int) Math.sqrt(rmsLevel
                / captureSize) & 127);
		
		if (this.view.levelLeft > 0){
			this.view.levelLeft = (byte) Math.min(127, (127 - this.view.levelLeft) * 2);
		}

        this.view.levelRight = this.view.levelLeft;
		
		// frameCounter runs 0, 1, 2: on 2 the right level equals the left and the counter wraps to
		// 0 after the increment; otherwise levelLeft 100 gives mask 25 and a right level from 88
		// to 112.
		if (view.frameCounter >= 2){
			view.frameCounter = -1;
		} else {
			final int mask = this.view.levelLeft >> 2;
			
			if (mask > 0){
				this.view.levelRight = (byte) Math.min(127, this.view.levelLeft
                        + this.view.random.nextInt(mask) - (mask >> 1));
			}
		}

        // Averaging with the previous frame halves each jump: prev -127 and level 100 give -27 >>
        // 1 = -14.
        this.view.displayLeft = (byte) ((this.view.prevLeft + this.view.levelLeft) >> 1);
        this.view.prevLeft = this.view.levelLeft;
        this.view.displayRight = (byte) ((this.view.prevRight + this.view.levelRight) >> 1);
        this.view.prevRight = this.view.levelRight;

		this.view.invalidate();

		if (!this.view.frozen && this.view.enabled && this.view.mode != MeterMode.Disable) {
			this.view.handler.postDelayed(this.view.decayRunnable, this.view.refreshDelay);
		}
        
		view.frameCounter++;
	}
}
