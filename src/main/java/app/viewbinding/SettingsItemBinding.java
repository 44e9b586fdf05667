/*
 * Binds the LayoutIds.settingsItem layout, a ConstraintLayout root, to ten required children: a
 * divider, icon and arrow images, title, value and description texts, a ProgressBar, a
 * SwitchMaterial, a RelativeLayout and a LinearLayout. inflate creates the view and passes it to
 * bind. bind looks the children up one by one and throws NullPointerException at the first missing
 * one. The root is cast partway through the lookups and stored both as rootView and as
 * contentLayout.
 */
package app.viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import androidx.viewbinding.ViewBindings;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.switchmaterial.SwitchMaterial;

import app.util2.LayoutIds;
import app.util2.ViewIds;

public final class SettingsItemBinding {
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Held as a plain View, so any view type at ViewIds.divider is accepted.
     */
    @NonNull
    public final View divider;

    @NonNull
    public final ImageView iconImage;

    @NonNull
    public final TextView titleText;

    /**
     * Not looked up: bind assigns the root view here, so it equals rootView.
     */
    @NonNull
    public final ConstraintLayout contentLayout;

    @NonNull
    public final ProgressBar loadingIndicator;

    @NonNull
    public final ImageView arrowImage;

    @NonNull
    public final TextView valueText;

    @NonNull
    public final SwitchMaterial toggleSwitch;

    /**
     * Found at ViewIds.badgeLayout and must be a RelativeLayout.
     */
    @NonNull
    public final RelativeLayout badgeLayout;

    @NonNull
    public final LinearLayout actionLayout;

    @NonNull
    public final TextView descriptionText;

    /**
     * Private and reached only from bind, after every reference has been checked for null.
     */
    private SettingsItemBinding(@NonNull ConstraintLayout rootView, @NonNull View divider,
            @NonNull ImageView iconImage, @NonNull TextView titleText,
            @NonNull ConstraintLayout contentLayout, @NonNull ProgressBar loadingIndicator,
            @NonNull ImageView arrowImage, @NonNull TextView valueText,
            @NonNull SwitchMaterial toggleSwitch, @NonNull RelativeLayout badgeLayout,
            @NonNull LinearLayout actionLayout, @NonNull TextView descriptionText) {
        this.rootView = rootView;
        this.divider = divider;
        this.iconImage = iconImage;
        this.titleText = titleText;
        this.contentLayout = contentLayout;
        this.loadingIndicator = loadingIndicator;
        this.arrowImage = arrowImage;
        this.valueText = valueText;
        this.toggleSwitch = toggleSwitch;
        this.badgeLayout = badgeLayout;
        this.actionLayout = actionLayout;
        this.descriptionText = descriptionText;
    }

    @NonNull
    public static SettingsItemBinding bind(@NonNull View view) {

        // The divider needs no cast, so its lookup fails only when the view is absent, never
        // because of its type.
        View divider = ViewBindings.findChildViewById(view, ViewIds.divider);
        if (divider == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(ViewIds.divider)));
        }

        ImageView iconImage = (ImageView) ViewBindings.findChildViewById(view, ViewIds.settingsIcon);
        if (iconImage == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(ViewIds.settingsIcon)));
        }

        TextView titleText = (TextView) ViewBindings.findChildViewById(view, ViewIds.settingsTitle);
        if (titleText == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(ViewIds.settingsTitle)));
        }

        // The root view also serves as the content layout.
        ConstraintLayout contentLayout = (ConstraintLayout) view;

        // The root cast just above runs after divider, icon and title were found. A wrong root
        // type therefore throws ClassCastException before the progress bar is checked.
        ProgressBar loadingIndicator = (ProgressBar) ViewBindings.findChildViewById(view, ViewIds.loadingIndicator);
        if (loadingIndicator == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(ViewIds.loadingIndicator)));
        }

        ImageView arrowImage = (ImageView) ViewBindings.findChildViewById(view, ViewIds.arrowImage);
        if (arrowImage == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(ViewIds.arrowImage)));
        }

        TextView valueText = (TextView) ViewBindings.findChildViewById(view, ViewIds.valueText);
        if (valueText == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(ViewIds.valueText)));
        }

        // The view at ViewIds.toggleSwitch must be a SwitchMaterial; a view of another type fails
        // the cast with ClassCastException.
        SwitchMaterial toggleSwitch = (SwitchMaterial) ViewBindings.findChildViewById(view, ViewIds.toggleSwitch);
        if (toggleSwitch == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(ViewIds.toggleSwitch)));
        }

        RelativeLayout badgeLayout = (RelativeLayout) ViewBindings.findChildViewById(view, ViewIds.badgeLayout);
        if (badgeLayout == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(ViewIds.badgeLayout)));
        }

        // actionLayout must be a LinearLayout. With badgeLayout just before it, both containers
        // are checked before the description text.
        LinearLayout actionLayout = (LinearLayout) ViewBindings.findChildViewById(view, ViewIds.actionLayout);
        if (actionLayout == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(ViewIds.actionLayout)));
        }

        // This is the last lookup; reaching the constructor means all ten children were found.
        TextView descriptionText = (TextView) ViewBindings.findChildViewById(view, ViewIds.descriptionText);
        if (descriptionText == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(ViewIds.descriptionText)));
        }

        // The root is passed twice, as rootView and as contentLayout, in the constructor's
        // parameter order.
        return new SettingsItemBinding((ConstraintLayout) view, divider, iconImage, titleText,
                contentLayout, loadingIndicator, arrowImage, valueText, toggleSwitch, badgeLayout,
                actionLayout, descriptionText);
    }

    @NonNull
    public static SettingsItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // parent serves only for layout params during inflation. addView attaches the root when
        // attachToParent is true, which needs a non-null parent.
        View view = inflater.inflate(LayoutIds.settingsItem, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

}
