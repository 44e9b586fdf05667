/*
 * Hosts a screen for an authenticated session that shows the current company and offers a
 * change-company action and a logout panel. onCreate inflates the layout first, then subscribes to
 * the ViewModel and wires clicks only when the session is valid. The ViewModel is built lazily
 * through the DI factory, using the binding this activity adds in configureDi. Each posted company
 * list sets the button's visibility, may zero the panel's left margin, and fills the name text.
 */
package com.jalvolor.commonfeatures.trialexpired

import android.content.ComponentName
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import com.jalvolor.base.presentation.core.BaseAuthedActivity
import com.jalvolor.base.presentation.core.KodeinViewModelFactory
import com.jalvolor.models.CompanyUserWrapper
import databinding.ActivityTrialExpiredBinding
import org.kodein.di.DI
import org.kodein.di.bind
import org.kodein.di.direct
import org.kodein.di.instance
import org.kodein.di.provider
import app.resources3.ResourceIds
import app.session.SessionDependencies
import app.session.SessionManager
import com.jalvolor.uikit.util.setGone
import com.jalvolor.uikit.util.setVisible

class TrialExpiredActivity : BaseAuthedActivity() {

    private lateinit var binding: ActivityTrialExpiredBinding

    private val viewModel: TrialExpiredViewModel by lazy {
        val factory = di.direct.instance<KodeinViewModelFactory>()
        ViewModelProvider(this, factory).get(TrialExpiredViewModel::class.java)
    }
    private val sessionManager: SessionManager by instance()

    override fun configureDi(): DI.Builder.() -> Unit = { provideDependencies() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityTrialExpiredBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Returning here leaves the lazy ViewModel unbuilt, so no analytics call or company load
        // runs and no click listeners are attached.
        if (!sessionManager.isSessionValid) {
            return
        }
        observeCompanies()
        setupListeners()
    }

    private fun setupListeners() {
        binding.companyPanel.setOnClickListener { onCompanyPanelClick() }
        binding.changeCompany.setOnClickListener { onChangeCompanyClick() }
    }

    private fun observeCompanies() {
        viewModel.companies.observe(this) { onCompaniesLoaded(it) }
    }

    private fun onCompaniesLoaded(companies: List<CompanyUserWrapper>) {
        val multipleCompanies = viewModel.hasMultipleCompanies()
        if (!multipleCompanies) binding.changeCompany.setVisible() else {
            binding.changeCompany.setGone()
        }

        if (multipleCompanies) {
            // The cast must match the layout for the current orientation: the panel's parent is a
            // LinearLayout in landscape and a ConstraintLayout otherwise, and a mismatch throws
            // ClassCastException; both types share MarginLayoutParams, which is what makes
            // leftMargin reachable.
            val params = if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                (binding.companyPanel.layoutParams as LinearLayout.LayoutParams)
            } else {
                (binding.companyPanel.layoutParams as ConstraintLayout.LayoutParams)
            }

            params.leftMargin = 0
            // Assigning the params back requests a new layout, so the zero margin takes effect.
            binding.companyPanel.layoutParams = params
        }

        val companyName = companies.find { it.id == session.lastActivityTime }?.name ?: ""
        binding.companyName.text = getString(ResourceIds.companyNameFormat, companyName)
    }

    private fun showChangeCompanyDialog() {
        if (!viewModel.hasMultipleCompanies()) {
            router.showActivityFilters(supportFragmentManager)
        }
    }

    override fun finishActivity() {
        // Intentionally does nothing
    }

    private fun onChangeCompanyClick() {
        showChangeCompanyDialog()
    }

    private fun onCompanyPanelClick() {
        logOutUtils.logOut(this, true, session.sessionId)
    }

    private fun DI.Builder.provideDependencies() {
        // A provider binding builds a new instance on each lookup, tagged with the class's simple
        // name.
        bind<TrialExpiredViewModel>(TrialExpiredViewModel::class.java.simpleName) with provider {
            TrialExpiredViewModel(
                companyRepository = instance(),
                analyticsManager = instance(),
                coroutineContextProvider = instance()
            )
        }
    }

    companion object {
        /**
         * start writes this and the ViewModel's init reads it, so it must be set before the
         * activity builds its ViewModel; it keeps the last value across launches.
         */
        var callingPage = ""

        @JvmStatic
        fun start(session: SessionDependencies, callingPage: String) {
            this.callingPage = callingPage
            val intent = createRestartIntent(session)
            session.context.startActivity(intent)
        }

        private fun createRestartIntent(session: SessionDependencies): Intent {
            // makeRestartActivityTask sets FLAG_ACTIVITY_NEW_TASK and FLAG_ACTIVITY_CLEAR_TASK, so
            // this screen becomes the root of a fresh task with the old back stack cleared, and a
            // non-activity context can start it.
            val intent = Intent.makeRestartActivityTask(
                ComponentName(
                    session.context,
                    TrialExpiredActivity::class.java
                )
            )
            // NO_ANIMATION suppresses the transition when the task is replaced.
            intent.addFlags(
                Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NO_ANIMATION
            )
            return intent
        }
    }
}
