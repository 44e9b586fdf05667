/*
 * Binds the LayoutIds.recyclerFrame layout, a FrameLayout root with one required RecyclerView.
 * inflate creates the view, and bind finds the list at ViewIds.recyclerFrameList and wraps both.
 */
package app.viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import androidx.viewbinding.ViewBindings;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.util2.LayoutIds;
import app.util2.ViewIds;

public final class RecyclerFrameBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final RecyclerView recyclerView;

    private RecyclerFrameBinding(@NonNull FrameLayout rootView, @NonNull RecyclerView recyclerView) {
        this.rootView = rootView;
        this.recyclerView = recyclerView;
    }

    @NonNull
    public static RecyclerFrameBinding bind(@NonNull View view) {

        // If no descendant carries ViewIds.recyclerFrameList, bind throws NullPointerException
        // whose message names that resource.
        RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(view, ViewIds.recyclerFrameList);
        if (recyclerView == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(ViewIds.recyclerFrameList)));
        }

        return new RecyclerFrameBinding((FrameLayout) view, recyclerView);
    }

    @NonNull
    public static RecyclerFrameBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated detached, with parent used only for layout params. attachToParent true then
        // adds the root to parent, which must be non-null.
        View view = inflater.inflate(LayoutIds.recyclerFrame, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

}
