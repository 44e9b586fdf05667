/*
 * Shows a dialog with a vertical list of contact groups and reports the chosen groups to the
 * hosting activity. The view model loads the groups, and tapping a row toggles that group by id.
 * Three LiveData observers drive the dialog: one fills the list, one enables and restyles the
 * positive button, and one forwards the selected groups to the host. The positive button only asks
 * the view model to save, and the outcome reaches the host through the selected-groups observer.
 * The host is captured in onAttach, which runs before the dialog is created.
 */
package com.jalvolor.ui.activities.contactsimport.groups

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Typeface
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jalvolor.base.presentation.core.ViewModelFactory
import com.jalvolor.base.presentation.fragments.BaseDialogFragment
import com.jalvolor.di.dimodules.contactGroupsModule
import com.jalvolor.ui.activities.contactsimport.ContactGroup
import dialogs.DialogBuilder
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.direct
import org.kodein.di.instance
import res.StringRes
import theme.ColorResources
import theme.resolveColor

class GroupsDialog : BaseDialogFragment() {

    /**
     * Stays null when the attaching context does not implement OnGroupsSelectedListener, and then
     * selections are dropped.
     */
    private var host: OnGroupsSelectedListener? = null
    override fun getDiModule(): DI.b_2.() -> Unit = contactGroupsModule()

    private fun setGroups(list: List<ContactGroup>?) {
        // A null emission is ignored, but an empty list is still forwarded.
        list ?: return

        host?.onGroupsSelected(list)
    }

    @Suppress("UNUSED_PARAMETER")
    private fun onPositiveClick(dialog: DialogInterface?, which: Int) {
        // Nothing is returned here; whatever getSelectedGroups later emits is passed to the host
        // by the observer below.
        viewModel.saveSelection()
    }

    @Suppress("UNUSED_PARAMETER")
    private fun onNegativeClick(dialog: DialogInterface?, which: Int) {
        // no-op
    }

    /**
     * Lazy, so the view model is first resolved in onCreateDialog after attach; it is scoped to
     * this fragment through the injected factory.
     */
    private val viewModel: GroupsViewModel by lazy {
        val factory = (this as DIAware).di.direct.instance<ViewModelFactory>()
        ViewModelProvider(this, factory).get(GroupsViewModel::class.java)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val listView = RecyclerView(requireContext())
        listView.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)

        viewModel.loadGroups()

        viewModel.getGroups().observe(this) { list ->
            if (listView.adapter == null) {
                listView.adapter = ImportContactGroupAdapter { id ->
                    viewModel.toggleGroup(id)
                }
            }
            (listView.adapter as ImportContactGroupAdapter).setItems(list!!)
        }

        viewModel.getSaveEnabled().observe(this) { enabled ->
            (dialog as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).apply {
                // A null value counts as disabled.
                isEnabled = enabled == true

                // With no context (fragment detached) the enabled flag is still set, but the
                // colour and typeface stay unchanged.
                this@GroupsDialog.context?.let { fragmentContext ->
                    if (!isEnabled) {
                        setTextColor(fragmentContext.resolveColor(ColorResources.colorTextDisabled))
                        typeface = Typeface.create("sans-serif", Typeface.NORMAL)
                    } else {
                        setTextColor(fragmentContext.resolveColor(ColorResources.colorTextAction))
                        typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL)
                    }
                }
            }
        }

        viewModel.getSelectedGroups().observe(this) { list ->
            setGroups(list)
        }

        return DialogBuilder(requireContext())
            .setTitle(StringRes.groupsDialogTitle)
            .setView(listView)
            .setPositiveButton(StringRes.groupsDialogPositive, ::onPositiveClick)
            .setNegativeButton(StringRes.groupsDialogNegative, ::onNegativeClick)
            .create()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        host = context as? OnGroupsSelectedListener
    }
}
