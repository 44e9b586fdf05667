/*
 * Gives typed access to the contacts import layout, whose root is a LinearLayout. inflate creates
 * the tree with no parent and passes it to the constructor. The constructor fills each field by
 * calling findViewById on the root. Each result is typed by the field it is assigned to, so the
 * layout must hold views of matching classes under these ids.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvolor.R;
import com.jalvolor.base.presentation.view.EmptyView;
import com.jalvolor.commonfeatures.importcontacts.customsearch.CustomSearchView;

/**
 * The contacts import screen (ImportContactsActivity, layout import_contacts): toolbar, the data
 * hint, search, the select/deselect/groups buttons, progress, empty view and the contacts list.
 */
public final class ImportContactsBinding {
    @NonNull private final LinearLayout rootView;
    @NonNull public final Toolbar toolbar;
    @NonNull public final LinearLayout hintLayout;
    @NonNull public final Button dismissButton;
    @NonNull public final CustomSearchView searchView;
    @NonNull public final LinearLayout actionButtons;
    @NonNull public final Button importActionView;
    @NonNull public final Button deselectAllButton;
    @NonNull public final Button groupsButton;
    /**
     * Declared as a ProgressBar, so the view with id errorView in the layout must be a ProgressBar
     * for the assignment to succeed.
     */
    @NonNull public final ProgressBar errorView;
    @NonNull public final EmptyView emptyView;
    @NonNull public final RecyclerView recyclerView;

    /**
     * Each findViewById searches the root and its subtree; the result's type is taken from the
     * field being assigned.
     */
    private ImportContactsBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        this.toolbar = rootView.findViewById(R.id.toolbar);
        this.hintLayout = rootView.findViewById(R.id.hintLayout);
        this.dismissButton = rootView.findViewById(R.id.dismissButton);
        this.searchView = rootView.findViewById(R.id.searchView);
        this.actionButtons = rootView.findViewById(R.id.actionButtons);
        this.importActionView = rootView.findViewById(R.id.importActionView);
        this.deselectAllButton = rootView.findViewById(R.id.deselectAllButton);
        this.groupsButton = rootView.findViewById(R.id.groupsButton);
        this.errorView = rootView.findViewById(R.id.errorView);
        this.emptyView = rootView.findViewById(R.id.emptyView);
        this.recyclerView = rootView.findViewById(R.id.recyclerView);
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ImportContactsBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflated with a null parent, so the root gets no container layout params and is not
        // attached. The cast requires the layout's root element to be a LinearLayout.
        return new ImportContactsBinding((LinearLayout) inflater.inflate(R.layout.import_contacts, null, false));
    }
}
