package com.syterel.compactcassetteplayes.playback;

import com.syterel.compactcassetteplayes.common.ListenerList;

import java.util.List;

/**
 * Hands the service's news on to the screens that registered for it.
 */
public class EventBus {
    /**
     * Static, so there is one set for the whole process, shared by every screen.
     */
    public static final PositionDispatcher positionDispatcher = new PositionDispatcher();
    public static final SongInfoDispatcher songInfoDispatcher = new SongInfoDispatcher();
    public static final ListenerList meterListeners = new ListenerList();

    /**
     * The registered meters, copied, so a meter may unregister while it is told something.
     */
    public static List<MeterListener> meters() {
        return meterListeners.copy();
    }
}
