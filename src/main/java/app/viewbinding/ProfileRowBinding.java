/*
 * Holds a name text and a ProfilePicture avatar inside a LinearLayout root, both resolved by id in
 * bind.
 */
package app.viewbinding;

import android.view.View;
import androidx.viewbinding.ViewBindings;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.util2.ViewIds;
import com.jalvolor.base.presentation.view.profile.ProfilePicture;

public final class ProfileRowBinding {
    private final LinearLayout rootView;

    @NonNull
    public final ProfilePicture avatar;

    @NonNull
    public final TextView nameText;

    private ProfileRowBinding(
            @NonNull LinearLayout rootView,
            @NonNull TextView nameText,
            @NonNull ProfilePicture avatar
    ) {
        this.rootView = rootView;
        this.nameText = nameText;
        this.avatar = avatar;
    }

    @NonNull
    public static ProfileRowBinding bind(@NonNull View rootView) {
        // The name is searched first; when it is missing, the avatar is never looked up and i
        // still names ViewIds.profileName in the exception.
        int i = ViewIds.profileName;
        TextView nameText = (TextView) ViewBindings.findChildViewById(rootView, i);
        if (nameText != null) {
            i = ViewIds.profileAvatar;
            ProfilePicture avatar = (ProfilePicture) ViewBindings.findChildViewById(rootView, i);
            if (avatar != null) {
                // The root must be a LinearLayout, or this cast throws ClassCastException.
                return new ProfileRowBinding((LinearLayout) rootView, nameText, avatar);
            }
        }
        // getResourceName turns the numeric id in i into a readable name for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(i)));
    }
}
