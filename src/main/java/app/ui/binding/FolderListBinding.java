/*
 * Binds the folder-list screen layout to typed references for its toolbar, folder selector, filter
 * label, empty state, thread list, and refresh and progress controls. inflate builds the tree and
 * hands its root to bind. bind resolves each child by id in a fixed order and aborts with a
 * NullPointerException naming the first id it cannot find. listContainer is not looked up: bind
 * assigns the root ConstraintLayout itself, so listContainer and getRoot return the same object.
 * Only the three-argument inflate is offered, so callers always choose the parent and whether to
 * attach.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import androidx.viewbinding.ViewBindings;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import app.util2.LayoutIds;
import app.util2.ViewIds;
import com.jalvolor.base.presentation.view.EmptyView;
import com.jalvolor.base.presentation.view.filter.SelectedFilterLabel;
import com.jalvolor.ui.activities.emailreader.ui.threads.FolderSpinner;


/**
 * Fields are final and set once in the private constructor, which only bind calls.
 */
public final class FolderListBinding {
    @NonNull
    public final AppBarLayout appBar;

    @NonNull
    public final ImageView backgroundImage;

    /**
     * Same object as root, so layout changes made through either one affect the whole screen.
     */
    @NonNull
    public final ConstraintLayout listContainer;

    @NonNull
    public final EmptyView emptyView;

    @NonNull
    public final SelectedFilterLabel filterLabel;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final ImageView folderArrow;

    @NonNull
    public final FolderSpinner folderSpinner;

    @NonNull
    public final RecyclerView threadList;

    @NonNull
    public final FloatingActionButton composeButton;

    @NonNull
    public final CircularProgressIndicator syncIndicator;

    /**
     * Found under its own id, so it is a child of the root rather than the root itself.
     */
    @NonNull
    public final SwipeRefreshLayout swipeRefresh;

    @NonNull
    public final MaterialToolbar toolbar;
    /**
     * Returned by getRoot; the same object as listContainer.
     */
    @NonNull
    private final ConstraintLayout root;

    private FolderListBinding(@NonNull ConstraintLayout root, @NonNull AppBarLayout appBar,
            @NonNull ImageView backgroundImage, @NonNull ConstraintLayout listContainer,
            @NonNull EmptyView emptyView, @NonNull SelectedFilterLabel filterLabel,
            @NonNull TextView titleText, @NonNull ImageView folderArrow, @NonNull FolderSpinner folderSpinner,
            @NonNull RecyclerView threadList, @NonNull FloatingActionButton composeButton,
            @NonNull CircularProgressIndicator syncIndicator,
            @NonNull SwipeRefreshLayout swipeRefresh, @NonNull MaterialToolbar toolbar) {
        this.root = root;
        this.appBar = appBar;
        this.backgroundImage = backgroundImage;
        this.listContainer = listContainer;
        this.emptyView = emptyView;
        this.filterLabel = filterLabel;
        this.titleText = titleText;
        this.folderArrow = folderArrow;
        this.folderSpinner = folderSpinner;
        this.threadList = threadList;
        this.composeButton = composeButton;
        this.syncIndicator = syncIndicator;
        this.swipeRefresh = swipeRefresh;
        this.toolbar = toolbar;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    @NonNull
    public static FolderListBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot false keeps the returned view as the layout root instead of parent, while
        // parent can still supply layout params.
        View root = inflater.inflate(LayoutIds.folderList, parent, false);
        if (attachToParent) {
            // With attachToParent true, parent must be non-null or this throws
            // NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FolderListBinding bind(@NonNull View rootView) {
        int id;
        // Breaking out of this block skips the return, so control reaches the error path with id
        // left at the failing lookup.
        missingId: {
            id = ViewIds.appBar;
            AppBarLayout appBar = (AppBarLayout) ViewBindings.findChildViewById(rootView, id);
            if (appBar == null) {
                break missingId;
            }

            id = ViewIds.backgroundImage;
            ImageView backgroundImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (backgroundImage == null) {
                break missingId;
            }

            // The root is taken as listContainer before the remaining lookups. A root that is not
            // a ConstraintLayout therefore throws ClassCastException here, even if later children
            // are also missing.
            ConstraintLayout listContainer = (ConstraintLayout) rootView;

            id = ViewIds.emptyView;
            EmptyView emptyView = (EmptyView) ViewBindings.findChildViewById(rootView, id);
            if (emptyView == null) {
                break missingId;
            }

            id = ViewIds.filterLabel;
            SelectedFilterLabel filterLabel = (SelectedFilterLabel) ViewBindings.findChildViewById(rootView, id);
            if (filterLabel == null) {
                break missingId;
            }

            id = ViewIds.folderTitleText;
            TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = ViewIds.folderArrow;
            ImageView folderArrow = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (folderArrow == null) {
                break missingId;
            }

            id = ViewIds.folderSpinner;
            FolderSpinner folderSpinner = (FolderSpinner) ViewBindings.findChildViewById(rootView, id);
            if (folderSpinner == null) {
                break missingId;
            }

            // Uses ViewIds.folderThreadList, so the layout must define that exact id for the list.
            id = ViewIds.folderThreadList;
            RecyclerView threadList = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
            if (threadList == null) {
                break missingId;
            }

            id = ViewIds.composeButton;
            FloatingActionButton composeButton = (FloatingActionButton) ViewBindings.findChildViewById(rootView, id);
            if (composeButton == null) {
                break missingId;
            }

            id = ViewIds.syncIndicator;
            CircularProgressIndicator syncIndicator = (CircularProgressIndicator) ViewBindings.findChildViewById(rootView, id);
            if (syncIndicator == null) {
                break missingId;
            }

            id = ViewIds.swipeRefresh;
            SwipeRefreshLayout swipeRefresh = (SwipeRefreshLayout) ViewBindings.findChildViewById(rootView, id);
            if (swipeRefresh == null) {
                break missingId;
            }

            id = ViewIds.toolbar;
            MaterialToolbar toolbar = (MaterialToolbar) ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            return new FolderListBinding((ConstraintLayout) rootView, appBar, backgroundImage, listContainer, emptyView, filterLabel, titleText, folderArrow, folderSpinner, threadList, composeButton, syncIndicator, swipeRefresh, toolbar);
        }
        // Converts the failing id to its resource name; for example, a missing toolbar is reported
        // by the name of ViewIds.toolbar.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
