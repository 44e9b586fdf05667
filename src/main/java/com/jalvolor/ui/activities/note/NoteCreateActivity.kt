/*
 * Opens an editor for a new note tied to one organization, person, deal, lead or project. Callers
 * use a companion starter, which puts one ID extra under a record-specific key plus analytics
 * arguments. hasValidArguments links the presenter to the record named by that key, and onCreate
 * reports the open to analytics from a background coroutine. Leaving through the toolbar icon or
 * finishActivity saves the note through the presenter instead of finishing directly.
 */
package com.jalvolor.ui.activities.note

import app.analytics.NoteAnalyticsArgs
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.jalvolor.common.util.launchWithDefaultHandler
import com.jalvolor.models.AnalyticsEntityType
import com.jalvolor.repositories.DealRepository
import com.jalvolor.repositories.LeadRepository
import initargs.putAnalyticsArgs
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import com.jalvolor.R
import org.kodein.di.direct
import org.kodein.di.instance
import app.theme.ColorRes
import app.theme.Icons
import app.theme.resolveIntAttr

/**
 * An activity to create a note linked to an organization, person, deal, lead or project
 */
class NoteCreateActivity : BaseNoteActivity() {

    /**
     * Comments are offered while creating, unlike the update editor.
     */
    override fun canShowComments(): Boolean = true

    /**
     * Keys are checked in a fixed order (organization, person, deal, lead, project) and only the
     * first one found is linked. Null args or none of the keys returns false and links nothing.
     */
    override fun hasValidArguments(args: Bundle?): Boolean {
        if (args == null) {
            return false
        }
        if (args.containsKey(ARG_ADD_NOTE_ORGANIZATION_SQL_ID)) {
            presenter.linkOrganization(args.getLong(ARG_ADD_NOTE_ORGANIZATION_SQL_ID))
        } else if (args.containsKey(ARG_ADD_NOTE_PERSON_SQL_ID)) {
            presenter.linkPerson(args.getLong(ARG_ADD_NOTE_PERSON_SQL_ID))
        } else if (args.containsKey(ARG_CREATE_NOTE_FOR_DEAL_SQL_ID)) {
            presenter.linkDeal(args.getLong(ARG_CREATE_NOTE_FOR_DEAL_SQL_ID))
        } else if (args.containsKey(ARG_CREATE_NOTE_FOR_LEAD_LOCAL_ID)) {
            // Lead and project linking run in a lifecycle-bound coroutine, so true is returned
            // before the link exists, and the work is cancelled with the lifecycle scope.
            lifecycleScope.launchWithDefaultHandler {
                presenter.linkLead(args.getLong(ARG_CREATE_NOTE_FOR_LEAD_LOCAL_ID))
            }
        } else if (args.containsKey(ARG_CREATE_NOTE_FOR_PROJECT_JALVOLOR_ID)) {
            lifecycleScope.launchWithDefaultHandler {
                presenter.linkProject(args.getLong(ARG_CREATE_NOTE_FOR_PROJECT_JALVOLOR_ID))
            }
        } else {
            return false
        }
        return true
    }

