/*
 * Looks up eleven required children of an inflated LinearLayout, casts each to its field's
 * declared type, and hands them with the root to the private constructor; getRoot returns that
 * root. Each field is filled from the ViewIds constant used in bind, which need not match the
 * field's name, so layout changes must be traced through those constants. The first absent child
 * ends bind with NullPointerException, so bind either returns a fully populated binding or none.
 */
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
 * Binds the login form: a LinearLayout root with the e-mail and password fields and their
 * TextInputLayouts, the SSO label, the help link, four buttons and the SSO divider, all required. Callers pass an already inflated root to bind.
 */
public final class FormBinding {
    /**
     * Private; callers reach the root through getRoot, typed as LinearLayout.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextInputEditText emailInput;

    /**
     * The TextInputLayout wrapping the first input, read from ViewIds.firstNameLayout.
     */
    @NonNull
    public final TextInputLayout emailError;

    @NonNull
    public final TextView ssoLabel;

    /**
     * Declared as TextView, so any TextView subclass at ViewIds.formHint satisfies the cast.
     */
    @NonNull
    public final TextView helpButton;

    @NonNull
    public final TextInputEditText passwordInput;

    @NonNull
    public final TextInputLayout passwordError;

    @NonNull
    public final Button loginButton;

    @NonNull
    public final Button googleButton;

    @NonNull
    public final Button ssoButton;

    /**
     * A FrameLayout found at ViewIds.progressContainer.
     */
    @NonNull
    public final FrameLayout ssoDivider;

    @NonNull
    public final Button signUp;

    /**
     * Private, so bind is the only path to an instance, and bind passes only non-null views.
     */
    private FormBinding(@NonNull LinearLayout rootView, @NonNull TextInputEditText emailInput,
            @NonNull TextInputLayout emailError, @NonNull TextView ssoLabel,
            @NonNull TextView helpButton, @NonNull TextInputEditText passwordInput,
            @NonNull TextInputLayout passwordError, @NonNull Button loginButton,
            @NonNull Button googleButton, @NonNull Button ssoButton,
            @NonNull FrameLayout ssoDivider, @NonNull Button signUp) {
        this.rootView = rootView;
        this.emailInput = emailInput;
        this.emailError = emailError;
        this.ssoLabel = ssoLabel;
        this.helpButton = helpButton;
        this.passwordInput = passwordInput;
        this.passwordError = passwordError;
        this.loginButton = loginButton;
        this.googleButton = googleButton;
        this.ssoButton = ssoButton;
        this.ssoDivider = ssoDivider;
        this.signUp = signUp;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FormBinding bind(@NonNull View view) {

        // emailInput is read from ViewIds.firstNameInput. The view there must be a
        // TextInputEditText, or the cast throws ClassCastException even though the view exists.
        TextInputEditText emailInput = (TextInputEditText) ViewBindings.findChildViewById(view, ViewIds.firstNameInput);
        if (emailInput == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(ViewIds.firstNameInput)));
        }

        TextInputLayout emailError = (TextInputLayout) ViewBindings.findChildViewById(view, ViewIds.firstNameLayout);
        if (emailError == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(ViewIds.firstNameLayout)));
        }

        // ssoLabel comes from ViewIds.formLabel.
        TextView ssoLabel = (TextView) ViewBindings.findChildViewById(view, ViewIds.formLabel);
        if (ssoLabel == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(ViewIds.formLabel)));
        }

        TextView helpButton = (TextView) ViewBindings.findChildViewById(view, ViewIds.formHint);
        if (helpButton == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(ViewIds.formHint)));
        }

        // The second field and its TextInputLayout come from ViewIds.secondInput and
        // ViewIds.secondLayout.
        TextInputEditText passwordInput = (TextInputEditText) ViewBindings.findChildViewById(view, ViewIds.secondInput);
        if (passwordInput == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(ViewIds.secondInput)));
        }

        TextInputLayout passwordError = (TextInputLayout) ViewBindings.findChildViewById(view, ViewIds.secondLayout);
        if (passwordError == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(ViewIds.secondLayout)));
        }

        // The buttons are checked in login, Google, SSO, sign-up order. A layout lacking several of
        // them reports only the first missing one.
        Button loginButton = (Button) ViewBindings.findChildViewById(view, ViewIds.saveButton);
        if (loginButton == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(ViewIds.saveButton)));
        }

        // googleButton reads ViewIds.cancelButton; ssoButton below reads ViewIds.deleteButton.
        Button googleButton = (Button) ViewBindings.findChildViewById(view, ViewIds.cancelButton);
        if (googleButton == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(ViewIds.cancelButton)));
        }

        Button ssoButton = (Button) ViewBindings.findChildViewById(view, ViewIds.deleteButton);
        if (ssoButton == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(ViewIds.deleteButton)));
        }

        // Checked between the SSO and sign-up buttons, so a missing divider is reported ahead of a
        // missing sign-up button.
        FrameLayout ssoDivider = (FrameLayout) ViewBindings.findChildViewById(view, ViewIds.progressContainer);
        if (ssoDivider == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(ViewIds.progressContainer)));
        }

        // signUp reads ViewIds.doneButton and is the last child checked.
        Button signUp = (Button) ViewBindings.findChildViewById(view, ViewIds.doneButton);
        if (signUp == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(ViewIds.doneButton)));
        }

        // The root cast to LinearLayout comes last, so a root of another type surfaces as
        // ClassCastException only after every lookup passed.
        return new FormBinding((LinearLayout) view, emailInput, emailError,
                ssoLabel, helpButton, passwordInput, passwordError, loginButton,
                googleButton, ssoButton, ssoDivider, signUp);
    }

}
