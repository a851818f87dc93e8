package com.syterel.compactcassetteplayes.common;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of listeners that subclasses dispatch to. The list is created by the first register.
 */
public class ListenerList {
    public ArrayList listeners;

    public void register(Object listener) {
        if (listeners == null)
            listeners = new ArrayList();
        // Registering an equal listener twice keeps one entry.
        if (!listeners.contains(listener))
            listeners.add(listener);
    }

    public void unregister(Object listener) {
        if (listeners != null)
            listeners.remove(listener);
    }

    /**
     * The registered listeners, copied, so a listener may unregister while it is told something.
     */
    public <T> List<T> copy() {
        // T is not checked here; a listener of another type fails with ClassCastException where
        // the caller uses it.
        return listeners == null ? new ArrayList<T>() : new ArrayList<T>(listeners);
    }
}
