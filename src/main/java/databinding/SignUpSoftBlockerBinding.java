/*
 * Binds the sign-up soft blocker layout: a FrameLayout root with a content panel, image, title,
 * three row views, a link text and a button. Both inflate overloads end in bind. bind checks the
 * required children in order inside the labeled block missingId and jumps to one throw on the
 * first absent id. Only linkTextView is optional: it is looked up but never checked, so the
 * binding is built whether or not that view exists. The three row views are typed as plain View,
 * so their concrete classes don't matter here.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.jalvolor.R;

/**
 * The sign-up soft blocker (SignUpSoftBlockerActivity): the content panel with its image, title,
 * the three onboarding rows, the optional link text and the got-it button.
 */
public final class SignUpSoftBlockerBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final LinearLayout contentLayout;

    @NonNull
    public final ImageView imageViewSignUpSoftBlocker;

    @NonNull
    public final TextView titleTextViewSignUpSoftBlocker;

    @NonNull
    public final View importLayout;

    @NonNull
    public final View customizeLayout;

    @NonNull
    public final View exploreLayout;

    /**
     * Nullable because bind does not require this view; callers check it for null before use.
     */
    @Nullable
    public final TextView linkTextView;

    @NonNull
    public final Button gotItButtonSignUpSoftBlocker;

    /**
     * Stores views that bind has already resolved; linkTextView may arrive as null.
     */
    private SignUpSoftBlockerBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout contentLayout,
            @NonNull ImageView imageViewSignUpSoftBlocker, @NonNull TextView titleTextViewSignUpSoftBlocker,
            @NonNull View importLayout, @NonNull View customizeLayout, @NonNull View exploreLayout,
            @Nullable TextView linkTextView, @NonNull Button gotItButtonSignUpSoftBlocker) {
        this.rootView = rootView;
        this.contentLayout = contentLayout;
        this.imageViewSignUpSoftBlocker = imageViewSignUpSoftBlocker;
        this.titleTextViewSignUpSoftBlocker = titleTextViewSignUpSoftBlocker;
        this.importLayout = importLayout;
        this.customizeLayout = customizeLayout;
        this.exploreLayout = exploreLayout;
        this.linkTextView = linkTextView;
        this.gotItButtonSignUpSoftBlocker = gotItButtonSignUpSoftBlocker;
    }

    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SignUpSoftBlockerBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates without a parent or attaching, so the caller places the returned root.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SignUpSoftBlockerBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.sign_up_soft_blocker, parent, false);
        // Precondition: when attachToParent is true, parent must be non-null, because it is
        // dereferenced without a check.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SignUpSoftBlockerBinding bind(@NonNull View rootView) {
        // id holds the id of the lookup in progress, so the throw after the block names the view
        // that was absent.
        int id;
        missingId: {
            id = R.id.contentLayout;
            LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
            if (contentLayout == null) {
                break missingId;
            }
            id = R.id.imageViewSignUpSoftBlocker;
            ImageView imageViewSignUpSoftBlocker = ViewBindings.findChildViewById(rootView, id);
            if (imageViewSignUpSoftBlocker == null) {
                break missingId;
            }
            id = R.id.titleTextViewSignUpSoftBlocker;
            TextView titleTextViewSignUpSoftBlocker = ViewBindings.findChildViewById(rootView, id);
            if (titleTextViewSignUpSoftBlocker == null) {
                break missingId;
            }
            id = R.id.importLayout;
            View importLayout = ViewBindings.findChildViewById(rootView, id);
            if (importLayout == null) {
                break missingId;
            }
            id = R.id.customizeLayout;
            View customizeLayout = ViewBindings.findChildViewById(rootView, id);
            if (customizeLayout == null) {
                break missingId;
            }
            id = R.id.exploreLayout;
            View exploreLayout = ViewBindings.findChildViewById(rootView, id);
            if (exploreLayout == null) {
                break missingId;
            }
            // Looked up with its id passed directly rather than through id. A missing link text
            // therefore never changes id and never breaks out of the block; the field is simply
            // null.
            TextView linkTextView = ViewBindings.findChildViewById(rootView, R.id.linkTextView);
            id = R.id.gotItButtonSignUpSoftBlocker;
            Button gotItButtonSignUpSoftBlocker = ViewBindings.findChildViewById(rootView, id);
            if (gotItButtonSignUpSoftBlocker == null) {
                break missingId;
            }
            // The cast requires the layout's root element to be a FrameLayout; it runs only after
            // every required child was found.
            return new SignUpSoftBlockerBinding((FrameLayout) rootView, contentLayout, imageViewSignUpSoftBlocker,
                    titleTextViewSignUpSoftBlocker, importLayout, customizeLayout, exploreLayout, linkTextView,
                    gotItButtonSignUpSoftBlocker);
        }
        // Reached only by a break. If, say, exploreLayout is absent, id still holds
        // R.id.exploreLayout and that resource name is reported.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
