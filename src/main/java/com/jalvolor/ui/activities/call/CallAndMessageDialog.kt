/*
 * Shows a bottom sheet listing people to call or message, built from the arguments that the
 * companion's show method packs into a Bundle. Dependencies come from a DI container that extends
 * the closest parent container. On first layout, onCreateView expands the sheet and makes a
 * collapse dismiss the dialog. onViewCreated reads the arguments back, loads each Person on the io
 * context and installs a CallAndMessageSheet as the list adapter before sizing the sheet. The
 * sheet, binding and loadJob fields carry state between these callbacks, and onDestroyView cancels
 * any load still running.
 */
package com.jalvolor.ui.activities.call

import android.database.sqlite.SQLiteDatabase
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.jalvolor.JalvolorApp
import com.jalvolor.base.business.data.session.SessionTools
import com.jalvolor.base.presentation.utils.CallUtils
import com.jalvolor.base.presentation.view.common.DialogType
import com.jalvolor.datasource.local.PersonLocalDatasource
import com.jalvolor.sharedpreferences.main.SessionPrefs
import com.jalvolor.sharedpreferences.main.SharedSessionPrefs
import com.jalvolor.utils.coroutines.CoroutineContextProvider
import databinding.CallAndMessageBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import models.Person
import org.kodein.di.Copy
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.android.x.closestDI
import org.kodein.di.instance
import theme.R

class CallAndMessageDialog : BottomSheetDialogFragment(), DIAware {

    companion object {
        private val TAG: String = CallAndMessageDialog::class.java.simpleName
        /**
         * Bundle keys shared by show, which writes them, and onViewCreated, which reads them back;
         * both sides must use the same constants.
         */
        private const val ARGUMENTS_CONTACTS_ID = "contacts_id"
        private const val ARGUMENTS_DIALOG_TYPE = "dialog_type"
        private const val ARGUMENTS_ACTIVITY_LOCAL_ID = "activityLocalId"
        private const val ARGUMENTS_DEAL_LOCAL_ID = "dealLocalId"
        private const val ARGUMENTS_DEAL_REMOTE_ID = "dealRemoteId"
        private const val ARGUMENTS_LEAD_LOCAL_ID = "leadLocalId"
        private const val ARGUMENTS_ORGANIZATION_LOCAL_ID = "organizationLocalId"
        private const val ARGUMENTS_ORGANIZATION_REMOTE_ID = "organizationRemoteId"

        fun getTag(): String {
            return TAG
        }

        fun show(
            fragmentManager: FragmentManager,
            contactsId: List<Long>?,
            dialogType: DialogType,
            context: String,
            ids: CallIds
        ) {
            // The "appContext" key is a literal here and must match the literal read in
            // onViewCreated.
            val arguments = Bundle()
            arguments.putString("appContext", context)
            arguments.putSerializable(ARGUMENTS_DIALOG_TYPE, dialogType)
            // A null list leaves the key absent, and onViewCreated then loads an empty contact
            // list.
            if (contactsId != null) {
                arguments.putLongArray(ARGUMENTS_CONTACTS_ID, contactsId.toLongArray())
            }
            // Each id is written only when non-null and is widened with toLong, so absent ids
            // leave no key in the Bundle.
            ids.activityLocalId?.let { arguments.putLong(ARGUMENTS_ACTIVITY_LOCAL_ID, it.toLong()) }
            ids.dealLocalId?.let { arguments.putLong(ARGUMENTS_DEAL_LOCAL_ID, it.toLong()) }
            ids.organizationLocalId?.let { arguments.putLong(ARGUMENTS_ORGANIZATION_LOCAL_ID, it.toLong()) }
            ids.dealRemoteId?.let { arguments.putLong(ARGUMENTS_DEAL_REMOTE_ID, it.toLong()) }
            ids.organizationRemoteId?.let { arguments.putLong(ARGUMENTS_ORGANIZATION_REMOTE_ID, it.toLong()) }
            ids.leadLocalId?.let { arguments.putLong(ARGUMENTS_LEAD_LOCAL_ID, it.toLong()) }

            val newFragment = CallAndMessageDialog()
            newFragment.arguments = arguments

            // Uses the same tag that getTag returns, so callers can look the dialog up in the
            // FragmentManager.
            newFragment.show(fragmentManager, getTag())
        }
    }

