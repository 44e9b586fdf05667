package app.viewbinding;

import android.view.View;
import androidx.viewbinding.ViewBindings;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.google.android.material.progressindicator.LinearProgressIndicator;

import app.util2.ViewIds;

/**
 * Binds a RelativeLayout root with an icon and a LinearProgressIndicator. contentLayout is the
 * root itself, not a separate child.
 */
public final class ProgressCardBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final ImageView iconImage;

    @NonNull
    public final RelativeLayout contentLayout;

    @NonNull
    public final LinearProgressIndicator progressIndicator;

    private ProgressCardBinding(@NonNull RelativeLayout rootView, @NonNull ImageView iconImage,
            @NonNull RelativeLayout contentLayout,
            @NonNull LinearProgressIndicator progressIndicator) {
        this.rootView = rootView;
        this.iconImage = iconImage;
        this.contentLayout = contentLayout;
        this.progressIndicator = progressIndicator;
    }

    /**
     * Returns the same view that contentLayout holds.
     */
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ProgressCardBinding bind(@NonNull View view) {

        ImageView iconImage = (ImageView) ViewBindings.findChildViewById(view, ViewIds.progressCardIcon);
        if (iconImage == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(ViewIds.progressCardIcon)));
        }

        // The root view also serves as the content layout.
        RelativeLayout contentLayout = (RelativeLayout) view;

        // contentLayout needs no lookup, so it can never trigger the missing-view exception. It
        // can only fail the RelativeLayout cast above, which runs before this lookup.
        LinearProgressIndicator progressIndicator = (LinearProgressIndicator) ViewBindings.findChildViewById(view, ViewIds.progressIndicator);
        if (progressIndicator == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(ViewIds.progressIndicator)));
        }

        // rootView and contentLayout refer to the same object, so changes made through either
        // field affect one view.
        return new ProgressCardBinding((RelativeLayout) view, iconImage, contentLayout,
                progressIndicator);
    }

}
