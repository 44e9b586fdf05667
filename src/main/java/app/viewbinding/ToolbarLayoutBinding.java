/*
 * Wraps the search toolbar in typed fields. Both inflate overloads create the view detached, and
 * the three-argument one may then add it to a parent. bind finds each required view in order and
 * throws with the first missing one's resource name; the root is cast to LinearLayout.
 */
package app.viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import app.util2.LayoutIds;
import app.util2.ViewIds;

/**
 * Binds the search toolbar (layout toolbar_layout): a back button, the search field and its clear
 * button, all required.
 */
public final class ToolbarLayoutBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageButton backBtn;

    @NonNull
    public final ImageButton searchCloseBtn;

    @NonNull
    public final EditText searchText;

    private ToolbarLayoutBinding(@NonNull LinearLayout rootView, @NonNull ImageButton backBtn,
            @NonNull ImageButton searchCloseBtn, @NonNull EditText searchText) {
        this.rootView = rootView;
        this.backBtn = backBtn;
        this.searchCloseBtn = searchCloseBtn;
        this.searchText = searchText;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ToolbarLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the root gets no layout params from a parent; the caller
        // adds it wherever it goes.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ToolbarLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(LayoutIds.toolbarLayout, parent, false);
        // attachToParent true requires a non-null parent; with null, addView throws
        // NullPointerException.
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static ToolbarLayoutBinding bind(@NonNull View view) {
        // Keeps the id of the lookup in progress, so a break reports exactly the view that was
        // missing.
        int id;
        missingId: {
            id = ViewIds.backBtn;
            ImageButton backBtn = ViewBindings.findChildViewById(view, id);
            if (backBtn == null) {
                break missingId;
            }
            id = ViewIds.searchCloseBtn;
            ImageButton searchCloseBtn = ViewBindings.findChildViewById(view, id);
            if (searchCloseBtn == null) {
                break missingId;
            }
            id = ViewIds.searchText;
            EditText searchText = ViewBindings.findChildViewById(view, id);
            if (searchText == null) {
                break missingId;
            }
            // Every lookup succeeded here. The cast throws ClassCastException if the layout root
            // is not a LinearLayout.
            return new ToolbarLayoutBinding((LinearLayout) view, backBtn, searchCloseBtn, searchText);
        }
        // Example: with the back button present but searchCloseBtn absent, id stays at
        // ViewIds.searchCloseBtn and its name ends the message.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
