/*
 * Binds the views of the lead labels layout: a LinearLayout root holding an empty title, an empty
 * view, and a container with the labels list and a counter text. inflate builds the tree and
 * defers to bind. bind walks the five required ids in a nested chain and constructs the binding
 * only at the innermost level. Any failed lookup falls out of the chain to one throw that names
 * the id tried last.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.jalvolor.R;

/**
 * The lead labels row (presentation.leads.label.LeadLabelsView): the labels list with its "+n"
 * counter, or the empty title when there are none.
 */
public final class LeadLabelsViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView emptyTitle;

    /**
     * Typed only as View, so a view of any class under this id satisfies the binding.
     */
    @NonNull
    public final View emptyView;

    @NonNull
    public final LinearLayout labelsContainer;

    @NonNull
    public final RecyclerView labelsRecycler;

    @NonNull
    public final TextView counterText;

    private LeadLabelsViewBinding(@NonNull LinearLayout rootView, @NonNull TextView emptyTitle,
            @NonNull View emptyView, @NonNull LinearLayout labelsContainer,
            @NonNull RecyclerView labelsRecycler, @NonNull TextView counterText) {
        this.rootView = rootView;
        this.emptyTitle = emptyTitle;
        this.emptyView = emptyView;
        this.labelsContainer = labelsContainer;
        this.labelsRecycler = labelsRecycler;
        this.counterText = counterText;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LeadLabelsViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.lead_labels_view, parent, false);
        // Precondition: when attachToParent is true, parent must be non-null, because it is
        // dereferenced without a check.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LeadLabelsViewBinding bind(@NonNull View rootView) {
        // id is reassigned before each nested lookup. If, say, the container is absent, the chain
        // stops at that level and id still names leadLabelsContainer when the exception below is
        // built.
        int id = R.id.leadLabelsEmptyTitle;
        TextView emptyTitle = ViewBindings.findChildViewById(rootView, id);
        if (emptyTitle != null) {
            id = R.id.leadLabelsEmptyView;
            View emptyView = ViewBindings.findChildViewById(rootView, id);
            if (emptyView != null) {
                id = R.id.leadLabelsContainer;
                LinearLayout labelsContainer = ViewBindings.findChildViewById(rootView, id);
                if (labelsContainer != null) {
                    id = R.id.leadLabelsRecycler;
                    RecyclerView labelsRecycler = ViewBindings.findChildViewById(rootView, id);
                    if (labelsRecycler != null) {
                        id = R.id.leadLabelsCounter;
                        TextView counterText = ViewBindings.findChildViewById(rootView, id);
                        if (counterText != null) {
                            // The root is cast only here, so a layout whose root is not a
                            // LinearLayout fails with a ClassCastException after all the children
                            // were found.
                            return new LeadLabelsViewBinding((LinearLayout) rootView, emptyTitle, emptyView,
                                    labelsContainer, labelsRecycler, counterText);
                        }
                    }
                }
            }
        }
        // Reached from whichever level of the chain returned null; the resource name of id
        // identifies that level.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
