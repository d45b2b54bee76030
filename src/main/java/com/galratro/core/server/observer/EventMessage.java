/*
 * Immutable pair of a type code and an arbitrary payload object.
 */
package com.galratro.core.server.observer;

public class EventMessage {
    private final Integer mType;
    private final Object mObject;

    public EventMessage(Integer type, Object object) {
        mType = type;
        mObject = object;
    }
}
