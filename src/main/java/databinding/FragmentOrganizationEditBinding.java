/*
 * Holds typed references to the views of the organization edit layout, so a screen can reach them
 * without repeated lookups. inflate builds the view tree without attaching it, adds it to the
 * parent if asked, and then the private constructor resolves each id through find. find throws on
 * the first id that is absent from the tree. The nested name section is found as a plain view and
 * handed to OrganizationNameInputBinding.bind, so its own required children are checked during the
 * same construction. All references are fixed once construction returns.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.compose.ui.platform.ComposeView;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBindings;

import com.jalvolor.R;
import com.jalvolor.base.presentation.view.owner.OwnerView;

/**
 * The organization edit screen (fragment_organization_edit): toolbar, the scrolled fields (name,
 * owner, labels, address, visibility, custom fields), the banners and the save button.
 */
public final class FragmentOrganizationEditBinding {
    /**
     * The inflated layout root, returned by getRoot; every other field is a descendant found under
     * it.
     */
    @NonNull private final View rootView;
    @NonNull public final Toolbar toolbar;
    @NonNull public final ComposeView editingWarningBanner;
    @NonNull public final NestedScrollView organizationValues;
    @NonNull public final ComposeView addWarningBanner;
    @NonNull public final OrganizationNameInputBinding organizationNameWrapper;
    @NonNull public final OwnerView pcvAssignedToView;
    @NonNull public final ComposeView organizationLabelsSelect;
    @NonNull public final LinearLayout addressContainer;
    @NonNull public final ImageView addressIcon;
    @NonNull public final ComposeView clubbedAddressField;
    @NonNull public final ComposeView visibleToView;
    @NonNull public final ComposeView customFieldsContainer;
    @NonNull public final ComposeView saveButtonHolder;

    private FragmentOrganizationEditBinding(@NonNull View rootView) {
        this.rootView = rootView;
        this.toolbar = find(rootView, R.id.toolbar);
        this.editingWarningBanner = find(rootView, R.id.editingWarningBanner);
        this.organizationValues = find(rootView, R.id.organizationValues);
        this.addWarningBanner = find(rootView, R.id.addWarningBanner);
        // The included section's root is found first and then wrapped. If one of its inner views
        // is absent, OrganizationNameInputBinding throws while this constructor is still running,
        // so no partly filled binding is returned.
        this.organizationNameWrapper = OrganizationNameInputBinding.bind(find(rootView, R.id.organizationNameWrapper));
        this.pcvAssignedToView = find(rootView, R.id.pcvAssignedToView);
        this.organizationLabelsSelect = find(rootView, R.id.organizationLabelsSelect);
        this.addressContainer = find(rootView, R.id.addressContainer);
        this.addressIcon = find(rootView, R.id.addressIcon);
        this.clubbedAddressField = find(rootView, R.id.clubbedAddressField);
        this.visibleToView = find(rootView, R.id.visibleToView);
        this.customFieldsContainer = find(rootView, R.id.customFieldsContainer);
        this.saveButtonHolder = find(rootView, R.id.saveButtonHolder);
    }

    /**
     * Generic lookup whose type T is inferred from the field that receives the result. A view of
     * the wrong class fails with a ClassCastException at that assignment, not inside this method.
     */
    private static <T extends View> T find(View root, int id) {
        T view = ViewBindings.findChildViewById(root, id);
        if (view == null) {
            // getResourceName gives the full package:type/entry name, so the crash message names
            // the layout id that was not found.
            throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
        }
        return view;
    }

    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentOrganizationEditBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false keeps the inflater from attaching the tree. That way the attach below can
        // be skipped when parent is null, even if attachToParent is true.
        View root = inflater.inflate(R.layout.fragment_organization_edit, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return new FragmentOrganizationEditBinding(root);
    }
}
