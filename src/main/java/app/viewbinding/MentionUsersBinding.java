/*
 * Binds the LayoutIds.mentionUsers layout, a ConstraintLayout root with a required
 * MentionUsersRecyclerView. inflate creates the view, and bind finds, checks and wraps it.
 */
package app.viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import androidx.viewbinding.ViewBindings;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.jalvolor.base.presentation.view.note.mention.MentionUsersRecyclerView;

import app.util2.LayoutIds;
import app.util2.ViewIds;

public final class MentionUsersBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final MentionUsersRecyclerView mentionUsersList;

    private MentionUsersBinding(@NonNull ConstraintLayout rootView,
            @NonNull MentionUsersRecyclerView mentionUsersList) {
        this.rootView = rootView;
        this.mentionUsersList = mentionUsersList;
    }

    @NonNull
    public static MentionUsersBinding bind(@NonNull View view) {

        // Uses ViewIds.contentList, the same ID the constraint recycler binding reads, but casts
        // to MentionUsersRecyclerView. The view at that ID must be of that type, or
        // ClassCastException follows.
        MentionUsersRecyclerView mentionUsersList = (MentionUsersRecyclerView) ViewBindings.findChildViewById(view, ViewIds.contentList);
        if (mentionUsersList == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(ViewIds.contentList)));
        }

        return new MentionUsersBinding((ConstraintLayout) view, mentionUsersList);
    }

    @NonNull
    public static MentionUsersBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The root is inflated detached and attached by hand only when attachToParent is true;
        // that case needs a non-null parent.
        View view = inflater.inflate(LayoutIds.mentionUsers, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

}
