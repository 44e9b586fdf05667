/*
 * Hosts the person edit screen: `launch` packs `PersonEditArgs` into an intent extra, and
 * `onCreate` reads it lazily to add a `PersonEditFragment`, tagged with its simple class name,
 * only when no fragment with that tag already exists. The custom field callbacks act on a field's
 * value by its type: they open a map, open organization or person fields through the presenter, or
 * show a call dialog. `onActivityResult` finds the fragment by the same tag and either forwards
 * the result to it or writes returned values into the presenter's current field first. The
 * presenter is a lazily created view model whose lookup depends on the DI setup in `configureDi`.
 */
package com.jalvolor.person.presentation.edit

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import androidx.core.app.ActivityCompat
import com.jalvolor.base.presentation.core.BaseAuthedActivity
import com.jalvolor.base.presentation.core.BaseAuthedFragment
import com.jalvolor.base.presentation.utils.CallUtils
import com.jalvolor.common.util.ClipboardUtils
import com.jalvolor.models.PersonDuplicate
import app.customfield2.CustomField
import app.customfield2.CustomFieldType
import customfieldactions.CustomFieldClickListener as CustomFieldListener
import di.CustomFieldModule
import duplicates.DuplicateDialogUIProvider
import app.ui.picker.ItemPickerDialog
import app.ui.picker.ItemSelectionListener
import analytics3.AnalyticsScreen
import analytics3.CrashReporter
import app.config.CustomFieldsNavigator
import org.kodein.di.DI
import org.kodein.di.instance
import resources.R
import router.args.ContactMethod
import router.args.CustomFieldResultsArgs
import router.args.PersonEditArgs
import router.args.ShowCallAndMessageData
import ui.hideKeyboard

class PersonEditActivity : BaseAuthedActivity(), CustomFieldListener {

    companion object {
        /**
         * Adds `CustomFieldModule` to the activity's DI builder; the instance override of
         * `configureDi` delegates here, so `callUtils` and `duplicateDialogUIProvider` can be
         * resolved from these bindings.
         */
        private fun configureDi(builder: DI.Builder) {
            builder.import(CustomFieldModule.getModule())
        }

        /**
         * @param prefilledName name to prefill for the new person
         */
        @JvmStatic
        fun launch(
            activity: Activity,
            openedFromContext: String,
            prefilledName: String? = null,
            linkedOrganizationLocalId: Long? = null,
            requestCode: Int? = null,
        ) {
            // `openedFromContext` is later logged by `onCreate`, and the whole object is passed to
            // `PersonEditFragment.newInstance`.
            val activityArgs = PersonEditArgs(
                linkedOrganizationLocalId = linkedOrganizationLocalId,
                prefilledName = prefilledName,
                openedFromContext = openedFromContext,
            )

            val intent = Intent(activity, PersonEditActivity::class.java).apply {
                // This key must match the one read back in `args`.
                putExtra("PERSON_EDIT_ARGS", activityArgs)
            }

            // With a request code the caller gets an `onActivityResult` callback; without one the
            // screen is started with no result expected.
            if (requestCode != null) {
                ActivityCompat.startActivityForResult(activity, intent, requestCode, null)
            } else {
                activity.startActivity(intent)
            }
        }
    }

    /**
     * Set in `onCreate`, either to the fragment the fragment manager restored or to a newly
     * created one.
     */
    private var fragment: PersonEditFragment? = null

    /**
     * Holds the last dialog shown, so `dismissDuplicateDialog` can close it; it is null until the
     * first `showDuplicateDialog`.
     */
    private var duplicateDialog: ItemPickerDialog? = null

    /**
     * `ViewModelInitializer` runs only on the first read of `presenter`, so the DI lookup is
     * deferred until then.
     */
    private val presenterLazy = lazy(ViewModelInitializer(this))

    val presenter: CustomFieldsNavigator
        get() = presenterLazy.value as CustomFieldsNavigator

    private val callUtils: CallUtils by instance()

    private val duplicateDialogUIProvider: DuplicateDialogUIProvider by instance()

    /**
     * Null when the extra is missing or is not a `PersonEditArgs`; API 33 and later use the typed
     * getter, older versions use the deprecated one with a safe cast.
     */
    private val args: PersonEditArgs? by lazy {
        if (Build.VERSION.SDK_INT >= 33) {
            intent.getParcelableExtra("PERSON_EDIT_ARGS", PersonEditArgs::class.java)
        } else {
            @Suppress("DEPRECATION")
            intent.getParcelableExtra<Parcelable>("PERSON_EDIT_ARGS") as? PersonEditArgs
        }
    }

    /**
     * Forwards the action to the last visible fragment, but only if it implements
     * `ToolbarActionListener`; otherwise nothing happens.
     */
    override fun finishActivity() {
        supportFragmentManager.fragments.lastOrNull { it.isVisible }?.let {
            if (it is BaseAuthedFragment.ToolbarActionListener) {
                it.onAction()
            }
        }
    }

