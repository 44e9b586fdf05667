/*
 * Lets the user link a person or an organization to a custom field, chosen by the "isPerson"
 * argument. The selection lives in a view model shared with the host activity. The change button
 * opens the matching picker with a request code, and onActivityResult passes the returned ID to
 * selectEntity. Each selectedEntity() emission redraws the title, icon and clear button. A save
 * event asks the view model to persist the selection. The current entity is also written to
 * instance state and pushed back into the view model when the view state is restored.
 */
package com.jalvolor.base.presentation.view.customfield

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import bf.R
import com.jalvolor.analytics.event.link.LinkSource
import com.jalvolor.base.presentation.core.BaseAuthedFragment
import com.jalvolor.base.presentation.core.BaseViewModel
import com.jalvolor.base.presentation.view.customfield.viewmodel.AddressFieldViewModel
import com.jalvolor.base.presentation.view.customfield.viewmodel.AddressFieldViewModelImpl
import cj.SelectedEntity
import ef.CustomFieldEditPersonOrgBinding
import nf.customFieldModule
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.direct
import org.kodein.di.instance

class CustomFieldEditPersonOrgFragment : BaseAuthedFragment() {

    /**
     * Defaults to a person picker when there are no arguments or the key is missing, so a fragment
     * built without newInstance acts as a person picker.
     */
    private val isPerson: Boolean get() = arguments?.getBoolean("isPerson", true) ?: true

    companion object {
        fun newInstance(isPerson: Boolean): CustomFieldEditPersonOrgFragment {
            return CustomFieldEditPersonOrgFragment().also { it.arguments = Bundle().apply { putBoolean("isPerson", isPerson) } }
        }
    }

    private var binding: CustomFieldEditPersonOrgBinding? = null

    // Shared with the host activity
    val viewModel: AddressFieldViewModel by lazy {
        ViewModelProvider(
            requireActivity(),
            (this as DIAware).di.direct.instance<BaseViewModel>() as ViewModelProvider.Factory
        ).get(AddressFieldViewModelImpl::class.java)
    }

    override fun diModule(): (DI.Builder) -> Unit {
        return customFieldModule()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = CustomFieldEditPersonOrgBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        viewModel.loadSelectedEntity()
        // Each emission rebinds both click listeners, replacing the earlier ones, and then redraws
        // the selection.
        viewModel.selectedEntity().observe(viewLifecycleOwner) {
            // Clearing also resets the title to the prompt and hides the button right away,
            // matching what showSelection draws for a null entity.
            binding?.clearButton?.setOnClickListener {
                viewModel.setSelectedEntity(null)
                binding?.title?.setText(if (isPerson) {
                    R.string.custom_field_select_person
                } else {
                    R.string.custom_field_select_organization
                })
                binding?.clearButton?.visibility = View.GONE
            }
            showSelection(it)
            binding?.changeButton?.setOnClickListener {
                openPicker()
            }
        }

        viewModel.saveEvent().observe(viewLifecycleOwner) {
            it?.let {
                viewModel.saveSelectedEntity()
            }
        }
    }

    /**
     * Code 9100 comes from the person picker and 9101 from the organization picker, as set in
     * openPicker. A missing ID extra falls back to 0L, and a null intent is ignored entirely.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        data?.let {
            if (requestCode == 9100 && resultCode == Activity.RESULT_OK) {
                viewModel.selectEntity(it.getLongExtra("PERSON_SQL_ID", 0L))
            }

            if (requestCode == 9101 && resultCode == Activity.RESULT_OK) {
                viewModel.selectEntity(it.getLongExtra("ORG_SQL_ID", 0L))
            }
        }
    }

    /**
     * This runs after onViewCreated, so a restored entity overrides whatever loadSelectedEntity
     * produced. A null or missing entry leaves the loaded value in place.
     */
    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        val entity = savedInstanceState?.getSerializable("entity.bundle.key") as? SelectedEntity

        entity?.let {
            viewModel.setSelectedEntity(it)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // A null current selection is stored as null, which the restore step then skips.
        outState.putSerializable("entity.bundle.key", viewModel.selectedEntity().value)
    }

    private fun openPicker() {
        // Returns without doing anything when the fragment is not attached to an activity.
        val activity = activity ?: return
        if (isPerson) {
            navigator().openPersonPicker(
                activity,
                9100,
                LinkSource.CUSTOM_FIELD
            )
        } else {
            navigator().openOrganizationPicker(
                activity,
                9101,
                LinkSource.CUSTOM_FIELD
            )
        }
    }

    /**
     * An entity with a name shows that name and the clear button. A null entity, or one without a
     * name, shows the person or organization prompt and hides the button.
     */
    private fun showSelection(entity: SelectedEntity?) {
        binding?.icon?.setImageResource(
            if (isPerson) R.drawable.ic_person else R.drawable.ic_organization
        )

        entity?.name?.let {
            binding?.title?.setText(it)
            binding?.clearButton?.visibility = View.VISIBLE
        } ?: run {
            binding?.title?.setText(
                if (isPerson) R.string.custom_field_select_person else R.string.custom_field_select_organization
            )
            binding?.clearButton?.visibility = View.GONE
        }
    }
}
