/*
 * Shows a screen for choosing device contacts to import, and leaves nearly every decision to
 * ImportContactsViewModel while this activity only shows its LiveData outputs and passes user
 * events back to it. onCreate inflates the binding, wires the toolbar, buttons, search view and
 * empty view to view-model callbacks, and registers the observers. Those observers must be
 * registered after binding is assigned, because each one writes to the binding. The last search
 * constraint is kept here so that each new contact list reaches the adapter together with the
 * active filter.
 */
package com.jalvolor.ui.activities.contactsimport

import analytics.AnalyticsScreen
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import app.ActivityActions
import app.MenuIds
import app.Menus
import com.newrelic.agent.android.NewRelic
import com.jalvolor.base.presentation.core.BaseActivity
import com.jalvolor.base.presentation.core.ViewModelFactory
import com.jalvolor.base.presentation.view.EmptyView
import com.jalvolor.di.dimodules.ImportContactsModule
import com.jalvolor.models.SearchConstraint
import com.jalvolor.ui.activities.contactsimport.groups.GroupSelectionListener
import com.jalvolor.ui.activities.contactsimport.groups.GroupsDialog
import com.jalvolor.ui.views.other.CustomSearchView
import com.jalvolor.util.ConfirmationDialog
import databinding.ActivityImportContactsBinding
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.direct
import org.kodein.di.instance
import strings.StringRes

class ImportContactsActivity : BaseActivity(), GroupSelectionListener {

    // The view model factory is resolved from the DI container
    private val viewModel: ImportContactsViewModel by lazy {
        val factory = (this as DIAware).direct.instance<ViewModelFactory>() as ViewModelProvider.Factory
        ViewModelProvider(this, factory).get(ImportContactsViewModel::class.java)
    }

    private lateinit var binding: ActivityImportContactsBinding

    /**
     * Starts as EMPTY and is replaced on each search change; bindContacts passes it with every
     * list update after the first.
     */
    private var searchConstraint: SearchConstraint = SearchConstraint.EMPTY

    /**
     * Supplies this screen's own DI module to BaseActivity.
     */
    override fun diModule(): (DI.b_2) -> Unit {
        return ImportContactsModule.module()
    }

