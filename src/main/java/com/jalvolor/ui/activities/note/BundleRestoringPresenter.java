/*
 * Lets a note presenter initialize itself from saved state in its constructor. This happens only
 * when the bundle is non-null and holds every key listed by requiredKeys. restoreState passes a
 * bundle to onStateRestored without that check.
 */
package com.jalvolor.ui.activities.note;

import app.session.SessionDependencies;

import android.os.Bundle;

public abstract class BundleRestoringPresenter<T> extends NoteValueHolder<T> {

    public BundleRestoringPresenter(SessionDependencies owner, Bundle savedState) {
        super(owner);
        // Subclass hooks run from the superclass constructor, before subclass field initializers.
        initIfKeysPresent(savedState);
    }

    private void initIfKeysPresent(Bundle savedState) {
        if (savedState == null) {
            return;
        }
        for (String key : requiredKeys()) {
            if (!savedState.containsKey(key)) {
                return;
            }
        }

        onAllKeysPresent(savedState);
    }

    public final void restoreState(Bundle savedState) {
        onStateRestored(savedState);
    }

    protected abstract void onAllKeysPresent(Bundle savedState);

    protected abstract String[] requiredKeys();

    protected abstract void onStateRestored(Bundle savedState);

}
