/*
 * Inflates or binds a header layout and keeps typed references to its divider, content
 * LinearLayout, icon, title and subtitle. inflate creates the view tree from
 * LayoutIds.headerSection, optionally attaches it to a parent, and hands it to bind. bind resolves
 * each child by id and throws if any is absent. getRoot returns the ConstraintLayout root.
 */
package app.viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import androidx.viewbinding.ViewBindings;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.util2.LayoutIds;
import app.util2.ViewIds;

public final class HeaderSectionBinding {
    private final ConstraintLayout rootView;

    /**
     * Not found by id: bind sets it to the root itself, so it is the same object getRoot returns.
     */
    @NonNull
    public final ConstraintLayout container;

    @NonNull
    public final LinearLayout contentLayout;

    @NonNull
    public final View divider;

    @NonNull
    public final ImageView iconImage;

    @NonNull
    public final TextView subtitleText;

    @NonNull
    public final TextView titleText;

    private HeaderSectionBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull View divider,
            @NonNull ConstraintLayout container,
            @NonNull LinearLayout contentLayout,
            @NonNull ImageView iconImage,
            @NonNull TextView titleText,
            @NonNull TextView subtitleText
    ) {
        this.rootView = rootView;
        this.divider = divider;
        this.container = container;
        this.contentLayout = contentLayout;
        this.iconImage = iconImage;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
    }

    @NonNull
    public static HeaderSectionBinding bind(@NonNull View rootView) {
        int i = ViewIds.headerDivider;
        View divider = ViewBindings.findChildViewById(rootView, i);
        if (divider != null) {
            // The cast happens once the divider is found, before the remaining lookups, and throws
            // ClassCastException if the root is not a ConstraintLayout.
            ConstraintLayout constraintLayout = (ConstraintLayout) rootView;
            i = ViewIds.headerContent;
            LinearLayout contentLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, i);
            if (contentLayout != null) {
                i = ViewIds.headerIcon;
                ImageView iconImage = (ImageView) ViewBindings.findChildViewById(rootView, i);
                if (iconImage != null) {
                    i = ViewIds.headerTitle;
                    TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, i);
                    if (titleText != null) {
                        // The subtitle is found under ViewIds.mainText, the same constant other
                        // bindings in this package use for their main text views.
                        i = ViewIds.mainText;
                        TextView subtitleText = (TextView) ViewBindings.findChildViewById(rootView, i);
                        if (subtitleText != null) {
                            return new HeaderSectionBinding(
                                (ConstraintLayout) rootView,
                                divider,
                                constraintLayout,
                                contentLayout,
                                iconImage,
                                titleText,
                                subtitleText
                            );
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(i)));
    }

    @NonNull
    public static HeaderSectionBinding inflate(
            @NonNull LayoutInflater layoutInflater,
            @androidx.annotation.Nullable ViewGroup viewGroup,
            boolean z
    ) {
        // Passing the parent with attachToRoot false lets the inflater build layout params from it
        // without adding the view; attaching is left to the z flag below.
        View inflate = layoutInflater.inflate(LayoutIds.headerSection, viewGroup, false);
        if (z) {
            // With z true, viewGroup must not be null, since addView is called on it directly.
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return this.rootView;
    }
}
