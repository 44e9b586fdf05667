/*
 * Binds the frame container layout. inflate builds the view from LayoutIds.frameContainer and
 * optionally attaches it to the parent, and bind requires one FrameLayout below a ConstraintLayout
 * root.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import app.util2.LayoutIds;
import app.util2.ViewIds;

public final class FrameContainerBinding {
    private final ConstraintLayout rootView;
    public final FrameLayout frameContainer;

    private FrameContainerBinding(
        ConstraintLayout rootView,
        FrameLayout frameContainer) {
        this.rootView = rootView;
        this.frameContainer = frameContainer;
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static FrameContainerBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static FrameContainerBinding inflate(LayoutInflater inflater, ViewGroup parent,
        boolean attachToParent) {
        // Inflating detached makes this return the layout root rather than parent. parent must be
        // non-null when attachToParent is true.
        View root = inflater.inflate(LayoutIds.frameContainer, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static FrameContainerBinding bind(View view) {
        int id = ViewIds.frameContainer;
        FrameLayout frameContainer = ViewBindings.findChildViewById(view, id);

        // A missing frame throws a NullPointerException naming ViewIds.frameContainer, and no
        // binding is built.
        if (frameContainer == null) {
            String name = view.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(name));
        }

        return new FrameContainerBinding((ConstraintLayout) view, frameContainer);
    }
}
