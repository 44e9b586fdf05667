/*
 * Inflates or binds a section layout and keeps typed references to a leading image, two nested
 * ConstraintLayout containers, a title and a trailing image. inflate builds the tree from
 * LayoutIds.imageSection, optionally adds it to a parent, and passes it to bind. bind resolves the
 * five children by id in a fixed order and throws a NullPointerException naming the first one
 * absent.
 */
package app.viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import androidx.viewbinding.ViewBindings;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.util2.LayoutIds;
import app.util2.ViewIds;

public final class ImageSectionBinding {
    /**
     * The root cast to ConstraintLayout; unlike the two containers, it is not found by id.
     */
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView leadingImage;

    @NonNull
    public final ConstraintLayout firstContainer;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final ImageView trailingImage;

    @NonNull
    public final ConstraintLayout secondContainer;

    private ImageSectionBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull ImageView leadingImage,
            @NonNull ConstraintLayout firstContainer,
            @NonNull TextView titleText,
            @NonNull ImageView trailingImage,
            @NonNull ConstraintLayout secondContainer
    ) {
        this.rootView = rootView;
        this.leadingImage = leadingImage;
        this.firstContainer = firstContainer;
        this.titleText = titleText;
        this.trailingImage = trailingImage;
        this.secondContainer = secondContainer;
    }

    @NonNull
    public static ImageSectionBinding bind(@NonNull View rootView) {
        // Each step moves i to the next id only after the previous view was found, so i ends on
        // the missing view's id when the chain breaks.
        int i = ViewIds.sectionLeadingImage;
        ImageView leadingImage = (ImageView) ViewBindings.findChildViewById(rootView, i);
        if (leadingImage != null) {
            i = ViewIds.sectionFirstContainer;
            ConstraintLayout firstContainer = (ConstraintLayout) ViewBindings.findChildViewById(rootView, i);
            if (firstContainer != null) {
                i = ViewIds.sectionTitle;
                TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, i);
                if (titleText != null) {
                    i = ViewIds.sectionTrailingImage;
                    ImageView trailingImage = (ImageView) ViewBindings.findChildViewById(rootView, i);
                    if (trailingImage != null) {
                        i = ViewIds.sectionSecondContainer;
                        // The second container is looked up by its own id rather than taken from
                        // the root.
                        ConstraintLayout secondContainer = (ConstraintLayout) ViewBindings.findChildViewById(rootView, i);
                        if (secondContainer != null) {
                            return new ImageSectionBinding(
                                (ConstraintLayout) rootView,
                                leadingImage,
                                firstContainer,
                                titleText,
                                trailingImage,
                                secondContainer
                            );
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(i)));
    }

    @NonNull
    public static ImageSectionBinding inflate(
            @NonNull LayoutInflater layoutInflater,
            @androidx.annotation.Nullable ViewGroup viewGroup,
            boolean z
    ) {
        // The parent is passed only for layout params: attachToRoot is false, so the view is not
        // added here.
        View inflate = layoutInflater.inflate(LayoutIds.imageSection, viewGroup, false);
        // z true with a null viewGroup throws NullPointerException at addView. Binding happens
        // after attaching, so a missing child still leaves the inflated view in the parent.
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }
}
