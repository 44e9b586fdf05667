/*
 * Binds the LayoutIds.personItem layout: a RelativeLayout root holding a name TextView, a
 * ProfilePicturePerson, a subtitle TextView and a separator View, each required. inflate creates
 * the view. bind casts the root first, then looks up the four children and throws
 * NullPointerException at the first absent one. Both rootView and itemLayout end up holding the
 * same root.
 */
package app.viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import androidx.viewbinding.ViewBindings;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalvolor.uikit.components.avatar.ProfilePicturePerson;

import app.util2.LayoutIds;
import app.util2.ViewIds;

public final class PersonItemBinding {
    @NonNull
    private final RelativeLayout rootView;

    /**
     * Set from the root view itself rather than from a lookup, so it is identical to the root.
     */
    @NonNull
    public final RelativeLayout itemLayout;

    @NonNull
    public final TextView nameText;

    @NonNull
    public final ProfilePicturePerson profilePicture;

    @NonNull
    public final TextView subtitleText;

    @NonNull
    public final View separatorView;

    private PersonItemBinding(@NonNull RelativeLayout rootView,
            @NonNull RelativeLayout itemLayout, @NonNull TextView nameText,
            @NonNull ProfilePicturePerson profilePicture, @NonNull TextView subtitleText,
            @NonNull View separatorView) {
        this.rootView = rootView;
        this.itemLayout = itemLayout;
        this.nameText = nameText;
        this.profilePicture = profilePicture;
        this.subtitleText = subtitleText;
        this.separatorView = separatorView;
    }

    @NonNull
    public static PersonItemBinding bind(@NonNull View view) {

        // The root view also serves as the item layout.
        RelativeLayout itemLayout = (RelativeLayout) view;

        // The root was already cast above, so a root of another type throws ClassCastException
        // before any child is checked.
        TextView nameText = (TextView) ViewBindings.findChildViewById(view, ViewIds.personName);
        if (nameText == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(ViewIds.personName)));
        }

        // The view at ViewIds.profilePicture must be a ProfilePicturePerson, or the cast throws
        // ClassCastException even though the view exists.
        ProfilePicturePerson profilePicture = (ProfilePicturePerson) ViewBindings.findChildViewById(view, ViewIds.profilePicture);
        if (profilePicture == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(ViewIds.profilePicture)));
        }

        TextView subtitleText = (TextView) ViewBindings.findChildViewById(view, ViewIds.personSubtitle);
        if (subtitleText == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(ViewIds.personSubtitle)));
        }

        // Kept as a plain View with no cast, so any view type at ViewIds.separator passes.
        View separatorView = ViewBindings.findChildViewById(view, ViewIds.separator);
        if (separatorView == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(ViewIds.separator)));
        }

        // The same root is passed as both rootView and itemLayout.
        return new PersonItemBinding((RelativeLayout) view, itemLayout, nameText, profilePicture,
                subtitleText, separatorView);
    }

    @NonNull
    public static PersonItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater uses parent for layout params only. The root is attached by addView when
        // attachToParent is true, which then requires a non-null parent.
        View view = inflater.inflate(LayoutIds.personItem, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

}
