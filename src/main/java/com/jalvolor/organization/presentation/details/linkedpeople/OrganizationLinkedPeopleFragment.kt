/*
 * Shows an organization's linked people as a Compose screen. The content passes the activity, the
 * view model and the person navigator to ActivityActionListener, under a theme chosen from the
 * saved preference, and once the view is built the organization id from the arguments is loaded.
 */
package com.jalvolor.organization.presentation.details.linkedpeople

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.lifecycle.ViewModelProvider
import arguments.ArgumentsParser
import com.jalvolor.base.presentation.core.BaseAuthedFragment
import com.jalvolor.base.presentation.core.ViewModelFactory
import theme2.JalvolorTheme
import navigation.OrganizationArguments
import navigator.PersonNavigator
import org.kodein.di.DI
import org.kodein.di.bind
import org.kodein.di.direct
import org.kodein.di.instance
import org.kodein.di.singleton
import sharedpreferences.SharedSessionPrefs
import uikit.ThemeUtils

class OrganizationLinkedPeopleFragment : BaseAuthedFragment() {

    override fun diModule(): DI.Builder.() -> Unit = {
        bind<OrganizationLinkedPeopleViewModel>(OrganizationLinkedPeopleViewModel::class.java.simpleName) with
            singleton { OrganizationLinkedPeopleViewModel(di) }
    }

    // Resolved through the DI-provided factory rather than the default one
    private val viewModel: OrganizationLinkedPeopleViewModel by lazy {
        val factory: ViewModelFactory = di.direct.instance()
        // ViewModelProvider returns the instance already stored for this fragment, so the factory
        // only builds it once per fragment store.
        ViewModelProvider(this, factory).get(OrganizationLinkedPeopleViewModel::class.java)
    }

    private val personNavigator: PersonNavigator by instance()

    private val sharedSessionPrefs: SharedSessionPrefs by instance()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View = ComposeView(requireContext()).apply {
        setContent {
            JalvolorTheme(ThemeUtils.resolveTheme(sharedSessionPrefs.themePreference()).isDark()) {
                ActivityActionListener(
                    requireActivity(),
                    viewModel,
                    personNavigator,
                )
            }
        }

        val arguments: OrganizationArguments =
            ArgumentsParser.parse(this@OrganizationLinkedPeopleFragment, requireArguments())
        // Runs on every onCreateView, so recreating the view reloads the organization;
        // requireArguments throws when the fragment has no arguments.
        viewModel.load(arguments.organizationId)
    }

    companion object
}
