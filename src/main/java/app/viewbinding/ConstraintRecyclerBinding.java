/*
 * Binds the LayoutIds.constraintRecycler layout, a ConstraintLayout root with one required
 * RecyclerView found at ViewIds.contentList. inflate creates the view, bind checks and wraps it,
 * and getRoot hands back the root.
 */
package app.viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import androidx.viewbinding.ViewBindings;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.util2.LayoutIds;
import app.util2.ViewIds;

public final class ConstraintRecyclerBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final RecyclerView recyclerView;

    private ConstraintRecyclerBinding(@NonNull ConstraintLayout rootView,
            @NonNull RecyclerView recyclerView) {
        this.rootView = rootView;
        this.recyclerView = recyclerView;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ConstraintRecyclerBinding bind(@NonNull View view) {

        // The RecyclerView is searched for among the root's descendants. If none carries
        // ViewIds.contentList, bind throws NullPointerException naming that resource.
        RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(view, ViewIds.contentList);
        if (recyclerView == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(ViewIds.contentList)));
        }

        return new ConstraintRecyclerBinding((ConstraintLayout) view, recyclerView);
    }

    @NonNull
    public static ConstraintRecyclerBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // parent only supplies layout params to the inflater. The root is added to it by hand when
        // attachToParent is true, which then needs a non-null parent.
        View view = inflater.inflate(LayoutIds.constraintRecycler, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

}
