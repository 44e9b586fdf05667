/*
 * Binds the more-buttons layout, whose root is a LinearLayout, to a toolbar, three text views, a
 * buttons container and six MoreButton actions. inflate builds the tree and calls bind, which
 * finds each child by id in a fixed order, casts it, and throws a NullPointerException naming the
 * first id it cannot locate. The constructor only stores references, and getRoot returns the
 * LinearLayout for attaching or setting as content.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import androidx.viewbinding.ViewBindings;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.appbar.MaterialToolbar;
import app.util2.LayoutIds;
import app.util2.ViewIds;
import com.jalvolor.base.presentation.MoreButton;


/**
 * Created only through bind, so all eleven public fields are non-null once an instance exists.
 */
public final class MoreButtonsBinding {
    @NonNull
    public final LinearLayout buttonsLayout;

    @NonNull
    public final MoreButton replyButton;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final MoreButton forwardButton;

    @NonNull
    public final MoreButton deleteButton;

    @NonNull
    public final MoreButton archiveButton;

    @NonNull
    public final TextView fromText;

    @NonNull
    public final TextView toText;

    @NonNull
    public final MoreButton moveButton;

    @NonNull
    public final MoreButton markButton;

    @NonNull
    public final MaterialToolbar toolbar;
    /**
     * Not one of the public fields; reached only through getRoot.
     */
    @NonNull
    private final LinearLayout root;

    private MoreButtonsBinding(@NonNull LinearLayout root, @NonNull LinearLayout buttonsLayout,
            @NonNull MoreButton replyButton, @NonNull TextView titleText,
            @NonNull MoreButton forwardButton, @NonNull MoreButton deleteButton,
            @NonNull MoreButton archiveButton, @NonNull TextView fromText, @NonNull TextView toText,
            @NonNull MoreButton moveButton, @NonNull MoreButton markButton,
            @NonNull MaterialToolbar toolbar) {
        this.root = root;
        this.buttonsLayout = buttonsLayout;
        this.replyButton = replyButton;
        this.titleText = titleText;
        this.forwardButton = forwardButton;
        this.deleteButton = deleteButton;
        this.archiveButton = archiveButton;
        this.fromText = fromText;
        this.toText = toText;
        this.moveButton = moveButton;
        this.markButton = markButton;
        this.toolbar = toolbar;
    }

    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static MoreButtonsBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent and no attaching.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static MoreButtonsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot false makes the returned view the LinearLayout root rather than parent,
        // which the cast in bind depends on.
        View root = inflater.inflate(LayoutIds.moreButtons, parent, false);
        if (attachToParent) {
            // A true attachToParent requires a non-null parent.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MoreButtonsBinding bind(@NonNull View rootView) {
        int id;
        // Every check below breaks out here on null, leaving id at the view that failed. For
        // example, a missing deleteButton stops the checks before archiveButton and the later ids
        // are looked up.
        missingId: {
            id = ViewIds.buttonsLayout;
            LinearLayout buttonsLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (buttonsLayout == null) {
                break missingId;
            }

            id = ViewIds.replyButton;
            MoreButton replyButton = (MoreButton) ViewBindings.findChildViewById(rootView, id);
            if (replyButton == null) {
                break missingId;
            }

            // Looks up ViewIds.buttonsTitleText rather than a shared title id, so the layout must
            // define that exact id.
            id = ViewIds.buttonsTitleText;
            TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = ViewIds.forwardButton;
            MoreButton forwardButton = (MoreButton) ViewBindings.findChildViewById(rootView, id);
            if (forwardButton == null) {
                break missingId;
            }

            id = ViewIds.deleteButton;
            MoreButton deleteButton = (MoreButton) ViewBindings.findChildViewById(rootView, id);
            if (deleteButton == null) {
                break missingId;
            }

            id = ViewIds.archiveButton;
            MoreButton archiveButton = (MoreButton) ViewBindings.findChildViewById(rootView, id);
            if (archiveButton == null) {
                break missingId;
            }

            id = ViewIds.fromText;
            TextView fromText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (fromText == null) {
                break missingId;
            }

            id = ViewIds.toText;
            TextView toText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (toText == null) {
                break missingId;
            }

            id = ViewIds.moveButton;
            MoreButton moveButton = (MoreButton) ViewBindings.findChildViewById(rootView, id);
            if (moveButton == null) {
                break missingId;
            }

            id = ViewIds.markButton;
            MoreButton markButton = (MoreButton) ViewBindings.findChildViewById(rootView, id);
            if (markButton == null) {
                break missingId;
            }

            id = ViewIds.toolbar;
            MaterialToolbar toolbar = (MaterialToolbar) ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            // The root cast is the last step, so ClassCastException for a root that is not a
            // LinearLayout occurs only once all children are found.
            return new MoreButtonsBinding((LinearLayout) rootView, buttonsLayout, replyButton, titleText, forwardButton, deleteButton, archiveButton, fromText, toText, moveButton, markButton, toolbar);
        }
        // Gives the resource name of the missing id for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
