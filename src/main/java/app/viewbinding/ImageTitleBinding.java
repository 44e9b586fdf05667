/*
 * Inflates or binds a row made of an icon and a title inside a ConstraintLayout. inflate builds
 * the tree from LayoutIds.imageTitle, may add it to a parent, then calls bind. bind finds the icon
 * and title by id and exposes the root both as container and through getRoot.
 */
package app.viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import androidx.viewbinding.ViewBindings;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.util2.LayoutIds;
import app.util2.ViewIds;

public final class ImageTitleBinding {
    private final ConstraintLayout rootView;

    /**
     * Set from the root itself in bind, so it is the same object getRoot returns.
     */
    @NonNull
    public final ConstraintLayout container;

    @NonNull
    public final ImageView iconImage;

    @NonNull
    public final TextView titleText;

    private ImageTitleBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull ImageView iconImage,
            @NonNull ConstraintLayout container,
            @NonNull TextView titleText
    ) {
        this.rootView = rootView;
        this.iconImage = iconImage;
        this.container = container;
        this.titleText = titleText;
    }

    @NonNull
    public static ImageTitleBinding bind(@NonNull View rootView) {
        // ViewIds.rowIcon and, below, ViewIds.mainText are constants that other bindings in this
        // package also use for their own views.
        int i = ViewIds.rowIcon;
        ImageView iconImage = (ImageView) ViewBindings.findChildViewById(rootView, i);
        if (iconImage != null) {
            // The root is cast as soon as the icon is found, before the title lookup; a root that
            // is not a ConstraintLayout throws ClassCastException here.
            ConstraintLayout constraintLayout = (ConstraintLayout) rootView;
            i = ViewIds.mainText;
            TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, i);
            if (titleText != null) {
                return new ImageTitleBinding(
                    (ConstraintLayout) rootView,
                    iconImage,
                    constraintLayout,
                    titleText
                );
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(i)));
    }

    @NonNull
    public static ImageTitleBinding inflate(
            @NonNull LayoutInflater layoutInflater,
            @androidx.annotation.Nullable ViewGroup viewGroup,
            boolean z
    ) {
        View inflate = layoutInflater.inflate(LayoutIds.imageTitle, viewGroup, false);
        if (z) {
            // Requires a non-null viewGroup when z is true; bind runs afterward, so a bind failure
            // leaves the view already attached.
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return this.rootView;
    }
}
