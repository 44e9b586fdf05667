/*
 * Wraps a layout whose root is a FrameLayout and exposes that same FrameLayout both as frame and
 * through getRoot. inflate builds the tree, and bind only casts the root; with no child lookups,
 * bind never raises the missing-view error the other bindings use.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.util2.LayoutIds;

public final class FrameContainerBinding2 {
    @NonNull
    private final FrameLayout root;

    @NonNull
    public final FrameLayout frame;

    private FrameContainerBinding2(@NonNull FrameLayout root, @NonNull FrameLayout frame) {
        this.root = root;
        this.frame = frame;
    }

    @NonNull
    public FrameLayout getRoot() {
        return root;
    }

    @NonNull
    public static FrameContainerBinding2 inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FrameContainerBinding2 inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(LayoutIds.frameHolder, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FrameContainerBinding2 bind(@NonNull View rootView) {
        // The @NonNull annotation does not stop a null at run time, so null is rejected here with
        // the parameter name as the message.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        // Throws ClassCastException if the root is not a FrameLayout.
        FrameLayout root = (FrameLayout) rootView;
        FrameLayout frame = root;
        return new FrameContainerBinding2(root, frame);
    }
}
