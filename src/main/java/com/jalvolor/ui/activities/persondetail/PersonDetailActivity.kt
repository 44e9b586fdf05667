/*
 * Hosts the person detail screen by placing a single PersonDetailFragment and forwarding title,
 * back, permission and content-view requests to it. The person SQL id comes from the launching
 * intent and feeds both the DI module and the fragment. In onResume, an activity or note id
 * carried in the intent opens the matching screen once, and the id is then reset to -1 in the
 * intent. The companion builders ask a Router to navigate with PersonArgs when the context is
 * DIAware, a Router resolves and the person-details flag is on. Otherwise they build or start an
 * intent for this activity with extras.
 */
package com.jalvolor.ui.activities.persondetail

import analytics.Analytics
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.FragmentTransaction
import args.PersonArgs
import base.BaseActivity
import com.jalvolor.analytics.event.LaunchStats
import com.jalvolor.analytics.event.Source
import com.jalvolor.analytics.event.contacts.ContactDetailsOpened
import com.jalvolor.common.analytic.FirebasePerformanceTracker
import com.jalvolor.data.repository.local.datasource.sqlite.PersonDataSource
import com.jalvolor.di.screen.ScreenDiModule
import com.jalvolor.models.PersonEntityId
import com.jalvolor.ui.activities.activitydetailmvvm.ActivityDetailLauncher
import com.jalvolor.ui.activities.note.NoteUpdateActivity
import contract.PersonDetailView
import featureflag.FeatureFlags
import note.NoteOpenContext
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.direct
import org.kodein.di.instance
import org.kodein.di.on
import router.Router
import session.Session
import toolbar.ToolbarHost

class PersonDetailActivity : BaseActivity(), PersonDetailView, ToolbarHost {

    /**
     * Found by tag after a recreation or created in onCreate; it is null before that, so
     * forwarding calls go through safe calls.
     */
    private var contentFragment: PersonDetailFragment? = null

    /**
     * Lazy, so the intent is read once; it is -1 when the PERSON_SQL_ID extra is absent.
     */
    private val personSqlId: Long by lazy {
        intent.getLongExtra(PERSON_SQL_ID, -1L)
    }

    /**
     * A getter rather than lazy, so every access re-reads the intent and onResume sees the -1
     * written back after a pending id is consumed.
     */
    private val activitySqlId: Long
        get() = intent.getLongExtra(ACTIVITY_SQL_ID, -1L)

    /**
     * Re-read on each access for the same reason as activitySqlId.
     */
    private val noteSqlId: Long
        get() = intent.getLongExtra(NOTE_SQL_ID, -1L)

    /**
     * Null when the extra is absent; when present it is tracked as ContactDetailsOpened, but only
     * on a fresh fragment creation.
     */
    private val missedCallContext: String? by lazy {
        intent.getStringExtra(EXTRA_MISSED_CALL_CONTEXT)
    }

    /**
     * Resolved through Kodein on first use; its trace starts only when no restored fragment was
     * found.
     */
    private val performanceTracker: FirebasePerformanceTracker by instance<FirebasePerformanceTracker>()

    /**
     * Only the presence of the key is checked; the value stored under it is never read.
     */
    private fun trackMissedCallLaunch(savedInstanceState: Bundle?) {
        if (savedInstanceState != null && savedInstanceState.containsKey(ARG_LAUNCH_FROM_MISSED_CALL)) {
            Analytics.track(
                LaunchStats(
                    LaunchStats.LaunchMethodType.MissedCallNotification,
                    true,
                    this
                )
            )
        }
    }

    /**
     * Reading personSqlId here forces the lazy property, so the module is built from the launching
     * intent's PERSON_SQL_ID.
     */
    override fun diModule(): DI.b_2.() -> Unit = ScreenDiModule(personSqlId)

    override fun setToolbar(toolbar: Toolbar) {
        setupToolbar(toolbar)
    }

    override fun showProgress(): Unit = super.showProgressIndicator()

    override fun hideProgress(): Unit = super.hideProgressIndicator()

    /**
     * The title argument is ignored; the fragment refreshes its own title, and the empty let makes
     * the result Unit.
     */
    override fun updateTitle(title: String?) = contentFragment?.refreshTitle().let { }

