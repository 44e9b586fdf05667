/*
 * Screen for editing an existing person. It reuses the base person-edit flow with custom fields in
 * update mode, and callers launch it for a result with the person's id.
 */
package com.jalvolor.ui.activities.personedit

import android.app.Activity
import android.content.Intent
import androidx.core.app.ActivityCompat
import com.jalvolor.sqlite.entities.PersonSqlite
import customfields.CustomFieldEditPresenter

/**
 * Activity to update existing person
 */
internal class PersonUpdateActivity : BasePersonEditActivity() {

    /**
     * UPDATE is set before delegating, so the base handling runs with it already in place.
     */
    override fun onPersonLoaded(sqlite: PersonSqlite?) {
        setEditMode(CustomFieldEditPresenter.EditMode.UPDATE)
        super.onPersonLoaded(sqlite)
    }

    companion object {
        /**
         * Start activity with person id
         *
         * @param activity the host activity
         * @param personSqlId person's id
         */
        fun startForResultWithId(activity: Activity, personSqlId: Long, requestCode: Int) {
            val intent = Intent(activity, PersonUpdateActivity::class.java)
            intent.putExtra(
                "PERSON_SQL_ID",
                personSqlId
            )
            // The caller receives the outcome in its onActivityResult under the same requestCode.
            ActivityCompat.startActivityForResult(activity, intent, requestCode, null)
        }
    }
}
