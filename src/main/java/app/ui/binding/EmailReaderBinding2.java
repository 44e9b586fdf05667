/*
 * Binds the email-reader screen layout, which has a ConstraintLayout root, to twelve typed child
 * views and one nested binding for the thread header. inflate builds the tree and calls bind. bind
 * finds each child by id in a fixed sequence, casts it, and stops at the first absent id with a
 * NullPointerException naming it. The thread header is an included sub-layout, so bind first finds
 * its root view, then passes it to NoteItemCardBinding.bind and stores the resulting binding
 * instead of a view. getRoot returns the ConstraintLayout that callers attach.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import androidx.viewbinding.ViewBindings;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import app.util2.LayoutIds;
import app.util2.ViewIds;
import com.jalvolor.ui.activities.emailreader.FabWithOverlayMenu;


/**
 * Constructed only through bind, so a live instance holds non-null references in all its fields.
 */
public final class EmailReaderBinding2 {
    @NonNull
    public final AppBarLayout appBar;

    @NonNull
    public final ImageView avatar;

    /**
     * Wraps the sub-layout found under ViewIds.threadHeader rather than holding that view
     * directly.
     */
    @NonNull
    public final NoteItemCardBinding threadHeader;

    @NonNull
    public final ImageView attachmentIcon;

    @NonNull
    public final TextView subjectText;

    @NonNull
    public final FabWithOverlayMenu actionMenu;

    @NonNull
    public final LinearLayout filterBar;

    @NonNull
    public final TextView statusText;

    @NonNull
    public final CircularProgressIndicator loadingIndicator;

    @NonNull
    public final RecyclerView threadList;

    /**
     * Typed as a plain View because bind stores it without a cast, so any view class under that id
     * is accepted.
     */
    @NonNull
    public final View emptyOverlay;

    @NonNull
    public final TextView dateText;

    @NonNull
    public final MaterialToolbar toolbar;
    @NonNull
    private final ConstraintLayout root;

    private EmailReaderBinding2(@NonNull ConstraintLayout root, @NonNull AppBarLayout appBar,
            @NonNull ImageView avatar, @NonNull NoteItemCardBinding threadHeader,
            @NonNull ImageView attachmentIcon, @NonNull TextView subjectText,
            @NonNull FabWithOverlayMenu actionMenu, @NonNull LinearLayout filterBar,
            @NonNull TextView statusText,
            @NonNull CircularProgressIndicator loadingIndicator,
            @NonNull RecyclerView threadList, @NonNull View emptyOverlay,
            @NonNull TextView dateText, @NonNull MaterialToolbar toolbar) {
        this.root = root;
        this.appBar = appBar;
        this.avatar = avatar;
        this.threadHeader = threadHeader;
        this.attachmentIcon = attachmentIcon;
        this.subjectText = subjectText;
        this.actionMenu = actionMenu;
        this.filterBar = filterBar;
        this.statusText = statusText;
        this.loadingIndicator = loadingIndicator;
        this.threadList = threadList;
        this.emptyOverlay = emptyOverlay;
        this.dateText = dateText;
        this.toolbar = toolbar;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    @NonNull
    public static EmailReaderBinding2 inflate(@NonNull LayoutInflater inflater) {
        // Delegates with a null parent and no attaching.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static EmailReaderBinding2 inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot false makes the inflater return the layout root instead of parent, which
        // bind needs, while parent still supplies layout params.
        View root = inflater.inflate(LayoutIds.emailReader, parent, false);
        if (attachToParent) {
            // Throws NullPointerException if attachToParent is true while parent is null.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static EmailReaderBinding2 bind(@NonNull View rootView) {
        // Set before each lookup so the error path can report which id failed.
        int id;
        missingId: {
            id = ViewIds.appBar;
            AppBarLayout appBar = (AppBarLayout) ViewBindings.findChildViewById(rootView, id);
            if (appBar == null) {
                break missingId;
            }

            id = ViewIds.avatar;
            ImageView avatar = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (avatar == null) {
                break missingId;
            }

            id = ViewIds.threadHeader;
            // Looked up as a plain View; only its presence is checked here before its contents are
            // bound.
            View threadHeaderView = ViewBindings.findChildViewById(rootView, id);
            if (threadHeaderView == null) {
                break missingId;
            }
            // Runs before the remaining lookups, so anything NoteItemCardBinding.bind throws for
            // the header surfaces before attachmentIcon and the later children are searched.
            NoteItemCardBinding threadHeader = NoteItemCardBinding.bind(threadHeaderView);

            id = ViewIds.attachmentIcon;
            ImageView attachmentIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (attachmentIcon == null) {
                break missingId;
            }

            id = ViewIds.subjectText;
            TextView subjectText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (subjectText == null) {
                break missingId;
            }

            id = ViewIds.actionMenu;
            FabWithOverlayMenu actionMenu = (FabWithOverlayMenu) ViewBindings.findChildViewById(rootView, id);
            if (actionMenu == null) {
                break missingId;
            }

            id = ViewIds.filterBar;
            LinearLayout filterBar = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (filterBar == null) {
                break missingId;
            }

            id = ViewIds.statusText;
            TextView statusText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (statusText == null) {
                break missingId;
            }

            id = ViewIds.loadingIndicator;
            CircularProgressIndicator loadingIndicator = (CircularProgressIndicator) ViewBindings.findChildViewById(rootView, id);
            if (loadingIndicator == null) {
                break missingId;
            }

            id = ViewIds.threadList;
            RecyclerView threadList = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
            if (threadList == null) {
                break missingId;
            }

            id = ViewIds.emptyOverlay;
            View emptyOverlay = ViewBindings.findChildViewById(rootView, id);
            if (emptyOverlay == null) {
                break missingId;
            }

            id = ViewIds.dateText;
            TextView dateText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (dateText == null) {
                break missingId;
            }

            id = ViewIds.toolbar;
            MaterialToolbar toolbar = (MaterialToolbar) ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            // The cast of rootView comes last, so a root of another type throws ClassCastException
            // only after every child has been found.
            return new EmailReaderBinding2((ConstraintLayout) rootView, appBar, avatar, threadHeader, attachmentIcon, subjectText, actionMenu, filterBar, statusText, loadingIndicator, threadList, emptyOverlay, dateText, toolbar);
        }
        // Reached only through a break; id names the first missing child in lookup order.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
