/*
 * Shows a picker of labels for one lead. LeadLabelsViewModel keeps the checks, and the chosen ids
 * go back to a LabelsDelegate host. Init args stored under the ".init.args" key supply the lead:
 * its local id configures the DI module, and its valueText seeds the view model when nothing has
 * changed yet. Check toggles from the adapter reach the view model through onLabelChecked. The
 * Done item applies the changes. Both Done and the navigation icon remove the fragment tagged
 * "LeadLabelsPickerFragment".
 */
package com.jalvolor.presentation.leads.label

import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.jalvolor.base.presentation.core.BaseAuthedFragment
import com.jalvolor.base.presentation.core.ViewModelFactory
import com.jalvolor.base.presentation.view.EmptyView
import com.jalvolor.util.CompletionListener
import labeladapter.LeadLabelAdapter
import app.util2.AnimRes
import router.args.LeadLabelsPickerInitArgs
import callbacks.LabelsDelegate
import databinding.LeadLabelsPickerBinding
import app.leads.di.LeadLabelsDiModule
import leads.R
import app.resources3.ResourceIds
import app.theme.ColorRes
import app.theme.Icons
import theme.resolveIntAttr
import org.kodein.di.DI
import org.kodein.di.direct
import org.kodein.di.instance

class LeadLabelsPickerFragment : BaseAuthedFragment(), LabelCheckedListener, CompletionListener {

    companion object

    /**
     * Holds a value only between onCreateView and onDestroyView, so every use goes through a
     * null-safe call.
     */
    private var binding: LeadLabelsPickerBinding? = null
    /**
     * Created on first use from the DI-provided factory and scoped to this fragment, so a
     * recreated view reuses the same checks.
     */
    private val viewModel: LeadLabelsViewModel by lazy {
        val factory: ViewModelProvider.Factory = di.direct.instance<ViewModelFactory>()
        ViewModelProvider(this, factory)[LeadLabelsViewModel::class.java]
    }

