/*
 * Binds the overdue list layout, whose root is a SwipeRefreshLayout holding the list, the empty
 * view and the loading indicator. Both inflate overloads end in bind. bind requires the three
 * children in order and throws naming the first missing id. swipeRefresh is not looked up
 * separately: it is the root itself, exposed under a second name.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBindings;

import com.jalvolor.R;
import com.jalvolor.base.presentation.view.EmptyView;

/**
 * One list of the overdue items screen (the overdue deals and the overdue activities fragments):
 * the pull-to-refresh root, the list, its empty state and the loading indicator.
 */
public final class OverdueDealsBinding {
    @NonNull
    private final SwipeRefreshLayout rootView;

    @NonNull
    public final SwipeRefreshLayout swipeRefresh;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final EmptyView emptyView;

    @NonNull
    public final ProgressBar loadingView;

    private OverdueDealsBinding(@NonNull SwipeRefreshLayout rootView, @NonNull RecyclerView recyclerView,
            @NonNull EmptyView emptyView, @NonNull ProgressBar loadingView) {
        this.rootView = rootView;
        // The same object as rootView, so refresh listeners or state set through either name apply
        // to the whole layout.
        this.swipeRefresh = rootView;
        this.recyclerView = recyclerView;
        this.emptyView = emptyView;
        this.loadingView = loadingView;
    }

    @NonNull
    public SwipeRefreshLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static OverdueDealsBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates without a parent or attaching, for callers that place the root themselves.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static OverdueDealsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.overdue_deals, parent, false);
        // Precondition: when attachToParent is true, parent must be non-null, because it is used
        // without a check.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static OverdueDealsBinding bind(@NonNull View rootView) {
        // id tracks the lookup in progress. For example, if overdueEmptyView is absent, the
        // loading view is never searched and the exception names overdueEmptyView.
        int id = R.id.overdueList;
        RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
        if (recyclerView != null) {
            id = R.id.overdueEmptyView;
            EmptyView emptyView = ViewBindings.findChildViewById(rootView, id);
            if (emptyView != null) {
                id = R.id.overdueLoadingView;
                ProgressBar loadingView = ViewBindings.findChildViewById(rootView, id);
                if (loadingView != null) {
                    // The root cast requires the layout's top element to be a SwipeRefreshLayout.
                    return new OverdueDealsBinding((SwipeRefreshLayout) rootView, recyclerView, emptyView, loadingView);
                }
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
