/*
 * Collects typed references to the comment bar's mention button, editor and send button under an
 * already inflated root. bind resolves all three, stopping at the first missing one, and getRoot
 * returns the root it was given.
 */
package databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import com.jalvolor.R;
import com.jalvolor.base.presentation.view.note.NoteEditView;

/**
 * The comment bar (WriteCommentView, layout write_comment): the mention button, the editor and the
 * send button.
 */
public final class WriteCommentBinding {
    @NonNull private final View rootView;
    @NonNull public final ImageView mentionButton;
    @NonNull public final NoteEditView commentEditText;
    @NonNull public final ImageView sendButton;

    private WriteCommentBinding(@NonNull View rootView, @NonNull ImageView mentionButton,
            @NonNull NoteEditView commentEditText, @NonNull ImageView sendButton) {
        this.rootView = rootView;
        this.mentionButton = mentionButton;
        this.commentEditText = commentEditText;
        this.sendButton = sendButton;
    }

    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static WriteCommentBinding bind(@NonNull View rootView) {
        // The id of each lookup is kept in id so the exception below can name the view that was
        // not found. For example, it names the send button when the first two resolve.
        int id = R.id.mentionButton;
        ImageView mentionButton = ViewBindings.findChildViewById(rootView, id);
        if (mentionButton != null) {
            id = R.id.commentEditText;
            NoteEditView commentEditText = ViewBindings.findChildViewById(rootView, id);
            if (commentEditText != null) {
                id = R.id.sendButton;
                ImageView sendButton = ViewBindings.findChildViewById(rootView, id);
                if (sendButton != null) {
                    return new WriteCommentBinding(rootView, mentionButton, commentEditText, sendButton);
                }
            }
        }
        // Because this throws, a binding is never built with a missing view.
        throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
