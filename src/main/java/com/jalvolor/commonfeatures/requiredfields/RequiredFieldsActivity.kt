/*
 * Hosts a Compose screen that gathers required fields and connects RequiredFieldsViewModel to
 * custom-field editing, place autocomplete and person, organization and currency pickers. The view
 * model's LiveData triggers picker launches and finishes the activity. Picker results come back
 * through onActivityResult, keyed by request code, or through the registered launcher for
 * currency, and are written back into the view model. The activity's DI module binds
 * RequiredFieldsViewModel with the parsed ActivityArgs, which also decide which fields a compose
 * selection updates.
 */
package com.jalvolor.commonfeatures.requiredfields

import navigation.ActivityArgs
import navigation.CurrencyArgs
import navigation.SelectionResult
import di.DiModuleProvider
import extensions.argumentsParser

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable

import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.ViewModelProvider

import com.jalvolor.base.presentation.core.BaseActivity
import com.jalvolor.base.presentation.core.BaseAuthedFragment
import com.jalvolor.base.presentation.core.ViewModelFactory
import com.jalvolor.base.presentation.currency.CurrencyActivity
import com.jalvolor.base.presentation.view.googleplaces.GooglePlacesPresenter
import com.jalvolor.base.presentation.view.googleplaces.util.GooglePlacesDiModule
import com.jalvolor.customfield.viewmodel.CustomFieldViewModel
import com.jalvolor.customfield.viewmodel.CustomFieldEditViewModel
import com.jalvolor.models.DealStatus
import com.jalvolor.util.LocaleHelper

import org.kodein.di.DI
import org.kodein.di.bind
import org.kodein.di.direct
import org.kodein.di.instance
import org.kodein.di.provider

class RequiredFieldsActivity : BaseActivity() {

    /**
     * The view models come from the activity's ViewModelProvider with the injected
     * ViewModelFactory, so each is created on first access and kept across configuration changes.
     */
    val requiredFieldsViewModel: RequiredFieldsViewModel by lazy {
        ViewModelProvider(this, di.direct.instance<ViewModelFactory>())
            .get(RequiredFieldsViewModel::class.java)
    }
    /**
     * Requested under the CustomFieldEditViewModel class but exposed through the
     * CustomFieldViewModel type.
     */
    val customFieldViewModel: CustomFieldViewModel by lazy {
        ViewModelProvider(this, di.direct.instance<ViewModelFactory>())
            .get(CustomFieldEditViewModel::class.java)
    }
    private val placesViewModel: GooglePlacesPresenter by lazy {
        ViewModelProvider(this, di.direct.instance<ViewModelFactory>())
            .get(GooglePlacesPresenter::class.java)
    }

    val localeHelper: LocaleHelper by instance()

    /**
     * Parsed on first use; it feeds the view model binding and the null checks in
     * handleComposeResult.
     */
    private val diScope: ActivityArgs by lazy { this.argumentsParser() }

    override val diModuleInitializerOverride: DI.Builder.() -> Unit = {
        import(diModule)
    }

