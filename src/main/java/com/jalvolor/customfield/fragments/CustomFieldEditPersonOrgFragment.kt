/*
 * Lets the user pick a person or an organization for a custom field and shows the chosen contact's
 * name, with a clear button. `isPerson`, read from the arguments, selects the picker, icon and
 * placeholder. A picker result carries an SQL id that goes to `selectEntity`, and the view model's
 * `contact` LiveData then redraws the UI. The contact is saved as a Serializable on state save and
 * pushed back through `setContact` on restore.
 */
package com.jalvolor.customfield.fragments

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.ViewModelProvider
import com.jalvolor.analytics.event.link.LinkSource
import com.jalvolor.base.presentation.core.BaseAuthedFragment
import com.jalvolor.base.presentation.core.ViewModelFactory
import com.jalvolor.customfield.viewmodel.CustomFieldEditViewModel
import com.jalvolor.customfield.viewmodel.CustomFieldViewModel
import contacts.Contact
import databinding.CustomFieldPersonOrgBinding
import icons.Drawables
import injection.DiModuleProvider
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.direct
import org.kodein.di.instance
import strings.StringRes

class CustomFieldEditPersonOrgFragment : BaseAuthedFragment() {

    companion object Factory {
        fun create(isPerson: Boolean): CustomFieldEditPersonOrgFragment {
            // Kept in the arguments, so a fragment the system recreates keeps it; a fragment created
            // without this factory treats the field as a person.
            return CustomFieldEditPersonOrgFragment().apply { arguments = Bundle().apply { putBoolean("isPerson", isPerson) } }
        }
    }

    /**
     * Missing arguments or a missing key both fall back to `true`.
     */
    private val isPerson: Boolean get() = arguments?.getBoolean("isPerson", true) ?: true
    private var binding: CustomFieldPersonOrgBinding? = null

    // Activity-scoped view model built with the factory provided by DI
    val viewModel: CustomFieldViewModel by lazy {
        val activity = requireActivity()
        val factory: ViewModelProvider.Factory = (this as DIAware).di.direct.instance<ViewModelFactory>()
        ViewModelProvider(activity, factory).get(CustomFieldEditViewModel::class.java)
    }

    override fun diConfig(): DI.b_2.() -> Unit = DiModuleProvider.customFieldModule()

    /**
     * Registered in a property initializer, so it happens while the fragment is being constructed,
     * which AndroidX requires before the fragment is created.
     */
    private val personLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            onPersonResult(result)
        }

    private val orgLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            onOrgResult(result)
        }

    // Opens the person or organization picker, depending on the field type
    private fun launchPicker() {
        activity?.let { activity ->
            if (isPerson) {
                navigator().openPersonPicker(personLauncher, activity, LinkSource.CUSTOM_FIELD)
            } else {
                navigator().openOrganizationPicker(orgLauncher, activity, LinkSource.CUSTOM_FIELD)
            }
        }
    }

    private fun onOrgResult(result: ActivityResult) {
        // A result with no data or without RESULT_OK leaves the selection unchanged.
        result.data?.let {
            if (result.resultCode == Activity.RESULT_OK) {
                // If the extra is absent, 0L is passed on as the id.
                viewModel.selectEntity(it.getLongExtra("ORG_SQL_ID", 0L))
            }
        }
    }

    private fun onPersonResult(result: ActivityResult) {
        result.data?.let {
            if (result.resultCode == Activity.RESULT_OK) {
                viewModel.selectEntity(it.getLongExtra("PERSON_SQL_ID", 0L))
            }
        }
    }

    private fun showEmptyState() {
        binding?.let {
            it.contactName.setText(
                if (isPerson) {
                    StringRes.person_placeholder
                } else {
                    StringRes.organization_placeholder
                }
            )
            it.clearButton.visibility = View.GONE
        }
    }

    private fun updateContactUi(contact: Contact?) {

        binding?.icon?.setImageResource(
            if (isPerson) {
                Drawables.ic_person
            } else {
                Drawables.ic_organization
            }
        )

        // The block yields true only when a name exists. A null contact or a null name makes the
        // check fail, so the placeholder is shown and the clear button is hidden.
        if (contact?.name?.let {
                binding?.contactName?.text = it
                binding?.clearButton?.visibility = View.VISIBLE
                true
            } != true) {
            showEmptyState()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = CustomFieldPersonOrgBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroy() {
        binding = null
        super.onDestroy()
    }

    /**
     * Stores null when no contact is loaded; the restore step then skips it because of the safe
     * cast.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putSerializable(
            "entity.bundle.key",
            viewModel.contact.value
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        // Runs on every view creation, including after a configuration change.
        viewModel.load()

        viewModel.contact.observe(viewLifecycleOwner) { contact ->

            binding?.let {
                // Listeners are set again on each emission. Clearing empties the view model's
                // contact and shows the empty state at once.
                it.clearButton.setOnClickListener {
                    viewModel.setContact(null)
                    showEmptyState()
                }
            }

            updateContactUi(contact)

            binding?.let {
                it.pickButton.setOnClickListener {
                    launchPicker()
                }
            }
        }

        viewModel.refreshRequested.observe(viewLifecycleOwner) {
            it?.let {
                viewModel.refresh()
            }
        }
    }

    /**
     * The framework calls this after `onViewCreated`, so a saved contact is set after `load()` has
     * been called there.
     */
    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)

        (savedInstanceState?.getSerializable("entity.bundle.key") as? Contact)?.let {
            viewModel.setContact(it)
        }
    }
}
