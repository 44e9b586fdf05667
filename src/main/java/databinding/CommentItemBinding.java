/*
 * Binds one comment row to its avatar, header text, content text and menu icon. No inflate method
 * exists here: an already inflated row is passed to bind, which finds the four children in order
 * and builds the binding only when all of them exist. The root is kept as a plain View, so any
 * root class is accepted.
 */
package databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import com.jalvolor.R;
import com.jalvolor.note.comments.presentation.view.UserAvatar;

/**
 * One comment row (CommentViewHolder, layout comment_item): author avatar, header (author, time,
 * edited), content and the edit/delete menu button.
 */
public final class CommentItemBinding {
    @NonNull private final View rootView;
    @NonNull public final UserAvatar userView;
    @NonNull public final TextView header;
    @NonNull public final TextView content;
    @NonNull public final ImageView commentItemMenu;

    private CommentItemBinding(@NonNull View rootView, @NonNull UserAvatar userView, @NonNull TextView header,
            @NonNull TextView content, @NonNull ImageView commentItemMenu) {
        this.rootView = rootView;
        this.userView = userView;
        this.header = header;
        this.content = content;
        this.commentItemMenu = commentItemMenu;
    }

    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static CommentItemBinding bind(@NonNull View rootView) {
        // id tracks the current lookup, so if content is missing the exception names content and
        // commentItemMenu is never looked up.
        int id = R.id.userView;
        UserAvatar userView = ViewBindings.findChildViewById(rootView, id);
        if (userView != null) {
            id = R.id.header;
            TextView header = ViewBindings.findChildViewById(rootView, id);
            if (header != null) {
                id = R.id.content;
                TextView content = ViewBindings.findChildViewById(rootView, id);
                if (content != null) {
                    id = R.id.commentItemMenu;
                    ImageView menu = ViewBindings.findChildViewById(rootView, id);
                    if (menu != null) {
                        // rootView is passed without a cast, so this succeeds for any root class.
                        return new CommentItemBinding(rootView, userView, header, content, menu);
                    }
                }
            }
        }
        // Reached only when a lookup returned null; the message uses the full resource name of
        // that id.
        throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
