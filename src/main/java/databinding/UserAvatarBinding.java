/*
 * Holds typed references to the four child views of an avatar layout, so callers skip repeated
 * lookups. The only way to get an instance is bind, which looks up each view under an already
 * inflated root and passes all four to the private constructor. getRoot returns that root so it
 * can be added to a hierarchy.
 */
package databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import com.jalvolor.R;

/**
 * A comment author's avatar (UserAvatar, layout user_avatar): the round background, the initials,
 * the picture and the generic person icon.
 */
public final class UserAvatarBinding {
    @NonNull private final View rootView;
    @NonNull public final View background;
    @NonNull public final TextView commentUserAvatarText;
    @NonNull public final ImageView commentUserAvatarImage;
    @NonNull public final ImageView commentUserAvatarIcon;

    private UserAvatarBinding(@NonNull View rootView, @NonNull View background, @NonNull TextView commentUserAvatarText,
            @NonNull ImageView commentUserAvatarImage, @NonNull ImageView commentUserAvatarIcon) {
        this.rootView = rootView;
        this.background = background;
        this.commentUserAvatarText = commentUserAvatarText;
        this.commentUserAvatarImage = commentUserAvatarImage;
        this.commentUserAvatarIcon = commentUserAvatarIcon;
    }

    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static UserAvatarBinding bind(@NonNull View rootView) {
        // id is reassigned before each lookup, so when a view is absent it still holds the id that
        // failed. For example, if background and text are found but the image is not, the message
        // names commentUserAvatarImage.
        int id = R.id.background;
        View background = ViewBindings.findChildViewById(rootView, id);
        if (background != null) {
            id = R.id.commentUserAvatarText;
            TextView text = ViewBindings.findChildViewById(rootView, id);
            if (text != null) {
                id = R.id.commentUserAvatarImage;
                ImageView image = ViewBindings.findChildViewById(rootView, id);
                if (image != null) {
                    id = R.id.commentUserAvatarIcon;
                    ImageView icon = ViewBindings.findChildViewById(rootView, id);
                    if (icon != null) {
                        return new UserAvatarBinding(rootView, background, text, image, icon);
                    }
                }
            }
        }
        // Reached only when a lookup returned null; the nested checks stop at the first missing
        // view.
        throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
