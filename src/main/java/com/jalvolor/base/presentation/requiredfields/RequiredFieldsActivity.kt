/*
 * Runs the required-fields screen: a Compose screen driven by RequiredFieldsViewModel, with an
 * AddressFieldViewModel used to edit one custom field at a time. Both view models come from a
 * ViewModelFactory resolved through DI, and the module declared here binds RequiredFieldsViewModel
 * to the launch arguments. onCreate connects view-model events to router navigation, picker
 * launches and finishing. Picker results come back through onActivityResult and are handed to the
 * view model. A save ends the activity with RESULT_OK and a flag saying whether the deal status is
 * WON.
 */
package com.jalvolor.base.presentation.requiredfields

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import androidx.activity.compose.setContent
import androidx.lifecycle.ViewModelProvider

import com.jalvolor.base.presentation.core.BaseActivity
import com.jalvolor.base.presentation.core.BaseAuthedFragment
import com.jalvolor.base.presentation.core.ViewModelFactory
import com.jalvolor.base.presentation.view.customfield.viewmodel.AddressFieldViewModel
import com.jalvolor.base.presentation.view.customfield.viewmodel.AddressFieldViewModelImpl
import com.jalvolor.models.DealStatus

import mn.RequiredFieldsArgs

import nf.CommonDependencies

import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.bind
import org.kodein.di.direct
import org.kodein.di.instance
import org.kodein.di.provider

import qn.ArgsProvider

class RequiredFieldsActivity : BaseActivity() {

    /**
     * Created on first use; ViewModelProvider scopes it to this activity, so the same instance is
     * returned on later lookups here.
     */
    private val customFieldViewModel: AddressFieldViewModel by lazy {
        val factory = (this@RequiredFieldsActivity as DIAware).di.direct
            .instance<ViewModelFactory>() as ViewModelProvider.Factory
        ViewModelProvider(this@RequiredFieldsActivity, factory).get(AddressFieldViewModelImpl::class.java)
    }

    private val requiredFieldsViewModel: RequiredFieldsViewModel by lazy {
        val factory = (this@RequiredFieldsActivity as DIAware).di.direct
            .instance<ViewModelFactory>() as ViewModelProvider.Factory
        ViewModelProvider(this@RequiredFieldsActivity, factory).get(RequiredFieldsViewModel::class.java)
    }

    override val diConfig: DI.Builder.() -> Unit
        get() = diInit

    /**
     * Read on first use, which happens when the provider bound below builds the view model.
     */
    private val args: RequiredFieldsArgs by lazy {
        ArgsProvider.get(this@RequiredFieldsActivity)
    }

    /**
     * The lambda reads module only when invoked, so module being declared further down does not
     * matter.
     */
    private val diInit: DI.Builder.() -> Unit = {
        import(module)
    }

    /**
     * Silent override is off, so a binding here that repeats one from the imported common module
     * is rejected rather than replacing it.
     */
    private val module = DI.Module(
        name = "RequiredFieldsModule",
        allowSilentOverride = false
    ) {
        import(CommonDependencies.module())

        // The view model is bound under its simple class name as tag, and provider builds a new
        // instance on every lookup.
        bind<RequiredFieldsViewModel>(tag = RequiredFieldsViewModel::class.java.simpleName) with provider {
            RequiredFieldsViewModel(di, args)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        // Results other than RESULT_OK, such as a cancelled picker, are ignored entirely,
        // including the forwarding below.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                // person picker result
                1287 -> {
                    // 0 means nothing was picked: a null intent or a missing extra also yields 0,
                    // and the result is dropped.
                    val selectedPersonId = intent?.getLongExtra("PERSON_SQL_ID", 0L) ?: 0L
                    if (selectedPersonId != 0L) {
                        requiredFieldsViewModel.onPersonSelected(selectedPersonId)
                    }
                }
                // organization picker result
                1288 -> {
                    val selectedOrgId = intent?.getLongExtra("ORG_SQL_ID", 0L) ?: 0L
                    if (selectedOrgId != 0L) {
                        requiredFieldsViewModel.onOrganizationSelected(selectedOrgId)
                    }
                }
            }

            // results meant for the custom field fragment are forwarded to it
            if (requestCode == 9100 ||
                requestCode == 9101
            ) {
                // If no fragment with this tag is attached, the result is dropped.
                val fragment = supportFragmentManager.findFragmentByTag("CustomFieldBaseFragment")
                fragment?.onActivityResult(
                    requestCode,
                    resultCode,
                    intent
                )
            }
        }
    }

    override fun onBackPressed() {
        // Only the topmost visible fragment gets a chance to handle back itself.
        val fragment = supportFragmentManager.fragments
            .lastOrNull { it.isVisible }

        when (fragment) {
            is BaseAuthedFragment.BackPressListener -> fragment.onBackPressed()
            else -> {
                // Unsaved changes show a discard dialog instead of closing; with no changes the
                // close flag is set directly.
                if (requiredFieldsViewModel.state().hasChanges()) {
                    requiredFieldsViewModel.setDiscardDialogVisible(true)
                } else {
                    requiredFieldsViewModel.closeRequested().setValue(true)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            RequiredFieldsScreen(
                viewModel = requiredFieldsViewModel,
                editCustomFieldCallback = { customField ->
                    router.openCustomFieldEditor(this)
                    customFieldViewModel.editCustomField(customField)
                }
            )
        }

        // A null edited field still ends the edit, so a cancelled edit leaves the required-fields
        // data untouched.
        customFieldViewModel.editedCustomField().observe(this, { customField ->
            if (customField != null) {
                requiredFieldsViewModel.updateCustomField(customField)
            }
            requiredFieldsViewModel.onCustomFieldEditFinished()
        })

        customFieldViewModel.refreshEvent().observe(this, {
            val item = requiredFieldsViewModel.item().value
            // Refresh needs the current item's sqlId, so it is skipped while no item is loaded.
            item?.sqlId()?.toLong()?.let { customFieldViewModel.refresh(it) }
        })

        // A non-null id opens that person; null launches the picker with 1287, the request code
        // that onActivityResult matches for a picked person.
        requiredFieldsViewModel.openPersonEvent().observe(this, { personId ->
            if (personId != null) {
                router.openPerson(
                    this,
                    personId,
                    "required fields screen"
                )
            } else {
                router.selectPerson(this, 1287, null)
            }
        })

        // Same pattern for organizations, using request code 1288.
        requiredFieldsViewModel.openOrganizationEvent().observe(this, { orgId ->
            if (orgId != null) {
                router.openOrganization(
                    this,
                    orgId,
                    "required fields screen"
                )
            } else {
                router.selectOrganization(this, 1288, null)
            }
        })

        requiredFieldsViewModel.savedEvent().observe(this, {
            val intent = Intent()
            // The extra is true only when the saved state's deal status is WON, and false for any
            // other status.
            intent.putExtra(
                "STAGE_SELECTED_WON",
                requiredFieldsViewModel.state().dealStatus() == DealStatus.WON
            )
            setResult(Activity.RESULT_OK, intent)
            finish()
        })

        requiredFieldsViewModel.closeEvent().observe(this, {
            finish()
        })
    }
}