    /**
     * Falls back to the base activity's content view while no fragment exists or the fragment has
     * no view yet.
     */
    override fun contentView(): View? = contentFragment?.view ?: super.contentView()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // search for fragment
        contentFragment =
            supportFragmentManager.findFragmentByTag(PersonDetailFragment::class.java.simpleName) as PersonDetailFragment?
        if (contentFragment == null) {
            // Only runs when no fragment was restored, so a configuration change neither restarts
            // the trace nor tracks the missed-call context again.
            performanceTracker.startTrace()
            missedCallContext?.let { Analytics.track(ContactDetailsOpened(it)) }
            contentFragment = PersonDetailFragment.newInstance(personSqlId)
            // Passes android.R.id.content, the fragment and the class-name tag that the lookup
            // above searches for.
            supportFragmentManager.beginTransaction().disallowAddToBackStack()
                .t(
                    android.R.id.content,
                    contentFragment!!,
                    PersonDetailFragment::class.java.simpleName
                )
                .y(FragmentTransaction.TRANSIT_NONE).j()
        }
        // Receives intent.extras, not savedInstanceState, so the check runs on every onCreate,
        // recreations included, while the launching intent carries ARG_LAUNCH_FROM_MISSED_CALL.
        trackMissedCallLaunch(intent.extras)
    }

    override fun onResume() {
        super.onResume()
        // The activity id wins: if both ids are set, this resume opens only the activity detail,
        // and the note opens on the next resume because its extra is still set.
        if (activitySqlId != -1L) {
            // Copied before the reset, because the getter would read -1 once the extra is
            // overwritten.
            val pendingActivitySqlId = activitySqlId
            // NB! Reset field to default, to prevent calling this after every onResume()
            intent.putExtra(ACTIVITY_SQL_ID, DEFAULT_ACTIVITY_AND_NOTE_SQL_ID)
            ActivityDetailLauncher.start(this, pendingActivitySqlId, "fcm notification")
        } else if (noteSqlId != -1L) {
            val pendingNoteSqlId = noteSqlId
            // NB! Reset field to default, to prevent calling this after every onResume()
            intent.putExtra(NOTE_SQL_ID, DEFAULT_ACTIVITY_AND_NOTE_SQL_ID)
            val openNoteContext = NoteOpenContext(Source.PUSH_NOTIFICATION)
            NoteUpdateActivity.start(this, pendingNoteSqlId, "person detail", openNoteContext)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar home button finishes this screen instead of navigating to a parent screen.
        return if (item.itemId == android.R.id.home) {
            finish()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    override fun onBackPressed() {
        // The fragment handles back first; default handling runs only when it returns false or no
        // fragment exists.
        if (contentFragment?.handleBackPressed() == true) {
            return
        }
        super.onBackPressed()
    }

    public override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        intent: Intent?
    ) {
        // Request code 0 with result code 2 closes this screen; every other combination goes to
        // the base class.
        if (requestCode == 0 && resultCode == 2) {
            finish()
        } else {
            super.onActivityResult(requestCode, resultCode, intent)
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>, grantResults: IntArray
    ) {
        // Permission results go only to the fragment; super is not called.
        contentFragment?.onRequestPermissionsResult(
            requestCode,
            permissions,
            grantResults
        )
    }

    companion object LAUNCHER {

        private const val PERSON_SQL_ID = "com.jalvolor.PERSON_SQL_ID"
        private const val ACTIVITY_SQL_ID = "com.jalvolor.ACTIVITY_SQL_ID"
        private const val NOTE_SQL_ID = "com.jalvolor.NOTE_SQL_ID"
        const val ARG_LAUNCH_FROM_MISSED_CALL = "launch_from_missed_call_notification"
        private const val EXTRA_FROM_MENTIONS_PUSH_NOTIFICATION = "EXTRA_FROM_MENTIONS_PUSH_NOTIFICATION"
        /**
         * Equals the -1 default that the getters return, so once it is written back the onResume
         * branches are not taken again.
         */
        private const val DEFAULT_ACTIVITY_AND_NOTE_SQL_ID = -1L
        private const val EXTRA_MISSED_CALL_CONTEXT = "extra_missed_call_context"

        /**
         * The direct-intent path tracks ContactDetailsOpened as the intent is built; the router
         * path tracks nothing here.
         */
        fun createIntent(context: Context, personSqlId: Long, openedFromContext: String): Intent {
            val activityRouter = (context as? DIAware)?.direct?.on(context as Activity)?.instance<Router>()
            val featureFlags = (context as? DIAware)?.direct?.instance<FeatureFlags>()
            // Both conditions must hold; a missing router, or a flag that is off or cannot be
            // resolved, falls through to the direct intent.
            return if (activityRouter != null && featureFlags?.isEnabled("android_enable_person_details_mvvm") == true) {
                return activityRouter.createIntent(
                    PersonArgs(
                        personSqlId = personSqlId,
                        openedFromContext = openedFromContext,
                        noteSqlId = null,
                        activitySqlId = null
                    )
                )
            } else {
                Analytics.track(ContactDetailsOpened(openedFromContext))
                Intent(context, PersonDetailActivity::class.java).also {
                    it.putExtra(PERSON_SQL_ID, personSqlId)
                }
            }
        }

        @JvmStatic
        fun createIntentForPerson(context: Context, personId: PersonEntityId, session: Session): Intent? {
            // A Sql-typed id is used as is; any other type is looked up as a remote id in the
            // session's database.
            val personSqlId = if (personId.idType() == PersonEntityId.IdType.Sql) {
                personId.id()
            } else {
                PersonDataSource(session.database()).findByRemoteId(personId.id())?.sqlIdOrNull ?: return null
            }
            val activityRouter = (context as? DIAware)?.direct?.on(context as Activity)?.instance<Router>()
            val featureFlags = (context as? DIAware)?.direct?.instance<FeatureFlags>()
            return if (activityRouter != null && featureFlags?.isEnabled("android_enable_person_details_mvvm") == true) {
                // Passes an empty openedFromContext and, unlike createIntent, tracks no analytics
                // event on either path.
                return activityRouter.createIntent(
                    PersonArgs(
                        personSqlId = personSqlId,
                        openedFromContext = "",
                        noteSqlId = null,
                        activitySqlId = null
                    )
                )
            } else {
                Intent(context, PersonDetailActivity::class.java).also {
                    it.putExtra(PERSON_SQL_ID, personSqlId)
                }
            }
        }

        /**
         * Unlike the two builders, this starts the screen itself, through the router or through
         * context.startActivity.
         */
        fun startPersonDetail(
            context: Context,
            personSqlId: Long,
            openedFromContext: String,
            activitySqlId: Long?,
            noteSqlId: Long?,
            fromMentionsPushNotification: Boolean = false
        ) {
            val activityRouter = (context as? DIAware)?.direct?.on(context as Activity)?.instance<Router>()
            val featureFlags = (context as? DIAware)?.direct?.instance<FeatureFlags>()
            if (activityRouter != null && featureFlags?.isEnabled("android_enable_person_details_mvvm") == true) {
                // Only this launcher passes note, activity and mention-push values into
                // PersonArgs; the builders pass null for both ids.
                activityRouter.navigate(
                    PersonArgs(
                        personSqlId = personSqlId,
                        openedFromContext = openedFromContext,
                        noteSqlId = noteSqlId,
                        activitySqlId = activitySqlId,
                        fromMentionsPushNotification = fromMentionsPushNotification
                    )
                )
            } else {
                Analytics.track(ContactDetailsOpened(openedFromContext))
                val intent = Intent(context, PersonDetailActivity::class.java)
                intent.putExtra(PERSON_SQL_ID, personSqlId)

                // A null id adds no extra, so the getter reads -1 and onResume opens nothing for
                // it.
                activitySqlId?.let {
                    intent.putExtra(ACTIVITY_SQL_ID, it)
                }
                noteSqlId?.let {
                    intent.putExtra(NOTE_SQL_ID, it)
                }
                // Added only when true, so an absent extra stands for false.
                if (fromMentionsPushNotification) {
                    intent.putExtra(EXTRA_FROM_MENTIONS_PUSH_NOTIFICATION, true)
                }
                context.startActivity(intent)
            }
        }
    }
}
