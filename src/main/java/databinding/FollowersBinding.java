/*
 * Binds the followers layout: inflate creates it, bind finds the toolbar, the add button and the
 * list by id, and the constructor stores them with the root cast to LinearLayout. Every instance
 * comes through bind, so all three fields are non-null once construction succeeds.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.jalvolor.R;

/**
 * The followers screen (commonfeatures.followers.FollowersActivity): its toolbar, the add button
 * that opens the user picker, and the followers list.
 */
public final class FollowersBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final Toolbar toolbar;

    @NonNull
    public final Button addButton;

    @NonNull
    public final RecyclerView recyclerView;

    private FollowersBinding(@NonNull LinearLayout rootView, @NonNull Toolbar toolbar,
            @NonNull Button addButton, @NonNull RecyclerView recyclerView) {
        this.rootView = rootView;
        this.toolbar = toolbar;
        this.addButton = addButton;
        this.recyclerView = recyclerView;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FollowersBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The parent lends its layout rules to the inflated root without taking it as a child. addView
     * attaches it only when attachToParent is true, and then parent must be non-null.
     */
    @NonNull
    public static FollowersBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.followers, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FollowersBinding bind(@NonNull View rootView) {
        // Field names differ from the ids, which all begin with followers. id is updated before
        // each lookup, so a failure names the missing view: followersList when only the list is
        // absent.
        int id = R.id.followersToolbar;
        Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
        if (toolbar != null) {
            id = R.id.followersAddButton;
            Button addButton = ViewBindings.findChildViewById(rootView, id);
            if (addButton != null) {
                id = R.id.followersList;
                RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
                if (recyclerView != null) {
                    // Needs a LinearLayout root; another class throws ClassCastException.
                    return new FollowersBinding((LinearLayout) rootView, toolbar, addButton, recyclerView);
                }
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
