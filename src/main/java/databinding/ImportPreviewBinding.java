/*
 * Holds the views of the import preview layout: a LinearLayout root with a title, a list of
 * contacts and two buttons. inflate builds the tree, attaches it only when asked and a parent
 * exists, and then the constructor fills each field by calling findViewById on the root.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvolor.R;

/**
 * The import preview dialog (ImportPreviewFragment, layout import_preview): title, the chosen
 * contacts and the cancel/confirm buttons.
 */
public final class ImportPreviewBinding {
    @NonNull private final LinearLayout rootView;
    @NonNull public final TextView titleText;
    @NonNull public final RecyclerView contactsRecycler;
    @NonNull public final Button cancelButton;
    @NonNull public final Button confirmButton;

    /**
     * Each field is filled from the root's subtree, with the type taken from the field it is
     * assigned to.
     */
    private ImportPreviewBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        this.titleText = rootView.findViewById(R.id.titleText);
        this.contactsRecycler = rootView.findViewById(R.id.contactsRecycler);
        this.cancelButton = rootView.findViewById(R.id.cancelButton);
        this.confirmButton = rootView.findViewById(R.id.confirmButton);
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ImportPreviewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The cast requires the layout's root element to be a LinearLayout. parent only supplies
        // layout params here, because any attaching is done just below.
        LinearLayout root = (LinearLayout) inflater.inflate(R.layout.import_preview, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return new ImportPreviewBinding(root);
    }
}