    @SuppressLint("MissingSuperCall")
    override fun onBackPressed() {
        viewModel.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityImportContactsBinding.inflate(this.layoutInflater)
        setContentView(binding.root)
        // The adapter is not set here; bindContacts creates it when the first non-null contact
        // list arrives.
        binding.contactsList.setLayoutManager(LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false))
        binding.toolbar.inflateMenu(Menus.import_contacts)
        binding.toolbar.setNavigationOnClickListener { view -> onNavigationClick(view) }
        observeUi()
        // Looked up after inflateMenu; visibility then follows showImportButton, where a null
        // value counts as hidden.
        val importMenuItem = binding.toolbar.getMenu().findItem(MenuIds.action_import)
        importMenuItem.setOnMenuItemClickListener { menuItem: MenuItem -> onImportMenuItemClick(menuItem) }
        viewModel.showImportButton().observe(this) { enabled -> importMenuItem.setVisible(enabled == true) }
        binding.selectButton.setOnClickListener { view -> onSelectClick(view) }
        binding.clearButton.setOnClickListener { view -> onClearClick(view) }
        binding.groupsButton.setOnClickListener { view -> onGroupsClick(view) }
        binding.searchView.setOnConstraintChangeListener(object : CustomSearchView.OnConstraintChangeListener {
            override fun onConstraintChanged(constraint: SearchConstraint) {
                // Stored before it is forwarded, so a list the view model emits in response is
                // updated with this same constraint.
                searchConstraint = constraint
                viewModel.onSearchConstraintChanged(constraint)
            }
        })
        binding.emptyView.setListener(object : EmptyView.Listener {
            override fun onActionClick() {
                viewModel.onEmptyViewActionClicked()
            }
        })
        setupImportButton()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // Only the activity and the permission names are forwarded; the request code and grant
        // results are not passed on.
        viewModel.onPermissionsResult(this, permissions)
    }

    override fun onStart() {
        super.onStart()
        // Starts a New Relic interaction named by the screen's analytics value on every onStart.
        NewRelic.startInteraction(AnalyticsScreen.IMPORT_CONTACTS_SCREEN.value)
        viewModel.onStart()
    }

    /**
     * Reached through GroupSelectionListener; the chosen contact ids go straight to the view
     * model.
     */
    override fun onContactsSelected(selectedContactIds: List<Long>) {
        viewModel.onContactsSelected(selectedContactIds)
    }

    private fun observeViewState() {
        // A true value triggers loadContacts, while false or null does nothing.
        viewModel.readPermissionGranted().observe(this) { hasReadContactsPermission ->
            if (hasReadContactsPermission == true) {
                viewModel.loadContacts()
            }
        }
        viewModel.writePermissionGranted().observe(this) { hasWriteContactsPermission ->
            if (hasWriteContactsPermission == false) {
                ActivityActions.openSettings(this)
            }
        }
        viewModel.copyToClipboardRequested().observe(this) { shouldCopyToClipboard ->
            if (shouldCopyToClipboard == true) {
                // The activity finishes from the completion callback, so it closes only after the
                // copy action reports back.
                ActivityActions.copyToClipboard(this) { finish() }
            }
        }
    }

    private fun observeUi() {
        observeViewState()
        viewModel.emptyViewType().observe(this) { viewType ->
            viewType?.let { binding.emptyView.setType(it) }
        }
        viewModel.showProgress().observe(this) { shouldShowProgress ->
            binding.progressBar.setVisibility(if (shouldShowProgress == true) View.VISIBLE else View.GONE)
        }
        viewModel.showSearch().observe(this) { shouldShowSearchView ->
            val visibility = if (shouldShowSearchView == true) View.VISIBLE else View.GONE
            binding.searchView.setVisibility(visibility)
            binding.searchDivider.setVisibility(visibility)
        }
        viewModel.title().observe(this) { title -> updateTitle(title) }
        observeContacts()
        viewModel.showClearButton().observe(this) { shouldShowClearButton ->
            binding.clearButton.setVisibility(if (shouldShowClearButton == true) View.VISIBLE else View.GONE)
        }
        viewModel.showSelectButton().observe(this) { shouldShowSelectButton ->
            binding.selectButton.setVisibility(if (shouldShowSelectButton == true) View.VISIBLE else View.GONE)
        }
        viewModel.showGroupsButton().observe(this) { shouldShowGroupsButton ->
            binding.groupsButton.setVisibility(if (shouldShowGroupsButton == true) View.VISIBLE else View.GONE)
        }
        viewModel.closeScreen().observe(this) { shouldCloseScreen ->
            if (shouldCloseScreen == true) finish()
        }
        viewModel.showConfirmDialog().observe(this) { shouldShowConfirmDeleteDialog ->
            if (shouldShowConfirmDeleteDialog) {
                ConfirmationDialog.show(this)
            }
        }
        viewModel.showEmptyView().observe(this) { isEmptyLiveData -> binding.emptyView.setVisibility(if (isEmptyLiveData == true) View.VISIBLE else View.GONE) }
        // Each emission opens a new preview dialog, whatever value was emitted.
        viewModel.showPreview().observe(this) {
            ImportPreviewFragment().show(supportFragmentManager, "preview")
        }
    }

    private fun observeContacts() {
        viewModel.contacts().observe(this) { bindContacts(it) }
    }

    private fun bindContacts(contacts: List<com.jalvolor.importcontacts.ImportContactModel>?) {
        // Null emissions are ignored. The first list creates the adapter, with the view model as
        // its callback, and later lists go through updateContacts.
        if (contacts != null) {
            if (binding.contactsList.getAdapter() == null) {
                val importContactsAdapter = ImportContactsAdapter(viewModel)
                importContactsAdapter.setContacts(contacts)
                binding.contactsList.setAdapter(importContactsAdapter)
            } else {
                (binding.contactsList.getAdapter() as ImportContactsAdapter).updateContacts(contacts, searchConstraint)
            }
        }
    }

    private fun updateTitle(title: ImportContactsTitle?) {
        if (title == null) return
        val titleId = title.titleRes()
        // A non-null titleRes is loaded as a string resource. Otherwise count() is formatted into
        // import_contacts_count, so a count of 3 puts 3 into that format string.
        val titleString = if (titleId != null) getString(Integer.valueOf(titleId.toInt())) else String.format(getString(StringRes.import_contacts_count), title.count())
        binding.toolbar.setTitle(titleString)
    }

    // Shows the info banner until the user dismisses it
    private fun setupImportButton() {
        // The preference is read once per creation, and the dismiss listener is attached only when
        // the banner is shown.
        if (!getUserPreferences().isImportInfoDismissed()) {
            binding.importInfoBanner.setVisibility(View.VISIBLE)
            binding.importInfoDismissButton.setOnClickListener { view -> onGrantPermissionClick(view) }
        }
    }

    private fun onNavigationClick(view: View) {
        // Toolbar navigation shares the back path, so it also ends in viewModel.onBackPressed.
        onBackPressed()
    }

    private fun onImportMenuItemClick(menuItem: MenuItem): Boolean {
        // The view model's result becomes the handled flag of the menu click.
        return viewModel.onImportClicked()
    }

    private fun onSelectClick(view: View) {
        viewModel.onSelectClicked()
    }

    private fun onClearClick(view: View) {
        viewModel.onClearClicked()
    }

    private fun onGroupsClick(view: View) {
        // The selection returns through onContactsSelected, which this activity implements as
        // GroupSelectionListener.
        GroupsDialog().show(supportFragmentManager, "groups")
    }

    private fun onGrantPermissionClick(view: View) {
        // The dismissal is saved before the banner is hidden, so later launches skip the banner.
        getUserPreferences().setImportInfoDismissed(true)
        binding.importInfoBanner.visibility = View.GONE
    }

    companion object Launcher {
        @JvmStatic
        fun start(context: Context) {
            // An explicit intent for this activity, started through ContextCompat with no options
            // bundle.
            val intent = Intent(context, ImportContactsActivity::class.java)
            ContextCompat.startActivity(context, intent, null)
        }
    }
}