    /**
     * Resolved lazily from the hosting context, so it is only usable once the fragment is
     * attached.
     */
    private val parentDi by closestDI()
    /**
     * Extends the closest parent container without caching its instances. When the application
     * context is the JalvolorApp, its module is imported once and may override parent bindings.
     */
    override val di by DI.lazy(false) {
        // Copy.NonCached extends the parent bindings without copying its cached instances into
        // this container.
        extend(parentDi, copy = Copy.NonCached)
        // Also import the application's module when available
        context?.applicationContext.let {
            if (it is JalvolorApp) {
                importOnce(it.diModule, allowOverride = true)
            }
        }
    }

    // Properties resolved by DI
    val session: SessionTools by instance<SessionTools>()
    val sessionPrefs: SessionPrefs by instance<SessionPrefs>()
    val callUtils: CallUtils by instance<CallUtils>()
    val sharedSessionPrefs: SharedSessionPrefs by instance<SharedSessionPrefs>()

    private val database: SQLiteDatabase by instance<SQLiteDatabase>()
    val personDS by instance<PersonLocalDatasource>()
    val coroutineContextProvider: CoroutineContextProvider by instance<CoroutineContextProvider>()

    /**
     * Stays null until the contact load finishes in onViewCreated, so readers must null-check it.
     */
    var sheet: CallAndMessageSheet? = null
    private var binding: CallAndMessageBinding? = null
    /**
     * Holds the load coroutine so onDestroyView can cancel it; its scope is not tied to the
     * fragment lifecycle.
     */
    private var loadJob: Job? = null

    override fun getTheme(): Int = R.style.BottomSheetDialogTheme

