/*
 * Inflates or binds a form layout holding a Material TextInputLayout and its TextInputEditText
 * under a ConstraintLayout root. inflate builds the tree from LayoutIds.textInputForm, optionally
 * adds it to a parent, then calls bind. bind finds both views by id and throws if either is
 * missing.
 */
package app.viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import androidx.viewbinding.ViewBindings;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import app.util2.LayoutIds;
import app.util2.ViewIds;

public final class TextInputFormBinding {
    private final ConstraintLayout rootView;

    @NonNull
    public final TextInputEditText inputField;

    @NonNull
    public final TextInputLayout inputLayout;

    private TextInputFormBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull TextInputEditText inputField,
            @NonNull TextInputLayout inputLayout
    ) {
        this.rootView = rootView;
        this.inputField = inputField;
        this.inputLayout = inputLayout;
    }

    @NonNull
    public static TextInputFormBinding bind(@NonNull View rootView) {
        int i = ViewIds.inputFormField;
        // The edit field is searched before its layout, so when both are absent the message names
        // ViewIds.inputFormField.
        TextInputEditText inputField = (TextInputEditText) ViewBindings.findChildViewById(rootView, i);
        if (inputField != null) {
            i = ViewIds.inputFormLayout;
            TextInputLayout inputLayout = (TextInputLayout) ViewBindings.findChildViewById(rootView, i);
            if (inputLayout != null) {
                return new TextInputFormBinding((ConstraintLayout) rootView, inputField, inputLayout);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(i)));
    }

    @NonNull
    public static TextInputFormBinding inflate(
            @NonNull LayoutInflater layoutInflater,
            @androidx.annotation.Nullable ViewGroup viewGroup,
            boolean z
    ) {
        // attachToRoot is false, so the parent only supplies layout params; adding the view is
        // left to z.
        View inflate = layoutInflater.inflate(LayoutIds.textInputForm, viewGroup, false);
        if (z) {
            // Needs a non-null viewGroup when z is true; because bind runs afterward, a bind
            // failure leaves the inflated view already attached.
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }
}
