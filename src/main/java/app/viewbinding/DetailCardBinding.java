/*
 * Holds typed references to a card's three images and four texts inside a ConstraintLayout root.
 * bind looks them up one by one in a fixed order: left image, right image, first to fourth text,
 * then the action image. It builds the instance only when every lookup succeeds. The first missing
 * view stops the chain, and its id is reported in a NullPointerException.
 */
package app.viewbinding;

import android.view.View;
import androidx.viewbinding.ViewBindings;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.util2.ViewIds;

public final class DetailCardBinding {
    /**
     * The root view from bind after its cast to ConstraintLayout; it is not looked up by id.
     */
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView actionImage;

    @NonNull
    public final TextView fourthText;

    @NonNull
    public final ImageView leftImage;

    @NonNull
    public final ImageView rightImage;

    @NonNull
    public final TextView secondText;

    @NonNull
    public final TextView thirdText;

    @NonNull
    public final TextView firstText;

    private DetailCardBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull ImageView leftImage,
            @NonNull ImageView rightImage,
            @NonNull TextView firstText,
            @NonNull TextView secondText,
            @NonNull TextView thirdText,
            @NonNull TextView fourthText,
            @NonNull ImageView actionImage
    ) {
        this.rootView = rootView;
        this.leftImage = leftImage;
        this.rightImage = rightImage;
        this.firstText = firstText;
        this.secondText = secondText;
        this.thirdText = thirdText;
        this.fourthText = fourthText;
        this.actionImage = actionImage;
    }

    @NonNull
    public static DetailCardBinding bind(@NonNull View rootView) {
        // i tracks the id of the current lookup, and each nested if moves it forward only after
        // the previous view was found.
        int i = ViewIds.detailLeftImage;
        ImageView leftImage = (ImageView) ViewBindings.findChildViewById(rootView, i);
        if (leftImage != null) {
            i = ViewIds.detailRightImage;
            ImageView rightImage = (ImageView) ViewBindings.findChildViewById(rootView, i);
            if (rightImage != null) {
                i = ViewIds.detailFirstText;
                TextView firstText = (TextView) ViewBindings.findChildViewById(rootView, i);
                if (firstText != null) {
                    i = ViewIds.detailSecondText;
                    TextView secondText = (TextView) ViewBindings.findChildViewById(rootView, i);
                    if (secondText != null) {
                        i = ViewIds.detailThirdText;
                        TextView thirdText = (TextView) ViewBindings.findChildViewById(rootView, i);
                        if (thirdText != null) {
                            i = ViewIds.detailFourthText;
                            TextView fourthText = (TextView) ViewBindings.findChildViewById(rootView, i);
                            if (fourthText != null) {
                                // Last lookup: with six views already resolved, a missing action
                                // image leaves i at ViewIds.detailActionImage, so the message
                                // names that view.
                                i = ViewIds.detailActionImage;
                                ImageView actionImage = (ImageView) ViewBindings.findChildViewById(rootView, i);
                                if (actionImage != null) {
                                    // The constructor's argument order differs from the field
                                    // declaration order, so any new argument must be matched by
                                    // name to its parameter.
                                    return new DetailCardBinding(
                                        (ConstraintLayout) rootView,
                                        leftImage,
                                        rightImage,
                                        firstText,
                                        secondText,
                                        thirdText,
                                        fourthText,
                                        actionImage
                                    );
                                }
                            }
                        }
                    }
                }
            }
        }
        // Shared failure path for all seven lookups; getResourceName converts the id held in i
        // into a readable resource name for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(i)));
    }
}
