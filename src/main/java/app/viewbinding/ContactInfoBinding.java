/*
 * Maps an inflated ConstraintLayout contact layout to typed views: an avatar ImageView and three
 * TextViews for name, e-mail and phone, all required. There is no inflate method, so the caller
 * inflates the layout and hands its root to bind. bind looks the children up in avatar, name,
 * e-mail, phone order and throws at the first one absent. getRoot returns the root passed to bind.
 */
package app.viewbinding;

import android.view.View;
import androidx.viewbinding.ViewBindings;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.util2.ViewIds;

public final class ContactInfoBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView avatarImage;

    @NonNull
    public final TextView nameText;

    @NonNull
    public final TextView emailText;

    @NonNull
    public final TextView phoneText;

    private ContactInfoBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView avatarImage,
            @NonNull TextView nameText, @NonNull TextView emailText,
            @NonNull TextView phoneText) {
        this.rootView = rootView;
        this.avatarImage = avatarImage;
        this.nameText = nameText;
        this.emailText = emailText;
        this.phoneText = phoneText;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ContactInfoBinding bind(@NonNull View view) {

        // Each lookup uses findChildViewById, which skips the root itself. The message built on
        // failure carries the resource name of the missing ID.
        ImageView avatarImage = (ImageView) ViewBindings.findChildViewById(view, ViewIds.avatarImage);
        if (avatarImage == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(ViewIds.avatarImage)));
        }

        TextView nameText = (TextView) ViewBindings.findChildViewById(view, ViewIds.contactNameText);
        if (nameText == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(ViewIds.contactNameText)));
        }

        TextView emailText = (TextView) ViewBindings.findChildViewById(view, ViewIds.contactEmailText);
        if (emailText == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(ViewIds.contactEmailText)));
        }

        TextView phoneText = (TextView) ViewBindings.findChildViewById(view, ViewIds.contactPhoneText);
        if (phoneText == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(ViewIds.contactPhoneText)));
        }

        // The root is cast to ConstraintLayout only now, so a wrong root type fails with
        // ClassCastException after every child lookup succeeded.
        return new ContactInfoBinding((ConstraintLayout) view, avatarImage, nameText, emailText,
                phoneText);
    }

}
