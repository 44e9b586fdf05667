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

/**
 * Binds a NestedScrollView root to five required children. bind fails on the first child it cannot
 * find.
 */
public final class DetailScrollBinding {
    @NonNull
    private final NestedScrollView rootView;

    @NonNull
    public final Button actionButton;

    @NonNull
    public final ImageView iconImage;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final TextView subtitleText;

    @NonNull
    public final TextView captionText;

    private DetailScrollBinding(@NonNull NestedScrollView rootView, @NonNull Button actionButton,
            @NonNull ImageView iconImage, @NonNull TextView titleText,
            @NonNull TextView subtitleText, @NonNull TextView captionText) {
        this.rootView = rootView;
        this.actionButton = actionButton;
        this.iconImage = iconImage;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.captionText = captionText;
    }

    @NonNull
    public static DetailScrollBinding bind(@NonNull View view) {

        // Lookups run in field order. When several IDs are missing, only the first is reported,
        // and the action button is checked first.
        Button actionButton = (Button) ViewBindings.findChildViewById(view, ViewIds.detailActionButton);
        if (actionButton == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(ViewIds.detailActionButton)));
        }

        ImageView iconImage = (ImageView) ViewBindings.findChildViewById(view, ViewIds.detailIcon);
        if (iconImage == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(ViewIds.detailIcon)));
        }

        TextView titleText = (TextView) ViewBindings.findChildViewById(view, ViewIds.detailTitle);
        if (titleText == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(ViewIds.detailTitle)));
        }

        TextView subtitleText = (TextView) ViewBindings.findChildViewById(view, ViewIds.detailSubtitle);
        if (subtitleText == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(ViewIds.detailSubtitle)));
        }

        TextView captionText = (TextView) ViewBindings.findChildViewById(view, ViewIds.detailCaption);
        if (captionText == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(ViewIds.detailCaption)));
        }

        // The root cast comes last, so a root of the wrong type is detected only after all five
        // children were found.
        return new DetailScrollBinding((NestedScrollView) view, actionButton, iconImage,
                titleText, subtitleText, captionText);
    }

    @NonNull
    public static DetailScrollBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // parent supplies layout params only. attachToParent alone decides whether addView runs,
        // and it runs before binding.
        View view = inflater.inflate(LayoutIds.detailScroll, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

}
