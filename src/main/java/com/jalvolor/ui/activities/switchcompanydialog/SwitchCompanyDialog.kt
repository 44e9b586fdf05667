/*
 * Hosts the company picker as a full-width dialog. It builds a CompanyListAdapter for the list
 * view and feeds it from a view model whose factory comes from the fragment's DI container.
 * Company lists, session info, loading state and events arrive as LiveData observed for the view's
 * lifecycle, and row selections go back to the view model's switchCompany. An event either opens
 * SSO login for the chosen company or disables selection and shows an error. Nothing is wired up
 * when there is no current session.
 */
package com.jalvolor.ui.activities.switchcompanydialog

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.progressindicator.LinearProgressIndicator
import com.jalvolor.JalvolorApp
import com.jalvolor.base.presentation.core.CoreViewModel
import com.jalvolor.base.presentation.fragments.BaseDialogFragment
import com.jalvolor.models.CompanyUserWrapper
import com.jalvolor.ui.activities.sso.SsoLoginActivity
import com.jalvolor.util.DialogUtils
import app.api.model.CompaniesSessionInfo
import app.ui.binding.ListProgressBinding
import app.di.modules.configureSwitchCompany
import app.util2.LayoutIds
import com.jalvolor.uikit.util.setVisibleOrGone
import org.kodein.di.DIAware
import org.kodein.di.direct
import org.kodein.di.instance
import app.session.SessionDependencies
import app.resources3.ResourceIds

class SwitchCompanyDialog : BaseDialogFragment() {

    private lateinit var binding: ListProgressBinding
    private lateinit var adapter: CompanyListAdapter
    /**
     * Index handed to the adapter as both the selected and the last-selected position.
     */
    private var selectedPosition = 0

    override fun diConfig() = configureSwitchCompany

    private val viewModel: SwitchCompanyViewModel by lazy {
        // The view model factory comes from the fragment's DI container.
        val factory = (this as DIAware).di.direct.instance<CoreViewModel>() as ViewModelProvider.Factory
        ViewModelProvider(this, factory).get(SwitchCompanyViewModel2::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val composedInflater: Any? = inflater.inflate(LayoutIds.dialogSwitchCompany, container, false)
        this.binding = ListProgressBinding.bind(composedInflater as View)
        return composedInflater
    }

    override fun onResume() {
        super.onResume()
        // Applied on each resume to stretch the dialog window to the full screen width.
        val layoutParams: WindowManager.LayoutParams? = this.dialog?.window?.attributes
        layoutParams?.width = WindowManager.LayoutParams.MATCH_PARENT
        this.dialog?.window?.attributes = layoutParams!!
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val session: SessionDependencies? = JalvolorApp.getSessionManager().currentSession

        // Without a session the adapter is never created and no observers are registered, so the
        // list view gets no adapter.
        if (session != null) {
            val context: Context = this.requireContext()
            adapter = CompanyListAdapter(context) { selectedCompany: CompanyUserWrapper ->
                this.onCompanySelected(selectedCompany)
            }
            binding.listView.adapter = adapter

            with(viewModel) {
                companies.observe(viewLifecycleOwner) {
                    this@SwitchCompanyDialog.onCompaniesLoaded(session, it)
                }
                sessionInfo.observe(viewLifecycleOwner) {
                    this@SwitchCompanyDialog.onSessionInfoChanged(it)
                }
                isLoading.observe(viewLifecycleOwner) {
                    this@SwitchCompanyDialog.onProgressChanged(it)
                }
                events.observe(viewLifecycleOwner) {
                    this@SwitchCompanyDialog.onEventReceived(it)
                }
            }
        }
    }

    private fun onCompaniesLoaded(session: SessionDependencies, companies: List<CompanyUserWrapper>?) {
        if (companies != null) {
            selectedPosition = companies.indexOfFirst { company: CompanyUserWrapper -> company.id == session.lastActivityTime }

            // indexOfFirst yields -1 when no company matches, so the first row is preselected
            // instead.
            if (selectedPosition == -1) {
                selectedPosition = 0
            }

            adapter.setCompanies(companies, selectedPosition)
            // Reported only after the adapter holds the new list.
            viewModel.onCompaniesDisplayed()
        }
    }

    private fun onCompanySelected(selectedCompany: CompanyUserWrapper) {
        viewModel.switchCompany(selectedCompany)
    }

    private fun onSessionInfoChanged(sessionInfo: CompaniesSessionInfo?) {
        if (sessionInfo != null) {
            // The adapter keeps only the first non-empty list, so later session info updates don't
            // change the restrictions shown.
            adapter.updateSessionInfos(sessionInfo.companies)
        }
    }

    private fun onProgressChanged(show: Boolean?) {
        // Null loading values are ignored, leaving the indicator as it was.
        if (show != null) {
            val shouldShow: Boolean = show
            val progressIndicator: LinearProgressIndicator = binding.progressIndicator
            progressIndicator.setVisibleOrGone(shouldShow)
        }
    }

    private fun onEventReceived(event: SwitchCompanyEvent?) {
        if (event is CompanySsoRequired) {
            // The SSO URL is built by filling the company's domain into a string resource format,
            // then passed to SsoLoginActivity under the switch_company_url extra.
            val url: String? = String.format(
                this.requireContext().getString(ResourceIds.switch_company_url_format),
                event.company.domain
            )
            this.requireContext().startActivity(
                Intent(context, SsoLoginActivity::class.java).putExtra(
                    "switch_company_url",
                    url
                )
            )
        } else if (event is CompanySwitchCorrupted) {
            // With selection off, a tap on the last selected row, which the adapter would
            // otherwise ignore, calls switchCompany again.
            adapter.setSelectionEnabled(false)
            val context: Context = this.requireContext()
            DialogUtils.showMessage(context, ResourceIds.company_switch_error)
        }
    }
}