    /**
     * Each branch runs only when the field has a value. `ORGANIZATION` and `PERSON` expect a
     * numeric string, because `toLong` throws `NumberFormatException` on anything else.
     */
    override fun onFieldCleared(customField: CustomField) {
        when (customField.fieldType) {
            CustomFieldType.ADDRESS -> {
                customField.value?.let {
                    val mapIntent = Intent(Intent.ACTION_VIEW, ClipboardUtils.getMapUriForAddress(it))
                    startActivity(mapIntent)
                }
            }
            CustomFieldType.ORGANIZATION -> {
                customField.value?.let { it ->
                    presenter.openOrganizationCustomFieldsFromActivity(
                        this,
                        "person edit", it.toLong(),
                        composeNavigator,
                    )
                }
            }
            CustomFieldType.PERSON -> {
                customField.value?.let { it ->
                    presenter.openPersonCustomFieldsFromActivity(
                        this,
                        "person edit", it.toLong(),
                        composeNavigator,
                    )
                }
            }
            // Offers to call the stored number, using the field's name as the label.
            CustomFieldType.PHONE -> {
                customField.value?.let { phoneNumber ->
                    callUtils.showCallAndMessage(
                        parentActivity = this,
                        fragmentManager = this.supportFragmentManager,
                        data =
                        ShowCallAndMessageData(
                            direction = ContactMethod.CALL,
                            number = phoneNumber,
                            label = customField.name,
                        ),
                    )
                }
            }
            else -> CrashReporter.logError(RuntimeException("Unrecognized custom field type: ${customField.fieldType}"))
        }
    }

    /**
     * Opens the field through the router first, then passes the same field to the presenter.
     */
    override fun onFieldUpdated(customField: CustomField) {
        router.openCustomField(
            this,
            customField,
        )
        presenter.updateCustomField(customField)
    }

    override fun onValueCopied(value: String) {
        ClipboardUtils.copyTextToClipboard(value, this)
    }

    override fun configureDi(): DI.Builder.() -> Unit = { configureDi(this) }

    /**
     * Requests 9975, 11001 and 16003 are handled only with `RESULT_OK`, while result code 2
     * finishes the screen for any request; `super` is called in every case.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == RESULT_OK && requestCode == 9975) {
            // This tag must match the one used when the fragment was committed in `onCreate`.
            val fragment = supportFragmentManager.findFragmentByTag(PersonEditFragment::class.java.simpleName)

            val results = if (Build.VERSION.SDK_INT >= 33) {
                data?.getParcelableExtra("compose_activity_result", CustomFieldResultsArgs::class.java)
            } else {
                @Suppress("DEPRECATION")
                data?.getParcelableExtra<CustomFieldResultsArgs>("compose_activity_result")
            }

            results?.let {
                // When the presenter holds no current field, nothing happens. Otherwise that field
                // object is changed in place and handed on only if the tagged fragment is a
                // `PersonEditFragment`.
                val mappedCustomField = presenter.customFieldsState.value
                mappedCustomField?.let { customField ->
                    customField.value = it.value
                    customField.secondaryValue = it.secondaryValue
                    if (fragment is PersonEditFragment) {
                        fragment.selectCustomField(customField)
                    }
                }
            }
        } else if (resultCode == RESULT_OK && requestCode == 11001) {
            // Hides the keyboard, then passes the raw result on for the fragment to handle.
            hideKeyboard()
            val fragment = supportFragmentManager.findFragmentByTag(PersonEditFragment::class.java.simpleName)
            fragment?.onActivityResult(requestCode, resultCode, data)
        } else if (resultCode == RESULT_OK && requestCode == 16003) {
            hideKeyboard()
            val fragment = supportFragmentManager.findFragmentByTag(PersonEditFragment::class.java.simpleName)
            fragment?.onActivityResult(requestCode, resultCode, data)
        } else if (resultCode == 2) {
            // Custom result code 2 closes the editor
            finish()
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // After recreation the fragment manager restores the fragment under its tag, so it is
        // found here instead of being created again.
        fragment = supportFragmentManager.findFragmentByTag(PersonEditFragment::class.java.simpleName) as PersonEditFragment?

        val isFirstCreation = fragment == null

        // Logged on every `onCreate`, including recreations; when there are no args, an empty
        // string is sent as the context.
        getAnalyticsManager3().itemEvents.logVisitDetailsPageEvent(
            openedFromContext = args?.openedFromContext ?: "",
            entityName = "person",
            false,
        )
        if (isFirstCreation) {
            setContentView(R.layout.activity_person_edit)

            // Requires `args` to be present, because the transaction below dereferences `fragment`
            // with `!!`.
            fragment = args?.let {
                PersonEditFragment.newInstance(it)
            }

            // The fragment is placed in `android.R.id.content` under its class-name tag; a
            // transition of 0 is `FragmentTransaction.TRANSIT_NONE`.
            supportFragmentManager.beginTransaction()
                .disallowAddToBackStack()
                .replace(
                    android.R.id.content,
                    fragment!!,
                    PersonEditFragment::class.java.simpleName,
                )
                .setTransition(
                    0,
                )
                .commit()
        }
    }

    override fun onStart() {
        super.onStart()
        // Logged on every start, so returning to this screen from another activity logs the view
        // again.
        firebaseAnalyticsUtil.logScreenView(AnalyticsScreen.EDIT_PERSON_SCREEN.value)
    }

    fun dismissDuplicateDialog() {
        duplicateDialog?.dismiss()
    }

    /**
     * Takes the dialog from the provider on each call and replaces the stored reference; items are
     * set before the dialog is shown.
     */
    fun showDuplicateDialog(data: List<PersonDuplicate>, listener: ItemSelectionListener) {
        duplicateDialog = duplicateDialogUIProvider.dialog
        duplicateDialog?.showItems(data, listener)
        duplicateDialog?.show(this@PersonEditActivity.supportFragmentManager, "Duplicate dialog")
    }
}
