/*
 * Binds the lead editor layout: inflate creates the view tree, bind casts its root to
 * LinearLayout, and the constructor resolves thirteen required children through find. Field names
 * differ from the ids they are read from, all of which carry the leadEdit prefix, so a renamed id
 * has to be changed in the constructor and cannot be found by field name. The first missing id
 * stops binding with a NullPointerException.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.compose.ui.platform.ComposeView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.jalvolor.R;
import com.jalvolor.base.presentation.view.common.TitleInputView;
import com.jalvolor.base.presentation.view.common.ValueInputView;
import com.jalvolor.base.presentation.view.owner.OwnerView;
import com.jalvolor.presentation.leads.label.LeadLabelsView;

/**
 * The lead editor (presentation.leads.editing.LeadEditActivity): its toolbar, the warning banner,
 * title and value inputs, the currency, person, organization, visible-to and save Compose slots,
 * the owner and labels views, and the custom fields list.
 */
public final class ActivityLeadEditBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final Toolbar toolbar;

    /**
     * Holds the view with id leadEditWarningBanner.
     */
    @NonNull
    public final ComposeView editingWarningComposeView;

    @NonNull
    public final TitleInputView etTitle;

    @NonNull
    public final ValueInputView valueInputView;

    @NonNull
    public final ComposeView currency;

    @NonNull
    public final ComposeView personAssociationView;

    @NonNull
    public final ComposeView organizationAssociationView;

    @NonNull
    public final OwnerView ownerView;

    @NonNull
    public final LeadLabelsView leadLabelsView;

    /**
     * Holds the view with id leadEditLabelsDivider; any View class is accepted.
     */
    @NonNull
    public final View dividerUnderLeadLabels;

    @NonNull
    public final ComposeView visibleToView;

    @NonNull
    public final RecyclerView customFieldsRecyclerView;

    /**
     * Holds the view with id leadEditSave.
     */
    @NonNull
    public final ComposeView composeView;

    /**
     * Runs the lookups in declaration order, so the exception names the first absent id in that
     * sequence.
     */
    private ActivityLeadEditBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        this.toolbar = find(rootView, R.id.leadEditToolbar);
        this.editingWarningComposeView = find(rootView, R.id.leadEditWarningBanner);
        this.etTitle = find(rootView, R.id.leadEditTitle);
        this.valueInputView = find(rootView, R.id.leadEditValue);
        this.currency = find(rootView, R.id.leadEditCurrency);
        this.personAssociationView = find(rootView, R.id.leadEditPerson);
        this.organizationAssociationView = find(rootView, R.id.leadEditOrganization);
        this.ownerView = find(rootView, R.id.leadEditOwner);
        this.leadLabelsView = find(rootView, R.id.leadEditLabels);
        this.dividerUnderLeadLabels = find(rootView, R.id.leadEditLabelsDivider);
        this.visibleToView = find(rootView, R.id.leadEditVisibleTo);
        this.customFieldsRecyclerView = find(rootView, R.id.leadEditCustomFields);
        this.composeView = find(rootView, R.id.leadEditSave);
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityLeadEditBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The parent is passed to inflate with attachToParent false so that the root's layout_
     * attributes are resolved against it, and attaching is then done by addView. If attachToParent
     * is true and parent is null, addView throws NullPointerException.
     */
    @NonNull
    public static ActivityLeadEditBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_lead_edit, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityLeadEditBinding bind(@NonNull View rootView) {
        // The root must be a LinearLayout; any other root class fails with ClassCastException
        // before any child is looked up.
        return new ActivityLeadEditBinding((LinearLayout) rootView);
    }

    /**
     * Yields a view of the caller's expected type or throws; the message joins the fixed prefix
     * with the resource name of the missing id.
     */
    private static <T extends View> T find(View rootView, int id) {
        T view = ViewBindings.findChildViewById(rootView, id);
        if (view == null) {
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        return view;
    }
}
