/*
 * Runs the activity editor in two phases: onCreate wires the views and launches loading, and save
 * has an activity to write only after load and show have run. The edited note, description and
 * location live in fields here, while the start, guests and priority live in
 * ActivityDetailViewModel. Save copies all of them onto the one activity object, hands it to the
 * save use case, then returns its local id and closes. The companion builds every intent from
 * ActivityDetailsArgs, and readArgs reads them back from the ".init.args" extra.
 */
package com.jalvolor.ui.activities.activitydetail

import android.app.Activity
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.CheckBox
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import activity.dates.ActivityDateField
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.platform.ComposeView
import androidx.lifecycle.lifecycleScope
import app.activity5.Guest
import app.di.modules.argsModule
import app.navigation.AppNavigator
import app.activity5.Activity2 as PdActivity
import app.activity5.ActivityTypeModel
import com.jalvolor.R
import com.jalvolor.activity.presentation.detail.ActivitySaveUseCase
import com.jalvolor.activity.presentation.detail.ActivityWriteType
import com.jalvolor.base.presentation.core.BaseAuthedActivity
import com.jalvolor.common.util.launchWithDefaultHandler
import com.jalvolor.repositories.ActivityRepository
import com.jalvolor.repositories.ActivityTypeRepository
import com.jalvolor.repositories.DealRepository
import com.jalvolor.ui.activities.activitydetail.viewmodel.ActivityDetailViewModel2
import com.jalvolor.ui.activities.activitydetail.location.LocationPickerActivity
import com.jalvolor.ui.activities.activitydetail.viewmodel.ActivityDetailViewModel
import core.datetime.JalvolorDateTime
import initargs.putInitArgs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.kodein.di.DI
import org.kodein.di.direct
import org.kodein.di.instance
import router.args.ActivityDetailsArgs
import theme2.JalvolorTheme
import router.args.ItemOpenSource

/**
 * The activity editor: opens the activity named by its [ActivityDetailsArgs] (the
 * ".init.args" extra), or a new one that [ActivityDetailViewModel2] fills with the defaults and the
 * args (subject, type, deal, project, start time), and saves subject, type, start, note, done, guests,
 * priority, location and description through [ActivitySaveUseCase], which records the change for sync. The
 * start date and time rows open the date and time pickers, the note row the note editor and the
 * description row the description editor, each through [ActivityDetailBinder]. The guests row
 * (GuestsEntryContent) opens the guest screen, the location row the location picker, and the project
 * row (ProjectLinkContent) the linked project, and the priority row (PriorityContent) the priority sheet.
 */
class PdActivityDetailActivity : BaseAuthedActivity() {

    /**
     * Resolved from the editor's DI container on first use.
     */
    private val activityRepository: ActivityRepository by instance()
    private val activityTypeRepository: ActivityTypeRepository by instance()
    private val dealRepository: DealRepository by instance()
    /**
     * Used here only to create the activity when none is stored.
     */
    private val presenter: ActivityDetailViewModel2 by instance()

    /**
     * Set by show once loading ends; save does nothing while this is null.
     */
    private var pdActivity: PdActivity? = null
    /**
     * Chooses the title, the Create or Update write and the saved message; load settles it by
     * whether a stored activity was found.
     */
    private var isNew = true
    /**
     * The spinner lists these in the same order, so in save its selected position indexes this
     * list.
     */
    private var types: List<ActivityTypeModel> = emptyList()

    /**
     * Each view getter runs findViewById on every access, so it works only after setContentView.
     */
    private val subject: EditText get() = findViewById(R.id.activitySubject)
    private val note: NoteView get() = findViewById(R.id.activityNote)
    private val done: CheckBox get() = findViewById(R.id.activityDone)
    private val type: Spinner get() = findViewById(R.id.activityType)
    private val descriptionRow: TextView get() = findViewById(R.id.activityDescription)
    private val locationRow: TextView get() = findViewById(R.id.activityLocation)
    private val dateRow: TextView get() = findViewById(R.id.activityDue)
    private val timeRow: TextView get() = findViewById(R.id.activityTime)
    /**
     * The description, note HTML and location are held here between the editor results and save,
     * which copies them onto the activity.
     */
    private var description: String? = null
    private var noteContent: String? = null
    private val binder = ActivityDetailBinder()
    private var location: String? = null
    /**
     * Compose state, so the guests row redraws when the guest screen's result replaces the list.
     */
    private val guests = mutableStateOf<List<Guest>>(emptyList())

