/*
 * Binds the details-scroll layout, whose root is a ScrollView, to seven typed child references:
 * six text views and one linear layout. inflate creates the tree and calls bind, which looks up
 * each child by id in declaration order and throws on the first one it cannot find, naming that
 * id. getRoot returns the ScrollView itself, which is what a caller attaches or sets as content.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import androidx.viewbinding.ViewBindings;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.util2.LayoutIds;
import app.util2.ViewIds;


public final class DetailsScrollBinding {
    @NonNull
    public final TextView titleText;

    @NonNull
    public final TextView subtitleText;

    @NonNull
    public final LinearLayout detailsLayout;

    @NonNull
    public final TextView dateText;

    @NonNull
    public final TextView amountText;

    @NonNull
    public final TextView statusText;

    @NonNull
    public final TextView noteText;
    /**
     * Kept apart from the public fields; each of those is a child found by id, not the root.
     */
    @NonNull
    private final ScrollView root;

    private DetailsScrollBinding(@NonNull ScrollView root, @NonNull TextView titleText,
            @NonNull TextView subtitleText, @NonNull LinearLayout detailsLayout,
            @NonNull TextView dateText, @NonNull TextView amountText,
            @NonNull TextView statusText, @NonNull TextView noteText) {
        this.root = root;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.detailsLayout = detailsLayout;
        this.dateText = dateText;
        this.amountText = amountText;
        this.statusText = statusText;
        this.noteText = noteText;
    }

    @NonNull
    public ScrollView getRoot() {
        return root;
    }

    @NonNull
    public static DetailsScrollBinding inflate(@NonNull LayoutInflater inflater) {
        // Same as the three-argument form with no parent and no attaching.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DetailsScrollBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false even when a parent is given, so the inflater returns the
        // layout's own root rather than the parent, and bind receives the ScrollView.
        View root = inflater.inflate(LayoutIds.detailsScroll, parent, false);
        if (attachToParent) {
            // Requires a non-null parent whenever attachToParent is true.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DetailsScrollBinding bind(@NonNull View rootView) {
        int id;
        // A break from any lookup below jumps past the return to the error path, with id still
        // holding the id that failed. For example, if dateText is absent the checks stop there,
        // and amountText, statusText and noteText are never searched.
        missingId: {
            id = ViewIds.detailsTitleText;
            TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = ViewIds.subtitleText;
            TextView subtitleText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (subtitleText == null) {
                break missingId;
            }

            id = ViewIds.detailsLayout;
            LinearLayout detailsLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (detailsLayout == null) {
                break missingId;
            }

            id = ViewIds.detailsDateText;
            TextView dateText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (dateText == null) {
                break missingId;
            }

            id = ViewIds.amountText;
            TextView amountText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (amountText == null) {
                break missingId;
            }

            id = ViewIds.detailsStatusText;
            TextView statusText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (statusText == null) {
                break missingId;
            }

            id = ViewIds.noteText;
            TextView noteText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (noteText == null) {
                break missingId;
            }

            // The cast to ScrollView happens only after all children are found, so a wrong root
            // type shows up as ClassCastException here rather than as a missing-id error.
            return new DetailsScrollBinding((ScrollView) rootView, titleText, subtitleText, detailsLayout, dateText, amountText, statusText, noteText);
        }
        // Turns the numeric id into its resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
