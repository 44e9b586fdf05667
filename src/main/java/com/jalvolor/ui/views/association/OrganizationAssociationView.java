/*
 * Organization variant of AssociationView. It supplies the icon level, the hint text and the
 * display name, and startLinkActivity opens OnDemandLinkOrganizationActivity.
 */
package com.jalvolor.ui.views.association;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import organization.Organization;

import com.jalvolor.R;
import com.jalvolor.ui.activities.contacts.ondemand.link.OnDemandLinkOrganizationActivity;

public class OrganizationAssociationView extends AssociationView<Organization> {

  public OrganizationAssociationView(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  Integer getAssociationTypeIconImageLevel() {
    return 1;
  }

  @Override
  void startLinkActivity() {
    // The starter needs an Activity and the request code. If the context is not an Activity or no
    // code is set, nothing happens.
    if (getContext() instanceof Activity && getRequestCode() != null) {
      OnDemandLinkOrganizationActivity
          .start((Activity) getContext(), getRequestCode(), getSource());
    }
  }

  @Override
  String getDisplayName(Organization organization) {
    String name = organization.getName();
    // A null or empty name falls back to the shadow_restricted_name_placeholder string.
    if (name == null || name.isEmpty()) {
      return getContext().getString(R.string.shadow_restricted_name_placeholder);
    }
    return name;
  }

  @Override
  int getAssociationNameHint() {
    return R.string.lbl_choose_organization;
  }
}
