/*
 * Runs the contact-import screen. It binds an ImportContactsBinding layout to an
 * ImportContactsViewModel, sends clicks, search changes, permission results and group selections
 * to the view model, and shows the view model's LiveData in the views. The view model is created
 * lazily through ViewModelInitializer the first time it is read, which happens when onCreate
 * registers the observers. onStart calls checkPermission, and the permission LiveData then decides
 * whether contacts load, the system request appears or a settings dialog opens. Contact lists
 * reach the RecyclerView through ImportContactsAdapter, which diffs each list against the last
 * search constraint the search view reported.
 */
package com.jalvolor.commonfeatures.importcontacts

import analytics3.AnalyticsScreen
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View.GONE
import android.view.View.VISIBLE
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.resources3.ResourceIds
import app.util2.NoteMenuRes
import app.util2.PermissionUtils
import app.util2.ViewIds
import com.jalvolor.base.presentation.core.BaseAuthedActivity
import com.jalvolor.base.presentation.view.EmptyView
import com.jalvolor.commonfeatures.importcontacts.customsearch.CustomSearchView
import com.jalvolor.commonfeatures.importcontacts.groups.GroupSelectionListener
import com.jalvolor.commonfeatures.importcontacts.groups.GroupsDialog
import com.jalvolor.models.SearchConstraint
import com.jalvolor.util.ConfirmationDialog
import databinding.ImportContactsBinding
import org.kodein.di.DI

class ImportContactsActivity : BaseAuthedActivity(), GroupSelectionListener {

    /**
     * lazy accepts ViewModelInitializer because it is a () -> ViewModel, so the value is typed
     * only as ViewModel, which is why the getter casts it. The first read needs the activity's DI
     * to be ready, because the initializer fetches the factory from it.
     */
    private val viewModelLazy = lazy(ViewModelInitializer(this))
    private val viewModel: ImportContactsViewModel
        get() = viewModelLazy.value as ImportContactsViewModel
    private lateinit var binding: ImportContactsBinding
    /**
     * Holds the last constraint from the search view, starting at EMPTY. It is read when a
     * filtered list arrives, so the adapter diffs that list against the constraint that produced
     * it.
     */
    private var searchConstraint: SearchConstraint = SearchConstraint.EMPTY

    companion object {
        @JvmStatic
        fun start(context: Context) {
            val intent = Intent(context, ImportContactsActivity::class.java)
            context.startActivity(intent)
        }
    }
    private fun setupSearchView() {
        // Shows the GDPR hint only while the sessionPrefs flag is false. Dismissing the hint sets
        // the flag, so later calls skip it.
        if (!sessionPrefs.isImportContactsGdprConfirmed) {
            binding.hintLayout.visibility = VISIBLE
            binding.dismissButton.setOnClickListener {
                sessionPrefs.isImportContactsGdprConfirmed = true
                binding.hintLayout.visibility = GONE
            }
        }
    }

    private fun observeViewModel() {

        observeDialogStates()

        // A null emission is ignored, so the empty view keeps its previous type.
        viewModel.emptyViewState.observe(this) { emptyViewType ->
            when (emptyViewType) {
                null -> return@observe
                else -> {
                    binding.emptyView.setType(emptyViewType)
                }
            }
        }

        viewModel.loading.observe(this) { isLoading ->
            binding.errorView.visibility = if (isLoading == true) VISIBLE else GONE
        }

        // One flag controls both the search view and the action buttons. A null value counts as
        // hidden.
        viewModel.contentVisible.observe(this) { isVisible ->
            val visibility = if (isVisible == true) VISIBLE else GONE
            binding.searchView.visibility = visibility
            binding.actionButtons.visibility = visibility
        }

        viewModel.contactsSummary.observe(
            this,
            Observer { contactsSummary ->
                when (contactsSummary) {
                    null -> return@Observer
                    else -> {
                        // A non-null stringId wins. For example, with stringId null and quantity
                        // 3, the title is SELECTED_CONTACTS_TITLE formatted with 3.
                        val title = contactsSummary.stringId?.let { getString(it) }
                            ?: String.format(getString(ResourceIds.SELECTED_CONTACTS_TITLE), contactsSummary.quantity)

                        binding.toolbar.title = title
                    }
                }
            }
        )

        observeContacts()

        viewModel.canImport.observe(this) { canImport ->
            binding.deselectAllButton.visibility = if (canImport == true) VISIBLE else GONE
        }

        viewModel.showGroupsSetup.observe(this) { visible ->
            binding.importActionView.visibility = if (visible == true) VISIBLE else GONE
        }

        viewModel.showGroupsList.observe(this) { visible ->
            binding.groupsButton.visibility = if (visible == true) VISIBLE else GONE
        }

        // A true value finishes the activity. False or null leaves it open.
        viewModel.requestPermission.observe(this) { requestPermission ->
            if (requestPermission == true) {
                finish()
            }
        }

        viewModel.permissionRequestEvent.observe(this) {
            if (it) {
                // Shows ConfirmationDialog for each true emission.
                ConfirmationDialog.show(this)
            }
        }

        viewModel.contactsEmpty.observe(this) { contactsEmpty ->
            binding.emptyView.visibility = if (contactsEmpty == true) VISIBLE else GONE
        }

        // Every emission, whatever its value, opens the preview fragment under the tag "preview".
        viewModel.navigateBackEvent.observe(this) {
            ImportPreviewFragment().show(supportFragmentManager, "preview")
        }
    }

