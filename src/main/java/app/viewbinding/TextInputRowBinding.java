/*
 * Inflates or binds a row with an icon, a Material TextInputEditText and its TextInputLayout under
 * a ConstraintLayout root. inflate creates the tree from LayoutIds.textInputRow, may attach it to
 * a parent, and passes it to bind. bind resolves the three children by id in that order.
 */
package app.viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import androidx.viewbinding.ViewBindings;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import app.util2.LayoutIds;
import app.util2.ViewIds;

public final class TextInputRowBinding {
    /**
     * The root from bind, cast to ConstraintLayout.
     */
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView iconImage;

    @NonNull
    public final TextInputEditText inputField;

    @NonNull
    public final TextInputLayout inputLayout;

    private TextInputRowBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull ImageView iconImage,
            @NonNull TextInputEditText inputField,
            @NonNull TextInputLayout inputLayout
    ) {
        this.rootView = rootView;
        this.iconImage = iconImage;
        this.inputField = inputField;
        this.inputLayout = inputLayout;
    }

    @NonNull
    public static TextInputRowBinding bind(@NonNull View rootView) {
        // The icon uses ViewIds.rowIcon, a constant that ImageTitleBinding also looks up. i moves
        // to each next id only after a successful lookup, so the exception names the first missing
        // view.
        int i = ViewIds.rowIcon;
        ImageView iconImage = (ImageView) ViewBindings.findChildViewById(rootView, i);
        if (iconImage != null) {
            i = ViewIds.inputRowField;
            TextInputEditText inputField = (TextInputEditText) ViewBindings.findChildViewById(rootView, i);
            if (inputField != null) {
                i = ViewIds.inputRowLayout;
                TextInputLayout inputLayout = (TextInputLayout) ViewBindings.findChildViewById(rootView, i);
                if (inputLayout != null) {
                    // Reached only when the icon, field and layout were all found; a root that is
                    // not a ConstraintLayout throws ClassCastException here.
                    return new TextInputRowBinding(
                        (ConstraintLayout) rootView,
                        iconImage,
                        inputField,
                        inputLayout
                    );
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(i)));
    }

    @NonNull
    public static TextInputRowBinding inflate(
            @NonNull LayoutInflater layoutInflater,
            @androidx.annotation.Nullable ViewGroup viewGroup,
            boolean z
    ) {
        // The parent is passed so layout params can be built from it, while attachToRoot false
        // keeps the view detached until the check below.
        View inflate = layoutInflater.inflate(LayoutIds.textInputRow, viewGroup, false);
        if (z) {
            // With z true, viewGroup must be non-null; the view is added before bind runs, so it
            // stays attached even if bind throws.
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }
}
