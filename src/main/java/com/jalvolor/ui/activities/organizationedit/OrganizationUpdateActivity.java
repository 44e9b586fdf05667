/*
 * Entry point for the organization editor in update mode. start passes the organization's SQL id
 * and opens the screen for a result. The ready callback selects UPDATE before the base class
 * handles the loaded organization.
 */
package com.jalvolor.ui.activities.organizationedit;

import android.app.Activity;
import android.content.Intent;

import androidx.core.app.ActivityCompat;

import com.jalvolor.sqlite.entities.OrganizationSqlite;

import customfield.CustomFieldEditPresenter;

public class OrganizationUpdateActivity extends BaseOrganizationEditActivity {

  public static void start(Activity from, Long organizationSqlId, int requestCode) {
    // A null caller is ignored without error, and no screen is started.
    if (from == null) {
      return;
    }

    Intent intent = new Intent(from, OrganizationUpdateActivity.class);
    intent.putExtra("ORG_SQL_ID", organizationSqlId);
    ActivityCompat.startActivityForResult(from, intent, requestCode, null);
  }

  @Override
  public void onOrganizationReady(OrganizationSqlite organizationSqlite) {
    setEditMode(CustomFieldEditPresenter.EditMode.UPDATE);
    super.onOrganizationReady(organizationSqlite);
  }
}
