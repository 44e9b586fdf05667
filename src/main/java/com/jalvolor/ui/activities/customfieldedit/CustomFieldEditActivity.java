/*
 * Hosts the editor screen for one custom field: callers launch it with the field serialized to
 * JSON plus an item id, and it decodes the field to set the title. It then hands the whole launch
 * extras bundle to a CustomFieldFragment, which does the editing. The fragment is built on a fresh
 * start and found again by its tag on restore; date callbacks, activity results and the presenter
 * all use that fragment reference. Edited fields go back to the caller as JSON under the same
 * extra key, with RESULT_OK.
 */
package com.jalvolor.ui.activities.customfieldedit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import com.jalvolor.R;
import com.jalvolor.base.presentation.view.common.CustomFieldEditView;
import com.jalvolor.ui.fragments.customfields.CustomFieldFragment;
import com.jalvolor.ui.fragments.customfields.CustomFieldUtils;

import java.util.Date;

import customfield.CustomField;
import base.BaseActivity;
import presenter.CustomFieldEditPresenter;

public class CustomFieldEditActivity extends BaseActivity implements CustomFieldEditView {

    // Extra keys
    public static final String EXTRA_CUSTOM_FIELD = "CUSTOM_FIELD";
    /**
     * Not read in this class; it reaches the fragment inside the extras bundle passed to
     * newInstance.
     */
    private static final String EXTRA_ITEM_SQL_ID = "ITEM_SQL_ID";

    private CustomFieldFragment fragment;

    public static void start(Context context, CustomField field, Long itemSqlId) {
        Intent intent = new Intent(context, CustomFieldEditActivity.class)
                .putExtra(EXTRA_CUSTOM_FIELD, CustomFieldUtils.toJson(field))
                .putExtra(EXTRA_ITEM_SQL_ID, itemSqlId);
        context.startActivity(intent);
    }

    /**
     * The int parameter is passed to startActivityForResult as its request code, so the caller
     * later sees it as requestCode.
     */
    public static void startForResult(
            Activity activity,
            CustomField field,
            Long itemSqlId,
            int resultCode
    ) {
        Intent intent = new Intent(activity, CustomFieldEditActivity.class)
                .putExtra(EXTRA_CUSTOM_FIELD, CustomFieldUtils.toJson(field))
                .putExtra(EXTRA_ITEM_SQL_ID, itemSqlId);
        activity.startActivityForResult(intent, resultCode);
    }

    @Override
    public void onDateSelected(Date date, Boolean includeTime) {
        // A null includeTime drops the callback, so the date is not applied.
        if (includeTime != null) {
            fragment.applyDate(date, includeTime);
        }
    }

    @Override
    public CustomFieldEditPresenter createPresenter() {
        return new CustomFieldEditPresenter(fragment, (Toolbar) findViewById(R.id.custom_field_edit_toolbar));
    }

    /**
     * Only records the result; the activity is not finished here, so the caller gets the JSON only
     * when this screen closes.
     */
    public void returnCustomField(CustomField field) {
        Intent data = new Intent();
        data.putExtra(EXTRA_CUSTOM_FIELD, CustomFieldUtils.toJson(field));
        setResult(RESULT_OK, data);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes straight to the fragment, and super is not called.
        fragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_field_edit);

        Toolbar toolbar = findViewById(R.id.custom_field_edit_toolbar);
        setSupportActionBar(toolbar);
        // The field is used directly below, so this relies on fromJson giving a non-null field for
        // the launch extra.
        final CustomField field = CustomFieldUtils.fromJson(getIntent().getStringExtra(EXTRA_CUSTOM_FIELD));

        setTitle(field.getName());

        if (savedInstanceState == null) {
            // The fragment receives the full extras, so it gets both the JSON field and the item
            // id.
            fragment = CustomFieldFragment.newInstance(getIntent().getExtras());
            // attach fragment to container
            getSupportFragmentManager()
                    .l()
                    .c(R.id.custom_field_edit_fragment_container, fragment, CustomFieldFragment.FRAGMENT_TAG)
                    .j();

        } else {
            // If savedInstanceState is not null then the Activity is being restored,
            // so the fragment already exists

            // We can restore references here
            fragment = (CustomFieldFragment) getSupportFragmentManager().f0(
                    CustomFieldFragment.FRAGMENT_TAG
            );
        }

        // Runs on both fresh and restored starts, after the fragment reference has been assigned.
        setEditMode(CustomFieldEditPresenter.EditMode.UPDATE);
    }
}
