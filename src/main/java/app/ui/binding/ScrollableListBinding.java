/*
 * Binds the scrollable list layout. inflate builds the view from LayoutIds.scrollableList and
 * optionally attaches it to the parent. bind looks up seven required descendants in order: header,
 * title, color icon, compose view, recycler, nested scroll view and toolbar. Each lookup sits
 * inside the previous null check, so the first missing view stops the search and the throw names
 * its id. The root must be a ConstraintLayout.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import app.util2.LayoutIds;
import app.util2.ViewIds;
import com.jalvolor.base.presentation.view.ColoredImageView;

public final class ScrollableListBinding {
    private final ConstraintLayout rootView;
    public final LinearLayout headerLayout;
    public final RecyclerView recyclerView;
    public final ColoredImageView colorIcon;
    public final ComposeView composeView;
    public final MaterialToolbar toolbar;
    public final TextView titleText;
    public final NestedScrollView scrollView;

    /**
     * Only bind calls this. The parameter order differs from the field order, so arguments are
     * matched by position.
     */
    private ScrollableListBinding(
        ConstraintLayout rootView,
        LinearLayout headerLayout,
        TextView titleText,
        ColoredImageView colorIcon,
        ComposeView composeView,
        RecyclerView recyclerView,
        NestedScrollView scrollView,
        MaterialToolbar toolbar) {
        this.rootView = rootView;
        this.headerLayout = headerLayout;
        this.titleText = titleText;
        this.colorIcon = colorIcon;
        this.composeView = composeView;
        this.recyclerView = recyclerView;
        this.scrollView = scrollView;
        this.toolbar = toolbar;
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static ScrollableListBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * When attachToParent is true, parent must be non-null. Inflating detached makes the call
     * return the layout root rather than parent.
     */
    public static ScrollableListBinding inflate(LayoutInflater inflater, ViewGroup parent,
        boolean attachToParent) {
        View root = inflater.inflate(LayoutIds.scrollableList, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Lookups search only below view, which is why the root is cast rather than found by id.
     */
    public static ScrollableListBinding bind(View view) {
        int id = ViewIds.listHeader;
        LinearLayout headerLayout = ViewBindings.findChildViewById(view, id);
        if (headerLayout != null) {
            id = ViewIds.listTitle;
            TextView titleText = ViewBindings.findChildViewById(view, id);
            if (titleText != null) {
                id = ViewIds.listColorIcon;
                // Here the local colorIcon is an int holding an id, while tabs holds the view
                // itself; tabs is what reaches the colorIcon field. The same split applies to
                // composeView and compose.
                final int colorIcon = id;
                ColoredImageView tabs = ViewBindings.findChildViewById(view, colorIcon);
                if (tabs != null) {
                    id = ViewIds.listCompose;
                    final int composeView = id;
                    ComposeView compose = ViewBindings.findChildViewById(view, composeView);
                    if (compose != null) {
                        id = ViewIds.listRecycler;
                        RecyclerView recyclerView = ViewBindings.findChildViewById(view, id);
                        if (recyclerView != null) {
                            id = ViewIds.listScroll;
                            final int scrollView = id;
                            NestedScrollView nested = ViewBindings.findChildViewById(view, scrollView);
                            if (nested != null) {

                                // This lookup uses the shared ViewIds.toolbar id. The view is held
                                // in a local named appBar but is stored in the toolbar field.
                                id = ViewIds.toolbar;
                                final int toolbar = id;
                                MaterialToolbar appBar = ViewBindings.findChildViewById(view, toolbar);
                                if (appBar != null) {
                                    // This cast runs only after all seven lookups succeed, and it
                                    // throws ClassCastException if the root is not a
                                    // ConstraintLayout.
                                    ConstraintLayout rootView = (ConstraintLayout) view;

                                    return new ScrollableListBinding(
                                        rootView,
                                        headerLayout,
                                        titleText,
                                        tabs,
                                        compose,
                                        recyclerView,
                                        nested,
                                        appBar
                                    );
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only from a null lookup. At that point id holds the id of the first view that
        // was missing.
        String name = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(name));
    }
}
