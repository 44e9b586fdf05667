/*
 * Binds the views of a person list item from an already inflated root; the class has no inflate
 * method. bind looks up five required descendants in order (image, name, subtitle, profile picture
 * and icon) and builds an instance only if all are present. A missing child raises a
 * NullPointerException naming the id tried last, and the root must be a ConstraintLayout.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import app.util2.ViewIds;
import com.jalvolor.uikit.components.avatar.ProfilePicturePerson;

public final class PersonItemBinding {
    private final ConstraintLayout rootView;
    public final TextView nameText;
    public final ImageView imageView;
    public final TextView subtitleText;
    public final ProfilePicturePerson profilePicture;
    public final ImageView iconImage;

    /**
     * Only bind calls this. The parameters list the image before the name, unlike the fields, so
     * arguments are matched by position.
     */
    private PersonItemBinding(
        ConstraintLayout rootView,
        ImageView imageView,
        TextView nameText,
        TextView subtitleText,
        ProfilePicturePerson profilePicture,
        ImageView iconImage
    ) {
        this.rootView = rootView;
        this.nameText = nameText;
        this.imageView = imageView;
        this.subtitleText = subtitleText;
        this.profilePicture = profilePicture;
        this.iconImage = iconImage;
    }

    public static PersonItemBinding bind(View view) {
        // Each lookup is nested inside the previous null check, and id is overwritten before each
        // one. For example, if the subtitle is absent, id equals ViewIds.personItemSubtitle when
        // control reaches the throw.
        int id = ViewIds.personItemImage;
        ImageView imageView = ViewBindings.findChildViewById(view, id);
        if (imageView != null) {

            id = ViewIds.personItemName;
            TextView nameText = ViewBindings.findChildViewById(view, id);
            if (nameText != null) {
                id = ViewIds.personItemSubtitle;
                TextView subtitleText = ViewBindings.findChildViewById(view, id);
                if (subtitleText != null) {
                    id = ViewIds.personItemProfilePicture;
                    ProfilePicturePerson profilePicture = ViewBindings.findChildViewById(view, id);
                    if (profilePicture != null) {
                        id = ViewIds.personItemIcon;
                        ImageView iconImage = ViewBindings.findChildViewById(view, id);
                        if (iconImage != null) {
                            // Reached only when all five lookups succeed. The cast throws
                            // ClassCastException if the root is not a ConstraintLayout.
                            return new PersonItemBinding(
                                (ConstraintLayout) view,
                                imageView,
                                nameText,
                                subtitleText,
                                profilePicture,
                                iconImage);
                        }
                    }
                }
            }
        }
        // The stored id is turned into its resource name so the exception message names the
        // missing view.
        String name = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(name));
    }
}
