/*
 * Binds the trial-expired layout, whose root is a ConstraintLayout, to its company name text and
 * two buttons. bind finds the three views in order and builds the instance only when all of them
 * exist; inflate creates the tree and delegates to bind.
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
 * The trial-expired screen (TrialExpiredActivity): the company's name, the log-out panel and the
 * change-company button under a ConstraintLayout root.
 */
public final class ActivityTrialExpiredBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView companyName;

    /**
     * The view with id companyPanel must be a Button or a subclass for binding to succeed.
     */
    @NonNull
    public final Button companyPanel;

    @NonNull
    public final Button changeCompany;

    private ActivityTrialExpiredBinding(@NonNull ConstraintLayout rootView, @NonNull TextView companyName,
            @NonNull Button companyPanel, @NonNull Button changeCompany) {
        this.rootView = rootView;
        this.companyName = companyName;
        this.companyPanel = companyPanel;
        this.changeCompany = changeCompany;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityTrialExpiredBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityTrialExpiredBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with parent but attach false lets the root pick up LayoutParams from parent.
        // addView then attaches it only on request, which needs a non-null parent.
        View root = inflater.inflate(R.layout.activity_trial_expired, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityTrialExpiredBinding bind(@NonNull View rootView) {
        int id;
        // Breaks out on the first null lookup with id left at that view, so a layout missing both
        // buttons reports companyPanel.
        missingId: {
            id = R.id.companyName;
            TextView companyName = ViewBindings.findChildViewById(rootView, id);
            if (companyName == null) {
                break missingId;
            }
            id = R.id.companyPanel;
            Button companyPanel = ViewBindings.findChildViewById(rootView, id);
            if (companyPanel == null) {
                break missingId;
            }
            id = R.id.changeCompany;
            Button changeCompany = ViewBindings.findChildViewById(rootView, id);
            if (changeCompany == null) {
                break missingId;
            }
            // A root of any class other than ConstraintLayout throws ClassCastException here,
            // after all three children have been found.
            return new ActivityTrialExpiredBinding((ConstraintLayout) rootView, companyName, companyPanel, changeCompany);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
