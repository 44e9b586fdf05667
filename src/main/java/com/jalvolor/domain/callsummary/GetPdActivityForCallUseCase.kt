/*
 * Builds a finished call activity from call details supplied through tagged dependency-injection
 * bindings. execute starts from a template whose subject and type come from the call source and
 * the default call type. It then fills the template from the first nonzero id, checked in the
 * order activity, person, organization, deal, lead. prepare sets the done flag, start time and
 * duration last, so these always come from the call data. All work runs on Dispatchers.Default.
 */
package com.jalvolor.domain.callsummary

import app.activity5.Activity2
import app.activity5.TimeDuration
import app.session.SessionDependencies
import com.jalvolor.models.ModelData
import com.jalvolor.repositories.ActivityRepository
import com.jalvolor.repositories.ActivityTypeRepository
import com.jalvolor.repositories.DealRepository
import com.jalvolor.repositories.LeadRepository
import com.jalvolor.repositories.OrganizationRepository
import com.jalvolor.repositories.PersonRepository
import core.datetime.JalvolorDateTime
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.instance

class GetPdActivityForCallUseCase(override val di: DI) : DIAware {

    private val session: SessionDependencies by instance()
    private val activityRepository: ActivityRepository by instance()
    private val pdActivityTypeRepository: ActivityTypeRepository by instance()

    /* Raw data used for building the activity. */
    private val callStartTimeInMillis: Long by instance(tag = "call_start_time_in_millis")
    private val callDurationInMillis: Long by instance(tag = "call_duration_in_millis")
    /**
     * Each of these ids counts as absent when it is 0L, which is how execute and withPerson choose
     * what to load.
     */
    private val personSqlId: Long by instance(tag = "person_sql_id")
    private val orgSqlId: Long by instance(tag = "org_sql_id")
    private val dealSqlId: Long by instance(tag = "deal_sql_id")
    private val leadLocalId: Long by instance(tag = "lead_local_id")
    private val activitySqlId: Long by instance(tag = "activity_sql_id")
    private val callSource: Int by instance(tag = "call_source")
    private val incoming: String by instance(tag = "incoming_call")
    private val outgoing: String by instance(tag = "outgoing_call")

    /* Repositories used for building the activity. */
    private val personsRepository: PersonRepository by instance()
    private val dealsRepository: DealRepository by instance()
    private val organizationsRepository: OrganizationRepository by instance()
    private val leadDetailsRepository: LeadRepository by instance()

    suspend fun execute(): Activity2 = withContext(Dispatchers.Default) {
        var activity = createTemplate()

        // Only the first nonzero id in this chain is used: with activitySqlId 0 and personSqlId 5,
        // the org, deal and lead branches are skipped, although withPerson can still attach the
        // deal and lead.
        if (activitySqlId != 0L) {
            // The call data comes from an existing activity
            activity = withActivity(activity)
        } else if (personSqlId != 0L) {
            activity = withPerson(activity)
        } else if (orgSqlId != 0L) {
            activity = withOrganization(activity)
        } else if (dealSqlId != 0L) {
            activity = withDeal(activity)
        } else if (leadLocalId != 0L) {
            activity = withLead(activity)
        }

        prepare(activity)
    }

    private fun prepare(activity: Activity2): Activity2 {
        // Same instance as the argument, so the activity is changed in place as well as returned.
        val prepared = activity

        prepared.isDone = true
        prepared.isAllDay = false
        prepared.assignedUserId = session.expiryTime

        prepared.activityStartInSeconds =
            JalvolorDateTime.fromTimeInMillisUtc(callStartTimeInMillis).timeInSeconds
        // A 20,000 ms call is stored as 60,000 ms; a 90,000 ms call keeps its length.
        prepared.duration = TimeDuration.fromMillis(atLeastOneMinute(callDurationInMillis))

        return prepared
    }

    private fun atLeastOneMinute(durationInMillis: Long): Long {
        // Here we are setting a minimum of one minute.
        val minimumMinutes = 1L
        val oneMinuteInMillis = TimeUnit.MINUTES.toMillis(minimumMinutes)
        return if (durationInMillis < oneMinuteInMillis) {
            oneMinuteInMillis
        } else {
            durationInMillis
        }
    }

    private suspend fun applyDeal(template: Activity2) {
        // If no deal is found, the template is left unchanged.
        val deal = dealsRepository.getByLocalId(dealSqlId) ?: return
        template.deal = deal
        template.person = deal.person
        template.organization = deal.organization
    }

    private suspend fun applyLead(template: Activity2) {
        // A missing lead is not skipped: person and organization are set to null along with the
        // lead.
        val lead = leadDetailsRepository.findLocalLeadByLocalId(leadLocalId)
        template.person = lead?.person
        template.lead = lead
        template.organization = lead?.organization
    }

    private suspend fun createTemplate(): Activity2 {
        return Activity2(ModelData(null)).also {
            // A callSource of 1 gives the incoming subject; any other value gives the outgoing
            // one.
            it.subject = if (callSource == 1) incoming else outgoing
            it.type = pdActivityTypeRepository.getDefaultCallType()
        }
    }

    private suspend fun withActivity(template: Activity2): Activity2 {
        // A found activity replaces the template, so its stored subject and type are kept instead
        // of the template's; prepare still overwrites the call fields.
        return activityRepository.getActivityByLocalId(activitySqlId) ?: template
    }

    private suspend fun withPerson(template: Activity2): Activity2 {
        val person = personsRepository.getByLocalIdInTransaction(personSqlId) ?: return template
        return template.also {
            // Deal and lead are applied before the person, so the person and organization they set
            // are then replaced by the looked-up person and that person's organization, while the
            // deal and lead links stay.
            if (dealSqlId != 0L) applyDeal(it)
            if (leadLocalId != 0L) applyLead(it)
            it.person = person
            it.organization = person.organization
        }
    }

    private suspend fun withOrganization(template: Activity2): Activity2 {
        return template.also {
            // Whatever the lookup returns is stored directly, with no fallback to the template's
            // existing organization.
            it.organization = organizationsRepository.getByLocalId(orgSqlId)
        }
    }

    private suspend fun withDeal(template: Activity2): Activity2 {
        return template.also {
            applyDeal(it)
        }
    }

    private suspend fun withLead(template: Activity2): Activity2 {
        return template.also {
            applyLead(it)
        }
    }
}
