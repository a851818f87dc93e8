package com.syterel.compactcassetteplayes.common;

import java.util.ArrayList;

/**
 * A list of listeners that subclasses dispatch to. The list is created by the first register.
 */
public class ListenerList {
    public ArrayList listeners;

    public void register(Object listener) {
        if (listeners == null)
            listeners = new ArrayList();
        if (!listeners.contains(listener))
            listeners.add(listener);
    }

    public void unregister(Object listener) {
        if (listeners != null)
            listeners.remove(listener);
    }
}
