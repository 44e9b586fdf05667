/*
 * Holds the root FrameLayout of the frameHolder layout, the same layout FrameContainerBinding2
 * inflates, and exposes it both as frame and through getRoot. bind performs no child lookups; it
 * rejects null and casts the root.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.util2.LayoutIds;

public final class FrameHolderBinding {
    @NonNull
    private final FrameLayout root;

    @NonNull
    public final FrameLayout frame;

    private FrameHolderBinding(@NonNull FrameLayout root, @NonNull FrameLayout frame) {
        this.root = root;
        this.frame = frame;
    }

    @NonNull
    public FrameLayout getRoot() {
        return root;
    }

    @NonNull
    public static FrameHolderBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FrameHolderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // With attachToRoot false the returned view is the layout's own root, which the
        // FrameLayout cast in bind depends on; with true it would be parent.
        View root = inflater.inflate(LayoutIds.frameHolder, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FrameHolderBinding bind(@NonNull View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        FrameLayout root = (FrameLayout) rootView;
        // frame aliases root, so both references point at one view.
        FrameLayout frame = root;
        return new FrameHolderBinding(root, frame);
    }
}
