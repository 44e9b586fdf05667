/*
 * Shows contact groups as a selectable list in a Material alert dialog backed by
 * ImportContactGroupsViewModel. The view model comes from a KodeinViewModelFactory in the
 * fragment's DI container. onCreateDialog starts loading and observes three LiveData streams, with
 * the fragment as lifecycle owner. Groups fill the adapter, allSelected enables and styles the
 * confirm button, and selectedIds are forwarded to the host when it implements
 * GroupSelectionListener. Tapping a row toggles that group in the view model, and confirming calls
 * saveGroupSelection. Cancel adds nothing beyond the dialog's own dismissal.
 */
package com.jalvolor.commonfeatures.importcontacts.groups

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Typeface
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jalvolor.base.presentation.core.KodeinViewModelFactory
import com.jalvolor.base.presentation.fragments.BaseDialogFragment
import com.jalvolor.commonfeatures.importcontacts.groupsModuleInitializer
import com.google.android.material.dialog.MaterialAlertDialogBuilder as AlertDialogBuilder
import app.filters.ImportContactGroup
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.direct
import org.kodein.type.generic
import app.theme.ColorRes
import app.theme.resolveColorAttr
import app.resources3.ResourceIds

/**
 * Show selectable list of contact groups.
 */
public class GroupsDialog : BaseDialogFragment() {

    /**
     * Lazy, so the view model is created on first use in onCreateDialog, when the fragment is
     * attached and its DI container is reachable.
     */
    private val viewModel by lazy { ViewModelInitializer(this)() }

    private var listener: GroupSelectionListener? = null

    /**
     * Subscribes to state changes.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val current = this
        val recyclerView = RecyclerView(requireContext())
        recyclerView.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        // Loading starts before the observers are added. LiveData still delivers its latest value
        // once an observer becomes active.
        viewModel.loadGroups()
        viewModel.groups.observe(
            current,
            Observer<List<ImportContactGroup>> { bindGroups(recyclerView, current, it) }
        )
        val allSelected = viewModel.allSelected
        allSelected.observe(
            current,
            Observer<Boolean?> { updateConfirmButton(current, it) }
        )
        viewModel.selectedIds.observe(
            current,
            Observer { updateSelection(current, it) }
        )
        return AlertDialogBuilder(requireContext())
            .setTitle(ResourceIds.groupsDialogTitle)
            .setView(recyclerView)
            .setPositiveButton(
                ResourceIds.groupsDialogConfirm,
                DialogInterface.OnClickListener { dialog, which ->
                    onConfirm(current, dialog, which)
                }
            )
            .setNegativeButton(
                ResourceIds.groupsDialogCancel,
                DialogInterface.OnClickListener { dialog, which ->
                    onCancel(
                        dialog,
                        which
                    )
                }
            )
            .create()
    }

    override fun diConfig(): DI.Builder.() -> Unit = groupsModuleInitializer

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Null when the host does not implement GroupSelectionListener, and then selection updates
        // are dropped.
        listener = context as? GroupSelectionListener?
    }

    private fun bindGroups(
        recyclerView: RecyclerView,
        dialog: GroupsDialog,
        value: List<ImportContactGroup>?
    ) {
        // The adapter is created on the first emission and reused later, and row clicks route
        // through selectGroup.
        if (recyclerView.adapter == null) {
            recyclerView.adapter =
                ContactGroupsAdapter { groupId -> dialog.selectGroup(groupId) }
        }
        val adapter = recyclerView.adapter as ContactGroupsAdapter
        // Throws if the groups stream emits null.
        adapter.submitItems(value!!)
    }

    private fun selectGroup(id: Long) {
        viewModel.toggleGroupSelection(id)
    }

    private fun updateConfirmButton(dialog: GroupsDialog, hasSelection: Boolean?) {
        val button =
            (dialog.getDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE)
        // A null value counts as no selection and disables confirm.
        button.isEnabled =
            hasSelection ?: false
        dialog.context?.let { context ->
            if (!button.isEnabled) {
                button.setTextColor(context.resolveColorAttr(ColorRes.disabledTextColor))
                button.typeface = Typeface.create("sans-serif", Typeface.NORMAL)
            } else {
                button.setTextColor(context.resolveColorAttr(ColorRes.enabledTextColor))
                button.typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL)
            }
        }
    }

    private fun updateSelection(dialog: GroupsDialog, it: List<Long>?) {
        // Null emissions are ignored, so the listener only ever receives a list.
        if (it == null) return
        dialog.listener?.updateSelectedContactIds(it)
    }

    private fun onConfirm(dialog: GroupsDialog, which: DialogInterface, button: Int) {
        // Only persists the selection; the alert dialog dismisses itself after a button click.
        dialog.viewModel.saveGroupSelection()
    }

    private fun onCancel(which: DialogInterface, button: Int) {
    }

    private class ViewModelInitializer(private val fragment: Fragment) :
        Function0<ImportContactGroupsViewModel> {

        override fun invoke(): ImportContactGroupsViewModel {
            // Throws ClassCastException if the fragment is not DIAware. The factory is resolved
            // from its container, and ViewModelProvider scopes the view model to the fragment, so
            // the same instance survives recreation.
            val container = (fragment as DIAware).di.direct
            val factory =
                container.Instance(generic<KodeinViewModelFactory>()) as ViewModelProvider.Factory
            return ViewModelProvider(fragment, factory).get(
                ImportContactGroupsViewModel::class.java
            )
        }
    }
}
