/*
 * Binds an inflated RelativeLayout to a required logo ImageView and a LinearProgressIndicator, and
 * reuses the root as contentLayout. There is no inflate method, so callers pass an inflated root
 * to bind, and getRoot returns it.
 */
package app.viewbinding;

import android.view.View;
import androidx.viewbinding.ViewBindings;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.google.android.material.progressindicator.LinearProgressIndicator;

import app.util2.ViewIds;

public final class ProgressCardBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final ImageView logo;

    @NonNull
    public final RelativeLayout contentLayout;

    @NonNull
    public final LinearProgressIndicator progress;

    private ProgressCardBinding(@NonNull RelativeLayout rootView, @NonNull ImageView logo,
            @NonNull RelativeLayout contentLayout,
            @NonNull LinearProgressIndicator progress) {
        this.rootView = rootView;
        this.logo = logo;
        this.contentLayout = contentLayout;
        this.progress = progress;
    }

    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ProgressCardBinding bind(@NonNull View view) {

        // The logo is looked up before the root is cast, so a missing ViewIds.progressCardIcon is
        // reported even when the root type is also wrong.
        ImageView logo = (ImageView) ViewBindings.findChildViewById(view, ViewIds.progressCardIcon);
        if (logo == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(ViewIds.progressCardIcon)));
        }

        // The root view also serves as the content layout.
        RelativeLayout contentLayout = (RelativeLayout) view;

        // Reached only after the root cast succeeded. The view at ViewIds.progressIndicator must
        // be a LinearProgressIndicator.
        LinearProgressIndicator progress = (LinearProgressIndicator) ViewBindings.findChildViewById(view, ViewIds.progressIndicator);
        if (progress == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(ViewIds.progressIndicator)));
        }

        // The root is passed twice: as rootView and as contentLayout.
        return new ProgressCardBinding((RelativeLayout) view, logo, contentLayout,
                progress);
    }

}