    /**
     * Sends the base class's finishActivity hook to the view model's import action. Nothing here
     * finishes the activity itself.
     */
    override fun finishActivity() {
        viewModel.onImportClicked()
    }

    private fun observeDialogStates() {

        // Entry point of the permission chain that checkPermission starts. A granted state loads
        // the contact list.
        viewModel.permissionGranted.observe(this) { permissionGranted ->
            if (permissionGranted == true) {
                viewModel.loadContactsList()
            }
        }

        viewModel.permissionDenied.observe(this) { permissionDenied ->
            if (permissionDenied == true) {
                // A denied state starts the system permission request, and its answer comes back
                // through onRequestPermissionsResult.
                PermissionUtils.requestContactsPermission(this)
            }
        }

        viewModel.showRationale.observe(this) { isVisible ->
            if (isVisible == true) {
                // The callback passed to the settings dialog finishes the activity.
                PermissionUtils.showSettingsDialog(
                    this
                ) {
                    finish()
                }
            }
        }
    }

    private fun observeContacts() {
        viewModel.filteredContacts.observe(
            this,
            Observer { contacts ->
                when (contacts) {
                    null -> {
                        return@Observer
                    }
                    else -> {
                        // The first non-null list creates the adapter and assigns the list
                        // directly, with no diff and with the adapter's constraint left at EMPTY.
                        // Later lists go through updateContacts with the current searchConstraint.
                        // The view model is passed as the adapter's ContactClickListener, so it
                        // must implement that interface.
                        if (binding.recyclerView.adapter == null) {
                            val adapter = ImportContactsAdapter(viewModel)
                            adapter.contacts = contacts
                            binding.recyclerView.adapter = adapter
                        } else {
                            (
                                    binding.recyclerView.adapter as ImportContactsAdapter
                                    ).updateContacts(contacts, searchConstraint)
                        }
                    }
                }
            }
        )
    }

    /**
     * Gives importContactsDiConfig to the base activity's DI setup. ViewModelInitializer later
     * resolves KodeinViewModelFactory from this activity's DI.
     */
    override fun configureDi(): DI.Builder.() -> Unit = importContactsDiConfig

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        binding = ImportContactsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Vertical list that is not reversed.
        val layoutManager = LinearLayoutManager(this@ImportContactsActivity, RecyclerView.VERTICAL, false)
        binding.recyclerView.layoutManager = layoutManager

        // The menu must be inflated before findItem below. Otherwise IMPORT_MENU_ITEM is not found
        // and the listener setup fails.
        binding.toolbar.inflateMenu(NoteMenuRes.IMPORT_CONTACTS_MENU)
        binding.toolbar.setNavigationOnClickListener {
            onBackPressedDispatcher.onBackPressed()
        }

        // This is the first read of viewModel, so this call creates it through
        // ViewModelInitializer.
        observeViewModel()

        val importMenu = binding.toolbar.menu.findItem(ViewIds.IMPORT_MENU_ITEM)

        // The listener returns the Boolean from onNavigateBack as whether the click was consumed.
        importMenu.setOnMenuItemClickListener {
            viewModel.onNavigateBack()
        }

        // The import item is visible only while hasSelectedContacts is true. A null value hides
        // it.
        viewModel.hasSelectedContacts.observe(this) {
            importMenu.isVisible = it == true
        }

        binding.importActionView.setOnClickListener {
            viewModel.selectAllContacts()
        }

        binding.deselectAllButton.setOnClickListener {
            viewModel.deselectAllContacts()
        }

        binding.groupsButton.setOnClickListener {
            val groupsDialog = GroupsDialog()
            groupsDialog.show(supportFragmentManager, "groups")
        }

        binding.searchView.setOnConstraintChangeListener(object : CustomSearchView.SearchConstraintListener {

            override fun onConstraintChanged(searchConstraint: SearchConstraint) {
                // The constraint is stored before filterContacts runs, so the filtered list the
                // view model then emits is diffed against this same constraint.
                this@ImportContactsActivity.searchConstraint = searchConstraint
                viewModel.filterContacts(searchConstraint)
            }
        })

        binding.emptyView.setListener(
            object : EmptyView.EmptyViewListener {

                override fun onAction() {
                    // The empty view's action button retries through the view model.
                    viewModel.onRetry()
                }
            }
        )

        setupSearchView()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        viewModel.handlePermissionResult(this, permissions)
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start. Returning from the permission prompt or the settings dialog checks
        // access again and can reload the contacts.
        firebaseAnalyticsUtil.logScreenView(AnalyticsScreen.IMPORT_CONTACTS_SCREEN.value)
        viewModel.checkPermission()
    }

    /**
     * GroupSelectionListener callback that passes the chosen ids to selectContacts.
     */
    override fun updateSelectedContactIds(selectedContactIds: List<Long>) {
        viewModel.selectContacts(selectedContactIds)
    }
}