    /**
     * Registered as a property initializer, before the activity starts; registerForActivityResult
     * throws if called after the lifecycle reaches STARTED.
     */
    private val activityResultLauncher =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            handleCurrencyResult(result)
        }

    /**
     * Null data or a missing CURRENCY_CODE leaves the view model unchanged; a missing
     * CURRENCY_TEXT becomes an empty string.
     */
    private fun handleCurrencyResult(result: ActivityResult) {
        val currencyCode = result.data?.getStringExtra("CURRENCY_CODE")
        if (currencyCode != null) {
            val currencyText = result.data?.getStringExtra("CURRENCY_TEXT") ?: ""
            requiredFieldsViewModel.setCurrency(currencyCode, currencyText)
        }
    }

    private val diModule = DI.Module(
        name = "RequiredFieldsModule",
    ) {
        import(GooglePlacesDiModule)
        import(DiModuleProvider)

        // A provider binding builds a new RequiredFieldsViewModel from di and diScope on each
        // retrieval, under the simple class name tag.
        bind<RequiredFieldsViewModel>(tag = RequiredFieldsViewModel::class.java.simpleName) with provider {
            RequiredFieldsViewModel(di, diScope)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed results are dropped before any request code is dispatched.
        if (resultCode != RESULT_OK) return

        when (requestCode) {
            9100,
            9101 -> {
                // Forwarded only if a fragment tagged CustomFieldBaseFragment is attached;
                // otherwise the result is ignored.
                supportFragmentManager.findFragmentByTag("CustomFieldBaseFragment")
                    ?.onActivityResult(requestCode, resultCode, data)
            }
            // Codes 1287, 1288 and 1289 match the ones onCreate passes to the navigator. A missing
            // extra or null data gives 0, which counts as no selection.
            1287 -> {
                val personId =
                    data?.getLongExtra("PERSON_SQL_ID", 0L) ?: 0L
                if (personId != 0L) requiredFieldsViewModel.setSelectedPersonById(personId)
            }
            1288 -> {
                val orgId =
                    data?.getLongExtra("ORG_SQL_ID", 0L) ?: 0L
                if (orgId != 0L) requiredFieldsViewModel.setSelectedOrgById(orgId)
            }
            // Reads the same ORG_SQL_ID extra as 1288 but stores it as the parent organization.
            1289 -> {
                val parentOrgId =
                    data?.getLongExtra("ORG_SQL_ID", 0L) ?: 0L
                if (parentOrgId != 0L) requiredFieldsViewModel.setParentOrg(parentOrgId)
            }
            11001 -> {
                handleComposeResult(data)
            }
        }
    }

    /**
     * Does nothing unless the extras hold a SelectionResult. Each of the three diScope checks runs
     * on its own, so one result can update the person, person-details and organization fields in
     * turn.
     */
    private fun handleComposeResult(data: Intent?) {
        val result =
            data?.extras?.getParcelable<Parcelable>("compose_activity_result")
        if (result is SelectionResult) {
            // Update original field value
            if (diScope.requiredPersonCustomField != null) {
                // In bulk mode all selected ids are joined with commas, so ids "4" and "9" become
                // "4,9"; otherwise only the single selected id is stored.
                if (requiredFieldsViewModel.isBulkUpdate()) {
                    val selectedField = requiredFieldsViewModel.getBulkUpdatePersonSelectedFields().value

                    selectedField?.let {
                        it.valuePicked = result.getSelectedEntityIds()
                            .joinToString(",") { id -> id }
                        requiredFieldsViewModel.setCustomFieldSelectedValue(it)
                    }
                } else {
                    val selectedField = requiredFieldsViewModel.getPersonCustomField().value

                    selectedField?.let {
                        it.valuePicked = result.getSelectedEntityId()
                        requiredFieldsViewModel.setCustomFieldSelectedValue(it)
                    }
                }
            }
            if (diScope.requiredPersonDetails != null) {
                if (requiredFieldsViewModel.isBulkUpdate()) {
                    val selectedField = requiredFieldsViewModel.getBulkUpdatePersonDetailsSelectedFields().value

                    selectedField?.let {
                        it.valuePicked = result.getSelectedEntityIds()
                            .joinToString(",") { id -> id }
                        requiredFieldsViewModel.setCustomFieldSelectedValue(it)
                    }
                } else {
                    val selectedField = requiredFieldsViewModel.getPersonDetailsCustomField().value

                    selectedField?.let {
                        it.valuePicked = result.getSelectedEntityId()
                        requiredFieldsViewModel.setCustomFieldSelectedValue(it)
                    }
                }
            }
            // The organization field always takes the comma-joined ids, whether or not the update
            // is bulk.
            if (diScope.requiredOrganizationCustomField != null) {
                val selectedField = requiredFieldsViewModel.getOrgCustomField().value

                selectedField?.let {
                    it.valuePicked = result.getSelectedEntityIds()
                        .joinToString(",") { id -> id }
                    requiredFieldsViewModel.setCustomFieldSelectedValue(it)
                }
            }
        }
    }

    override fun onBackPressed() {
        // The last visible fragment in the list gets the first chance to handle back if it
        // implements BackPressHandler.
        val visibleFragment =
            supportFragmentManager.fragments.findLast { it.isVisible }
        val backPressHandler = visibleFragment as? BaseAuthedFragment.BackPressHandler
        if (backPressHandler != null) {
            backPressHandler.onBackPressed()
            return
        }

        // With screens on the stack, back steps to the previous one; with none, the stage dialog
        // dismissed flag is set to true instead of calling super.
        if (requiredFieldsViewModel.getScreenState().hasScreens()) {
            requiredFieldsViewModel.onBackScreen(true)
        } else {
            requiredFieldsViewModel.getStageDialogDismissed().value = true
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContent {
            // onNavigateToEntity navigates first and then gives the chosen field to
            // customFieldViewModel.
            RequiredFieldScreen(
                viewModel = requiredFieldsViewModel,
                placesViewModel = placesViewModel,
                diModule = diModuleOf(),
                localeHelper = localeHelper,
                onNavigateToEntity = { customField ->
                    navigator.navigate(this)
                    customFieldViewModel.setCustomField(customField)
                }
            )
        }

        requiredFieldsViewModel.getAutoCompletedData().observe(this) {
            placesViewModel.setAutoCompletedData(it)
        }

        // The place is copied into the location field only when that field already has a value; a
        // null place clears the address, coordinates and place id.
        placesViewModel.getPlacesAutoComplete().observe(this) { place ->
            requiredFieldsViewModel.getLocationFieldValue().value?.copy(
                valueText = place?.address,
                locationLat = place?.latLng?.latitude,
                locationLong = place?.latLng?.longitude,
                placeId = place?.id
            )?.let { requiredFieldsViewModel.getLocationFieldValue().value = it }
        }

        // updateMainCustomFieldToCatchChanges runs on every emission, even when the changed field
        // is null.
        customFieldViewModel.isCustomFieldChanged().observe(this) { customField ->
            customField?.let {
                requiredFieldsViewModel.setCustomFieldSelectedValue(it)
            }
            requiredFieldsViewModel.updateMainCustomFieldToCatchChanges()
        }

        // Refreshes data only when a group is selected and that group has an id.
        customFieldViewModel.isGroupNameChanged().observe(this) {
            requiredFieldsViewModel.getSelectedGroup().value?.let { group ->
                group.id?.let { id ->
                    customFieldViewModel.refreshData(id)
                }
            }
        }

        // A null id opens the add-person flow with 1287, and its result comes back through
        // onActivityResult.
        requiredFieldsViewModel.isPersonSelected().observe(this) { personId ->
            if (personId == null) {
                navigator.addPerson(this, 1287, null)
            }
        }

        requiredFieldsViewModel.isOrganizationSelected().observe(this) { orgId ->
            if (orgId == null) {
                navigator.addOrganization(this, 1288, null)
            }
        }

        requiredFieldsViewModel.isParentOrgSelected().observe(this) { orgId ->
            if (orgId == null) {
                navigator.addOrganization(this, 1289, null)
            }
        }

        // Each emitted currency launches CurrencyActivity through the launcher, and the pick
        // arrives in handleCurrencyResult.
        requiredFieldsViewModel.getSelectedCurrency().observe(this) {
            val args = CurrencyArgs(it)
            activityResultLauncher.launch(
                CurrencyActivity.intent(this, args)
            )
        }

        requiredFieldsViewModel.getAllFieldsAdded().observe(this) {
            // STAGE_SELECTED_WON is true only when the active deal status is WON.
            val intent = Intent().apply {
                putExtra(
                    "STAGE_SELECTED_WON",
                    requiredFieldsViewModel.getScreenState().activeDealStatus() == DealStatus.WON
                )
            }
            setResult(RESULT_OK, intent)
            finish()
        }

        // Closes without setting a result.
        requiredFieldsViewModel.needToFinish().observe(this) {
            finish()
        }
    }
}
