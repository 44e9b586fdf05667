/*
 * CoordinatorLayout reports every Snackbar layout as a dependency of the child through
 * layoutDependsOn. It calls onDependentViewChanged as the Snackbar moves, which shifts the child
 * up by the part of the Snackbar that is visible. It calls onDependentViewRemoved when the
 * Snackbar leaves, which animates the child back to no offset.
 */
package com.jalvolor.ui.views.fab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Keep;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.google.android.material.snackbar.Snackbar;

/**
 * {@link CoordinatorLayout.Behavior} that pushes the content above visible Snackbars.
 */
@Keep
public class MoveUpwardBehavior extends CoordinatorLayout.Behavior<View> {

    /**
     * No-argument constructor for attaching the behavior in code. The two-argument one is used
     * when the behavior is named in layout XML.
     */
    public MoveUpwardBehavior() {
    }

    public MoveUpwardBehavior(Context context,
                              AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent,
                                   View child,
                                   View dependency) {
        return dependency instanceof Snackbar.SnackbarLayout;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent,
                                          View child,
                                          View dependency) {
        // this is for case when Snackbar appear or its layout position changes
        float translationY = Math.min(0, ViewCompat.getTranslationY(dependency) - dependency.getHeight());
        // Example: a fully shown 120px Snackbar (translation 0) gives -120, so the child rises
        // 120px. Midway, at translation 40, it gives -80. While the Snackbar is still offscreen at
        // translation 150, the difference is positive and min clamps it to 0.
        ViewCompat.setTranslationY(child, translationY);
        // Returning true tells CoordinatorLayout that the child's position changed.
        return true;
    }

    @Override
    public void onDependentViewRemoved(CoordinatorLayout parent,
                                       View child,
                                       View dependency) {
        // this is for case when Snackbar disappear
        ViewCompat.animate(child).translationY(0).start();
    }
}
