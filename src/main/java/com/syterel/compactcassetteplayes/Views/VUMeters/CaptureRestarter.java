package com.syterel.compactcassetteplayes.Views.VUMeters;

/**
 * Delayed task that restarts capture on the view, unless the view was disabled or frozen since.
 */
class CaptureRestarter implements Runnable {

    final VUMeterView view;

    CaptureRestarter(VUMeterView view){
        this.view = view;
    }

    @Override
    public void run(){
        if (this.view.enabled && !this.view.frozen) this.view.restartCapture();
    }

}
