/*
 * Binds the row layout LayoutIds.actionRow to typed references for a ConstraintLayout root and
 * four required children: title and subtitle TextViews, a Button and an ImageView. It reads the
 * same ViewIds constants (cardTitle, cardButton, cardIcon, cardSubtitle) as the card binding, so
 * any layout used here must define all four. inflate creates the view and delegates to bind, which
 * checks each child in turn and constructs the object once all are found.
 */
package app.viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import androidx.viewbinding.ViewBindings;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.util2.LayoutIds;
import app.util2.ViewIds;

public final class ActionRowBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final Button actionButton;

    @NonNull
    public final ImageView iconImage;

    @NonNull
    public final TextView subtitleText;

    private ActionRowBinding(@NonNull ConstraintLayout rootView, @NonNull TextView titleText,
            @NonNull Button actionButton, @NonNull ImageView iconImage,
            @NonNull TextView subtitleText) {
        this.rootView = rootView;
        this.titleText = titleText;
        this.actionButton = actionButton;
        this.iconImage = iconImage;
        this.subtitleText = subtitleText;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActionRowBinding bind(@NonNull View view) {

        // Lookup order is title, button, icon, subtitle. bind throws at the first absent child,
        // naming its resource ID, and checks none after it.
        TextView titleText = (TextView) ViewBindings.findChildViewById(view, ViewIds.cardTitle);
        if (titleText == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(ViewIds.cardTitle)));
        }

        Button actionButton = (Button) ViewBindings.findChildViewById(view, ViewIds.cardButton);
        if (actionButton == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(ViewIds.cardButton)));
        }

        ImageView iconImage = (ImageView) ViewBindings.findChildViewById(view, ViewIds.cardIcon);
        if (iconImage == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(ViewIds.cardIcon)));
        }

        TextView subtitleText = (TextView) ViewBindings.findChildViewById(view, ViewIds.cardSubtitle);
        if (subtitleText == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(ViewIds.cardSubtitle)));
        }

        // The root is cast only here, so a root that is not a ConstraintLayout gives
        // ClassCastException after the four lookups succeeded.
        return new ActionRowBinding((ConstraintLayout) view, titleText, actionButton, iconImage,
                subtitleText);
    }

    @NonNull
    public static ActionRowBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent while the flag given to the inflater stays false lets it size the root
        // from parent's layout params without adding it; addView then attaches it. A null parent
        // with attachToParent true throws NullPointerException.
        View view = inflater.inflate(LayoutIds.actionRow, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

}
