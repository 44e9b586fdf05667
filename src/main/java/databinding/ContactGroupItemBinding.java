/*
 * Holds the check box, group name and contact count of one contact group row, looked up once when
 * bind constructs the binding.
 */
package databinding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.jalvolor.R;

/**
 * One row of the contact groups dialog (ContactGroupViewHolder, layout contact_group_item).
 */
public final class ContactGroupItemBinding {
    @NonNull private final View rootView;
    @NonNull public final CheckBox checkBox;
    @NonNull public final TextView groupName;
    @NonNull public final TextView contactCount;

    /**
     * Each field is resolved with View.findViewById, which searches the row itself and its
     * descendants, and the result is stored as returned.
     */
    private ContactGroupItemBinding(@NonNull View rootView) {
        this.rootView = rootView;
        this.checkBox = rootView.findViewById(R.id.checkBox);
        this.groupName = rootView.findViewById(R.id.groupName);
        this.contactCount = rootView.findViewById(R.id.contactCount);
    }

    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static ContactGroupItemBinding bind(@NonNull View rootView) {
        return new ContactGroupItemBinding(rootView);
    }
}
