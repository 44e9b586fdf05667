/*
 * Gives code that uses the viewer blocker layout typed access to its explanation text and two
 * buttons. inflate builds the layout from R.layout.viewer_blocker and passes the new root to bind,
 * which finds the three children and keeps them with the root. A caller that inflated the layout
 * elsewhere can call bind directly.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.jalvolor.R;

/**
 * The viewer blocker (ViewerBlockerActivity): the explanation, the log-in button and the
 * change-company button under a ConstraintLayout root.
 */
public final class ViewerBlockerBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView explanation;

    @NonNull
    public final Button loginButton;

    @NonNull
    public final Button changeCompany;

    private ViewerBlockerBinding(@NonNull ConstraintLayout rootView, @NonNull TextView explanation,
            @NonNull Button loginButton, @NonNull Button changeCompany) {
        this.rootView = rootView;
        this.explanation = explanation;
        this.loginButton = loginButton;
        this.changeCompany = changeCompany;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewerBlockerBinding inflate(@NonNull LayoutInflater inflater) {
        // Builds a detached view and leaves the caller to place the root.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ViewerBlockerBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating without attaching and adding the view afterwards keeps root as the inflated
        // layout itself, which bind needs. With attach set to true, the inflater would return the
        // parent instead.
        View root = inflater.inflate(R.layout.viewer_blocker, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ViewerBlockerBinding bind(@NonNull View rootView) {
        int id;
        // Each failed lookup breaks out of the labelled block with id still set to the missing
        // view, so the single throw below reports it.
        missingId: {
            id = R.id.explanation;
            TextView explanation = ViewBindings.findChildViewById(rootView, id);
            if (explanation == null) {
                break missingId;
            }
            id = R.id.loginButton;
            Button loginButton = ViewBindings.findChildViewById(rootView, id);
            if (loginButton == null) {
                break missingId;
            }
            id = R.id.changeCompany;
            Button changeCompany = ViewBindings.findChildViewById(rootView, id);
            if (changeCompany == null) {
                break missingId;
            }
            // bind expects the root to be a ConstraintLayout; any other root type fails this cast.
            return new ViewerBlockerBinding((ConstraintLayout) rootView, explanation, loginButton, changeCompany);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
