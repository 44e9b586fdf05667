/*
 * Holds typed references to a check box and its label inside a LinearLayout row; bind finds both
 * by id and throws when either is absent.
 */
package app.viewbinding;

import android.view.View;
import androidx.viewbinding.ViewBindings;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.util2.ViewIds;

public final class CheckboxRowBinding {
    @NonNull
    public final CheckBox checkBox;

    @NonNull
    public final TextView labelText;

    private final LinearLayout rootView;

    private CheckboxRowBinding(@NonNull LinearLayout rootView, @NonNull CheckBox checkBox, @NonNull TextView labelText) {
        this.rootView = rootView;
        this.checkBox = checkBox;
        this.labelText = labelText;
    }

    @NonNull
    public static CheckboxRowBinding bind(@NonNull View rootView) {
        // i is reassigned before each lookup, so if the label is missing after the check box was
        // found, the exception names ViewIds.checkboxRowLabel rather than the check box id.
        int i = ViewIds.checkboxRowCheckBox;
        CheckBox checkBox = (CheckBox) ViewBindings.findChildViewById(rootView, i);
        if (checkBox != null) {
            i = ViewIds.checkboxRowLabel;
            TextView labelText = (TextView) ViewBindings.findChildViewById(rootView, i);
            if (labelText != null) {
                // Casting the root throws ClassCastException if it is not a LinearLayout.
                return new CheckboxRowBinding((LinearLayout) rootView, checkBox, labelText);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(i)));
    }
}
