/*
 * Holds typed references to a label, a description, a radio button and an icon inside a
 * ConstraintLayout option row. bind resolves them by id in that order and builds the instance only
 * when all four are present. Otherwise it throws a NullPointerException naming the first absent
 * view.
 */
package app.viewbinding;

import android.view.View;
import androidx.viewbinding.ViewBindings;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.util2.ViewIds;

public final class RadioOptionBinding {
    /**
     * The root passed to bind, cast to ConstraintLayout.
     */
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView descriptionText;

    @NonNull
    public final ImageView iconImage;

    @NonNull
    public final TextView labelText;

    @NonNull
    public final RadioButton radioButton;

    private RadioOptionBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull TextView labelText,
            @NonNull TextView descriptionText,
            @NonNull RadioButton radioButton,
            @NonNull ImageView iconImage
    ) {
        this.rootView = rootView;
        this.labelText = labelText;
        this.descriptionText = descriptionText;
        this.radioButton = radioButton;
        this.iconImage = iconImage;
    }

    @NonNull
    public static RadioOptionBinding bind(@NonNull View rootView) {
        // i is updated before every lookup, so it holds the id of the view just searched; for
        // example, a missing radio button leaves it at ViewIds.radioOptionButton.
        int i = ViewIds.radioOptionLabel;
        TextView labelText = (TextView) ViewBindings.findChildViewById(rootView, i);
        if (labelText != null) {
            i = ViewIds.radioOptionDescription;
            TextView descriptionText = (TextView) ViewBindings.findChildViewById(rootView, i);
            if (descriptionText != null) {
                i = ViewIds.radioOptionButton;
                // Cast to RadioButton; a view of another class with this id raises
                // ClassCastException instead of the missing-view error.
                RadioButton radioButton = (RadioButton) ViewBindings.findChildViewById(rootView, i);
                if (radioButton != null) {
                    i = ViewIds.radioOptionIcon;
                    ImageView iconImage = (ImageView) ViewBindings.findChildViewById(rootView, i);
                    if (iconImage != null) {
                        return new RadioOptionBinding(
                            (ConstraintLayout) rootView,
                            labelText,
                            descriptionText,
                            radioButton,
                            iconImage
                        );
                    }
                }
            }
        }
        // getResourceName maps the id to its resource name through the root's Resources for the
        // message.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(i)));
    }
}
