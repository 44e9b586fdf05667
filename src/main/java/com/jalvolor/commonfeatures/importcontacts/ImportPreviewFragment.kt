/*
 * Lists the contacts selected in the import view model in a dialog and imports them on
 * confirmation. The view model comes lazily from the Kodein factory in this fragment's container,
 * which is built with the import bindings. Two LiveData observers keep the plural title and the
 * confirm button's enabled state in step with the group summary and the selection. Confirming
 * hands the selected contact ids to the import runner in the background and closes the host
 * activity.
 */
package com.jalvolor.commonfeatures.importcontacts

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.jalvolor.base.business.data.session.SessionTools
import com.jalvolor.base.presentation.core.KodeinViewModelFactory
import com.jalvolor.base.presentation.fragments.BaseDialogFragment
import com.jalvolor.common.util.launchWithDefaultHandler
import com.jalvolor.commonfeatures.importcontacts.service.ContactImportRunner as ImportContactService
import com.jalvolor.repositories.OrganizationRepository
import databinding.ImportPreviewBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import org.kodein.di.DI
import org.kodein.di.direct
import org.kodein.di.instance

class ImportPreviewFragment : BaseDialogFragment() {
    private val viewModel: ImportContactsViewModel by lazy {
        val viewModelFactory: ViewModelProvider.Factory = di.direct.instance<KodeinViewModelFactory>()
        ViewModelProvider(this, viewModelFactory).get(ImportContactsViewModel::class.java)
    }

    override fun diConfig(): DI.Builder.() -> Unit = importContactsDiConfig
    private val organizationRepository: OrganizationRepository by instance()
    private val importContactService: ImportContactService by instance()
    private val sessionTools: SessionTools by instance()

    /**
     * Set in onCreateView and cleared in onDestroy; every use goes through ?. so calls made after
     * clearing do nothing.
     */
    private var binding: ImportPreviewBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = ImportPreviewBinding.inflate(layoutInflater, container, false)
        return binding?.root
    }

    override fun onDestroy() {
        binding = null
        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding?.contactsRecycler?.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)

        val contacts = viewModel.getSelectedContacts()
        // A freshly inflated recycler has no adapter, so the first branch builds one; the else
        // branch casts, assuming any existing adapter is an ImportContactsAdapter.
        val contactsAdapter = binding?.contactsRecycler?.adapter
        if (contactsAdapter == null) {
            binding?.contactsRecycler?.apply {
                adapter = ImportContactsAdapter(viewModel).apply {
                    this.contacts = contacts
                }
            }
        } else {
            (binding?.contactsRecycler?.adapter as ImportContactsAdapter).submitContacts(contacts)
        }

        viewModel.groupsSummary.observe(this) { title ->
            updateTitle(title)
        }
        viewModel.hasSelectedContacts.observe(this) { hasSelectedContacts ->
            updateConfirmEnabled(hasSelectedContacts)
        }

        binding?.confirmButton?.setOnClickListener { confirmImport(it) }
        binding?.cancelButton?.setOnClickListener { onCancelClick(it) }
    }

    private fun updateTitle(title: TitleHolder?) {
        if (title != null && title.stringId != null) {
            // The quantity both picks the plural form and fills its placeholder, so a quantity of
            // 3 gives the form for 3 with 3 in the text.
            binding?.titleText?.text = resources.getQuantityString(title.stringId, title.quantity, title.quantity)
        }
    }

    private fun updateConfirmEnabled(enabled: Boolean?) {
        // A null value counts as false and leaves the button disabled.
        binding?.confirmButton?.isEnabled = enabled == true
    }

    private fun onCancelClick(view: View) {
        dismiss()
    }

    private fun confirmImport(view: View) {
        // The scope is not tied to the fragment, so finishing the activity below does not cancel
        // the import; the contact ids are read on the IO thread.
        CoroutineScope(Dispatchers.IO).launchWithDefaultHandler {
            importContactService.runImport(
                sessionTools,
                organizationRepository,
                viewModel
                    .getSelectedContacts()
                    .map { contact -> contact.id }
            )
        }

        // Runs right after the launch, without waiting for the import to finish.
        activity?.finish()
    }
}
