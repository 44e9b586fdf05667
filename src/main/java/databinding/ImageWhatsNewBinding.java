/*
 * Binds the views of the image announcement layout, whose root is a ScrollView, into typed fields.
 * Both inflate overloads end in bind. bind looks up each of the seven required children in a fixed
 * order and builds the binding only when all of them exist. The labeled block missingId lets every
 * failed lookup jump to a single throw, which reports the id that was being searched at that
 * moment.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;
import com.jalvolor.R;

/**
 * The full-screen announcement with an image (SingleImageWhatsNewActivity) under a ScrollView root.
 */
public final class ImageWhatsNewBinding {
    @NonNull
    private final ScrollView rootView;

    @NonNull
    public final ImageView contentImageView;

    @NonNull
    public final TextView titleTextView;

    @NonNull
    public final TextView contentTextView;

    @NonNull
    public final TextView instructionTextView;

    @NonNull
    public final Button callToActionButton;

    @NonNull
    public final Button okButton;

    @NonNull
    public final Button dismissButton;

    /**
     * Only stores views that bind has already found and checked.
     */
    private ImageWhatsNewBinding(@NonNull ScrollView rootView, @NonNull ImageView contentImageView, @NonNull TextView titleTextView, @NonNull TextView contentTextView, @NonNull TextView instructionTextView, @NonNull Button callToActionButton, @NonNull Button okButton, @NonNull Button dismissButton) {
        this.rootView = rootView;
        this.contentImageView = contentImageView;
        this.titleTextView = titleTextView;
        this.contentTextView = contentTextView;
        this.instructionTextView = instructionTextView;
        this.callToActionButton = callToActionButton;
        this.okButton = okButton;
        this.dismissButton = dismissButton;
    }

    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static ImageWhatsNewBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent and no attachment, the root gets no layout params from a container;
        // the caller places it.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ImageWhatsNewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.image_whats_new, parent, false);
        // Precondition: when attachToParent is true, parent must be non-null, because it is
        // dereferenced here without a check.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ImageWhatsNewBinding bind(@NonNull View rootView) {
        // id is updated before each lookup, so after a break it still holds the id that failed.
        // Because the lookups run in the order below, when two views are absent the first one is
        // reported.
        int id;
        missingId: {
            id = R.id.contentImageView;
            ImageView contentImageView = ViewBindings.findChildViewById(rootView, id);
            if (contentImageView == null) {
                break missingId;
            }
            id = R.id.titleTextView;
            TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
            if (titleTextView == null) {
                break missingId;
            }
            id = R.id.contentTextView;
            TextView contentTextView = ViewBindings.findChildViewById(rootView, id);
            if (contentTextView == null) {
                break missingId;
            }
            id = R.id.instructionTextView;
            TextView instructionTextView = ViewBindings.findChildViewById(rootView, id);
            if (instructionTextView == null) {
                break missingId;
            }
            id = R.id.callToActionButton;
            Button callToActionButton = ViewBindings.findChildViewById(rootView, id);
            if (callToActionButton == null) {
                break missingId;
            }
            id = R.id.okButton;
            Button okButton = ViewBindings.findChildViewById(rootView, id);
            if (okButton == null) {
                break missingId;
            }
            id = R.id.dismissButton;
            Button dismissButton = ViewBindings.findChildViewById(rootView, id);
            if (dismissButton == null) {
                break missingId;
            }
            // The cast requires the layout's root element to be a ScrollView; the child lookups
            // above never check the root's own class.
            return new ImageWhatsNewBinding((ScrollView) rootView, contentImageView, titleTextView, contentTextView, instructionTextView, callToActionButton, okButton, dismissButton);
        }
        // Reached only through a break. It turns the failing id into its resource name for the
        // exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
