/*
 * Inflates the lead-to-deal conversion layout without a parent and resolves its thirteen required
 * children in the private constructor, storing them in final fields. Five of them (currency,
 * pipeline, stage, visibleTo and save) are ComposeView hosts, and the rest are platform or app
 * views. Instances come only from inflate, and find reports a missing id as a
 * NullPointerException.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.compose.ui.platform.ComposeView;
import androidx.viewbinding.ViewBindings;

import com.jalvolor.R;
import com.jalvolor.base.presentation.view.association.OrganizationLinkingView;
import com.jalvolor.base.presentation.view.association.PersonLinkingView;
import com.jalvolor.base.presentation.view.common.TitleInputView;
import com.jalvolor.base.presentation.view.common.ValueInputView;
import com.jalvolor.base.presentation.view.owner.OwnerView;
import com.jalvolor.customfield.fragments.CustomFieldsView;

/**
 * The lead conversion screen (TaltaTraToDealActivity, layout activity_lead_convert_to_deal): the
 * linked person and organization, the deal's title, value, currency, pipeline, stage, owner and
 * visibility, the custom fields, the save button and the progress indicator.
 */
public final class ActivityLeadConvertToDealBinding {
    @NonNull private final View rootView;
    @NonNull public final Toolbar toolbar;
    @NonNull public final PersonLinkingView person;
    @NonNull public final OrganizationLinkingView organization;
    @NonNull public final TitleInputView naming;
    @NonNull public final ValueInputView value;
    @NonNull public final ComposeView currency;
    @NonNull public final ComposeView pipeline;
    @NonNull public final ComposeView stage;
    @NonNull public final OwnerView deal;
    @NonNull public final ComposeView visibleTo;
    @NonNull public final CustomFieldsView customFields;
    @NonNull public final ComposeView save;
    /**
     * The field name matches its id, taltaTraToDealProgress, so renaming either side means
     * changing the other.
     */
    @NonNull public final ProgressBar taltaTraToDealProgress;

    /**
     * Assignments run top to bottom, so when a layout lacks several ids the exception names the
     * earliest one in this list. The layout must contain all thirteen, and each view must be of
     * its field's class, or the assignment throws ClassCastException.
     */
    private ActivityLeadConvertToDealBinding(@NonNull View rootView) {
        this.rootView = rootView;
        this.toolbar = find(rootView, R.id.toolbar);
        this.person = find(rootView, R.id.person);
        this.organization = find(rootView, R.id.organization);
        this.naming = find(rootView, R.id.naming);
        this.value = find(rootView, R.id.value);
        this.currency = find(rootView, R.id.currency);
        this.pipeline = find(rootView, R.id.pipeline);
        this.stage = find(rootView, R.id.stage);
        this.deal = find(rootView, R.id.deal);
        this.visibleTo = find(rootView, R.id.visibleTo);
        this.customFields = find(rootView, R.id.customFields);
        this.save = find(rootView, R.id.save);
        this.taltaTraToDealProgress = find(rootView, R.id.taltaTraToDealProgress);
    }

    /**
     * ViewBindings returns null for an id with no matching view. That case becomes an exception
     * whose message ends with the full resource name, which points to the XML id that has to be
     * restored.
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
    public static ActivityLeadConvertToDealBinding inflate(@NonNull LayoutInflater inflater) {
        // Passing null as parent creates the root detached and without parent-derived
        // LayoutParams; this binding has no overload that attaches it.
        return new ActivityLeadConvertToDealBinding(inflater.inflate(R.layout.activity_lead_convert_to_deal, null, false));
    }
}
