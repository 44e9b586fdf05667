/*
 * Hosts an OrganizationEditFragment and acts as its custom field click listener, turning field
 * actions into map, call, navigation and view model updates. The companion packs an
 * OrganizationEditArgs parcel under the "ORGANIZATION_EDIT_ARGS" extra, and the activity reads it
 * back lazily when onCreate builds the fragment. The fragment's simple class name is its tag, and
 * onCreate and onActivityResult use that tag to find it again. Results from started activities
 * come back here and are either applied to the view model's custom field state or passed on to
 * that fragment.
 */
package com.jalvolor.organization.presentation.edit

import analytics3.AnalyticsScreen
import analytics3.CrashReporter
import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.core.app.ActivityCompat
import androidx.lifecycle.ViewModelProvider
import router.args.ContactMethod
import router.args.CustomFieldResultsArgs
import router.args.OrganizationEditArgs
import router.args.ShowCallAndMessageData
import com.jalvolor.base.presentation.core.BaseAuthedActivity
import com.jalvolor.base.presentation.core.BaseAuthedFragment
import com.jalvolor.base.presentation.core.ViewModelFactory
import com.jalvolor.base.presentation.utils.CallUtils
import com.jalvolor.common.util.ClipboardUtils
import com.jalvolor.customfield.viewmodel.CustomFieldViewModel
import com.jalvolor.models.PersonDuplicate
import customfieldactions.CustomFieldClickListener as CustomFieldListener
import di.CustomFieldModule
import duplicates.DuplicateDialogUIProvider
import app.ui.picker.ItemPickerDialog
import app.ui.picker.ItemSelectionListener
import app.customfield2.CustomField
import app.customfield2.CustomFieldType
import app.config.CustomFieldsNavigator
import org.kodein.di.DI
import org.kodein.di.direct
import org.kodein.di.instance
import resources.R
import util.hideKeyboard

class OrganizationEditActivity : BaseAuthedActivity(), CustomFieldListener {

    /**
     * The extra key used in start must match the one readEditArgs reads.
     */
    companion object Launcher {
        @JvmStatic
        fun start(
            activity: Activity,
            openedFromContext: String,
            prefilledName: String? = null,
            linkedOrganizationLocalId: Long? = null,
            requestCode: Int? = null
        ) {
            val args = OrganizationEditArgs(
                linkedOrganizationLocalId,
                prefilledName,
                openedFromContext
            )

            val intent = Intent(activity, OrganizationEditActivity::class.java)
            intent.putExtra("ORGANIZATION_EDIT_ARGS", args)

            // With a request code the result returns to the caller's onActivityResult; without one
            // the screen is started with no result expected.
            if (requestCode != null) {
                ActivityCompat.startActivityForResult(activity, intent, requestCode, null)
            } else {
                activity.startActivity(intent)
            }
        }

        /**
         * Adds the custom field bindings to this activity's DI container; the configureDi override
         * below hands this to the base class as a builder lambda.
         */
        private fun configureDi(builder: DI.Builder) {
            builder.import(CustomFieldModule.module)
        }

        /**
         * Returns null when the intent has no args under that key.
         */
        private fun readEditArgs(organizationEditActivity: OrganizationEditActivity): OrganizationEditArgs? {
            return organizationEditActivity.intent
                .getParcelableExtra("ORGANIZATION_EDIT_ARGS")
        }
    }

    override fun configureDi(): DI.Builder.() -> Unit =
        { configureDi(this) }

    /**
     * The view model comes from the factory in the DI container and is exposed as a
     * CustomFieldsNavigator; being lazy, it is created on first use by a field callback or a
     * result.
     */
    val presenter: CustomFieldsNavigator by lazy {
        ViewModelProvider(
            this,
            di.direct.instance<ViewModelFactory>() as ViewModelProvider.Factory
        ).get(CustomFieldViewModel::class.java)
    }

    private val callUtils: CallUtils by instance()

    private val duplicateDialogProvider: DuplicateDialogUIProvider by instance()

    /**
     * Holds only the dialog from the latest showDuplicateDialog call.
     */
    private var duplicateDialog: ItemPickerDialog? = null

    /**
     * Lazy so the intent is read only after the activity has it.
     */
    private val organizationEditArgs: OrganizationEditArgs? by lazy { readEditArgs(this) }

    /**
     * Set in onCreate, either reused from the fragment manager after recreation or newly built.
     */
    private var editFragment: OrganizationEditFragment? = null

    /**
     * Does not finish directly; the last visible fragment that implements ToolbarActionListener
     * acts, and if there is none, nothing happens.
     */
    override fun finishActivity() {

        // The last visible fragment handles the action
        val fragment = supportFragmentManager.fragments
            .lastOrNull { it.isVisible }
        if (fragment is BaseAuthedFragment.ToolbarActionListener) {
            fragment.onAction()
        }
    }

