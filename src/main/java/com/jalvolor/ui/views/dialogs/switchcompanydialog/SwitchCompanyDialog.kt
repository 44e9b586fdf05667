/*
 * A full-width dialog that lists the user's companies and lets them pick one to switch to. Its
 * view model comes from a factory resolved through the fragment's DI module and exposes LiveData
 * for the company list, the active company, a loading flag and one-off actions, all observed
 * against the view lifecycle. A click on a company is passed to the view model. A
 * SwitchToSsoAction opens SsoLoginActivity with a company-specific URL, and a ShowErrorAction
 * turns off switching in the adapter and shows an error message. When there is no active session,
 * none of this is wired up.
 */
package com.jalvolor.ui.views.dialogs.switchcompanydialog

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import com.jalvolor.LayoutIds
import com.jalvolor.JalvolorApp
import com.jalvolor.base.presentation.core.ViewModelFactory
import com.jalvolor.base.presentation.fragments.BaseDialogFragment
import com.jalvolor.di.dimodules.SwitchCompanyDiModule
import com.jalvolor.ui.activities.sso.SsoLoginActivity
import com.jalvolor.util.DialogUtils
import extensions.setVisible
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.direct
import org.kodein.di.instance
import strings.StringRes
import viewbinding.SwitchCompanyDialogBinding

class SwitchCompanyDialog : BaseDialogFragment() {
    override fun getDiModule(): DI.Builder.() -> Unit {
        return SwitchCompanyDiModule.create()
    }

    // View model created through the factory provided by the DI container
    private val viewModel by lazy {
        // Resolved lazily, so the factory is looked up in the DI container on first use inside
        // onViewCreated rather than when the fragment is constructed.
        val factory: ViewModelProvider.Factory = (this as DIAware).di.direct.instance<ViewModelFactory>()
        ViewModelProvider(this, factory).get(SwitchCompanyViewModel::class.java)
    }

    private lateinit var binding: SwitchCompanyDialogBinding
    private lateinit var adapter: SwitchCompanyAdapter

    /**
     * Position of the current session's company in the most recent list, falling back to 0 when
     * that company is not in it.
     */
    private var activeIndex = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(LayoutIds.dialogSwitchCompany, container).also {
            binding = SwitchCompanyDialogBinding.bind(it)
        }
    }

    override fun onResume() {
        super.onResume()
        val params = dialog?.window?.attributes
        params?.width = ViewGroup.LayoutParams.MATCH_PARENT
        // Set in onResume so that each time the dialog is shown its window spans the full screen
        // width.
        dialog?.window?.attributes = params as WindowManager.LayoutParams
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The adapter, the list binding and all observers depend on the session's company id, so
        // with no active session the dialog shows an empty list.
        JalvolorApp.getActiveSession()?.let { currentSession ->
            adapter = SwitchCompanyAdapter(context = requireContext(),
                onCompanyClicked = {
                    viewModel.onCompanySelected(it)
                })

            binding.companiesList.adapter = adapter

            viewModel.companies().observe(viewLifecycleOwner) { companies ->
                companies?.let {
                    // Example: if the session's company is third in the list, activeIndex becomes
                    // 2; if it is absent, indexOfFirst returns -1 and takeIf turns that into 0, so
                    // the first company is marked.
                    activeIndex = it
                        .indexOfFirst { comp ->
                            comp.companyId() == currentSession.companyId()
                        }
                        .takeIf { index -> index != -1 } ?: 0
                    adapter.setCompanies(it, activeIndex)
                    viewModel.onCompaniesShown()
                }
            }

            viewModel.activeCompanyState().observe(viewLifecycleOwner) {
                it?.let {
                    adapter.setActiveCompany(it.activeCompany())
                }
            }

            viewModel.loading().observe(viewLifecycleOwner) {
                it?.let {
                    binding.progress.setVisible(it)
                }
            }

            viewModel.actions().observe(viewLifecycleOwner) {
                it?.let {
                    when (it) {
                        is SwitchToSsoAction -> {
                            // Redirect to SSO page by passing url as extra to SSO Activity
                            val urlString = getString(StringRes.switchCompanyUrl)
                            val tempUpdatedUrl =
                                String.format(urlString, it.company().domain())
                            val intent =
                                Intent(context, SsoLoginActivity::class.java).putExtra(
                                    "switch_company_url",
                                    tempUpdatedUrl
                                )
                            ContextCompat.startActivity(requireContext(), intent, null)
                        }

                        is ShowErrorAction -> {
                            // Switching is turned off in the adapter before the error message
                            // appears, so the list no longer shows a switch in progress.
                            adapter.setSwitching(false)
                            DialogUtils.showMessage(requireContext(), StringRes.switchCompanyError)
                        }
                    }
                }
            }
        }
    }
}