    /**
     * Uses the same key order as hasValidArguments to name the linked type; no known key gives an
     * empty name, and no extras at all reports nothing.
     */
    fun checkNoteLinkage() {
        intent.extras?.let { bundle ->
            val linkedTo = when {
                bundle.containsKey(ARG_ADD_NOTE_ORGANIZATION_SQL_ID) -> AnalyticsEntityType.ORG.getAnalyticsName()
                bundle.containsKey(ARG_ADD_NOTE_PERSON_SQL_ID) -> AnalyticsEntityType.PERSON.getAnalyticsName()
                bundle.containsKey(ARG_CREATE_NOTE_FOR_DEAL_SQL_ID) -> AnalyticsEntityType.DEAL.getAnalyticsName()
                bundle.containsKey(ARG_CREATE_NOTE_FOR_LEAD_LOCAL_ID) -> AnalyticsEntityType.LEAD.getAnalyticsName()
                bundle.containsKey(ARG_CREATE_NOTE_FOR_PROJECT_JALVOLOR_ID) -> AnalyticsEntityType.PROJECT.getAnalyticsName()
                else -> ""
            }

            // This new scope is not tied to the activity lifecycle, so the lookup and event still
            // run if the activity closes meanwhile; Dispatchers.Default keeps the lookup off the
            // main thread.
            CoroutineScope(Dispatchers.Default).launch {
                var isArchived = false
                if (bundle.containsKey(ARG_CREATE_NOTE_FOR_DEAL_SQL_ID)) {
                    // The repository is fetched from the DI container only when the deal key is
                    // present.
                    val dealRepository: DealRepository = di.direct.instance()
                    val deal = dealRepository.getByLocalId(bundle.getLong(ARG_CREATE_NOTE_FOR_DEAL_SQL_ID))
                    // An archived deal sends the event and returns, so the lead check and the final
                    // event below are skipped and only one event is sent. The note events have no
                    // archived flag, so the archived status itself is not reported.
                    if (deal?.isArchived == true) {
                        analyticsManager.noteEvents.trackAudioNoteOpened(linkedTo)
                        return@launch
                    }
                }

                if (bundle.containsKey(ARG_CREATE_NOTE_FOR_LEAD_LOCAL_ID)) {
                    val repository: LeadRepository = di.direct.instance()
                    val lead = repository.findLocalLeadByLocalId(bundle.getLong(ARG_CREATE_NOTE_FOR_LEAD_LOCAL_ID))
                    isArchived = lead?.isArchived ?: false
                }
                // Reached for every case except an archived deal, so each open sends exactly one
                // event.
                analyticsManager.noteEvents.trackAudioNoteOpened(linkedTo)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.note_new_note)
        // Recreating the activity, for example on rotation, runs onCreate again and reports the
        // open again.
        checkNoteLinkage()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Puts the themed note icon on the toolbar and makes tapping it save the note.
        val navigation = ContextCompat.getDrawable(this, Icons.noteNavigationIcon)
        navigation?.setTint(resolveIntAttr(ColorRes.navigationIconTint))
        getToolbar().navigationIcon = navigation
        getToolbar().setNavigationOnClickListener { _ ->
            presenter.saveNote()
        }
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Closing goes through the presenter's save instead of finishing here.
     */
    override fun finishActivity() {
        presenter.saveNote()
    }

    companion object {
        /**
         * The class-name prefix keeps these keys from clashing with other extras in the same
         * intent.
         */
        private const val ARG_CREATE_NOTE_FOR_PROJECT_JALVOLOR_ID = "com.jalvolor.ui.activities.note.NoteCreateActivity.ARG_CREATE_NOTE_FOR_PROJECT_JALVOLOR_ID"
        private const val ARG_ADD_NOTE_ORGANIZATION_SQL_ID = "com.jalvolor.ui.activities.note.NoteCreateActivity.ARG_ADD_NOTE_ORGANIZATION_SQL_ID"
        private const val ARG_ADD_NOTE_PERSON_SQL_ID = "com.jalvolor.ui.activities.note.NoteCreateActivity.ARG_ADD_NOTE_PERSON_SQL_ID"
        private const val ARG_CREATE_NOTE_FOR_DEAL_SQL_ID = "com.jalvolor.ui.activities.note.NoteCreateActivity.ARG_CREATE_NOTE_FOR_DEAL_SQL_ID"
        private const val ARG_CREATE_NOTE_FOR_LEAD_LOCAL_ID = "com.jalvolor.ui.activities.note.NoteCreateActivity.ARG_CREATE_NOTE_FOR_LEAD_LOCAL_ID"

        fun startForProject(activity: Activity?, projectJalvolorId: Long, analyticsArgs: NoteAnalyticsArgs) {
            startWithExtra(activity, ARG_CREATE_NOTE_FOR_PROJECT_JALVOLOR_ID, projectJalvolorId, analyticsArgs)
        }

        fun startForOrganization(activity: Activity?, organizationSqlId: Long, analyticsArgs: NoteAnalyticsArgs) {
            startWithExtra(activity, ARG_ADD_NOTE_ORGANIZATION_SQL_ID, organizationSqlId, analyticsArgs)
        }

        fun startForPerson(activity: Activity?, personSqlId: Long, analyticsArgs: NoteAnalyticsArgs) {
            startWithExtra(activity, ARG_ADD_NOTE_PERSON_SQL_ID, personSqlId, analyticsArgs)
        }

        fun startForDeal(activity: Activity?, dealSqlId: Long, analyticsArgs: NoteAnalyticsArgs) {
            startWithExtra(activity, ARG_CREATE_NOTE_FOR_DEAL_SQL_ID, dealSqlId, analyticsArgs)
        }

        fun startForLead(activity: Activity?, leadLocalId: Long, analyticsArgs: NoteAnalyticsArgs) {
            startWithExtra(activity, ARG_CREATE_NOTE_FOR_LEAD_LOCAL_ID, leadLocalId, analyticsArgs)
        }

        /**
         * A null activity starts nothing. Each starter writes one record key, e.g. startForDeal(a,
         * 5, args) puts only the deal key with 5, so hasValidArguments links deal 5.
         */
        private fun startWithExtra(activity: Activity?, extraKey: String, extraValue: Long, analyticsArgs: NoteAnalyticsArgs) {
            activity?.let {
                val intent = Intent(activity, NoteCreateActivity::class.java)
                intent.putExtra(extraKey, extraValue)
                intent.putAnalyticsArgs(analyticsArgs)
                activity.startActivity(intent)
            }
        }
    }
}
