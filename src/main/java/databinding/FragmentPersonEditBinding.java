/*
 * Gathers typed references to the views of the person edit layout. inflate or bind hands a root to
 * the private constructor, which resolves each child id through find and throws on the first
 * missing one. The name section is found as a plain view and wrapped by
 * PersonNameInputBinding.bind, so its inner views are checked during the same construction. Custom
 * classes such as OwnerView, CommunicationEditView (used for both phones and emails) and
 * ToggleView are obtained the same way and cast to each field's type.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.compose.ui.platform.ComposeView;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBindings;
import com.jalvolor.R;
import com.jalvolor.base.presentation.view.common.ToggleView;
import com.jalvolor.base.presentation.view.owner.OwnerView;
import com.jalvolor.person.presentation.edit.CommunicationEditView;

/**
 * The person edit screen (fragment_person_edit): toolbar, the scrolled fields (name, organization, owner, phones, emails, labels, visibility, call logging, custom fields), the banners and the save button.
 */
public final class FragmentPersonEditBinding {
    @NonNull private final View rootView;
    @NonNull public final Toolbar toolbar;
    @NonNull public final ComposeView editingWarningView;
    @NonNull public final NestedScrollView scrollView;
    @NonNull public final ComposeView addWarningView;
    @NonNull public final PersonNameInputBinding nameLayout;
    @NonNull public final ComposeView organizationView;
    @NonNull public final OwnerView ownerView;
    @NonNull public final CommunicationEditView phonesView;
    @NonNull public final CommunicationEditView emailsView;
    @NonNull public final ComposeView labelsView;
    @NonNull public final ComposeView visibleToView;
    @NonNull public final ToggleView ignoreCallLogToggle;
    @NonNull public final ComposeView customFieldsView;
    @NonNull public final ComposeView saveButtonView;

    /**
     * Lookups run top to bottom, so when several ids are absent the exception names the first one
     * in this list.
     */
    private FragmentPersonEditBinding(@NonNull View rootView) {
        this.rootView = rootView;
        this.toolbar = find(rootView, R.id.toolbar);
        this.editingWarningView = find(rootView, R.id.editingWarningView);
        this.scrollView = find(rootView, R.id.scrollView);
        this.addWarningView = find(rootView, R.id.addWarningView);
        // The nameLayout view is found here and passed on; PersonNameInputBinding then resolves
        // its six children beneath it.
        this.nameLayout = PersonNameInputBinding.bind(find(rootView, R.id.nameLayout));
        this.organizationView = find(rootView, R.id.organizationView);
        this.ownerView = find(rootView, R.id.ownerView);
        this.phonesView = find(rootView, R.id.phonesView);
        this.emailsView = find(rootView, R.id.emailsView);
        this.labelsView = find(rootView, R.id.labelsView);
        this.visibleToView = find(rootView, R.id.visibleToView);
        this.ignoreCallLogToggle = find(rootView, R.id.ignoreCallLogToggle);
        this.customFieldsView = find(rootView, R.id.customFieldsView);
        this.saveButtonView = find(rootView, R.id.saveButtonView);
    }

    /**
     * Unchecked generic lookup. T is chosen by the field that receives the result, so a mismatched
     * view class shows up as a ClassCastException at that assignment.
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
    public static FragmentPersonEditBinding bind(@NonNull View rootView) {
        return new FragmentPersonEditBinding(rootView);
    }

    @NonNull
    public static FragmentPersonEditBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // parent is used only to build layout params; the root is attached below only when the
        // caller asks and a parent exists.
        View root = inflater.inflate(R.layout.fragment_person_edit, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return new FragmentPersonEditBinding(root);
    }
}