    /**
     * Throws if the arguments or init args are missing. A lead with no local id yields an empty
     * string.
     */
    private val leadId: String by lazy {
        val initArgs = arguments?.let {
            // The typed lookup is only available from API 33
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                it.getParcelable(".init.args", LeadLabelsPickerInitArgs::class.java)
            } else {
                it.getParcelable<Parcelable>(".init.args") as? LeadLabelsPickerInitArgs
            }
        } ?: throw IllegalStateException("initArgs should not be null")
        initArgs.lead.localId ?: ""
    }

    override fun onLabelChecked(labelId: String, checked: Boolean) {
        viewModel.setLabelChecked(labelId, checked)
    }

    /**
     * Builds this fragment's DI module for the lead id, so reading it needs the init args to be
     * present.
     */
    override fun getModuleConfig(): DI.Builder.() -> Unit = LeadLabelsDiModule.leadLabelsModuleFor(leadId)

    /**
     * Removes whichever fragment holds the tag, using the custom animations, and does nothing if
     * no fragment carries that tag.
     */
    override fun onCompleted() {
        val fragment = requireActivity().supportFragmentManager.findFragmentByTag("LeadLabelsPickerFragment")
            ?: return

        requireActivity().supportFragmentManager
            .beginTransaction()
            .setCustomAnimations(
                AnimRes.enter,
                AnimRes.exit,
                AnimRes.popEnter,
                AnimRes.popExit
            )
            .remove(fragment)
            .commit()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = LeadLabelsPickerBinding.inflate(inflater, container, false)
        return binding?.root
    }

    /**
     * Drops the binding after the view is destroyed so no stale views are touched later.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The menu must be inflated before setupToolbar, which looks up the done item in it to
        // recolor its title.
        binding?.toolbar?.inflateMenu(R.menu.lead_labels_picker)
        observeLabels()
        setupToolbar()
    }

    private fun setupToolbar() {
        val toolbar = binding?.toolbar ?: return
        // Sets the title and tints the navigation icon with the theme's stroke color; the icon
        // then closes the picker without applying changes.
        toolbar.title = resources.getString(ResourceIds.leadLabelsTitle)
        val navigationIcon = ContextCompat.getDrawable(requireContext(), Icons.navigation)
        val strokeColor = requireContext().resolveIntAttr(ColorRes.stroke)
        navigationIcon?.setTint(strokeColor)
        toolbar.navigationIcon = navigationIcon

        toolbar.setNavigationOnClickListener {
            onCompleted()
        }

        val doneItem = toolbar.menu?.findItem(R.id.menu_done)
        val spannableText = SpannableString(doneItem?.title.toString())
        val accentStrongColor = requireContext().resolveIntAttr(ColorRes.accentStrong)
        // The span covers the whole title, so the full Done text takes the accent color.
        spannableText.setSpan(
            ForegroundColorSpan(accentStrongColor),
            0, spannableText.length,
            Spannable.SPAN_INCLUSIVE_INCLUSIVE
        )
        if (doneItem != null) {
            doneItem.title = spannableText
        }

        // Returns true for every item, so all menu clicks are consumed, but only Done acts. Its
        // changes are applied before the fragment is removed.
        toolbar.setOnMenuItemClickListener { menuItem ->
            if (menuItem.itemId == R.id.menu_done) {
                applySelectedLabels()
                onCompleted()
            }
            true
        }
    }

    /**
     * Acts only when the view model reports changes: it records them for tracking and hands the
     * current selected ids to the host delegate.
     */
    private fun applySelectedLabels() {
        if (viewModel.hasChanges()) {
            viewModel.trackLabelChanges()
            val selectedLabelIds = viewModel.selectedLabelIds().value
            delegate.setLabels(selectedLabelIds)
        }
    }

    private fun observeLabels() {
        val initArgs = arguments?.let {
            // The typed lookup is only available from API 33
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                it.getParcelable(".init.args", LeadLabelsPickerInitArgs::class.java)
            } else {
                it.getParcelable<Parcelable>(".init.args") as? LeadLabelsPickerInitArgs
            }
        } ?: throw IllegalStateException("initArgs should not be null")

        val lead = initArgs.lead
        val labelsData = lead.valueText

        // Seeds the labels only while there are no unsaved changes, so checks made before a view
        // recreation are not overwritten by the lead's stored labels.
        if (!viewModel.hasChanges()) {
            viewModel.initializeLabels(labelsData)
        }

        // Without an attached context, nothing is observed and the list stays empty.
        val context = context ?: return
        viewModel.labelsAndSelectedIds().observe(
            viewLifecycleOwner,
            Observer { data ->
                if (data == null) return@Observer
                // Each emission builds a new adapter, because the selected ids are fixed at
                // creation; a recreated view keeps the ids checked so far.
                val adapter = LeadLabelAdapter(context, viewModel.selectedLabelIds().value ?: data.second, this@LeadLabelsPickerFragment)

                // A fresh layout manager is set with each new adapter on the same recycler.
                binding?.recycler?.layoutManager = LinearLayoutManager(context)

                binding?.recycler?.adapter = adapter

                // A null label list leaves the adapter empty and the empty view unchanged. An
                // empty list shows the labels-empty state, and a non-empty one hides it.
                val labels = data.first
                labels?.let {
                    adapter.submitList(labels)
                    if (labels.isEmpty()) {
                        binding?.emptyView?.setType(EmptyView.EmptyViewType.LEADS_LABELS_EMPTY)
                        binding?.emptyView?.isVisible = true
                    } else {
                        binding?.emptyView?.isVisible = false
                    }
                }
            }
        )
    }

    /**
     * Receives the selected label ids from applySelectedLabels and is resolved through
     * hostListener().
     */
    private val delegate: LabelsDelegate by hostListener()
}
