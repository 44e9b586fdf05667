/*
 * Holds typed references to a content LinearLayout, an action ImageButton, a name text and a
 * ProfilePicturePerson avatar under a LinearLayout root. bind resolves them by the same four ids
 * as PersonCardBinding, in the same order and with the same types. A layout that binds with one
 * therefore also binds with the other.
 */
package app.viewbinding;

import android.view.View;
import androidx.viewbinding.ViewBindings;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.util2.ViewIds;
import com.jalvolor.uikit.components.avatar.ProfilePicturePerson;

public final class PersonRowBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ProfilePicturePerson avatar;

    @NonNull
    public final LinearLayout contentLayout;

    @NonNull
    public final TextView nameText;

    @NonNull
    public final ImageButton actionButton;

    private PersonRowBinding(
            @NonNull LinearLayout rootView,
            @NonNull LinearLayout contentLayout,
            @NonNull ImageButton actionButton,
            @NonNull TextView nameText,
            @NonNull ProfilePicturePerson avatar
    ) {
        this.rootView = rootView;
        this.contentLayout = contentLayout;
        this.actionButton = actionButton;
        this.nameText = nameText;
        this.avatar = avatar;
    }

    @NonNull
    public static PersonRowBinding bind(@NonNull View rootView) {
        // i holds the id being searched, so the exception raised after a failed lookup names that
        // view. For instance, with all but the avatar present, it names ViewIds.personAvatar.
        int i = ViewIds.personContent;
        LinearLayout contentLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, i);
        if (contentLayout != null) {
            i = ViewIds.personActionButton;
            ImageButton actionButton = (ImageButton) ViewBindings.findChildViewById(rootView, i);
            if (actionButton != null) {
                i = ViewIds.personName;
                TextView nameText = (TextView) ViewBindings.findChildViewById(rootView, i);
                if (nameText != null) {
                    i = ViewIds.personAvatar;
                    ProfilePicturePerson avatar = (ProfilePicturePerson) ViewBindings.findChildViewById(rootView, i);
                    if (avatar != null) {
                        // Reached only after all four lookups succeed; the root cast throws
                        // ClassCastException if the root is not a LinearLayout.
                        return new PersonRowBinding(
                            (LinearLayout) rootView,
                            contentLayout,
                            actionButton,
                            nameText,
                            avatar
                        );
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(i)));
    }
}
