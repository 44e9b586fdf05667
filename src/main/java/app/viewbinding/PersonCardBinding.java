/*
 * Holds typed references to a content LinearLayout, an action ImageButton, a name text and a
 * ProfilePicturePerson avatar inside a LinearLayout root. bind finds them by id in that order and
 * throws a NullPointerException naming the first absent view. It resolves the same four ids as
 * PersonRowBinding.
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

public final class PersonCardBinding {
    @NonNull
    public final ProfilePicturePerson avatar;

    @NonNull
    public final LinearLayout contentLayout;

    @NonNull
    public final TextView nameText;

    @NonNull
    public final ImageButton actionButton;

    /**
     * The root from bind after its cast to LinearLayout; contentLayout is a separate child found
     * by id.
     */
    private final LinearLayout rootView;

    private PersonCardBinding(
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
    public static PersonCardBinding bind(@NonNull View rootView) {
        // i moves to the next id only once the current view was found. For example, if the action
        // button is missing, the message names ViewIds.personActionButton, and the name and avatar
        // are never searched.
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
                    // The avatar is cast to ProfilePicturePerson, so a view of another class under
                    // this id throws ClassCastException.
                    ProfilePicturePerson avatar = (ProfilePicturePerson) ViewBindings.findChildViewById(rootView, i);
                    if (avatar != null) {
                        return new PersonCardBinding(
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
