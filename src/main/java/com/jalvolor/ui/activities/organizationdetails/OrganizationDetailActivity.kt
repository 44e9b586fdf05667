/*
 * Shows one organization's details by hosting a single detail fragment, and passes toolbar,
 * progress, title, back and permission events to it. Intent extras carry the organization's local
 * id plus optional activity or note ids, and onResume opens those ids once on top of this screen.
 * The companion builders first try an injected launcher for the MVVM screen when its flag is on.
 * Otherwise they build an intent for this activity.
 */
package com.jalvolor.ui.activities.organizationdetails

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.Toolbar
import args.OrganizationArgs
import base.BaseActivity
import com.jalvolor.JalvolorApp
import com.jalvolor.analytics.event.Source
import com.jalvolor.analytics.event.contacts.OrganizationDetailsOpened
import com.jalvolor.di.screen.ScreenModules
import com.jalvolor.models.ModelId
import com.jalvolor.ui.activities.activitydetailmvvm.ActivityDetailLauncher
import com.jalvolor.ui.activities.note.NoteUpdateActivity
import detailhost.DetailHost
import featureflags.FeatureFlags
import fragmentutils.FragmentTransactions
import launchers.OrganizationDetailsLauncher
import notetracking.NoteTrackingData
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.direct
import org.kodein.di.instance
import org.kodein.di.instanceOrNull
import org.kodein.di.on
import performance.AnalyticsTracker
import session.Session
import toolbarhost.ToolbarHost
import tracking.Analytics

class OrganizationDetailActivity : BaseActivity(), DetailHost, ToolbarHost {

	/**
	 * Read once on first use and fixed for the activity's life. It is -1 when the extra is
	 * missing.
	 */
	private val orgSqlId by lazy { intent.getLongExtra("com.jalvolor.ORGANIZATION_SQL_ID", -1) }
	/**
	 * Unlike orgSqlId, these getters read the intent on every access, so they see the -1 written
	 * back in onResume.
	 */
	private val activitySqlId: Long
		get() = intent.getLongExtra("com.jalvolor.ACTIVITY_SQL_ID", -1)
	private val noteSqlId: Long
		get() = intent.getLongExtra("com.jalvolor.NOTE_SQL_ID", -1)

	private val performanceTracker by instance<AnalyticsTracker>()

	private var detailFragment: OrganizationDetailFragment? = null

	override fun provideScreenModule(): Function1<DI.b_2, Unit> {
		return ScreenModules.organizationDetails(orgSqlId)
	}

	override fun onToolbarReady(toolbar: Toolbar) {
		setupToolbar(toolbar)
	}

	override fun onShowProgress() {
		showProgress()
	}

	override fun onTitleChanged(title: String?) {
		// The passed title is not used; the fragment refreshes its own title.
		detailFragment?.updateTitle()
	}

	override fun messageAnchorView(): View {
		return detailFragment?.view ?: super.messageAnchorView()
	}

	override fun onHideProgress() {
		hideProgress()
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		// Looks for an existing fragment under its class's simple name. Only when none is found is
		// the trace started and a new fragment added to the content container.
		detailFragment = supportFragmentManager.findFragmentByTag(OrganizationDetailFragment::class.java.simpleName) as OrganizationDetailFragment?
		if (detailFragment == null) {
			performanceTracker.startOrganizationDetailTrace()

			detailFragment = OrganizationDetailFragment.newInstance(orgSqlId)
			FragmentTransactions.addFragment(this, android.R.id.content, detailFragment!!)
		}
	}

