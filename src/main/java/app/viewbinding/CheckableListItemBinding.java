/*
 * Holds typed references to the views of a row whose root is a ConstraintLayout: a check box,
 * title, subtitle and value texts, and an icon. bind resolves each one by id from a root view and
 * is the only caller of the private constructor. Callers then read the public fields instead of
 * searching the tree again.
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

public final class CheckableListItemBinding {
    /**
     * The root passed to bind, kept after its cast to ConstraintLayout.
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

    @NonNull
    public final TextView valueText;

    private CheckableListItemBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull CheckBox checkBox,
            @NonNull TextView titleText,
            @NonNull TextView subtitleText,
            @NonNull TextView valueText,
            @NonNull ImageView iconImage
    ) {
        this.rootView = rootView;
        this.checkBox = checkBox;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.valueText = valueText;
        this.iconImage = iconImage;
    }

    @NonNull
    public static CheckableListItemBinding bind(@NonNull View rootView) {
        // i holds the id of the view being looked up, so when a lookup returns null and control
        // falls through to the throw, the message names that view. For example, if the check box
        // and title resolve but the subtitle does not, i is ViewIds.checkableItemSubtitle.
        int i = ViewIds.checkableItemCheckBox;
        CheckBox checkBox = (CheckBox) ViewBindings.findChildViewById(rootView, i);
        if (checkBox != null) {
            i = ViewIds.checkableItemTitle;
            TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, i);
            if (titleText != null) {
                i = ViewIds.checkableItemSubtitle;
                TextView subtitleText = (TextView) ViewBindings.findChildViewById(rootView, i);
                if (subtitleText != null) {
                    i = ViewIds.checkableItemValue;
                    TextView valueText = (TextView) ViewBindings.findChildViewById(rootView, i);
                    if (valueText != null) {
                        i = ViewIds.checkableItemIcon;
                        ImageView iconImage = (ImageView) ViewBindings.findChildViewById(rootView, i);
                        if (iconImage != null) {
                            // Reached only when all five lookups returned non-null; the root cast
                            // throws ClassCastException if the root is not a ConstraintLayout.
                            return new CheckableListItemBinding(
                                (ConstraintLayout) rootView,
                                checkBox,
                                titleText,
                                subtitleText,
                                valueText,
                                iconImage
                            );
                        }
                    }
                }
            }
        }
        // getResourceName turns the numeric id left in i into a readable resource name for the
        // message.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(i)));
    }
}
