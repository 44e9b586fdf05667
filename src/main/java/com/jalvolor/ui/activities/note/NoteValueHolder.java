/*
 * Holds one mutable value of type T together with the session dependencies passed at construction.
 * setValue and clear synchronize on the instance, and clear resets the value to null.
 */
package com.jalvolor.ui.activities.note;

import app.session.SessionDependencies;

public class NoteValueHolder<T> {

    protected T value;

    private final SessionDependencies owner;

    public NoteValueHolder(SessionDependencies owner) {
        this.owner = owner;
    }

    public synchronized void setValue(T newValue) {
        value = newValue;
    }

    protected SessionDependencies getOwner() {
        return owner;
    }

    protected T getValue() {
        return value;
    }

    public synchronized void clear() {
        value = null;
    }

}
