/*
 * Binds the overdue items layout: inflate creates the tree, and bind finds the toolbar, the tab
 * strip and the ViewPager2 by id before the constructor stores them. This class only holds
 * references and does not connect the tabs to the pager.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.jalvolor.R;

/**
 * The overdue items screen (presentation.overdue.OverdueItemsActivityFeature): its toolbar, the
 * activities/deals tabs and the pager that holds the two lists.
 */
public final class ActivityOverdueItemsBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final Toolbar toolbar;

    @NonNull
    public final TabLayout tabLayout;

    @NonNull
    public final ViewPager2 viewPager;

    private ActivityOverdueItemsBinding(@NonNull LinearLayout rootView, @NonNull Toolbar toolbar,
            @NonNull TabLayout tabLayout, @NonNull ViewPager2 viewPager) {
        this.rootView = rootView;
        this.toolbar = toolbar;
        this.tabLayout = tabLayout;
        this.viewPager = viewPager;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityOverdueItemsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Parent is used to resolve the root's layout parameters and, when attachToParent is true, as
     * the container for addView, which then requires it to be non-null.
     */
    @NonNull
    public static ActivityOverdueItemsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_overdue_items, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityOverdueItemsBinding bind(@NonNull View rootView) {
        // Checks run toolbar, then tabs, then pager. id stays at the last attempted lookup, so a
        // layout with neither tabs nor pager reports overdueTabs.
        int id = R.id.overdueToolbar;
        Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
        if (toolbar != null) {
            id = R.id.overdueTabs;
            TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
            if (tabLayout != null) {
                id = R.id.overduePager;
                ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
                if (viewPager != null) {
                    // The root must be a LinearLayout for this cast to succeed.
                    return new ActivityOverdueItemsBinding((LinearLayout) rootView, toolbar, tabLayout, viewPager);
                }
            }
        }
        // Reached when any lookup returns null; getResourceName turns id into a readable name for
        // the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
