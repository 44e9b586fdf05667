/*
 * Holds a colored icon and a label found by id in bind, inside a root that must be a
 * CheckableFilterRow.
 */
package app.viewbinding;

import android.view.View;
import androidx.viewbinding.ViewBindings;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.util2.ViewIds;
import com.jalvolor.base.presentation.view.ColoredImageView;
import com.jalvolor.base.presentation.view.filter.CheckableFilterRow;

public final class FilterRowBinding {
    private final CheckableFilterRow rootView;

    @NonNull
    public final ColoredImageView iconImage;

    @NonNull
    public final TextView labelText;

    private FilterRowBinding(
            @NonNull CheckableFilterRow rootView,
            @NonNull ColoredImageView iconImage,
            @NonNull TextView labelText
    ) {
        this.rootView = rootView;
        this.iconImage = iconImage;
        this.labelText = labelText;
    }

    @NonNull
    public static FilterRowBinding bind(@NonNull View rootView) {
        int i = ViewIds.filterIcon;
        // The found view is cast to ColoredImageView, so a view of another class under this id
        // throws ClassCastException instead of yielding null.
        ColoredImageView iconImage = (ColoredImageView) ViewBindings.findChildViewById(rootView, i);
        if (iconImage != null) {
            i = ViewIds.filterLabel;
            TextView labelText = (TextView) ViewBindings.findChildViewById(rootView, i);
            if (labelText != null) {
                // Requires the bound root itself to be a CheckableFilterRow; this line is reached
                // only when both the icon and the label were found.
                return new FilterRowBinding((CheckableFilterRow) rootView, iconImage, labelText);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(i)));
    }
}
