/*
 * Binds the LayoutIds.detailScroll layout, whose root is a NestedScrollView, to a Button, an
 * ImageView and three TextViews, each required. inflate creates the view and delegates to bind.
 * bind looks up the five children in field order, stops with NullPointerException at the first
 * missing one, and builds the object once all exist. getRoot returns the root typed as
 * NestedScrollView.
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
import androidx.core.widget.NestedScrollView;

import app.util2.LayoutIds;
import app.util2.ViewIds;

public final class DetailScrollBinding {
    @NonNull
    private final NestedScrollView rootView;

    /**
     * Filled from ViewIds.detailActionButton, not from an ID matching the field name.
     */
    @NonNull
    public final Button emptyViewButton;

    @NonNull
    public final ImageView iconImage;

    /**
     * The three numbered texts are read, in order, from ViewIds.detailTitle, detailSubtitle and
     * detailCaption.
     */
    @NonNull
    public final TextView emptyViewText1;

    @NonNull
    public final TextView emptyViewText2;

    @NonNull
    public final TextView emptyViewText3;

    private DetailScrollBinding(@NonNull NestedScrollView rootView, @NonNull Button emptyViewButton,
            @NonNull ImageView iconImage, @NonNull TextView emptyViewText1,
            @NonNull TextView emptyViewText2, @NonNull TextView emptyViewText3) {
        this.rootView = rootView;
        this.emptyViewButton = emptyViewButton;
        this.iconImage = iconImage;
        this.emptyViewText1 = emptyViewText1;
        this.emptyViewText2 = emptyViewText2;
        this.emptyViewText3 = emptyViewText3;
    }

    @NonNull
    public NestedScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static DetailScrollBinding bind(@NonNull View view) {

        // findChildViewById searches the descendants of the scroll view, so these views may sit
        // inside its content child; the scroll view itself is not checked.
        Button emptyViewButton = (Button) ViewBindings.findChildViewById(view, ViewIds.detailActionButton);
        if (emptyViewButton == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(ViewIds.detailActionButton)));
        }

        ImageView iconImage = (ImageView) ViewBindings.findChildViewById(view, ViewIds.detailIcon);
        if (iconImage == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(ViewIds.detailIcon)));
        }

        TextView emptyViewText1 = (TextView) ViewBindings.findChildViewById(view, ViewIds.detailTitle);
        if (emptyViewText1 == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(ViewIds.detailTitle)));
        }

        TextView emptyViewText2 = (TextView) ViewBindings.findChildViewById(view, ViewIds.detailSubtitle);
        if (emptyViewText2 == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(ViewIds.detailSubtitle)));
        }

        TextView emptyViewText3 = (TextView) ViewBindings.findChildViewById(view, ViewIds.detailCaption);
        if (emptyViewText3 == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(ViewIds.detailCaption)));
        }

        // Cast to NestedScrollView only after all five children were found; another root type ends
        // in ClassCastException here.
        return new DetailScrollBinding((NestedScrollView) view, emptyViewButton, iconImage,
                emptyViewText1, emptyViewText2, emptyViewText3);
    }

    @NonNull
    public static DetailScrollBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // With attachToParent false the inflater only uses parent for layout params. The manual
        // addView attaches the root and requires parent to be non-null when attachToParent is
        // true.
        View view = inflater.inflate(LayoutIds.detailScroll, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

}
