/*
 * Holds typed references to a title, subtitle, icon and check box inside a ConstraintLayout row.
 * bind finds them by id in that order and returns an instance only when all four exist. Otherwise
 * it throws a NullPointerException naming the first view it could not find.
 */
package app.viewbinding;

import android.view.View;
import androidx.viewbinding.ViewBindings;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.util2.ViewIds;

public final class ImageCheckRowBinding {
    /**
     * The cast root from bind, stored alongside the child references.
     */
    private final ConstraintLayout rootView;

    @NonNull
    public final CheckBox checkBox;

    @NonNull
    public final ImageView iconImage;

    @NonNull
    public final TextView subtitleText;

    @NonNull
    public final TextView titleText;

    private ImageCheckRowBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull TextView titleText,
            @NonNull TextView subtitleText,
            @NonNull ImageView iconImage,
            @NonNull CheckBox checkBox
    ) {
        this.rootView = rootView;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.iconImage = iconImage;
        this.checkBox = checkBox;
    }

    @NonNull
    public static ImageCheckRowBinding bind(@NonNull View rootView) {
        // Lookup order decides which id is reported: with no title and no check box, the message
        // names ViewIds.imageCheckTitle because the chain stops at the first null.
        int i = ViewIds.imageCheckTitle;
        TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, i);
        if (titleText != null) {
            i = ViewIds.imageCheckSubtitle;
            TextView subtitleText = (TextView) ViewBindings.findChildViewById(rootView, i);
            if (subtitleText != null) {
                i = ViewIds.imageCheckIcon;
                ImageView iconImage = (ImageView) ViewBindings.findChildViewById(rootView, i);
                if (iconImage != null) {
                    i = ViewIds.imageCheckCheckBox;
                    CheckBox checkBox = (CheckBox) ViewBindings.findChildViewById(rootView, i);
                    if (checkBox != null) {
                        // Arguments follow the constructor's order (title, subtitle, icon, check
                        // box), not the field declaration order.
                        return new ImageCheckRowBinding(
                            (ConstraintLayout) rootView,
                            titleText,
                            subtitleText,
                            iconImage,
                            checkBox
                        );
                    }
                }
            }
        }
        // getResourceName resolves i through the root's Resources to a readable name.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(i)));
    }
}
