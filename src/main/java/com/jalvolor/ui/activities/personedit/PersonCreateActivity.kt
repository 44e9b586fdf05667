/*
 * Screen for creating a new person. It reuses the shared person-edit flow from
 * BasePersonEditActivity but switches custom fields into create mode. Companion helpers launch it
 * either plain or with an extra carrying an organization id or a source string.
 */
package com.jalvolor.ui.activities.personedit

import android.app.Activity
import android.content.Intent
import androidx.core.content.ContextCompat
import com.jalvolor.sqlite.entities.PersonSqlite
import customfields.CustomFieldEditPresenter

/**
 * Activity to create a new [PersonSqlite]
 */
open class PersonCreateActivity : BasePersonEditActivity() {

    /**
     * Edit mode is set before delegating, so CREATE is already in place when the base handling of
     * the loaded person runs.
     */
    override fun onPersonLoaded(sqlite: PersonSqlite?) {
        setEditMode(CustomFieldEditPresenter.EditMode.CREATE)
        super.onPersonLoaded(sqlite)
    }

    companion object {
        /**
         * Does nothing when activity is null; otherwise the org id travels under the ORG_SQL_ID
         * extra.
         */
        fun startWithOrgId(activity: Activity?, orgSqlId: Long) {
            activity?.let {
                ContextCompat.startActivity(
                    it,
                    Intent(it, PersonCreateActivity::class.java)
                        .putExtra("ORG_SQL_ID", orgSqlId),
                    null
                )
            }
        }

        fun start(activity: Activity) {
            ContextCompat.startActivity(
                activity,
                Intent(
                    activity,
                    PersonCreateActivity::class.java
                ),
                null
            )
        }

        fun startWithSource(activity: Activity, source: String) {
            ContextCompat.startActivity(
                activity,
                Intent(
                    activity,
                    PersonCreateActivity::class.java
                ).putExtra("SOURCE", source),
                null
            )
        }
    }
}
