/*
 * Binds the note detail layout to typed fields. inflate builds the view from LayoutIds.noteDetail,
 * attaches it to the parent if asked, and hands the root to bind. bind looks up twenty-two
 * required descendants in a fixed order and wraps one of them, the mention layout, in a nested
 * DetailTextsBinding. It builds an instance only when every lookup succeeds; otherwise it throws a
 * NullPointerException naming the id it tried last. The root must be a RelativeLayout, and bind
 * stores it both as the private root and as the public emptyStateContainer field.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import app.util2.LayoutIds;
import app.util2.ViewIds;
import com.jalvolor.base.presentation.view.note.NoteEditView;
import com.jalvolor.base.presentation.view.note.mention.MentionUsersLimitedView;

public final class NoteDetailBinding {
    /**
     * The view passed to bind, cast to RelativeLayout. The same object is also held in
     * emptyStateContainer, so getRoot and that field return one view.
     */
    private final RelativeLayout rootView;
    public final FrameLayout contentFrame;
    public final ImageView imageView;
    public final MaterialToolbar toolbar;
    public final LinearLayout attachmentContainer;
    public final TextView titleText;
    public final ComposeView headerCompose;
    public final ImageView avatarImage;
    /**
     * Typed only as View, so a widget of any class that carries the divider id satisfies the
     * lookup.
     */
    public final View divider;
    /**
     * Not a view but a nested binding. bind builds it by calling DetailTextsBinding.bind on the
     * view that has the mention layout id.
     */
    public final DetailTextsBinding mentionLayout;
    public final MentionUsersLimitedView mentionUsersView;
    public final FrameLayout overlayFrame;
    public final AppBarLayout appBar;
    public final CardView cardView;
    public final RelativeLayout contentRoot;
    public final ConstraintLayout bottomBar;
    public final NoteEditView noteEditView;
    public final LinearLayout footerContainer;
    public final ComposeView footerCompose;
    public final Button saveButton;
    public final LinearProgressIndicator progressIndicator;
    /**
     * Not a separate child: bind assigns the root here, so this is the same object as rootView.
     */
    public final RelativeLayout emptyStateContainer;
    public final RelativeLayout loadingContainer;
    /**
     * Typed as plain View, like divider, so its widget class is not checked.
     */
    public final View separatorView;

    /**
     * Only bind calls this, once every view has passed its null check. The parameter order differs
     * from the field order, so arguments are matched by position, and rootView and
     * emptyStateContainer receive the same object.
     */
    private NoteDetailBinding(
        RelativeLayout rootView,
        FrameLayout contentFrame,
        ImageView imageView,
        LinearLayout attachmentContainer,
        TextView titleText,
        ComposeView headerCompose,
        ImageView avatarImage,
        View divider,
        DetailTextsBinding mentionLayout,
        MentionUsersLimitedView mentionUsersView,
        FrameLayout overlayFrame,
        CardView cardView,
        RelativeLayout contentRoot,
        ConstraintLayout bottomBar,
        NoteEditView noteEditView,
        LinearLayout footerContainer,
        ComposeView footerCompose,
        Button saveButton,
        LinearProgressIndicator progressIndicator,
        RelativeLayout emptyStateContainer,
        RelativeLayout loadingContainer,
        View separatorView,
        MaterialToolbar toolbar,
        AppBarLayout appBar
    ) {
        this.rootView = rootView;
        this.contentFrame = contentFrame;
        this.imageView = imageView;
        this.attachmentContainer = attachmentContainer;
        this.titleText = titleText;
        this.headerCompose = headerCompose;
        this.avatarImage = avatarImage;
        this.divider = divider;
        this.mentionLayout = mentionLayout;
        this.mentionUsersView = mentionUsersView;
        this.overlayFrame = overlayFrame;
        this.cardView = cardView;
        this.contentRoot = contentRoot;
        this.bottomBar = bottomBar;
        this.noteEditView = noteEditView;
        this.footerContainer = footerContainer;
        this.footerCompose = footerCompose;
        this.saveButton = saveButton;
        this.progressIndicator = progressIndicator;
        this.emptyStateContainer = emptyStateContainer;
        this.loadingContainer = loadingContainer;
        this.separatorView = separatorView;
        this.toolbar = toolbar;
        this.appBar = appBar;
    }

    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * With no parent, the root gets no parent layout params and stays detached.
     */
    public static NoteDetailBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * When attachToParent is true, parent must be non-null, because addView is called on it.
     */
    public static NoteDetailBinding inflate(LayoutInflater inflater,
        ViewGroup parent, boolean attachToParent) {
        // With attachToRoot false, inflate returns the layout's own root instead of parent, which
        // is the view bind expects. Attaching happens separately just below.
        View root = inflater.inflate(LayoutIds.noteDetail, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Every lookup goes through ViewBindings.findChildViewById, which searches below view and
     * never matches view itself. Any null result ends the nest early and falls through to the
     * throw at its end.
     */
    public static NoteDetailBinding bind(View view) {
        // id is reassigned before every lookup, so after a failure it identifies the view that was
        // missing. For example, if the save button is absent, the nest stops at that check with id
        // equal to ViewIds.noteDetailSaveButton, and that resource name appears in the message.
        int id = ViewIds.noteDetailContentFrame;
        FrameLayout contentFrame = ViewBindings.findChildViewById(view, id);
        if (contentFrame != null) {
            id = ViewIds.noteDetailImage;
            ImageView imageView = ViewBindings.findChildViewById(view, id);
            if (imageView != null) {
                id = ViewIds.noteDetailAttachmentContainer;
                LinearLayout attachmentContainer = ViewBindings.findChildViewById(view, id);
                if (attachmentContainer != null) {
                    id = ViewIds.noteDetailTitle;
                    TextView titleText = ViewBindings.findChildViewById(view, id);
                    if (titleText != null) {
                        id = ViewIds.noteDetailHeaderCompose;
                        ComposeView headerCompose = ViewBindings.findChildViewById(view, id);
                        if (headerCompose != null) {
                            id = ViewIds.noteDetailAvatarImage;
                            ImageView avatarImage = ViewBindings.findChildViewById(view, id);
                            if (avatarImage != null) {
                                id = ViewIds.noteDetailDivider;
                                View divider = ViewBindings.findChildViewById(view, id);
                                if (divider != null) {
                                    id = ViewIds.noteDetailMentionLayout;
                                    // The mention layout is fetched as a plain View and
                                    // null-checked before DetailTextsBinding.bind sees it, so the
                                    // nested bind is never handed null. id still holds the mention
                                    // layout id while that call runs.
                                    View mentionLayoutView = ViewBindings.findChildViewById(view, id);
                                    if (mentionLayoutView != null) {
                                        // Wrapping the view here keeps the included layout's
                                        // internals behind its own binding class instead of
                                        // exposing them as separate fields of this one.
                                        DetailTextsBinding mentionLayout = DetailTextsBinding.bind(mentionLayoutView);
                                        id = ViewIds.noteDetailMentionUsers;
                                        MentionUsersLimitedView mentionUsersView = ViewBindings.findChildViewById(view, id);
                                        if (mentionUsersView != null) {
                                            id = ViewIds.noteDetailOverlayFrame;
                                            FrameLayout overlayFrame = ViewBindings.findChildViewById(view, id);
                                            if (overlayFrame != null) {
                                                id = ViewIds.noteDetailCard;
                                                CardView cardView = ViewBindings.findChildViewById(view, id);
                                                if (cardView != null) {
                                                    id = ViewIds.noteDetailContentRoot;
                                                    RelativeLayout contentRoot = ViewBindings.findChildViewById(view, id);
                                                    if (contentRoot != null) {
                                                        id = ViewIds.noteDetailBottomBar;
                                                        ConstraintLayout bottomBar = ViewBindings.findChildViewById(view, id);
                                                        if (bottomBar != null) {
                                                            id = ViewIds.noteDetailEditView;
                                                            NoteEditView noteEditView = ViewBindings.findChildViewById(view, id);
                                                            if (noteEditView != null) {
                                                                id = ViewIds.noteDetailFooterContainer;
                                                                LinearLayout footerContainer = ViewBindings.findChildViewById(view, id);
                                                                if (footerContainer != null) {
                                                                    id = ViewIds.noteDetailFooterCompose;
                                                                    ComposeView footerCompose = ViewBindings.findChildViewById(view, id);
                                                                    if (footerCompose != null) {
                                                                        id = ViewIds.noteDetailSaveButton;
                                                                        Button saveButton = ViewBindings.findChildViewById(view, id);
                                                                        if (saveButton != null) {
                                                                            id = ViewIds.noteDetailProgress;
                                                                            LinearProgressIndicator progressIndicator = ViewBindings.findChildViewById(view,
                                                                                    id);
                                                                            if (progressIndicator != null) {
                                                                                // The root is reused here instead of being looked
                                                                                // up. This cast runs only after the first eighteen
                                                                                // lookups have succeeded, and it throws
                                                                                // ClassCastException if the layout's root is not a
                                                                                // RelativeLayout.
                                                                                RelativeLayout emptyStateContainer = (RelativeLayout) view;
                                                                                // The loading container, in contrast, is a real
                                                                                // descendant and must be found by id like the other
                                                                                // views.
                                                                                id = ViewIds.noteDetailLoadingContainer;
                                                                                RelativeLayout loadingContainer = ViewBindings.findChildViewById(view,
                                                                                        id);
                                                                                if (loadingContainer != null) {
                                                                                    id = ViewIds.noteDetailSeparator;
                                                                                    View separatorView = ViewBindings.findChildViewById(view, id);
                                                                                    if (separatorView != null) {
                                                                                        // The toolbar and app bar use the shared ids
                                                                                        // ViewIds.toolbar and ViewIds.appBar rather than
                                                                                        // note-specific ones. The other bindings in this
                                                                                        // package look up ViewIds.toolbar the same way.
                                                                                        id = ViewIds.toolbar;
                                                                                        MaterialToolbar toolbar = ViewBindings.findChildViewById(view,
                                                                                                id);
                                                                                        if (toolbar != null) {
                                                                                            id = ViewIds.appBar;
                                                                                            AppBarLayout appBar = ViewBindings.findChildViewById(view,
                                                                                                    id);
                                                                                            if (appBar != null) {
                                                                                                // Reached only when all twenty-two lookups succeed.
                                                                                                // The first argument fills rootView and the
                                                                                                // twentieth fills emptyStateContainer, and both are
                                                                                                // the same root.
                                                                                                return new NoteDetailBinding(
                                                                                                    emptyStateContainer,
                                                                                                    contentFrame,
                                                                                                    imageView,
                                                                                                    attachmentContainer,
                                                                                                    titleText,
                                                                                                    headerCompose,
                                                                                                    avatarImage,
                                                                                                    divider,
                                                                                                    mentionLayout,
                                                                                                    mentionUsersView,
                                                                                                    overlayFrame,
                                                                                                    cardView,
                                                                                                    contentRoot,
                                                                                                    bottomBar,
                                                                                                    noteEditView,
                                                                                                    footerContainer,
                                                                                                    footerCompose,
                                                                                                    saveButton,
                                                                                                    progressIndicator,
                                                                                                    emptyStateContainer,
                                                                                                    loadingContainer,
                                                                                                    separatorView,
                                                                                                    toolbar,
                                                                                                    appBar);
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only from a failed lookup. getResourceName turns the stored id into its full
        // resource name for the exception message.
        String name = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(name));
    }
}
