/*
 * Shows one organization's details and falls back to an error screen when there is none. The
 * Kodein sub-DI supplies the ViewModelFactory for two view models shared with the hosting
 * activity. Once the view exists, each organization state emission switches between the details
 * area and the error area and redraws the details. Results from the document activity go to the
 * custom field edit view model. The view binding exists only between onCreateView and
 * onDestroyView.
 */
package com.jalvolor.organization.presentation.details

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.jalvolor.base.presentation.core.BaseAuthedActivity
import com.jalvolor.base.presentation.core.BaseAuthedFragment
import com.jalvolor.base.presentation.core.ViewModelFactory
import com.jalvolor.base.presentation.view.error.ErrorScreen
import com.jalvolor.customfield.viewmodel.CustomFieldEditViewModel
import com.jalvolor.models.EntityType
import theme2.JalvolorTheme
import com.jalvolor.uikit.util.gone
import com.jalvolor.uikit.util.visible
import databinding.FragmentOrganizationDetailsBinding
import entities.Organization
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import navigation.OrganizationArgs
import org.kodein.di.DI
import org.kodein.di.DIContext
import org.kodein.di.android.x.closestDI
import org.kodein.di.bind
import org.kodein.di.diContext
import org.kodein.di.direct
import org.kodein.di.instance
import org.kodein.di.singleton
import org.kodein.di.subDI
import snackbar.SnackBarHelper
import strings.StringRes

class OrganizationDetailsFragment : BaseAuthedFragment() {

    override val diContext: DIContext<*> = diContext(this)

    /**
     * A child container over the closest parent. Within it the details view model is a singleton,
     * built from the organization id in organizationArgs and nine injected dependencies.
     */
    override val di: DI by subDI(closestDI()) {
        bind<OrganizationDetailsViewModel>() with singleton {
            OrganizationDetailsViewModel(
                organizationArgs?.organizationId,
                instance(),
                instance(),
                instance(),
                instance(),
                instance(),
                instance(),
                instance(),
                instance(),
                instance(),
            )
        }
    }

    private var organizationArgs: OrganizationArgs? = null

    /**
     * Every later access uses safe calls, so updates that arrive after the view is destroyed do
     * nothing.
     */
    private var binding: FragmentOrganizationDetailsBinding? = null

    // Both view models are scoped to the hosting activity
    private val sharedViewModel: OrganizationDetailsViewModel by lazy {
        // Lazy, so requireActivity runs on first use, which here is in onViewCreated. Reading it
        // before the fragment is attached would throw IllegalStateException.
        ViewModelProvider(requireActivity(), di.direct.instance<ViewModelFactory>())
            .get(OrganizationDetailsViewModel::class.java)
    }

    private val customFieldEditViewModel: CustomFieldEditViewModel by lazy {
        ViewModelProvider(requireActivity(), di.direct.instance<ViewModelFactory>())
            .get(CustomFieldEditViewModel::class.java)
    }

    /**
     * Registered in a property initializer, so registration happens before the fragment is
     * created, as the Activity Result API requires.
     */
    private val documentLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult(), ::onDocumentResult)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val fragmentBinding = FragmentOrganizationDetailsBinding.inflate(inflater, container, false)
        binding = fragmentBinding
        return fragmentBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Tying the observer to viewLifecycleOwner removes it when the view is destroyed, so a
        // re-created view does not get duplicate observers.
        sharedViewModel.actionNotAllowedEvent.observe(viewLifecycleOwner) {
            SnackBarHelper.showSnackBar(StringRes.action_not_allowed)
        }
        subscribeToOrganizationUpdates()
    }

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    private fun onDocumentResult(result: ActivityResult) {
        customFieldEditViewModel.onDocumentResult(result)
    }

    private fun subscribeToOrganizationUpdates() {
        viewLifecycleOwner.lifecycleScope.launch {
            // collectLatest cancels handling of an older state when a newer one arrives, and
            // collection stops with the view lifecycle.
            sharedViewModel.organizationState.collectLatest { state ->
                if (state.organization != null) {
                    binding?.composeView?.gone()
                    binding?.coordinatorLayout?.visible()
                    showOrganization(state.organization!!, state.isEditable)
                } else {
                    // No organization to show: replace the details with the error screen
                    binding?.composeView?.visible()
                    binding?.composeView?.setContent {
                        // The cast throws if the host is not a BaseAuthedActivity. The error
                        // screen's callback finishes the hosting activity.
                        JalvolorTheme((requireActivity() as BaseAuthedActivity).uiSettings.themeConfiguration) {
                            ErrorScreen { activity?.finish() }
                        }
                    }
                    binding?.coordinatorLayout?.gone()
                }
            }
        }
    }

    private fun showOrganization(organization: Organization, isEditable: Boolean) {
        // setContent replaces the earlier composition, so each emission redraws with the latest
        // organization and edit flag.
        binding?.detailsComposeView?.setContent {
            JalvolorTheme((requireActivity() as BaseAuthedActivity).uiSettings.themeConfiguration) {
                OrganizationDetailsScreen(
                    organization = organization,
                    isEditable = isEditable,
                    onShareClick = {
                        activity?.let { activity ->
                            navigator.shareEntity(
                                activity,
                                EntityType.ORG,
                                false,
                                listOf(organization.id?.toString()),
                            )
                        }
                    },
                    onActionNotAllowed = {
                        SnackBarHelper.showSnackBar(StringRes.action_not_allowed)
                    },
                )
            }
        }
    }
}
