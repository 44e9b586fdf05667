/*
 * Binds the views inside the organization name section. FragmentOrganizationEditBinding uses it by
 * passing in the root it found under organizationNameWrapper. bind calls the private constructor,
 * which resolves each of the six children through find and throws on the first absent id. There is
 * no inflate method, so the caller supplies a root that is already inflated.
 */
package databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputLayout;
import com.jalvolor.R;

/**
 * The organization name field of the edit screen (organization_name_input): name input, its icon,
 * the error icon and the duplicate warning.
 */
public final class OrganizationNameInputBinding {
    @NonNull private final View rootView;
    @NonNull public final ImageView inputAdornContent;
    @NonNull public final TextInputLayout organizationNameLayout;
    @NonNull public final EditText inputOrgRenameEdittext;
    @NonNull public final ImageView fieldErrorIcon;
    @NonNull public final ImageView imDuplicateWarning;
    @NonNull public final TextView imDuplicateWarningText;

    /**
     * Children are resolved in declaration order, so the error names the earliest absent one.
     */
    private OrganizationNameInputBinding(@NonNull View rootView) {
        this.rootView = rootView;
        this.inputAdornContent = find(rootView, R.id.inputAdornContent);
        this.organizationNameLayout = find(rootView, R.id.organizationNameLayout);
        this.inputOrgRenameEdittext = find(rootView, R.id.inputOrgRenameEdittext);
        this.fieldErrorIcon = find(rootView, R.id.fieldErrorIcon);
        this.imDuplicateWarning = find(rootView, R.id.imDuplicateWarning);
        this.imDuplicateWarningText = find(rootView, R.id.imDuplicateWarningText);
    }

    /**
     * T follows the receiving field's type; a view of another class fails at that assignment with
     * a ClassCastException.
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
    public static OrganizationNameInputBinding bind(@NonNull View rootView) {
        return new OrganizationNameInputBinding(rootView);
    }
}
