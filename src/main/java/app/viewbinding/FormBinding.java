package app.viewbinding;

import android.view.View;
import androidx.viewbinding.ViewBindings;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import app.util2.ViewIds;

/**
 * Binds a LinearLayout root with two input fields and their TextInputLayouts, two labels, four
 * buttons and a progress container, all required. Callers pass an already inflated root to bind.
 */
public final class FormBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextInputEditText firstNameInput;

    @NonNull
    public final TextInputLayout firstNameLayout;

    @NonNull
    public final TextView labelText;

    @NonNull
    public final TextView hintText;

    @NonNull
    public final TextInputEditText secondInput;

    @NonNull
    public final TextInputLayout secondLayout;

    @NonNull
    public final Button saveButton;

    @NonNull
    public final Button cancelButton;

    @NonNull
    public final Button deleteButton;

    @NonNull
    public final FrameLayout progressContainer;

    @NonNull
    public final Button doneButton;

    private FormBinding(@NonNull LinearLayout rootView, @NonNull TextInputEditText firstNameInput,
            @NonNull TextInputLayout firstNameLayout, @NonNull TextView labelText,
            @NonNull TextView hintText, @NonNull TextInputEditText secondInput,
            @NonNull TextInputLayout secondLayout, @NonNull Button saveButton,
            @NonNull Button cancelButton, @NonNull Button deleteButton,
            @NonNull FrameLayout progressContainer, @NonNull Button doneButton) {
        this.rootView = rootView;
        this.firstNameInput = firstNameInput;
        this.firstNameLayout = firstNameLayout;
        this.labelText = labelText;
        this.hintText = hintText;
        this.secondInput = secondInput;
        this.secondLayout = secondLayout;
        this.saveButton = saveButton;
        this.cancelButton = cancelButton;
        this.deleteButton = deleteButton;
        this.progressContainer = progressContainer;
        this.doneButton = doneButton;
    }

    /**
     * Always returns the root that was fixed at construction.
     */
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FormBinding bind(@NonNull View view) {

        // Each input and its TextInputLayout are looked up by separate IDs, and both must exist.
        // Neither field is derived from the other.
        TextInputEditText firstNameInput = (TextInputEditText) ViewBindings.findChildViewById(view, ViewIds.firstNameInput);
        if (firstNameInput == null) {
            // getResourceName is evaluated only on failure, so a successful bind does no
            // resource-name lookup.
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(ViewIds.firstNameInput)));
        }

        TextInputLayout firstNameLayout = (TextInputLayout) ViewBindings.findChildViewById(view, ViewIds.firstNameLayout);
        if (firstNameLayout == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(ViewIds.firstNameLayout)));
        }

        TextView labelText = (TextView) ViewBindings.findChildViewById(view, ViewIds.formLabel);
        if (labelText == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(ViewIds.formLabel)));
        }

        TextView hintText = (TextView) ViewBindings.findChildViewById(view, ViewIds.formHint);
        if (hintText == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(ViewIds.formHint)));
        }

        TextInputEditText secondInput = (TextInputEditText) ViewBindings.findChildViewById(view, ViewIds.secondInput);
        if (secondInput == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(ViewIds.secondInput)));
        }

        TextInputLayout secondLayout = (TextInputLayout) ViewBindings.findChildViewById(view, ViewIds.secondLayout);
        if (secondLayout == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(ViewIds.secondLayout)));
        }

        // The buttons are checked in save, cancel, delete, done order. A layout lacking several of
        // them reports only the first missing one.
        Button saveButton = (Button) ViewBindings.findChildViewById(view, ViewIds.saveButton);
        if (saveButton == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(ViewIds.saveButton)));
        }

        Button cancelButton = (Button) ViewBindings.findChildViewById(view, ViewIds.cancelButton);
        if (cancelButton == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(ViewIds.cancelButton)));
        }

        Button deleteButton = (Button) ViewBindings.findChildViewById(view, ViewIds.deleteButton);
        if (deleteButton == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(ViewIds.deleteButton)));
        }

        // A view of another type at this ID throws ClassCastException rather than the missing-view
        // exception.
        FrameLayout progressContainer = (FrameLayout) ViewBindings.findChildViewById(view, ViewIds.progressContainer);
        if (progressContainer == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(ViewIds.progressContainer)));
        }

        Button doneButton = (Button) ViewBindings.findChildViewById(view, ViewIds.doneButton);
        if (doneButton == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(ViewIds.doneButton)));
        }

        // The root must be a LinearLayout. This cast runs only after all eleven children were
        // found.
        return new FormBinding((LinearLayout) view, firstNameInput, firstNameLayout,
                labelText, hintText, secondInput, secondLayout, saveButton,
                cancelButton, deleteButton, progressContainer, doneButton);
    }

}
