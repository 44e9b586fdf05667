/*
 * Hosts the editor for one custom field and swaps in a child editor fragment that matches the
 * field's type each time the field emits from the view model. The view model is shared through the
 * host activity, so the children and this fragment read and write the same field state. Back
 * presses and the toolbar's back arrow both go to the view model's navigateBack. The view model's
 * close event is what actually removes this fragment. Dates chosen in a picker are passed on to
 * the view model.
 */
package com.jalvolor.customfield.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import com.jalvolor.base.presentation.core.BaseAuthedFragment
import com.jalvolor.base.presentation.core.ViewModelFactory
import com.jalvolor.base.presentation.view.common.DateInputListener
import com.jalvolor.customfield.viewmodel.CustomFieldEditViewModel
import com.jalvolor.customfield.viewmodel.CustomFieldViewModel
import com.jalvolor.util.BackPressedAnimation
import customfields.R
import databinding.CustomFieldBinding
import designsystem.getColorFromAttr
import extensions.hideKeyboard
import injection.DiModuleProvider
import java.util.Date
import model.CustomFieldType
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.direct
import org.kodein.di.instance
import designsystem.R as DesignSystemR

/**
 * BackPressHandler lets the base fragment send back presses to onBackPressed. DateInputListener
 * receives picker results for the date and time child editor.
 */
class CustomFieldBaseFragment :
    BaseAuthedFragment(),
    DateInputListener,
    BackPressedAnimation,
    BaseAuthedFragment.BackPressHandler {

    // Scoped to the host activity so that the child fragments share it
    private val viewModel: CustomFieldViewModel by lazy {
        // The instance is keyed by the CustomFieldEditViewModel class in the activity's store, so
        // any fragment under the same activity that asks for that class gets this object. Because
        // the delegate is lazy and calls requireActivity, the first access must happen while the
        // fragment is attached.
        val factory =
            (this as DIAware).di.direct.instance<ViewModelFactory>() as ViewModelProvider.Factory
        ViewModelProvider(requireActivity(), factory)
            .get(CustomFieldEditViewModel::class.java)
    }
    override val diConfig: DI.b_2.() -> Unit
        get() = DiModuleProvider.provide()

    /**
     * Null outside the inflated view's lifetime, so every access goes through a safe call.
     */
    private var binding: CustomFieldBinding? = null

    companion object

    override fun closeFragment() {
        // The lookup uses the activity's manager and this exact tag. If the fragment was added
        // under another tag, nothing is removed and the method returns without any effect.
        val fragment = requireActivity().supportFragmentManager
            .findFragmentByTag("CustomFieldBaseFragment") ?: return
        requireActivity().supportFragmentManager.beginTransaction().apply {
            setCustomAnimations(
                R.anim.enter,
                R.anim.exit,
                R.anim.pop_enter,
                R.anim.pop_exit
            )
            remove(fragment)
            commit()
        }
    }

    private fun setupToolbar(name: String?) {
        val toolbar = binding?.toolbar
        // A null field name gives an empty title rather than leaving the old one.
        toolbar?.title = name.orEmpty()
        val navigationIcon =
            context?.let { ContextCompat.getDrawable(it, DesignSystemR.drawable.ic_back) }
        // The tint argument is evaluated only when a drawable was found, so a detached context
        // skips both the tint and the requireContext call.
        navigationIcon?.setTint(
            requireContext().getColorFromAttr(DesignSystemR.attr.navigationIconTint)
        )
        toolbar?.navigationIcon = navigationIcon
        toolbar?.setNavigationOnClickListener {
            onNavigationClick(it)
        }
    }

    private fun onNavigationClick(view: View) {
        viewModel.navigateBack()
    }

    private fun observeFieldType() {
        viewModel.getFieldLiveData().observe(
            viewLifecycleOwner
        ) { field ->
            requireActivity().hideKeyboard()
            // A null emission only hides the keyboard; the toolbar and the child editor stay as
            // they were.
            field?.also { customField ->
                setupToolbar(customField.name)
                // Several types share an editor: USER uses the single-option editor, and the four
                // date and time types share one editor. PERSON gives newInstance(true) and
                // ORGANIZATION gives newInstance(false).
                val customFragment =
                    when (customField.fieldType) {
                        CustomFieldType.SINGLE_OPTION, CustomFieldType.USER -> {
                            CustomFieldEditSingleOptionFragment()
                        }
                        CustomFieldType.PERSON -> {
                            CustomFieldEditPersonOrgFragment.newInstance(true)
                        }
                        CustomFieldType.ORGANIZATION -> {
                            CustomFieldEditPersonOrgFragment.newInstance(false)
                        }
                        CustomFieldType.MULTIPLE_OPTION -> {
                            CustomFieldEditMultipleOptionsFragment()
                        }
                        CustomFieldType.DATE,
                        CustomFieldType.DATE_RANGE,
                        CustomFieldType.TIME,
                        CustomFieldType.TIME_RANGE -> {
                            CustomFieldEditDateAndTimeRangeFragment()
                        }
                        CustomFieldType.MONEY -> {
                            CustomFieldEditMonetaryFragment()
                        }
                        CustomFieldType.ADDRESS -> {
                            CustomFieldEditAddressFragment()
                        }
                        CustomFieldType.FORMULA -> {
                            CustomFieldFormulaFragment()
                        }
                        else -> {
                            // Any type not matched above falls back to the plain text editor.
                            CustomFieldEditTextFragment()
                        }
                    }
                // Replace removes whatever child is in the container, so each non-null emission
                // builds a new editor even when the type is unchanged.
                childFragmentManager
                    .beginTransaction()
                    .replace(
                        R.id.fragment_container,
                        customFragment,
                        "Custom Fragment"
                    )
                    .commit()
            }
        }
    }

    override fun onBackPressed() {
        viewModel.navigateBack()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = CustomFieldBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroy() {
        binding = null
        super.onDestroy()
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        observeFieldType()
        // Observing the close event with viewLifecycleOwner means a close sent while the view is
        // destroyed is handled only if the LiveData redelivers it.
        viewModel.getCloseEvent().observe(
            viewLifecycleOwner
        ) {
            closeFragment()
        }
    }

    override fun onDateSelected(date: Date?, isStartField: Boolean?) {
        // Both values, including a null start flag, are forwarded unchanged.
        viewModel.onDateSelected(date, isStartField)
    }
}
