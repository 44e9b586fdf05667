/*
 * Shows a trial-expired screen that names the session's current company and offers login or
 * switching company. Callers launch it through start, which records the calling page, ignores
 * sessions that are not the active one and opens the screen as the root of a fresh task. In
 * onCreate the view model is built lazily through a factory taken from DI. Only for a logged-in
 * user are the companies observed and the two buttons wired, and each company list update shows or
 * hides the switch button and rewrites the message. Back presses are ignored.
 */
package com.jalvolor.ui.activities.trialexpired

import android.annotation.SuppressLint
import android.content.ComponentName
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import com.jalvolor.JalvolorApp
import com.jalvolor.base.presentation.core.BaseActivity
import com.jalvolor.base.presentation.core.BaseViewModel
import com.jalvolor.models.Company
import com.jalvolor.ui.activities.login.LoginActivity
import com.jalvolor.ui.views.dialogs.switchcompanydialog.SwitchCompanyDialog
import databinding.ActivityTrialExpiredBinding
import org.kodein.di.DI
import org.kodein.di.bind
import org.kodein.di.direct
import org.kodein.di.instance
import org.kodein.di.provider
import resources.R
import session.SessionTools
import sessionmanager.SessionManager
import views.ViewAnimationUtils

class TrialExpiredActivity : BaseActivity() {

  companion object {

    @JvmStatic
    fun start(
      session: SessionTools,
      callingPage: String
    ) {
      // Stored before the session check, so callingPage changes even when nothing is launched.
      this.callingPage = callingPage
      // Compared with the app's active session, so a call made with a stale session is ignored.
      if (isNotCurrentSession(session)) {
        return
      }
      with(buildRestartIntent(session)) {
        session.context.startActivity(this)
      }
    }

    private fun buildRestartIntent(
      session: SessionTools
    ): Intent {
      // makeRestartActivityTask sets FLAG_ACTIVITY_NEW_TASK and FLAG_ACTIVITY_CLEAR_TASK, so this
      // screen replaces the existing task instead of stacking on it.
      val activityIntent =
        Intent.makeRestartActivityTask(ComponentName(session.context, TrialExpiredActivity::class.java))
      activityIntent.run {
        flags = flags or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NO_ANIMATION
      }
      return activityIntent
    }

    private fun isNotCurrentSession(session: SessionTools): Boolean {
      return session != JalvolorApp.getActiveSession()
    }

    var callingPage = ""
  }

  private val sessionManager: SessionManager by instance()

  private lateinit var binding: ActivityTrialExpiredBinding
  /**
   * The view model is created on first access, which happens in observeCompanies during onCreate.
   * The factory comes from the BaseViewModel binding cast to ViewModelProvider.Factory.
   */
  private val viewModel: TrialExpiredViewModel by lazy {
    ViewModelProvider(
      this,
      di.direct.instance<BaseViewModel>() as ViewModelProvider.Factory
    ).get(TrialExpiredViewModel::class.java)
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    binding = ActivityTrialExpiredBinding.inflate(layoutInflater)
    setContentView(binding.root)
    // When not logged in, no observer or click listener is set, so the message keeps its layout
    // text and neither button reacts.
    if (sessionManager.isLoggedIn()) {
      observeCompanies()
      bindClickListeners()
    }
  }

  private fun bindClickListeners() {
    // The login button opens LoginActivity with true and the current session. The changeCompany
    // button opens the switch dialog.
    binding.login.setOnClickListener(::onChangeCompanyClick)
    binding.changeCompany.setOnClickListener(::onSwitchCompanyClick)
  }

  private fun onChangeCompanyClick(v: View) {
    LoginActivity.start(this, true, session)
  }

  private fun onSwitchCompanyClick(v: View) {
    showSwitchCompanyDialog()
  }

  private fun observeCompanies() {
    val companiesLiveData = viewModel.getCompanies()
    // Runs on every emission, so the button state and message follow the latest list.
    companiesLiveData.observe(this) { companiesList: List<Company> ->
      val isChangeCompanyButtonEnabled = !viewModel.hasSingleCompany()
      if (isChangeCompanyButtonEnabled) {
        ViewAnimationUtils.show(binding.changeCompany)
      } else {
        ViewAnimationUtils.hide(binding.changeCompany)
      }
      // The landscape layout places the login button in a LinearLayout and the other layout uses a
      // ConstraintLayout, so the params are cast to the matching type before the left margin is
      // cleared.
      if (!isChangeCompanyButtonEnabled) {
        // Change company button is hidden, adjust the remaining button's position
        when (resources.configuration.orientation) {
          Configuration.ORIENTATION_LANDSCAPE -> {
            val currentLayoutParams = binding.login.layoutParams as LinearLayout.LayoutParams
            currentLayoutParams.leftMargin = 0
            binding.login.layoutParams = currentLayoutParams
          }
          else -> {
            val currentLayoutParams =
              binding.login.layoutParams as ConstraintLayout.LayoutParams
            currentLayoutParams.leftMargin = 0
            binding.login.layoutParams = currentLayoutParams
          }
        }
      }
      // Picks the company whose id equals the session's companyId. For example, with companies [A
      // id 1, B id 2] and companyId 2 the message shows B. With no match an empty name is
      // inserted.
      val companyName = companiesList.firstOrNull {
        it.id == session.companyId
      }?.name ?: ""
      binding.message.text = getString(R.string.trial_expired_message, companyName)
    }
  }

  private fun showSwitchCompanyDialog() {
    // Checked again here, so the dialog never opens for a single company.
    if (viewModel.hasSingleCompany().not()) {
      SwitchCompanyDialog()
        .show(supportFragmentManager, "Company Switch")
    }
  }

  @SuppressLint("MissingSuperCall")
  override fun onBackPressed() {
    //Empty
  }

  override fun getDiModule(): DI.Builder.() -> Unit {
    return {
      // Tagged with the class's simple name. As a provider, it builds a new view model each time
      // one is requested, and its three arguments are resolved by type.
      bind<TrialExpiredViewModel>(tag = TrialExpiredViewModel::class.java.simpleName) with
        provider {
          TrialExpiredViewModel(
            instance(),
            instance(),
            instance()
          )
        }
    }
  }
}
