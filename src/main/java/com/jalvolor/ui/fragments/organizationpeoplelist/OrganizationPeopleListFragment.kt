/*
 * Shows the people of one organization as a list, keyed by the organization's SQL id passed in the
 * fragment arguments. newInstance stores the id, and getDiModule builds the DI module from it. The
 * view model comes from the DI-bound factory and loads persons when the view is created and on
 * every resume. The observed list fills the adapter and switches the empty view on or off. The
 * adapter calls back into editPerson, which opens the person screen.
 */
package com.jalvolor.ui.fragments.organizationpeoplelist

import databinding.OrganizationPeopleListBinding
import args.PersonArgs
import navigator.PersonNavigator
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.jalvolor.base.presentation.core.BaseAuthedFragment
import com.jalvolor.base.presentation.core.ViewModelFactory
import com.jalvolor.base.presentation.view.EmptyView
import com.jalvolor.di.dimodules.OrganizationPeopleListModule
import com.jalvolor.util.OfflineUiUtil
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import org.kodein.di.direct
import org.kodein.di.instance

class OrganizationPeopleListFragment : BaseAuthedFragment(), PersonEditListener {
    val personNavigator: PersonNavigator by instance()

    private val offlineUiUtil: OfflineUiUtil by instance()

    override fun getDiModule() = OrganizationPeopleListModule.create(orgSqlId)
    /**
     * Read lazily from the arguments, so the fragment must be built by newInstance:
     * requireArguments throws if no arguments were set, and getLong returns 0 if the key is
     * missing.
     */
    private val orgSqlId: Long by lazy {
        requireArguments().getLong(ORG_SQL_ID)
    }

    companion object {
        private const val ORG_SQL_ID = "ORG_SQL_ID"

        fun newInstance(sqlId: Long) = OrganizationPeopleListFragment().apply {
            val bundle = Bundle()
            bundle.putLong(ORG_SQL_ID, sqlId)
            arguments = bundle
        }
    }

    // The view model is created through the factory bound in DI
    val viewModel: OrganizationPeopleListViewModel by lazy {
        val factory: ViewModelProvider.Factory = di.direct.instance<ViewModelFactory>()
        ViewModelProvider(this, factory).get(OrganizationPeopleListViewModel::class.java)
    }
    private var binding: OrganizationPeopleListBinding? = null

    lateinit var adapter: OrganizationPeopleAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = OrganizationPeopleListBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        // Clearing the binding keeps the fragment from holding views after they are destroyed; the
        // later binding?. calls then do nothing.
        binding = null
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // Reloads each time the fragment resumes, so on first start the list is loaded twice: once
        // in onViewCreated and once here.
        viewModel.loadPersons()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val manager = LinearLayoutManager(requireContext())
        adapter = OrganizationPeopleAdapter(requireContext(), offlineUiUtil, this)
        binding?.emptyView?.setType(EmptyView.Type.ORGANIZATION_PERSONS_LIST)
        binding?.recyclerView?.layoutManager = manager
        binding?.recyclerView?.adapter = adapter
        viewModel.loadPersons()
        viewModel.getPersons().observe(viewLifecycleOwner) {
            it?.let {
                // A null list is skipped; an empty list shows the empty view, and any other list
                // hides it.
                binding?.emptyView?.visibility = if (it.isNotEmpty()) View.GONE else View.VISIBLE
                adapter.setItems(it)
            }
        }
    }

    override fun editPerson(personId: Long) {
        val personArgs = PersonArgs(personId, "organization edit", null, null)
        personNavigator.openPerson(requireActivity(), personArgs)
    }
}
