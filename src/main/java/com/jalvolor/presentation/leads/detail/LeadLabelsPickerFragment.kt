/*
 * Lets the user pick labels for a lead and save them, backed by a view model that is shared
 * through the host activity. onViewCreated sets up the toolbar, then observeLabels asks the view
 * model to load labels and rebuilds the list from each emitted pair. Toggles come back through
 * onLabelToggled and go straight to the view model. The save item persists them only when the view
 * model reports changes, then leaves.
 */
package com.jalvolor.presentation.leads.detail

import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.Navigation
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.ui.setupWithNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.MaterialToolbar
import com.jalvolor.base.presentation.common.BaseFragment
import com.jalvolor.base.presentation.common.BasePresenter
import com.jalvolor.presentation.leads.LeadColors
import com.jalvolor.presentation.leads.LeadDrawables
import com.jalvolor.presentation.leads.LeadMenus
import com.jalvolor.presentation.leads.LeadStrings
import com.jalvolor.presentation.leads.LeadViewIds
import com.jalvolor.presentation.leads.adapter.LabelsAdapter
import com.jalvolor.presentation.leads.databinding.LeadLabelsPickerBinding
import com.jalvolor.presentation.leads.di.LeadDetailDiModule
import com.jalvolor.presentation.leads.viewmodel.LeadDetailViewModel
import com.jalvolor.presentation.leads.viewmodel.LeadLabelsView
import com.jalvolor.presentation.leads.viewmodel.LeadLabelsViewModel
import org.kodein.di.DI
import org.kodein.di.direct
import org.kodein.di.instance

class LeadLabelsPickerFragment : BaseFragment(), LeadLabelsView {

    // Scoped to the host activity
    private val presenterLazy: Lazy<LeadLabelsViewModel> = lazy {
        val ctx = this@LeadLabelsPickerFragment
        ViewModelProviders.of(
            ctx.requireActivity(),
            ctx.di.direct.instance<BasePresenter>() as ViewModelProvider.Factory
        ).get(LeadLabelsViewModel::class.java)
    }
    fun getPresenter(): LeadDetailViewModel {
        return presenterLazy.value as LeadDetailViewModel
    }

    /**
     * Non-null only between onCreateView and onDestroyView, so the old view tree is not held after
     * destruction.
     */
    private var binding: LeadLabelsPickerBinding? = null

    override fun diModule(): Function1<DI.Builder, Unit> {
        return LeadDetailDiModule.module()
    }

    private fun setUpToolbar() {
        val toolbar = requireView().findViewById<MaterialToolbar>(LeadViewIds.labels_toolbar)
        toolbar.setupWithNavController(NavHostFragment.findNavController(this))

        // Without setHasOptionsMenu, onCreateOptionsMenu is never called. Title and icon are set
        // after setupWithNavController, so they override whatever it applied.
        setHasOptionsMenu(true)
        (activity as AppCompatActivity).setSupportActionBar(toolbar)
        toolbar.title = resources.getString(LeadStrings.labels_title)

        toolbar.navigationIcon = context?.let {
            ContextCompat.getDrawable(it, LeadDrawables.ic_back)
        }

        // Setting this listener last replaces any earlier one, so a navigation icon tap goes up
        // through navigateBack.
        toolbar.setNavigationOnClickListener {
            navigateBack(it)
        }
    }

    private fun navigateBack(v: View) {
        Navigation.findNavController(v).navigateUp()
    }

    private fun observeLabels() {
        // Loading is requested before observing. LiveData hands its latest value to a new active
        // observer, so an early result is still shown. Tying the observer to viewLifecycleOwner
        // stops it stacking up when the view is recreated.
        getPresenter().loadLabels()
        context?.let { context ->
            getPresenter().labelsData().observe(viewLifecycleOwner) { labels ->
                labels?.let {
                    // Each emission builds a fresh adapter, with second as its data and this
                    // fragment as its callback. first becomes the list only when non-null, so a
                    // null first leaves the new adapter empty.
                    val labelsAdapter = LabelsAdapter(context, labels.second, this)
                    requireView().findViewById<RecyclerView>(LeadViewIds.labels_list).layoutManager =
                        LinearLayoutManager(this.context)
                    requireView().findViewById<RecyclerView>(LeadViewIds.labels_list).adapter = labelsAdapter

                    val options = labels.first
                    if (options != null) {
                        labelsAdapter.submitList(options)
                    }
                }
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(LeadMenus.labels_picker_menu, menu)

        context?.let { nonNullContext ->
            // Tint the title of the save item
            val menuItem = menu.findItem(LeadViewIds.save_labels)
            val spannableTitle = SpannableString(menuItem.title.toString())
            spannableTitle.setSpan(
                ForegroundColorSpan(ContextCompat.getColor(nonNullContext, LeadColors.menu_action_color)),
                0, spannableTitle.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE
            )
            menuItem.title = spannableTitle
        }

        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = LeadLabelsPickerBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        this.binding = null
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            LeadViewIds.save_labels -> {
                // Changes are applied before leaving. The home branch below leaves without calling
                // applyLabelChanges.
                applyLabelChanges()
                activity?.onBackPressed()
                true
            }

            android.R.id.home -> {
                activity?.onBackPressed()
                true
            }

            else -> super.onOptionsItemSelected(item)
        }
    }

    private fun applyLabelChanges() {
        // If nothing changed, neither saveLabels nor onLabelsSaved runs. Otherwise the save
        // happens before onLabelsSaved.
        if (getPresenter().hasLabelChanges()) {
            getPresenter().saveLabels()
            getPresenter().onLabelsSaved()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both steps need the created view: the toolbar is found through requireView, and the
        // observer binds to viewLifecycleOwner.
        setUpToolbar()
        observeLabels()
    }

    override fun onLabelToggled(labelId: String, selected: Boolean) {
        getPresenter().toggleLabel(labelId, selected)
    }
}
