/*
 * Inflates the note comments layout without a parent and resolves each required child view once,
 * inside the private constructor, keeping them in final fields. Callers get an instance only
 * through inflate and then read the public fields or getRoot; no method binds a view that is
 * already inflated. Each lookup goes through find, which turns a missing id into a
 * NullPointerException that carries the resource name.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.jalvolor.R;
import com.jalvolor.base.presentation.view.note.mention.MentionUsersLimitedView;
import com.jalvolor.note.comments.presentation.view.WriteCommentView;

/**
 * The note comments screen (CommentsForNoteActivity): toolbar, comments list with its empty, error
 * and offline views, progress, the mention suggestions, the comment bar and the snackbar host.
 */
public final class ActivityCommentsForNoteBinding {
    @NonNull private final View rootView;
    @NonNull public final Toolbar toolbar;
    @NonNull public final RecyclerView commentsList;
    @NonNull public final TextView commentsEmptyText;
    @NonNull public final View commentsErrorView;
    @NonNull public final Button retryButton;
    @NonNull public final View retryView;
    @NonNull public final ProgressBar commentsProgress;
    @NonNull public final MentionUsersLimitedView mentionUsers;
    @NonNull public final WriteCommentView writeView;
    @NonNull public final CoordinatorLayout snackbarContainer;

    /**
     * Lookups run in field order, so when several ids are absent the exception names the first one
     * reached. The declared type of each field fixes T in find, so a view of another class under a
     * matching id fails with ClassCastException at that assignment.
     */
    private ActivityCommentsForNoteBinding(@NonNull View rootView) {
        this.rootView = rootView;
        this.toolbar = find(rootView, R.id.toolbar);
        this.commentsList = find(rootView, R.id.commentsList);
        this.commentsEmptyText = find(rootView, R.id.commentsEmptyText);
        this.commentsErrorView = find(rootView, R.id.commentsErrorView);
        this.retryButton = find(rootView, R.id.retryButton);
        this.retryView = find(rootView, R.id.retryView);
        this.commentsProgress = find(rootView, R.id.commentsProgress);
        this.mentionUsers = find(rootView, R.id.mentionUsers);
        this.writeView = find(rootView, R.id.writeView);
        this.snackbarContainer = find(rootView, R.id.snackbarContainer);
    }

    /**
     * Returns only non-null views: ViewBindings yields null when no view under root has the id,
     * and that case becomes an exception naming the resource.
     */
    private static <T extends View> T find(View root, int id) {
        T view = ViewBindings.findChildViewById(root, id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
        }
        return view;
    }

    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityCommentsForNoteBinding inflate(@NonNull LayoutInflater inflater) {
        // A null parent leaves the root detached, so its layout_ attributes get no parent
        // LayoutParams until it is added to a container.
        return new ActivityCommentsForNoteBinding(inflater.inflate(R.layout.activity_comments_for_note, null, false));
    }
}