    /**
     * Created on first use; the cast throws if the provider returns another view model type.
     */
    val viewModel: ActivityDetailViewModel by lazy { ActivityViewModelProvider(this).invoke() as ActivityDetailViewModel }
    val navigator: AppNavigator by lazy { com.jalvolor.navigation.AppNavigator(this, null, di) }

    /** The guest screen leaves its choice in the session's guest cache. */
    val guestsLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK) guests.value = viewModel.applyGuests()
    }
    /**
     * A cancelled picker keeps the current location; an OK result without the extra clears it.
     */
    private val locationLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            location = result.data?.getStringExtra("result_location_extra")
            locationRow.text = location.orEmpty()
        }
    }
    /** The note editor hands back the note's HTML. */
    private val noteLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            // Shown in the note view at once; an OK result without the extra leaves no note.
            noteContent = result.data?.getStringExtra("RESULT_EXTRA_NOTE_CONTENT")
            note.setText(noteContent)
        }
    }
    private val descriptionLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            // Same rule as the location: only an OK result replaces the description, possibly with
            // null.
            description = result.data?.getStringExtra("RESULT_EXTRA_DESCRIPTION_CONTENT")
            descriptionRow.text = description.orEmpty()
        }
    }

    // the editor's module: its args, view models, guest helpers and the project rows' remote source
    override fun configureDi(): DI.Builder.() -> Unit = argsModule(readArgs(intent))

    /**
     * The views are wired before the activity loads, and the rows show empty text until show fills
     * them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.pd_activity_detail)
        val args = readArgs(intent)
        // A first guess made from the args alone, before load can check the database.
        isNew = !args.hasActivityLocalId()
        setTitle(if (isNew) R.string.pd_activity_new_title else R.string.pd_activity_edit_title)
        // the first commit's Compose controls: the back arrow (themed by appTheme) and the Save button
        findViewById<ComposeView>(R.id.activityBack).setContent { ActivityFieldsContent(this).renderActivityFields() }
        findViewById<ComposeView>(R.id.activitySave).setContent { JalvolorTheme { SaveButtonContent(this).renderSaveButton() } }
        locationRow.setOnClickListener { LocationPickerActivity.launch(this, location, locationLauncher) }
        descriptionRow.setOnClickListener { binder.openDescriptionEditor(this, description, descriptionLauncher) }
        // Before the note editor opens, the pending note text is written into the shown activity's
        // note. That activity goes to the editor, or null if loading has not finished.
        note.setOnClickListener { binder.openNoteEditor(this, "", pdActivity?.apply { this.note = noteContent }, noteLauncher) }
        dateRow.setOnClickListener { binder.showDatePicker(ActivityDateField.START_DATE, supportFragmentManager) }
        timeRow.setOnClickListener { binder.showTimePicker(ActivityDateField.START_TIME, supportFragmentManager) }
        // Refills both rows on every range change, including the first range that setActivity
        // posts; a null range blanks them.
        viewModel.observeDateRange().observe(this) { range ->
            dateRow.text = range?.getFormattedStartDate().orEmpty()
            timeRow.text = range?.getFormattedStartTime().orEmpty()
        }

        // The loading steps run one after another on the IO dispatcher. show then runs back on the
        // main thread, once the types and the view model's guests and range are ready.
        lifecycleScope.launchWithDefaultHandler {
            val loaded = withContext(Dispatchers.IO) { load(args) }
            // Passes the loaded activity's type id, or 0 when it has none, to loadTypes with the
            // flag true.
            types = withContext(Dispatchers.IO) { activityTypeRepository.loadTypes(true, loaded.type?.id ?: 0) }
            withContext(Dispatchers.IO) {
                viewModel.setActivity(loaded)
                viewModel.loadProject(loaded.projectRemoteId)
            }
            show(loaded)
        }
    }

    /**
     * A stored activity found by its local id is edited as it is. An id that finds nothing, or no
     * id at all, gives a new activity.
     */
    private suspend fun load(args: ActivityDetailsArgs): PdActivity {
        val stored = args.activityLocalId?.takeIf { args.hasActivityLocalId() }?.let { activityRepository.getActivityByLocalId(it) }
        if (stored != null) {
            isNew = false
            return stored
        }
        isNew = true
        // A follow-up keeps the links of the activity it follows.
        val previous = args.previousActivityId?.takeIf { args.isFollowUpFlag() }?.let { activityRepository.getActivityByLocalId(it) }
        // An explicit deal wins. A follow-up without a deal id takes the previous activity's deal,
        // so a follow-up to a deal-less activity has no deal.
        val deal = args.dealLocalId?.takeIf { args.hasDealLocalId() }?.let { dealRepository.getByLocalId(it) } ?: previous?.deal
        return presenter.createActivityForProject(args.projectRemoteId).apply {
            subject = args.subject
            note = args.noteFromPreviousActivity
            args.type?.let { type = activityTypeRepository.findByName(it) }
            this.deal = deal
            // The person and organization come from the deal when there is one, else from the
            // previous activity.
            person = deal?.person ?: previous?.person
            organization = deal?.organization ?: previous?.organization
            // New activities are assigned to the session's user.
            assignedUserId = session.userId
            // A start given in the args replaces whatever start the created activity had.
            args.pdDateTime?.let { activityStartInSeconds = it.timeInSeconds }
        }
    }

    /**
     * Must run on the main thread after load; it also records the activity so that save can use
     * it.
     */
    private fun show(activity: PdActivity) {
        pdActivity = activity
        subject.setText(activity.subject.orEmpty())
        noteContent = activity.note
        note.setText(noteContent)
        done.isChecked = activity.isDone
        description = activity.description
        location = activity.location
        locationRow.text = location.orEmpty()
        descriptionRow.text = description.orEmpty()
        // Takes the guests that setActivity loaded, so the row starts from the stored invitees.
        guests.value = viewModel.guests()
        viewModel.setPriority(activity.priority)
        // The rows read the guests and priority state, so they redraw when either changes. The
        // project row appears only for an activity linked to a project.
        findViewById<ComposeView>(R.id.activityRows).setContent {
            JalvolorTheme {
                Column {
                    GuestsEntryContent(!viewModel.isSaveInProgress(), guests.value, this@PdActivityDetailActivity).renderGuests()
                    PriorityContent(this@PdActivityDetailActivity, viewModel.priority.value, sessionPrefs.activityPriorities.orEmpty()).renderPriority()
                    if (activity.projectRemoteId != null) {
                        ProjectLinkContent(this@PdActivityDetailActivity, activity.projectRemoteId).renderProjectLink()
                    }
                }
            }
        }
        type.adapter = ArrayAdapter(this, android.R.layout.simple_spinner_item, types.map { it.name })
        // If the activity's type is not in the list, the spinner stays on its first entry, and
        // save then stores that entry as the type.
        types.indexOfFirst { it.id == activity.type?.id }.takeIf { it >= 0 }?.let { type.setSelection(it) }
    }

    /** SaveButtonContent's tap: [activity] is this editor. */
    fun saveActivity(activity: PdActivityDetailActivity) = activity.save()

    private fun save() {
        // Does nothing until show has run.
        val activity = pdActivity ?: return
        activity.subject = subject.text.toString()
        activity.note = noteContent
        // With no types the spinner has no selection, getOrNull gets an invalid position, and the
        // type stays as loaded.
        types.getOrNull(type.selectedItemPosition)?.let { activity.type = it }
        // The start changes only when the pickers moved away from the loaded range.
        viewModel.pickedStartInSeconds()?.let { activity.activityStartInSeconds = it }
        // Stamps the done time only when the box goes from unchecked to checked. An activity that
        // stays done keeps its old time, and unchecking leaves the time in place.
        if (done.isChecked && !activity.isDone) {
            activity.markedAsDoneDateTimeInSeconds = JalvolorDateTime.now().timeInSeconds
        }
        // Must come after the check above, which needs the old flag.
        activity.isDone = done.isChecked
        activity.description = description
        activity.location = location
        activity.guests = viewModel.guests()
        activity.priority = viewModel.priority.value
        // Set before the save starts and reset only on failure; on success the screen closes
        // instead.
        viewModel.setSaveInProgress(true)
        // A new use case is built for each save, with its second dependency taken straight from
        // the DI container.
        val saveUseCase = ActivitySaveUseCase(activityRepository, di.direct.instance())
        val writeType = if (isNew) ActivityWriteType.Create else ActivityWriteType.Update
        lifecycleScope.launchWithDefaultHandler {
            // Any exception from the save is turned into a failed result instead of reaching the
            // coroutine's handler.
            val saved = withContext(Dispatchers.IO) { runCatching { saveUseCase.saveActivity(activity, writeType) }.isSuccess }
            // Only the exact context text "activity list" counts as opened from the list.
            val fromActivityList = readArgs(intent).openedFromContext == "activity list"
            binder.showSaveResult(saved, if (isNew) R.string.activity_added else R.string.activity_updated, fromActivityList)
            if (!saved) {
                viewModel.setSaveInProgress(false)
                return@launchWithDefaultHandler
            }
            // The caller gets the activity's local id back under EXTRA_ACTIVITY_LOCAL_ID.
            setResult(Activity.RESULT_OK, Intent().putExtra(EXTRA_ACTIVITY_LOCAL_ID, activity.getId()))
            finish()
        }
    }

    companion object {
        /**
         * Key of the saved activity's local id in the result intent.
         */
        const val EXTRA_ACTIVITY_LOCAL_ID = "activity_local_id"

        /**
         * API 33 and later use the typed getParcelableExtra, older versions the deprecated untyped
         * one. A missing extra gives ActivityDetailsArgs with its defaults.
         */
        private fun readArgs(intent: Intent): ActivityDetailsArgs =
            (if (Build.VERSION.SDK_INT >= 33) {
                intent.getParcelableExtra(".init.args", ActivityDetailsArgs::class.java)
            } else {
                @Suppress("DEPRECATION")
                intent.getParcelableExtra(".init.args")
            }) ?: ActivityDetailsArgs()

        /**
         * Every starter and pending intent builds its intent here, with the args written by
         * putInitArgs.
         */
        private fun intentFor(context: Context, args: ActivityDetailsArgs): Intent =
            Intent(context, PdActivityDetailActivity::class.java).apply { putInitArgs(args) }

        /**
         * The request code is the id cut to an Int, so ids that differ only above 32 bits share
         * one PendingIntent; for example, 5 and 4294967301 both give 5. FLAG_UPDATE_CURRENT then
         * lets the later call replace the earlier extras. NEW_TASK is added because the intent is
         * launched from outside any activity.
         */
        @JvmStatic
        fun createPendingIntent(context: Context, id: Long): PendingIntent = PendingIntent.getActivity(
            context,
            id.toInt(),
            intentFor(context, ActivityDetailsArgs(activityLocalId = id)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        /**
         * Gives the same pending intent as createPendingIntent.
         */
        @JvmStatic
        fun createActivityPendingIntent(context: Context, id: Long): PendingIntent = createPendingIntent(context, id)

        /**
         * Opens the stored activity with this local id for editing.
         */
        @JvmStatic
        fun startLocal(activity: Activity, activityLocalId: Long) =
            startWithArgs(activity, ActivityDetailsArgs(activityLocalId = activityLocalId))

        /**
         * Opens a new activity whose start comes from dueDateTime.
         */
        @JvmStatic
        fun startWithDueDate(activity: Activity, trigger: ItemOpenSource, dueDateTime: JalvolorDateTime, openedFromContext: String?) =
            startWithArgs(activity, ActivityDetailsArgs(trigger = trigger, pdDateTime = dueDateTime, openedFromContext = openedFromContext))

        @JvmStatic
        fun startForActivity(activity: Activity, pdActivity: PdActivity) =
            startWithArgs(activity, ActivityDetailsArgs(activityLocalId = pdActivity.getId()))

        @JvmStatic
        fun startFromContext(context: Context, activityLocalId: Long) =
            startWithArgs(context, ActivityDetailsArgs(activityLocalId = activityLocalId))

        /**
         * Every argument is optional; with no local id the editor creates a new activity.
         */
        @JvmStatic
        fun startDetail(
            activity: Activity,
            activityLocalId: Long? = null,
            trigger: ItemOpenSource? = null,
            fromNew: Boolean = false,
            ctxt: String? = null,
            leadId: String? = null,
        ) = startWithArgs(
            activity,
            ActivityDetailsArgs(
                activityLocalId = activityLocalId,
                trigger = trigger,
                newPlainActivity = fromNew,
                openedFromContext = ctxt,
                leadRemoteId = leadId,
            )
        )

        /**
         * With a result code, the start uses startActivityForResult, so on success the caller
         * receives the saved activity's local id; without one it starts plainly.
         */
        @JvmStatic
        fun startWithLinks(
            activity: Activity,
            dealId: Long?,
            orgId: Long?,
            personId: Long?,
            leadLocalId: Long?,
            leadRemoteId: String?,
            openedFromContext: String?,
            resultCode: Int?,
        ) {
            val intent = intentFor(
                activity,
                ActivityDetailsArgs(
                    dealLocalId = dealId,
                    orgLocalId = orgId,
                    personLocalId = personId,
                    leadLocalId = leadLocalId,
                    leadRemoteId = leadRemoteId,
                    openedFromContext = openedFromContext,
                )
            )
            if (resultCode != null) activity.startActivityForResult(intent, resultCode) else activity.startActivity(intent)
        }

        @JvmStatic
        fun startWithArgs(context: Context, args: ActivityDetailsArgs) {
            val intent = intentFor(context, args)
            // Starting an activity from a context that is not an Activity needs
            // FLAG_ACTIVITY_NEW_TASK.
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}
