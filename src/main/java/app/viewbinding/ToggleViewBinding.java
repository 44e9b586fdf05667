/*
 * Wraps the toggle row layout. inflate creates it detached and may add it to a parent, and bind
 * checks that the switch is present and casts the root to LinearLayout.
 */
package app.viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBindings;

import com.jalvolor.R;

/** The toggle row (toggle_view): a titled switch. */
public final class ToggleViewBinding {
    @NonNull private final LinearLayout rootView;
    @NonNull public final LinearLayout toggleRow;
    @NonNull public final SwitchCompat toggleSwitch;

    private ToggleViewBinding(@NonNull LinearLayout rootView, @NonNull SwitchCompat toggleSwitch) {
        this.rootView = rootView;
        // toggleRow and rootView are the same LinearLayout under two names.
        this.toggleRow = rootView;
        this.toggleSwitch = toggleSwitch;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ToggleViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating against parent without attaching still gives the root layout params from that
        // parent; adding happens below only when asked.
        View root = inflater.inflate(R.layout.toggle_view, parent, false);
        // If attachToParent is true but parent is null, the view is returned unattached and
        // nothing throws.
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ToggleViewBinding bind(@NonNull View view) {
        SwitchCompat toggleSwitch = ViewBindings.findChildViewById(view, R.id.toggleSwitch);
        if (toggleSwitch == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(R.id.toggleSwitch));
        }
        // Throws ClassCastException if the layout's root is not a LinearLayout.
        return new ToggleViewBinding((LinearLayout) view, toggleSwitch);
    }
}
