/*
 * Binds the LayoutIds.listToolbar layout: a ConstraintLayout root containing a ListView, an
 * empty-state TextView, a MaterialToolbar and an AppBarLayout, all required. Two inflate overloads
 * create the view, the short one with no parent, and both end in bind. bind checks the children in
 * list, empty text, toolbar, app bar order and throws at the first one missing.
 */
package app.viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import androidx.viewbinding.ViewBindings;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;

import app.util2.LayoutIds;
import app.util2.ViewIds;

public final class ListToolbarBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ListView listView;

    @NonNull
    public final TextView emptyText;

    /**
     * The same object as the root, since bind assigns the root view to both.
     */
    @NonNull
    public final ConstraintLayout contentLayout;

    @NonNull
    public final MaterialToolbar toolbar;

    @NonNull
    public final AppBarLayout appBarLayout;

    private ListToolbarBinding(@NonNull ConstraintLayout rootView, @NonNull ListView listView,
            @NonNull TextView emptyText, @NonNull ConstraintLayout contentLayout,
            @NonNull MaterialToolbar toolbar, @NonNull AppBarLayout appBarLayout) {
        this.rootView = rootView;
        this.listView = listView;
        this.emptyText = emptyText;
        this.contentLayout = contentLayout;
        this.toolbar = toolbar;
        this.appBarLayout = appBarLayout;
    }

    @NonNull
    public static ListToolbarBinding bind(@NonNull View view) {

        ListView listView = (ListView) ViewBindings.findChildViewById(view, ViewIds.listView);
        if (listView == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(ViewIds.listView)));
        }

        // Reached only when the ListView was found. A missing ViewIds.emptyText throws
        // NullPointerException naming that resource.
        TextView emptyText = (TextView) ViewBindings.findChildViewById(view, ViewIds.emptyText);
        if (emptyText == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(ViewIds.emptyText)));
        }

        // The root view also serves as the content layout.
        ConstraintLayout contentLayout = (ConstraintLayout) view;

        // By now the root has been cast, so a root that is not a ConstraintLayout has already
        // thrown ClassCastException before the toolbar is looked up.
        MaterialToolbar toolbar = (MaterialToolbar) ViewBindings.findChildViewById(view, ViewIds.toolbar);
        if (toolbar == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(ViewIds.toolbar)));
        }

        AppBarLayout appBarLayout = (AppBarLayout) ViewBindings.findChildViewById(view, ViewIds.appBarLayout);
        if (appBarLayout == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(ViewIds.appBarLayout)));
        }

        // The root appears twice in the arguments: once as rootView and once as contentLayout.
        return new ListToolbarBinding((ConstraintLayout) view, listView, emptyText, contentLayout,
                toolbar, appBarLayout);
    }

    @NonNull
    public static ListToolbarBinding inflate(@NonNull LayoutInflater inflater) {
        // A null parent leaves the inflater no parent to build layout params from, and false keeps
        // addView from being called on null.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ListToolbarBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // parent is given to the inflater only for layout params. attachToParent true needs a
        // non-null parent, because addView is then called on it.
        View view = inflater.inflate(LayoutIds.listToolbar, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

}
