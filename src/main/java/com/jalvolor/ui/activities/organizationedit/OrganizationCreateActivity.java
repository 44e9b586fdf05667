/*
 * Entry points for the organization editor in create mode. The two static starters launch the
 * screen, and one of them adds a SOURCE extra. The ready callback switches the custom-field editor
 * to CREATE before the base class handles the organization.
 */
package com.jalvolor.ui.activities.organizationedit;

import android.app.Activity;
import android.content.Intent;

import androidx.core.content.ContextCompat;

import com.jalvolor.sqlite.entities.OrganizationSqlite;

import customfield.CustomFieldEditPresenter;

public class OrganizationCreateActivity extends BaseOrganizationEditActivity {

  public static void start(Activity from) {
    ContextCompat.startActivity(from, new Intent(from, OrganizationCreateActivity.class), null);
  }

  public static void startWithSource(Activity from, String source) {
    Intent intent = new Intent(from, OrganizationCreateActivity.class);
    intent.putExtra("SOURCE", source);
    ContextCompat.startActivity(from, intent, null);
  }

  @Override
  public void onOrganizationReady(OrganizationSqlite organizationSqlite) {
    setEditMode(CustomFieldEditPresenter.EditMode.CREATE);
    super.onOrganizationReady(organizationSqlite);
  }
}
