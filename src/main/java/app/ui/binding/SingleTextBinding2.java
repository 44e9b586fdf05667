/*
 * Builds the binding from the view itself, with no child lookup.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

/**
 * View binding whose root is a single `TextView`.
 */
public final class SingleTextBinding2 {
    private final TextView rootView;
    public final TextView textView;

    private SingleTextBinding2(TextView rootView, TextView textView) {
        this.rootView = rootView;
        this.textView = textView;
    }

    public static SingleTextBinding2 bind(View rootView) {
        // A null root throws with the message rootView.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        // Both fields receive the same view. A root that is not a TextView throws
        // ClassCastException.
        TextView textView = (TextView) rootView;
        return new SingleTextBinding2((TextView) rootView, textView);
    }
}
