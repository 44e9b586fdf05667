/*
 * Hosts the editor for one custom field. It takes a CustomFieldsViewModel from the activity's
 * ViewModel store, observes its customField once the view exists, and on each non-null value sets
 * up the toolbar and swaps in an editor fragment chosen by field type. The Done menu item saves
 * through the view model and then goes back, while Home goes back without saving. Date picks go to
 * the view model, and activity results go to the child editor found by its tag.
 */
package com.jalvolor.base.presentation.view.customfield

import android.content.Intent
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
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.Navigation
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.ui.NavigationUI
import com.google.android.material.appbar.MaterialToolbar
import com.jalvolor.base.presentation.R
import com.jalvolor.base.presentation.core.BaseFragment
import com.jalvolor.base.presentation.core.BasePresenter
import com.jalvolor.base.presentation.view.common.DateSelectionListener
import com.jalvolor.base.presentation.view.customfield.viewmodel.CustomFieldsViewModel
import com.jalvolor.base.presentation.view.customfield.viewmodel.CustomFieldsViewModelImpl
import com.jalvolor.model.customfield.CustomField
import com.jalvolor.model.customfield.FieldType
import com.jalvolor.sharedpreferences.main.SessionPrefs
import java.util.Date
import org.kodein.di.direct
import org.kodein.di.instance

class CustomFieldBaseFragment : BaseFragment(), DateSelectionListener {

    val sessionPrefs: SessionPrefs by instance()
    /**
     * Scoped to requireActivity(), so any caller in the same activity asking for
     * CustomFieldsViewModelImpl with the same factory gets this same instance; first access needs
     * the fragment attached.
     */
    val viewModel: CustomFieldsViewModel by lazy {
        ViewModelProviders.of(requireActivity(), di.direct.instance<BasePresenter>())
            .get(CustomFieldsViewModelImpl::class.java)
    }

    /**
     * Only called once setupToolbar has run setHasOptionsMenu(true), so the menu appears after the
     * first field arrives.
     */
    override fun onCreateOptionsMenu(menu: Menu, menuInflater: MenuInflater) {
        menuInflater.inflate(R.menu.custom_field_edit, menu)
        context?.let {
            val doneMenuItem = menu.findItem(R.id.action_done)
            val unwrappedDrawable = doneMenuItem.title
            val spanString = SpannableString(unwrappedDrawable.toString())
            // The span covers the whole Done title, from index 0 to its length, painting it in
            // menu_action_text; without a context the title stays unstyled.
            spanString.setSpan(
                ForegroundColorSpan(ContextCompat.getColor(
                    it, R.color.menu_action_text)), 0, spanString.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)

            doneMenuItem.title = spanString
        }
        super.onCreateOptionsMenu(menu, menuInflater)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_customfields_edit, container, false)
        return view
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Saves before going back, so the save call starts before the fragment leaves.
            R.id.action_done -> {
                viewModel.saveCustomField()
                activity?.onBackPressed()
                return true
            }
            // Home leaves without calling saveCustomField, dropping unsaved edits.
            android.R.id.home -> {
                activity?.onBackPressed()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        observeViewModel()
    }

    private fun observeViewModel() {
        // Tied to viewLifecycleOwner, so emissions stop when the view is destroyed, and each new
        // value replaces the shown editor.
        viewModel.customField.observe(viewLifecycleOwner) {
            showFieldFragment(this, it)
        }
    }

    /**
     * The activity parameter is this fragment itself; a null field does nothing, leaving the
     * toolbar and editor as they were.
     */
    private fun showFieldFragment(activity: CustomFieldBaseFragment, field: CustomField?) {
        field?.let {
            setupToolbar(field.title)
            // Picks the editor fragment matching the field's type
            val fragment = when (field.fieldType) {
                FieldType.MULTIPLE_OPTION -> MultipleOptionFieldFragment()
                FieldType.ORGANIZATION -> PersonOrOrganizationFieldFragment(false)
                FieldType.PERSON -> PersonOrOrganizationFieldFragment(true)
                FieldType.ADDRESS -> AddressFieldFragment()
                // All four date and time kinds share one editor, which alone gets sessionPrefs.
                FieldType.TIME, FieldType.TIME_RANGE, FieldType.DATE_RANGE, FieldType.DATE -> DateTimeFieldFragment(sessionPrefs)
                FieldType.MONEY -> MoneyFieldFragment()
                // Any type not listed, including a null fieldType, falls to DefaultFieldFragment.
                FieldType.SINGLE_OPTION, FieldType.USER -> OptionFieldFragment()
                else -> DefaultFieldFragment()
            }

            // The "Custom Fragment" tag must match the lookup in onActivityResult, or results
            // never reach the editor.
            activity.childFragmentManager
                .m().s(R.id.customFieldContainer, fragment, "Custom Fragment").j()
        }
    }

    private fun setupToolbar(title: String?) {
        // The !! throws if the view is gone; it holds here because the observer only fires while
        // the view lifecycle is active.
        val toolbar = view?.findViewById<MaterialToolbar>(R.id.toolbar)!!
        val navController = NavHostFragment.findNavController(this)
        NavigationUI.setupWithNavController(toolbar, navController)
        // Turns on the options menu, which triggers onCreateOptionsMenu and the styled Done item.
        setHasOptionsMenu(true)
        (activity as AppCompatActivity).setSupportActionBar(toolbar)
        // A null title shows as an empty string rather than the default label.
        toolbar.title = title ?: ""
        toolbar.navigationIcon = context?.let { ContextCompat.getDrawable(it, R.drawable.ic_toolbar_navigation) }
        // Replaces the navigation click that setupWithNavController installed, so the toolbar's up
        // arrow runs navigateUp instead.
        toolbar.setNavigationOnClickListener { v -> navigateUp(v) }
    }

    private fun navigateUp(view: View) {
        Navigation.findNavController(view).s()
    }

    override fun onDateSelected(date: Date?, withTime: Boolean?) {
        // The picked date and time flag pass to the view model unchanged, nulls included.
        viewModel.onDateSelected(date, withTime)
    }

    override fun getDiModule() = CustomFieldDiModule.diModule

    // Forwards the result to the field fragment shown inside
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // super is not called, and if no child has the tag the result is dropped.
        val fragment = childFragmentManager.findFragmentByTag("Custom Fragment")
        fragment?.onActivityResult(requestCode, resultCode, data)
    }
}
