/*
 * Holds an AppCompatImageView icon and a text label inside a ConstraintLayout root. bind finds
 * both by id and throws a NullPointerException naming the first one that is missing.
 */
package app.viewbinding;

import android.view.View;
import androidx.viewbinding.ViewBindings;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.util2.ViewIds;

public final class IconLabelBinding {
    private final ConstraintLayout rootView;

    @NonNull
    public final AppCompatImageView iconImage;

    @NonNull
    public final TextView labelText;

    private IconLabelBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull AppCompatImageView iconImage,
            @NonNull TextView labelText
    ) {
        this.rootView = rootView;
        this.iconImage = iconImage;
        this.labelText = labelText;
    }

    @NonNull
    public static IconLabelBinding bind(@NonNull View rootView) {
        // The icon is looked up first; if it is missing, the label is never searched and i still
        // holds ViewIds.iconLabelImage for the message.
        int i = ViewIds.iconLabelImage;
        AppCompatImageView iconImage = (AppCompatImageView) ViewBindings.findChildViewById(rootView, i);
        if (iconImage != null) {
            i = ViewIds.iconLabelText;
            TextView labelText = (TextView) ViewBindings.findChildViewById(rootView, i);
            if (labelText != null) {
                // The root must be a ConstraintLayout, or this cast throws ClassCastException.
                return new IconLabelBinding((ConstraintLayout) rootView, iconImage, labelText);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(i)));
    }
}
