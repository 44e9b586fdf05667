/*
 * Wraps a single label item layout: a FrameLayout root holding one TextView. inflate creates the
 * tree and passes it to bind. bind requires that one text view and throws with its resource name
 * if it is absent.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.jalvolor.R;

/** One lead label chip (labeladapter.LabelViewHolder): its text, on a tinted background. */
public final class LabelItemBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final TextView label;

    private LabelItemBinding(@NonNull FrameLayout rootView, @NonNull TextView label) {
        this.rootView = rootView;
        this.label = label;
    }

    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LabelItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.label_item, parent, false);
        // Precondition: when attachToParent is true, parent must be non-null, because it is used
        // here without a check.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LabelItemBinding bind(@NonNull View rootView) {
        // bind checks only this one child. The root's own class is checked only by the FrameLayout
        // cast below.
        int id = R.id.labelItemText;
        TextView label = ViewBindings.findChildViewById(rootView, id);
        if (label != null) {
            return new LabelItemBinding((FrameLayout) rootView, label);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
