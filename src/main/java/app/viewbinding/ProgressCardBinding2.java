/*
 * Holds typed references to the nine child views of a progress card under a ConstraintLayout root.
 * These are an icon, title, subtitle and value texts, a badge image, an overlay FrameLayout, a
 * CircularProgressIndicator, a footer text and a divider. bind looks them up by id in exactly that
 * order, nesting each check inside the previous one, and constructs the instance only when all
 * nine exist. When any lookup returns null, the chain stops and a single NullPointerException
 * reports the id of that view.
 */
package app.viewbinding;

import android.view.View;
import androidx.viewbinding.ViewBindings;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.util2.ViewIds;
import com.google.android.material.progressindicator.CircularProgressIndicator;

public final class ProgressCardBinding2 {
    /**
     * The root view from bind after its cast to ConstraintLayout; unlike the nine children, it has
     * no id lookup.
     */
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView badgeImage;

    @NonNull
    public final TextView footerText;

    @NonNull
    public final ImageView iconImage;

    @NonNull
    public final FrameLayout overlayFrame;

    @NonNull
    public final CircularProgressIndicator progressIndicator;

    @NonNull
    public final TextView subtitleText;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final TextView valueText;

    @NonNull
    public final View divider;

    private ProgressCardBinding2(
            @NonNull ConstraintLayout rootView,
            @NonNull ImageView iconImage,
            @NonNull TextView titleText,
            @NonNull TextView subtitleText,
            @NonNull TextView valueText,
            @NonNull ImageView badgeImage,
            @NonNull FrameLayout overlayFrame,
            @NonNull CircularProgressIndicator progressIndicator,
            @NonNull TextView footerText,
            @NonNull View divider
    ) {
        this.rootView = rootView;
        this.iconImage = iconImage;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.valueText = valueText;
        this.badgeImage = badgeImage;
        this.overlayFrame = overlayFrame;
        this.progressIndicator = progressIndicator;
        this.footerText = footerText;
        this.divider = divider;
    }

    @NonNull
    public static ProgressCardBinding2 bind(@NonNull View rootView) {
        // i alone carries the failure location: each nested step assigns the next id before
        // searching, so on the fall-through it names the first missing view.
        int i = ViewIds.progressIcon;
        ImageView iconImage = (ImageView) ViewBindings.findChildViewById(rootView, i);
        if (iconImage != null) {
            i = ViewIds.progressTitle;
            TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, i);
            if (titleText != null) {
                i = ViewIds.progressSubtitle;
                TextView subtitleText = (TextView) ViewBindings.findChildViewById(rootView, i);
                if (subtitleText != null) {
                    i = ViewIds.progressValue;
                    TextView valueText = (TextView) ViewBindings.findChildViewById(rootView, i);
                    if (valueText != null) {
                        i = ViewIds.progressBadge;
                        ImageView badgeImage = (ImageView) ViewBindings.findChildViewById(rootView, i);
                        if (badgeImage != null) {
                            i = ViewIds.progressOverlay;
                            FrameLayout overlayFrame = (FrameLayout) ViewBindings.findChildViewById(rootView, i);
                            if (overlayFrame != null) {
                                i = ViewIds.progressIndicator;
                                // The indicator is cast to the Material CircularProgressIndicator
                                // class, so a view of another class under this id throws
                                // ClassCastException rather than being reported as missing.
                                CircularProgressIndicator progressIndicator = (CircularProgressIndicator) ViewBindings.findChildViewById(rootView, i);
                                if (progressIndicator != null) {
                                    // The footer is found under ViewIds.mainText, a constant that
                                    // other bindings here also use for their main text.
                                    i = ViewIds.mainText;
                                    TextView footerText = (TextView) ViewBindings.findChildViewById(rootView, i);
                                    if (footerText != null) {
                                        i = ViewIds.progressDivider;
                                        // The divider is kept as a plain View, so any view class
                                        // under this id is accepted.
                                        View divider = ViewBindings.findChildViewById(rootView, i);
                                        if (divider != null) {
                                            // Reached only with all nine views non-null; the
                                            // argument order follows the constructor, not the
                                            // field declarations.
                                            return new ProgressCardBinding2(
                                                (ConstraintLayout) rootView,
                                                iconImage,
                                                titleText,
                                                subtitleText,
                                                valueText,
                                                badgeImage,
                                                overlayFrame,
                                                progressIndicator,
                                                footerText,
                                                divider
                                            );
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Example: if the icon through the overlay resolve but the indicator does not, i equals
        // ViewIds.progressIndicator here and its resource name ends up in the message.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(i)));
    }
}