	override fun onResume() {
		super.onResume()

		// An activity or note passed with the intent is opened once, then cleared
		if (activitySqlId != -1L) {
			// Copied first because the getter reads the intent and the next line overwrites that
			// extra. If both ids are set, the activity opens on this resume and the note opens on
			// the next resume.
			val tmpSqlId = activitySqlId
			intent.putExtra("com.jalvolor.ACTIVITY_SQL_ID", -1L)
			ActivityDetailLauncher.openActivityDetail(this, tmpSqlId, "fcm notification")
		} else if (noteSqlId != -1L) {
			val tmpSqlId = noteSqlId
			intent.putExtra("com.jalvolor.NOTE_SQL_ID", -1L)
			NoteUpdateActivity.start(
				context = this,
				noteSqlId = tmpSqlId,
				relatedItemType = "organization",
				personCreationTrackingData = NoteTrackingData(Source.PUSH_NOTIFICATION)
			)
		}
	}

	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		// Request code 0 with result code 2 closes this screen without passing the result on.
		if (requestCode == 0 && resultCode == 2) {
			finish()
		} else {
			super.onActivityResult(requestCode, resultCode, data)
		}
	}

	override fun onBackPressed() {
		// The fragment gets the first chance to handle back. A true result means it consumed the
		// event.
		if (detailFragment != null && detailFragment!!.handleBackPress()) {
			return
		}

		super.onBackPressed()
	}

	override fun onOptionsItemSelected(item: MenuItem): Boolean {
		if (item.itemId == android.R.id.home) {
			finish()
			return true
		}
		return super.onOptionsItemSelected(item)
	}

	override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
		// Permission results go only to the detail fragment.
		detailFragment?.onRequestPermissionsResult(requestCode, permissions, grantResults)
	}

	companion object {

		@JvmStatic
		fun createIntentForOrganization(context: Context, orgId: ModelId, session: Session): Intent? {
			var orgSqlId: Long? = null

			// A Sql id is used directly. Any other id is looked up by remote id in the
			// organizations repository, and null is returned when no local row matches.
			if (orgId.type == ModelId.Type.Sql) {
				orgSqlId = orgId.value
			} else {
				val entityReference = session.repositories.organizations.findByRemoteId(orgId.value)
				if (entityReference != null) {
					orgSqlId = entityReference.sqlId
				}
				if (orgSqlId == null) {
					return null
				}
			}

			// Both lookups give null when the context is not DIAware or nothing is bound, which
			// leads to the plain intent below. This builder passes an empty opened-from context
			// and tracks no analytics on either path.
			val organizationDetailsLauncher = (context as? DIAware)?.direct?.on(context as Activity)?.instanceOrNull<OrganizationDetailsLauncher>()
			val featureFlags = (context as? DIAware)?.direct?.instanceOrNull<FeatureFlags>()
			// The MVVM organization details screen is used when its feature flag is on
			if (organizationDetailsLauncher != null && featureFlags != null && featureFlags.isEnabled("android_enable_organization_details_mvvm")) {
				return organizationDetailsLauncher.createIntent(
					OrganizationArgs(
						orgSqlId = orgSqlId,
						openedFromContext = "",
						noteSqlIdToOpen = null,
						activitySqlIdToOpen = null
					)
				)
			}

			// The fallback intent carries only the organization id, so onResume finds no activity
			// or note to open.
			val intent = Intent(context, OrganizationDetailActivity::class.java)
			intent.putExtra("com.jalvolor.ORGANIZATION_SQL_ID", orgSqlId)

			return intent
		}

		fun start(
			context: Context,
			orgSqlId: Long,
			openedFromContext: String,
			activitySqlIdToOpen: Long?,
			noteSqlIdToOpen: Long?,
			fromMentionsPushNotification: Boolean = false
		) {

			// Uses the same launcher and flag check as createIntentForOrganization. The MVVM path
			// receives every argument, including fromMentionsPushNotification, and skips the
			// session check and analytics below.
			val organizationDetailsLauncher = (context as? DIAware)?.direct?.on(context as Activity)?.instanceOrNull<OrganizationDetailsLauncher>()
			val featureFlags = (context as? DIAware)?.direct?.instanceOrNull<FeatureFlags>()
			if (organizationDetailsLauncher != null && featureFlags != null && featureFlags.isEnabled("android_enable_organization_details_mvvm")) {
				organizationDetailsLauncher.start(
					OrganizationArgs(
						orgSqlId,
						openedFromContext,
						noteSqlIdToOpen,
						activitySqlIdToOpen,
						fromMentionsPushNotification
					)
				)
				return
			}

			// Without a valid active session, nothing is started.
			if (!JalvolorApp.getActiveSession().isValid()) {
				return
			}

			Analytics.track(OrganizationDetailsOpened(openedFromContext))
			val intent = Intent(context, OrganizationDetailActivity::class.java)
			intent.putExtra("com.jalvolor.ORGANIZATION_SQL_ID", orgSqlId)
			// Optional ids are added only when given. Absent extras read back as -1, which
			// onResume treats as nothing to open.
			if (activitySqlIdToOpen != null) {
				intent.putExtra("com.jalvolor.ACTIVITY_SQL_ID", activitySqlIdToOpen)
			}
			if (noteSqlIdToOpen != null) {
				intent.putExtra("com.jalvolor.NOTE_SQL_ID", noteSqlIdToOpen)
			}
			if (fromMentionsPushNotification) {
				intent.putExtra("EXTRA_FROM_MENTIONS_PUSH_NOTIFICATION", true)
			}
			context.startActivity(intent)
		}

		/**
		 * Never returns null. It gives the MVVM intent when the launcher and flag allow it, and
		 * otherwise an intent for this activity after tracking the open event.
		 */
		fun createIntent(context: Context, orgSqlId: Long, openedFromContext: String): Intent {
			val organizationDetailsLauncher = (context as? DIAware)?.direct?.on(context as Activity)?.instanceOrNull<OrganizationDetailsLauncher>()
			val featureFlags = (context as? DIAware)?.direct?.instanceOrNull<FeatureFlags>()
			if (organizationDetailsLauncher != null && featureFlags != null && featureFlags.isEnabled("android_enable_organization_details_mvvm")) {
				return organizationDetailsLauncher.createIntent(
					OrganizationArgs(
						orgSqlId = orgSqlId,
						openedFromContext = openedFromContext,
						noteSqlIdToOpen = null,
						activitySqlIdToOpen = null
					)
				)
			}

			Analytics.track(OrganizationDetailsOpened(openedFromContext))
			val intent = Intent(context, OrganizationDetailActivity::class.java)
			intent.putExtra("com.jalvolor.ORGANIZATION_SQL_ID", orgSqlId)

			return intent
		}
	}
}
