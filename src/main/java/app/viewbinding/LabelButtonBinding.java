/*
 * Binds an inflated ConstraintLayout to its required label TextView and Button. No inflate method
 * exists here, so callers inflate the layout themselves and pass the root to bind.
 */
package app.viewbinding;

import android.view.View;
import androidx.viewbinding.ViewBindings;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.util2.ViewIds;

public final class LabelButtonBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView labelText;

    @NonNull
    public final Button actionButton;

    private LabelButtonBinding(@NonNull ConstraintLayout rootView, @NonNull TextView labelText,
            @NonNull Button actionButton) {
        this.rootView = rootView;
        this.labelText = labelText;
        this.actionButton = actionButton;
    }

    @NonNull
    public static LabelButtonBinding bind(@NonNull View view) {

        // The label is checked first; if ViewIds.labelText is absent, bind throws before looking
        // for the button.
        TextView labelText = (TextView) ViewBindings.findChildViewById(view, ViewIds.labelText);
        if (labelText == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(ViewIds.labelText)));
        }

        Button actionButton = (Button) ViewBindings.findChildViewById(view, ViewIds.labelButton);
        if (actionButton == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(ViewIds.labelButton)));
        }

        // Casts the root last, so a root that is not a ConstraintLayout fails with
        // ClassCastException after both lookups.
        return new LabelButtonBinding((ConstraintLayout) view, labelText, actionButton);
    }

}
