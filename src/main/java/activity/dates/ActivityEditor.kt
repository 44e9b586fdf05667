/*
 * Declares the contract a screen uses to edit one activity. Setters push field values such as
 * subject, note, location, linked deal, lead, organization and person. The observe methods hand
 * back the matching state and event streams. Arguments arrive as ActivityDetailsArgs through
 * several entry points. Lifecycle calls such as save, deleteActivity, resetForm, cancelEdit and
 * discardChanges act on the whole form.
 */
package activity.dates

import androidx.compose.runtime.p0_2
import androidx.lifecycle.H_2
import androidx.lifecycle.I_2
import app.activity5.Activity2
import app.activity5.ActivityTypeModel
import app.activity5.Guest
import app.dialer.CallAndMessageUIModel
import app.files.LinkedFile
import app.lead2.Lead
import app.models.organization.Organization
import app.models.organization.Person
import app.project.Project
import com.jalvolor.models.Deal
import com.jalvolor.models.User
import common.Result2
import events.EventFlow
import router.args.ActivityDetailsArgs
import router.args.ItemOpenSource

interface ActivityEditor {

    /**
     * Non-null String here, while observeDescription exposes the same kind of value as String?.
     * Callers of the two must handle null differently.
     */
    val description: H_2<String>
    val location: H_2<String>

    /**
     * Nullable because an activity need not be linked to a lead.
     */
    fun getLeadId(): Long?
    fun setArguments(args: ActivityDetailsArgs)

    fun setLocation(location: String)

    fun setNote(note: String)

    fun setDescription(description: String)

    fun setPersonLocalId(personLocalId: Long)

    fun addParticipant(person: Person)

    fun observeCalledBy(): I_2<List<Guest>?>

    fun observeDescription(): H_2<String?>

    fun setSubject(subject: String)

    fun setDealLocalId(dealLocalId: Long)

    fun setLeadLocalId(leadLocalId: Long)

    fun setOrgLocalId(orgLocalId: Long)

    fun setAssignedUserId(assignedUserId: Long)

    fun startLoading()

    fun setChecked(checked: Boolean)

    fun setDone(done: Boolean)

    fun setBusy(isBusy: Boolean)

    /**
     * Takes a default subject alongside the arguments. setArguments, openWithArgs and
     * applyArguments take the arguments alone.
     */
    fun prepareWithSubject(defaultSubject: String, args: ActivityDetailsArgs)

    fun openWithArgs(activityArgs: ActivityDetailsArgs)

    fun applyArguments(args: ActivityDetailsArgs)

    fun save()

    fun deleteActivity()

    fun observeIsBusy(): H_2<Boolean>

    fun observeDealOptions(): I_2<Result2<Deal?, Lead?>>

    fun isParticipantSelectionActive(): Boolean

    fun observeIsLoading(): H_2<Boolean>

    fun observeErrorEvents(): EventFlow<CallAndMessageUIModel>

    fun observeNote(): H_2<String>

    fun observeSelectedPerson(): H_2<Person>

    /**
     * The ActivityDatesUIModel emitted here is the type ActivityDatesHelper checks. It may be
     * null, and those checks return false for null.
     */
    fun observeDateRange(): H_2<ActivityDatesUIModel?>

    fun observeDurationInMinutes(): H_2<Int>

    fun setPriority(priority: Int?)

    fun observeActivityTypes(): H_2<List<ActivityTypeModel>>

    fun observeDoneState(): H_2<Boolean>

    fun observeSubject(): H_2<String>

    /**
     * Pairs a Boolean with the ItemOpenSource in a Result2, so validation results carry the source
     * the item was opened from.
     */
    fun observeValidationErrors(): H_2<Result2<Boolean, ItemOpenSource>>

    fun observeDescriptionVisible(): H_2<Boolean>

    fun observePriority(): H_2<Int?>

    fun observeLocationText(): H_2<String?>

    fun observeUsers(): H_2<List<Person>>

    /**
     * Start and end are both typed as Activity2. Only the end stream may emit null.
     */
    fun observeStartTime(): H_2<Activity2>

    fun observeEndTime(): H_2<Activity2?>

    fun observeParticipants(): p0_2<Project>

    fun observeAllDayState(): H_2<Boolean>

    fun observeAllDayEnabled(): H_2<Boolean>

    fun observeIsNewActivity(): H_2<Boolean>

    fun resetForm()

    fun cancelEdit()

    fun observeIsEditable(): H_2<Boolean>

    fun observeDealId(): H_2<Long?>

    fun observeIsFromDeal(): H_2<Boolean>

    fun observeIsReadOnly(): H_2<Boolean>

    fun observeUserSettings(): H_2<User?>

    fun observeIsDirty(): H_2<Boolean>

    fun observeHasChanges(): H_2<Boolean>

    fun observeSaveEnabled(): H_2<Boolean>

    fun discardChanges()

    fun observeReminderOptions(): H_2<Organization?>

    fun observeReminder(): H_2<LinkedFile?>

    fun setPosition(position: Int)

    fun retryLoad()

    /**
     * The final block exposes plain snapshots, not streams. Callers read these once, and they do
     * not update afterwards.
     */
    fun isSynced(): Boolean
    fun isFormValid(): Boolean
    fun getIsAllDay(): Boolean
    val isSaveInProgress: Boolean
    val isNew: Boolean
    val isLinkedToDeal: Boolean
    fun closeScreen()
}
