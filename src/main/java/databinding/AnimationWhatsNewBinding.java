/*
 * Binds the announcement layout: a ScrollView root holding a skip text, a Lottie animation, title,
 * description and instruction texts, and a call-to-action button. bind checks the six children in
 * order and constructs the binding only when all are present; inflate creates the tree, attaches
 * it when asked, and delegates to bind. The binding only holds references; it neither configures
 * nor plays the animation.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;
import com.airbnb.lottie.LottieAnimationView;
import com.jalvolor.R;

/**
 * The full-screen announcement with a Lottie animation (SingleAnimationWhatsNewActivity) under a ScrollView root.
 */
public final class AnimationWhatsNewBinding {
    @NonNull
    private final ScrollView rootView;

    @NonNull
    public final TextView skipTextView;

    /**
     * Typed as the Lottie view class, so the layout must declare that class, or a subclass, for
     * this id.
     */
    @NonNull
    public final LottieAnimationView contentLottieAnimationView;

    @NonNull
    public final TextView contentTitleTextView;

    @NonNull
    public final TextView contentDescriptionTextView;

    @NonNull
    public final TextView instructionTextView;

    @NonNull
    public final Button callToActionButton;

    /**
     * Only stores the arguments; bind is the single place that checks them.
     */
    private AnimationWhatsNewBinding(@NonNull ScrollView rootView, @NonNull TextView skipTextView, @NonNull LottieAnimationView contentLottieAnimationView, @NonNull TextView contentTitleTextView, @NonNull TextView contentDescriptionTextView, @NonNull TextView instructionTextView, @NonNull Button callToActionButton) {
        this.rootView = rootView;
        this.skipTextView = skipTextView;
        this.contentLottieAnimationView = contentLottieAnimationView;
        this.contentTitleTextView = contentTitleTextView;
        this.contentDescriptionTextView = contentDescriptionTextView;
        this.instructionTextView = instructionTextView;
        this.callToActionButton = callToActionButton;
    }

    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static AnimationWhatsNewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AnimationWhatsNewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with attach false gives the root LayoutParams built by parent. Attachment
        // happens, if requested, only through addView below, which needs parent to be non-null.
        View root = inflater.inflate(R.layout.animation_whats_new, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AnimationWhatsNewBinding bind(@NonNull View rootView) {
        int id;
        // Each failed lookup breaks out of the labelled block with id still naming that view. For
        // example, with contentTitleTextView absent, id equals its id when the throw runs, and the
        // description, instruction and button lookups are skipped.
        missingId: {
            id = R.id.skipTextView;
            TextView skipTextView = ViewBindings.findChildViewById(rootView, id);
            if (skipTextView == null) {
                break missingId;
            }
            id = R.id.contentLottieAnimationView;
            LottieAnimationView contentLottieAnimationView = ViewBindings.findChildViewById(rootView, id);
            if (contentLottieAnimationView == null) {
                break missingId;
            }
            id = R.id.contentTitleTextView;
            TextView contentTitleTextView = ViewBindings.findChildViewById(rootView, id);
            if (contentTitleTextView == null) {
                break missingId;
            }
            id = R.id.contentDescriptionTextView;
            TextView contentDescriptionTextView = ViewBindings.findChildViewById(rootView, id);
            if (contentDescriptionTextView == null) {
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
            // Reached only after all six lookups succeed; the cast requires a ScrollView root.
            return new AnimationWhatsNewBinding((ScrollView) rootView, skipTextView, contentLottieAnimationView, contentTitleTextView, contentDescriptionTextView, instructionTextView, callToActionButton);
        }
        // Only breaks reach this point, so the message always names the first missing view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
