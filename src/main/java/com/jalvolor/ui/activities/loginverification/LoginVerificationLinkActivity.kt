/*
 * Handles an opened verification link inside a retained sub-DI that imports the login verification
 * module, built from the link extra and the application. The view model comes from a factory bound
 * in that sub-DI. The activity only reacts to the view model's observed values: it starts a
 * returned intent, toggles progress and content visibility, and finishes on request. The action
 * button sends a user with no session to login and simply closes the screen otherwise.
 */
package com.jalvolor.ui.activities.loginverification

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import com.jalvolor.base.presentation.core.BaseActivity
import com.jalvolor.base.presentation.core.KodeinViewModelFactory
import app.ui.binding.ProgressButtonScrollBinding
import app.di.modules.createLoginVerificationModule
import com.jalvolor.uikit.util.setVisibleOrGone
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.android.closestDI
import org.kodein.di.android.retainedSubDI
import org.kodein.di.bind
import org.kodein.di.direct
import org.kodein.di.instance
import org.kodein.di.singleton
import session.Session

class LoginVerificationLinkActivity : BaseActivity(), DIAware {

    private val session by instance<Session>()
    private lateinit var binding: ProgressButtonScrollBinding

    /**
     * A missing extra becomes an empty string, not null.
     */
    private val extraLink by lazy { intent.getStringExtra(EXTRA_LINK).orEmpty() }
    /**
     * Lazy, so the sub-DI and intent exist before the factory is resolved. ViewModelProvider keeps
     * the same instance across configuration changes.
     */
    private val viewModel: LoginVerificationState by lazy {
        ViewModelProvider(
            owner = this,
            factory = di.direct.instance<KodeinViewModelFactory>()
        ).get(LoginVerificationLinkViewModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ProgressButtonScrollBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Null values are ignored. Once a target intent arrives, this screen is replaced by it.
        viewModel.startActivity.observe(this) {
            if (it != null) {
                startActivity(it)
                finish()
            }
        }
        viewModel.loading.observe(this) {
            if (it != null) binding.progressIndicator.setVisibleOrGone(it)
        }
        viewModel.error.observe(this) {
            // The error value decides whether the content layout is shown, not whether it is
            // hidden.
            if (it != null) binding.contentLayout.setVisibleOrGone(it)
        }
        viewModel.finishActivity.observe(this) {
            if (it == true) finish()
        }
        binding.actionButton.setOnClickListener {
            // Session.NO_SESSION means the user is not logged in.
            if (session.sessionId == Session.NO_SESSION) viewModel.launchLoginAndFinish() else finish()
        }
    }

    companion object {
        const val APPLICATION_BINDING_KEY = "application_binding_key"
        const val EXTRA_LINK_BINDING_KEY = "extra_link_binding_key"

        private const val EXTRA_SID = "extra_sid"
        private const val EXTRA_LINK = "extra_link"

        fun createIntent(context: Context, sid: String, link: String): Intent {
            return Intent(context, LoginVerificationLinkActivity::class.java).apply {
                putExtra(EXTRA_SID, sid)
                putExtra(EXTRA_LINK, link)
            }
        }
    }

    /**
     * retainedSubDI keeps this container across configuration changes. Building it reads
     * extraLink, and therefore the intent.
     */
    override val di: DI by retainedSubDI(closestDI()) {
        import(
            DI.Module(
                name = "ActivityModule",
                init = createLoginVerificationModule(
                    extraLink = extraLink,
                    application = application
                )
            )
        )
        // The factory resolves view models from this activity's DI, so they receive the module's
        // bindings.
        bind { singleton { KodeinViewModelFactory(this@LoginVerificationLinkActivity.direct) } }
    }
}
