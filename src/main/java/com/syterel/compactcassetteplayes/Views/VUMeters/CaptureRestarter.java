package com.syterel.compactcassetteplayes.Views.VUMeters;

/**
 * Delayed task that restarts capture on the view.
 */
class CaptureRestarter implements Runnable {

    final VUMeterView view;

    CaptureRestarter(VUMeterView view){
        this.view = view;
    }

    @Override
    public void run(){
        this.view.restartCapture();
    }

}
