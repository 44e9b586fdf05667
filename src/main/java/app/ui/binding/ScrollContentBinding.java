/*
 * Binds a layout rooted at a NestedScrollView to two included sub-layouts: a header bound through
 * FormBinding and a footer bound through ProgressCardBinding. bind finds each sub-layout's root by
 * id, checks that it exists, and hands it to the matching bind method. scrollView is the root
 * itself, so scrollView and getRoot are the same object.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import androidx.viewbinding.ViewBindings;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

import app.viewbinding.FormBinding;
import app.viewbinding.ProgressCardBinding;

import app.util2.LayoutIds;
import app.util2.ViewIds;


public final class ScrollContentBinding {
    @NonNull
    public final FormBinding headerPanel;

    @NonNull
    public final NestedScrollView scrollView;

    @NonNull
    public final ProgressCardBinding footerPanel;
    @NonNull
    private final NestedScrollView root;

    private ScrollContentBinding(@NonNull NestedScrollView root, @NonNull FormBinding headerPanel,
            @NonNull NestedScrollView scrollView, @NonNull ProgressCardBinding footerPanel) {
        this.root = root;
        this.headerPanel = headerPanel;
        this.scrollView = scrollView;
        this.footerPanel = footerPanel;
    }

    @NonNull
    public NestedScrollView getRoot() {
        return root;
    }

    @NonNull
    public static ScrollContentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ScrollContentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(LayoutIds.scrollContent, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ScrollContentBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = ViewIds.headerPanel;
            // Only the presence of the sub-layout root is checked here; binding its children is
            // left to FormBinding.bind.
            View headerPanelView = ViewBindings.findChildViewById(rootView, id);
            if (headerPanelView == null) {
                break missingId;
            }
            FormBinding headerPanel = FormBinding.bind(headerPanelView);

            // This cast happens between the two lookups, so a root that is not a NestedScrollView
            // throws ClassCastException before the footer is searched.
            NestedScrollView scrollView = (NestedScrollView) rootView;

            id = ViewIds.footerPanel;
            View footerPanelView = ViewBindings.findChildViewById(rootView, id);
            if (footerPanelView == null) {
                break missingId;
            }
            ProgressCardBinding footerPanel = ProgressCardBinding.bind(footerPanelView);

            return new ScrollContentBinding((NestedScrollView) rootView, headerPanel, scrollView, footerPanel);
        }
        // After a break, id is either the header id or the footer id, whichever was found missing
        // first.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
