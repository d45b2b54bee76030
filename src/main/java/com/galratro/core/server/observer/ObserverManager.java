/*
 * Process-wide Observable created on the first getInstance. notifyObservers(Object) sets the
 * changed flag first, so every such call reaches all registered observers.
 */
package com.galratro.core.server.observer;

import java.util.Observable;

public class ObserverManager extends Observable {
    private static ObserverManager mInstance;

    private ObserverManager() {
    }

    public static ObserverManager getInstance() {
        if (mInstance == null) {
            mInstance = new ObserverManager();
        }
        return mInstance;
    }

    @Override
    public void notifyObservers(Object arg) {
        setChanged();
        super.notifyObservers(arg);
    }
}
