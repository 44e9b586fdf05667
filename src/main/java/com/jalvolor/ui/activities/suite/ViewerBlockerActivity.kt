/*
 * Shows a blocking screen that offers logging out and, when the user has two or more companies,
 * switching company. onCreate inflates the layout and, only for a valid session, loads the company
 * list and then wires the buttons. The list must be loaded before isSingleCompany is read. The
 * companion restart opens this screen as a fresh task from a session's context, and the back
 * button is disabled.
 */
package com.jalvolor.ui.activities.suite

import android.annotation.SuppressLint
import android.content.ComponentName
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.jalvolor.R
import com.jalvolor.models.CompanyUserWrapper as Company
import app.data.repository.CompanyRepository
import com.jalvolor.utils.LogoutManager
import com.jalvolor.ui.activities.switchcompanydialog.SwitchCompanyDialog
import app.session.SessionDependencies as Session
import app.session.SessionManager as UserDataRepository
import com.jalvolor.base.presentation.core.BaseActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.kodein.di.instance
import extensions.setVisible
import databinding.ViewerBlockerBinding

class ViewerBlockerActivity : BaseActivity() {
    companion object {
        /**
         * makeRestartActivityTask already sets NEW_TASK and CLEAR_TASK, so the current task is
         * replaced by this screen; CLEAR_TOP and NO_ANIMATION are added on top of those.
         */
        private fun createRestartIntent(session: Session): Intent {
            val intent = Intent.makeRestartActivityTask(
                ComponentName(
                    session.context,
                    ViewerBlockerActivity::class.java
                )
            )
            intent.addFlags(
                Intent.FLAG_ACTIVITY_CLEAR_TOP
                        or Intent.FLAG_ACTIVITY_NO_ANIMATION
            )
            return intent
        }

        fun restart(session: Session) {
            val intent = createRestartIntent(
                session
            )
            session.context.startActivity(intent)
        }
    }

    private val sessionManager: UserDataRepository by instance()
    private val companyRepository: CompanyRepository by instance()
    private val logOutUtils: LogoutManager by instance()
    /**
     * This is assigned only in setupCompanyViews, so reading isSingleCompany before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var companyList: List<Company>
    private lateinit var binding: ViewerBlockerBinding;

    /**
     * Zero companies also counts as single, so the switch button stays hidden.
     */
    private val isSingleCompany: Boolean
        get() = companyList.size < 2

    private fun setupClickListeners() {
        val activity = this
        binding.loginButton.setOnClickListener {
            logOutUtils.logOut(
                activity,
                true,
                sessionManager.sessionId
            )
        }
        binding.changeCompany.setOnClickListener { showCompanySwitchDialog() }
    }

    private fun setupCompanyViews() {
            // runBlocking holds the calling thread until the repository returns, so the list is
            // ready before any view or listener reads it.
            companyList = runBlocking(Dispatchers.IO) { companyRepository.getAllCompanies() }
            val showSwitchButton = !isSingleCompany
            binding.changeCompany.setVisible(showSwitchButton)
            if (!showSwitchButton) {
                binding.explanation.text = getString(R.string.lbl_viewer_blocker_explanation_single)
                // The login button's parent type differs by orientation, so its params are cast to
                // the matching type. Both are margin params, which lets leftMargin be cleared and
                // the params be reassigned to apply it.
                val layoutParams =
                    if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        binding.loginButton.layoutParams as LinearLayout.LayoutParams
                    } else {
                        binding.loginButton.layoutParams as ConstraintLayout.LayoutParams
                    }
                layoutParams.leftMargin = 0
                binding.loginButton.layoutParams = layoutParams
            }
    }

    private fun showCompanySwitchDialog() {
        if (!isSingleCompany) {
            SwitchCompanyDialog().show(
                supportFragmentManager,
                "Company Switch"
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ViewerBlockerBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // With an invalid session the screen stays bare, with no company load and no click
        // listeners.
        if (!sessionManager.isSessionValid) {
            return
        }
        setupCompanyViews()
        setupClickListeners()
    }

    /**
     * Back is swallowed by not calling super, so the user cannot leave this screen with the back
     * button.
     */
    @SuppressLint("MissingSuperCall")
    override fun onBackPressed() {
    }
}
