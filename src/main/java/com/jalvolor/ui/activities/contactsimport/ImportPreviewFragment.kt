/*
 * Shows the view model's contacts in a vertical list with a live selected-count label and import
 * and cancel buttons. The view binding lives from onCreateView to onDestroy. onViewCreated wires
 * the adapter, two LiveData observers and the click listeners. Import runs the import service on
 * an IO coroutine with the active session and the contacts' IDs, then closes the hosting activity
 * at once, while cancel only dismisses the dialog.
 */
package com.jalvolor.ui.activities.contactsimport

import databinding.ImportPreviewBinding
import sharedpreferences.SessionPrefs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager

import com.jalvolor.JalvolorApp
import com.jalvolor.base.presentation.core.BaseViewModel
import com.jalvolor.base.presentation.fragments.BaseDialogFragment
import com.jalvolor.common.util.launch
import com.jalvolor.repositories.OrganizationRepository
import com.jalvolor.ui.activities.contactsimport.service.ImportContactService
import com.jalvolor.di.dimodules.ImportPreviewDiModule

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

import org.kodein.di.DI
import org.kodein.di.direct
import org.kodein.di.instance
import org.kodein.type.generic

class ImportPreviewFragment : BaseDialogFragment() {

    private var binding: ImportPreviewBinding? = null

    // The view model factory is resolved from the DI container
    private val viewModel by lazy {
        // The lazy delegate means the view model is first built when onViewCreated calls
        // getContacts, and the DI instance must be castable to ViewModelProvider.Factory.
        ViewModelProvider(
            this,
            di.direct.Instance(generic<BaseViewModel>()) as ViewModelProvider.Factory
        ).get(ImportPreviewViewModel::class.java)
    }

    private val sessionPrefs: SessionPrefs by instance()
    private val organizationRepository: OrganizationRepository by instance()
    private val importContactService: ImportContactService by instance()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Every binding access below uses safe calls because onDestroy sets the binding back to
        // null.
        binding = ImportPreviewBinding.inflate(layoutInflater, container, false)

        return binding?.root
    }

    override fun onDestroy() {
        binding = null

        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding?.contactsList?.layoutManager = LinearLayoutManager(
            activity,
            LinearLayoutManager.VERTICAL,
            false
        )

        val contacts = viewModel.getContacts()

        // An adapter that is already attached gets only its contacts replaced, so a second adapter
        // is never built around the view model.
        if (binding?.contactsList?.adapter == null) {
            binding?.contactsList?.let {
                val importPreviewAdapter = ImportContactsAdapter(viewModel)
                importPreviewAdapter.setContacts(contacts)
                it.adapter = importPreviewAdapter
            }
        } else {
            (binding?.contactsList?.adapter as ImportContactsAdapter)
                .updateContacts(contacts)
        }

        // Both observers use the fragment itself as lifecycle owner.
        viewModel.selectedCount.observe(this) {
            showSelectedCount(it)
        }
        viewModel.importEnabled.observe(this) {
            // Comparing with true turns a null value into a disabled button.
            binding?.importButton?.isEnabled = it == true
        }

        binding?.importButton?.setOnClickListener {
            onImportClick(it)
        }

        binding?.cancelButton?.setOnClickListener {
            onCancelClick(it)
        }
    }

    /**
     * Returns the ImportPreviewDiModule builder that the base dialog fragment uses for its DI
     * setup.
     */
    override fun getDiModule(): (DI.Builder) -> Unit {
        return ImportPreviewDiModule.create()
    }

    private fun showSelectedCount(selectionCount: SelectionCount?) {
        // A null count or a null pluralRes leaves the label as it was. The count both picks the
        // plural form and fills the placeholder, so a count of 3 gives the form for 3 and shows 3.
        selectionCount ?: return
        selectionCount.pluralRes?.let {
            binding?.selectedCount?.text = resources.getQuantityString(
                it,
                selectionCount.count,
                selectionCount.count
            )
        }
    }

    private fun onImportClick(view: View) {
        // Without an active session the click does nothing and the activity stays open.
        val session = JalvolorApp.getActiveSession() ?: return
        CoroutineScope(Dispatchers.IO).launch {
            importContactService.importContacts(
                session = session,
                organizationRepository = organizationRepository,
                sessionPrefs = sessionPrefs,
                contactIds = viewModel.getContacts().map { contact -> contact.id }
            )
        }
        // This runs right after the coroutine is launched, without waiting for the import to
        // finish.
        activity?.finish()
    }

    private fun onCancelClick(view: View) {
        dismiss()
    }
}