    /**
     * Resolves the toolbar height and adjusts the sheet height when the dialog is shown.
     */
    private fun adjustSheetHeight(sessionTools: SessionTools) {
        val typedValue = TypedValue()

        // Stays 0 if the theme does not define actionBarSize.
        var actionBarHeight = 0

        if (activity?.theme?.resolveAttribute(
                android.R.attr.actionBarSize,
                typedValue,
                true
            ) == true
        ) {
            actionBarHeight =
                TypedValue.complexToDimensionPixelSize(
                    typedValue.data,
                    resources.displayMetrics
                )
        }

        arguments?.let {
            // A "toolbarHeight" argument, when present, overrides the height resolved from the
            // theme.
            if (it.containsKey("toolbarHeight")) {
                actionBarHeight = it.getInt("toolbarHeight")
            }
        }

        // Runs when the dialog is shown and replaces any earlier show listener on this dialog.
        dialog?.setOnShowListener {
            val bottomSheet =
                (it as BottomSheetDialog).findViewById<FrameLayout>(com.google.android.material.R.id.design_bottom_sheet)!!
            val layoutParams = bottomSheet.layoutParams
            val screenHeight = sessionTools.context.resources.displayMetrics.heightPixels
            // The bar height is subtracted only when the sheet would overlap it. With a 2000 px
            // screen and a 150 px bar, a 1500 px sheet stays at 1500 because 1500 < 1850. A 1900
            // px sheet becomes 1750.
            layoutParams.height = if (bottomSheet.height < screenHeight - actionBarHeight) {
                bottomSheet.height
            } else {
                bottomSheet.height - actionBarHeight
            }
            bottomSheet.layoutParams = layoutParams
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflated without a parent, and the dialog supplies the container.
        binding = CallAndMessageBinding.inflate(inflater)
        val root = binding?.root

        root?.viewTreeObserver?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Removing the listener first makes the setup below run only on the first layout
                // pass.
                root?.viewTreeObserver?.removeOnGlobalLayoutListener(this)

                (dialog as BottomSheetDialog).let {
                    // With peekHeight 0, the collapsed state means the user dragged the sheet
                    // fully down, and the callback then dismisses the dialog.
                    val behavior =
                        it.findViewById<FrameLayout>(com.google.android.material.R.id.design_bottom_sheet)!!
                            .let { frameLayout -> BottomSheetBehavior.from(frameLayout) }.apply {
                                this.state = BottomSheetBehavior.STATE_EXPANDED
                                this.peekHeight = 0
                            }
                    behavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                        override fun onStateChanged(bottomSheet: View, newState: Int) {
                            if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                                dismiss()
                            }
                        }

                        override fun onSlide(bottomSheet: View, slideOffset: Float) {}
                    })
                }
            }
        })

        return root
    }

    override fun onResume() {
        super.onResume()

        // Invokes onShow only if the sheet has already been built; before the load completes,
        // sheet is null and nothing runs.
        sheet?.onShow?.invoke()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val contactsId: LongArray? = this.arguments?.getLongArray(ARGUMENTS_CONTACTS_ID)
        // Falls back to CALL when the key is missing or holds a value of another type.
        val dialogType: DialogType =
            this.arguments?.getSerializable(ARGUMENTS_DIALOG_TYPE) as? DialogType ?: DialogType.CALL
        // Bundle.getLong returns 0 for a missing key, so an id not passed to show arrives as 0,
        // not null, whenever arguments exist.
        val activityLocalId = this.arguments?.getLong(ARGUMENTS_ACTIVITY_LOCAL_ID)
        val dealLocalId = this.arguments?.getLong(ARGUMENTS_DEAL_LOCAL_ID)
        val organizationLocalId = this.arguments?.getLong(ARGUMENTS_ORGANIZATION_LOCAL_ID)
        val leadLocalId = this.arguments?.getLong(ARGUMENTS_LEAD_LOCAL_ID)
        val dealRemoteId = this.arguments?.getLong(ARGUMENTS_DEAL_REMOTE_ID)
        val orgRemoteId = this.arguments?.getLong(ARGUMENTS_ORGANIZATION_REMOTE_ID)

        binding?.contacts?.layoutManager = LinearLayoutManager(this.context)
        // A missing "appContext" argument becomes an empty string.
        val appContext = this.arguments?.getString("appContext") ?: ""

        // Starts on the main context so that adapter and dialog changes happen on the UI thread,
        // while the database reads switch to io.
        loadJob = CoroutineScope(coroutineContextProvider.main).launch {
            val contacts = withContext(coroutineContextProvider.io) {
                // Null contact ids are treated as an empty array, which yields an empty list.
                loadContacts(contactsId ?: longArrayOf())
            }
            // Built only after the contacts have loaded. The DismissCallback lets the sheet close
            // this dialog, for example after an action is chosen.
            sheet = CallAndMessageSheet(
                context,
                sessionPrefs,
                activityLocalId,
                dealLocalId,
                organizationLocalId,
                leadLocalId,
                dealRemoteId,
                orgRemoteId,
                appContext,
                callUtils,
                sharedSessionPrefs.getCallPreference(),
                contacts,
                dialogType,
                object : DismissCallback {
                    override fun onDismiss() {
                        dismiss()
                    }
                }
            )
            // Attaching the adapter here is what fills the RecyclerView set up above with rows.
            binding?.contacts?.adapter = sheet

            // Called after the adapter is attached, so the show listener measures a sheet that
            // already holds its rows.
            adjustSheetHeight(session)
        }
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onDestroyView() {
        // Cancelling stops a pending load from writing to binding or sheet after the view is gone.
        // Clearing the field drops the reference to the finished job.
        loadJob?.cancel()
        loadJob = null
        super.onDestroyView()
    }

    private suspend fun loadContacts(ids: LongArray): List<Person> {
        // Ids with no stored person are dropped, order follows the input array, and a repeated id
        // yields a repeated Person. For example, ids [4, 9, 4] with no person 9 give [p4, p4].
        return ids.mapNotNull { personDS.getPerson(it) }
    }
}
