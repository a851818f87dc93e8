/*
 * Passes a playback position to each registered PositionListener in list order, synchronously on
 * the caller's thread.
 */
package com.syterel.compactcassetteplayes.playback;

import com.syterel.compactcassetteplayes.common.ListenerList;

import java.util.ArrayList;

public class PositionDispatcher extends ListenerList {
    public void dispatchPosition(int position) {
        // With no listener list nothing is called; any element that is not a PositionListener
        // throws ClassCastException when the loop reaches it.
        if (listeners != null) {
            for (PositionListener listener : (ArrayList<PositionListener>) listeners) {
                listener.onPositionChanged(position);
            }
        }
    }
}
