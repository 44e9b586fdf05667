/*
 * Binds a layout rooted at a ScrollView to its content container, circular progress indicator and
 * action button. inflate creates the tree and calls bind. bind finds the three children by id in
 * that order and throws a NullPointerException naming the first missing id; getRoot returns the
 * ScrollView.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import androidx.viewbinding.ViewBindings;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.progressindicator.CircularProgressIndicator;
import app.util2.LayoutIds;
import app.util2.ViewIds;


public final class ProgressButtonScrollBinding {
    @NonNull
    public final LinearLayout contentLayout;

    @NonNull
    public final CircularProgressIndicator progressIndicator;

    @NonNull
    public final Button actionButton;
    @NonNull
    private final ScrollView root;

    private ProgressButtonScrollBinding(@NonNull ScrollView root,
            @NonNull LinearLayout contentLayout,
            @NonNull CircularProgressIndicator progressIndicator, @NonNull Button actionButton) {
        this.root = root;
        this.contentLayout = contentLayout;
        this.progressIndicator = progressIndicator;
        this.actionButton = actionButton;
    }

    @NonNull
    public ScrollView getRoot() {
        return root;
    }

    @NonNull
    public static ProgressButtonScrollBinding inflate(@NonNull LayoutInflater inflater) {
        // Equivalent to passing a null parent and false.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ProgressButtonScrollBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot false makes the returned view the ScrollView root rather than parent, which
        // bind casts.
        View root = inflater.inflate(LayoutIds.progressButtonScroll, parent, false);
        if (attachToParent) {
            // Throws NullPointerException if attachToParent is true and parent is null.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ProgressButtonScrollBinding bind(@NonNull View rootView) {
        int id;
        // The three lookups share this block so a single error path can report whichever id was
        // unresolved.
        missingId: {
            id = ViewIds.contentLayout;
            LinearLayout contentLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (contentLayout == null) {
                break missingId;
            }

            id = ViewIds.progressIndicator;
            CircularProgressIndicator progressIndicator = (CircularProgressIndicator) ViewBindings.findChildViewById(rootView, id);
            if (progressIndicator == null) {
                break missingId;
            }

            id = ViewIds.actionButton;
            Button actionButton = (Button) ViewBindings.findChildViewById(rootView, id);
            if (actionButton == null) {
                break missingId;
            }

            // rootView is cast only here, after all three children are found.
            return new ProgressButtonScrollBinding((ScrollView) rootView, contentLayout, progressIndicator, actionButton);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