    /**
     * Each handled type acts only when the field has a value, so a null value does nothing; an
     * unhandled type is reported to the crash reporter instead of throwing.
     */
    override fun onFieldCleared(customField: CustomField) {
        when (customField.fieldType) {
            CustomFieldType.ADDRESS -> {
                customField.value?.let {
                    val mapIntent = Intent(
                        Intent.ACTION_VIEW,
                        ClipboardUtils.getMapUriForAddress(it)
                    )
                    this@OrganizationEditActivity.startActivity(mapIntent)
                }
            }
            CustomFieldType.ORGANIZATION -> {
                customField.value?.let {
                    // The value is parsed with toLong as a model id, so a non-numeric value throws
                    // NumberFormatException here.
                    presenter.openOrganizationCustomFieldsFromActivity(
                        activity = this,
                        origin = "organization edit",
                        modelId = it.toLong(),
                        composeNavigator = composeNavigator
                    )
                }
            }
            CustomFieldType.PERSON -> {
                customField.value?.let {
                    presenter.openPersonCustomFieldsFromActivity(
                        activity = this,
                        origin = "organization edit",
                        modelId = it.toLong(),
                        composeNavigator = composeNavigator
                    )
                }
            }
            CustomFieldType.PHONE -> {
                customField.value?.let {
                    val fragmentManager = supportFragmentManager
                    // The field's name is used as the phone label in the call and message prompt.
                    callUtils.showCallAndMessage(
                        this,
                        fragmentManager,
                        ShowCallAndMessageData(
                            contactMethod = ContactMethod.CALL,
                            phoneNumber = it,
                            phoneLabel = customField.name
                        )
                    )
                }
            }
            else -> CrashReporter.logError(
                RuntimeException("Unrecognized custom field type: ${customField.fieldType}")
            )
        }
    }

    /**
     * Tracks the update before handing the field to the view model.
     */
    override fun onFieldUpdated(customField: CustomField) {
        router3.trackCustomFieldUpdated(this, customField)
        presenter.updateCustomField(customField)
    }

    override fun onValueCopied(value: String) {
        ClipboardUtils.copyTextToClipboard(value, this)
    }

    /**
     * Only RESULT_OK results are routed for the three known request codes, while result code 1122
     * finishes the screen whatever the request; super is always called last.
     */
    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        if (resultCode == Activity.RESULT_OK && requestCode == 9975) {
            val fragment = supportFragmentManager.findFragmentByTag(OrganizationEditFragment::class.java.simpleName)
            // API 33 added the typed getParcelableExtra overload; older versions use the
            // deprecated untyped one.
            val result = if (Build.VERSION.SDK_INT >= 33) {
                data?.getParcelableExtra("compose_activity_result", CustomFieldResultsArgs::class.java)
            } else {
                data?.getParcelableExtra<CustomFieldResultsArgs>("compose_activity_result")
            }

            if (result != null) {
                // The returned value and secondary value are written into the field currently held
                // in the view model state, and that same object is pushed to the fragment; if the
                // state is empty, nothing changes.
                presenter.customFieldsState.value
                    ?.apply {
                        value = result.value
                        secondaryValue = result.secondaryValue

                        (fragment as? OrganizationEditFragment)?.updateCustomField(this)
                    }
            }
        } else if (resultCode == Activity.RESULT_OK && requestCode == 11001) {
            val fragment = supportFragmentManager.findFragmentByTag(OrganizationEditFragment::class.java.simpleName)
            fragment?.onActivityResult(requestCode, resultCode, data)
        } else if (resultCode == Activity.RESULT_OK && requestCode == 16003) {
            // The keyboard is hidden before the fragment handles this result.
            hideKeyboard(this)
            val fragment = supportFragmentManager.findFragmentByTag(OrganizationEditFragment::class.java.simpleName)
            fragment?.onActivityResult(requestCode, resultCode, data)
        } else if (resultCode == 1122) {
            finish()
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        analyticsManager3.getItemEvents().trackItemArchived(organizationEditArgs?.openedFromContext ?: "", "organization", false)

        // After recreation the fragment manager has already restored the fragment under its tag,
        // so a new one is made and added only when none is found.
        editFragment =
            supportFragmentManager.findFragmentByTag(OrganizationEditFragment::class.java.simpleName) as OrganizationEditFragment?

        if (editFragment == null) {
            setContentView(R.layout.activity_container)

            editFragment = organizationEditArgs?.let {
                OrganizationEditFragment.newInstance(it)
            }
            // Replaces into android.R.id.content without the back stack, so back leaves the
            // activity instead of popping the fragment.
            supportFragmentManager
                .beginTransaction()
                .disallowAddToBackStack()
                .replace(
                    android.R.id.content,
                    editFragment!!,
                    OrganizationEditFragment::class.java.simpleName
                )
                .setTransition(0)
                .commit()
        }
    }

    override fun onStart() {
        super.onStart()

        // Logged on every start, so coming back from another activity counts as a new screen view.
        firebaseAnalyticsUtil.logScreenView(AnalyticsScreen.EDIT_ORGANIZATION_SCREEN.value)
    }

    fun dismissDuplicateDialog() {
        duplicateDialog?.dismiss()
    }

    /**
     * Each call gets a new dialog from the provider and overwrites the reference, so
     * dismissDuplicateDialog reaches only the dialog from the latest call.
     */
    fun showDuplicateDialog(data: List<PersonDuplicate>, listener: ItemSelectionListener) {
        duplicateDialog = duplicateDialogProvider.getDialog()
        duplicateDialog?.showItems(data, listener)
        duplicateDialog?.show(supportFragmentManager, "Duplicate dialog")
    }
}
