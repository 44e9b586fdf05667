/*
 * Binds the views of the person name section. The root can come from FragmentPersonEditBinding,
 * which has already found it, or from a fresh inflate. Both bind and inflate go through the
 * private constructor, which resolves the six children through find and throws on the first one
 * that is absent. Each child is typed by its field, so the duplicates button must be an ImageView
 * and its label a TextView.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.textfield.TextInputLayout;
import com.jalvolor.R;

/**
 * The person name field of the edit screen (person_name_input): the name input, its icon, the error icon and the duplicates button.
 */
public final class PersonNameInputBinding {
    @NonNull private final View rootView;
    @NonNull public final ImageView nameIcon;
    @NonNull public final TextInputLayout nameInputLayout;
    @NonNull public final EditText nameInput;
    @NonNull public final ImageView nameErrorIcon;
    @NonNull public final ImageView duplicatesButton;
    @NonNull public final TextView duplicatesLabel;

    /**
     * Lookup order follows declaration order, so when several ids are missing the first one in
     * this list is reported.
     */
    private PersonNameInputBinding(@NonNull View rootView) {
        this.rootView = rootView;
        this.nameIcon = find(rootView, R.id.nameIcon);
        this.nameInputLayout = find(rootView, R.id.nameInputLayout);
        this.nameInput = find(rootView, R.id.nameInput);
        this.nameErrorIcon = find(rootView, R.id.nameErrorIcon);
        this.duplicatesButton = find(rootView, R.id.duplicatesButton);
        this.duplicatesLabel = find(rootView, R.id.duplicatesLabel);
    }

    /**
     * T follows the receiving field's type; a view of a different class fails at that assignment
     * with a ClassCastException.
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
    public static PersonNameInputBinding bind(@NonNull View rootView) {
        return new PersonNameInputBinding(rootView);
    }

    @NonNull
    public static PersonNameInputBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // parent only supplies layout params; the attach below is conditional, so a null parent is
        // tolerated.
        View root = inflater.inflate(R.layout.person_name_input, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return new PersonNameInputBinding(root);
    }
}
