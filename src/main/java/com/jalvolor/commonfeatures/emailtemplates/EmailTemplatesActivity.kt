/*
 * Shows a Compose screen for picking an email template, then hands the choice to EmailComposer and
 * closes. The companion's createIntent writes recipients and optional linked-entity ids as intent
 * extras, and onCreate reads them back under the same keys. The view model comes from a lazy
 * lookup through a DI-resolved factory and is first used by setContent. Observers for close and
 * selection events are registered before templates are loaded and linked entities are set.
 */
package com.jalvolor.commonfeatures.emailtemplates

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.addCallback
import androidx.activity.compose.setContent
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.jalvolor.base.presentation.core.BaseActivity
import com.jalvolor.base.presentation.core.ViewModelFactory
import com.jalvolor.customfield.fragments.EmailTemplatesPresenter
import email.EmailComposer
import org.kodein.di.DI
import org.kodein.di.bind
import org.kodein.di.direct
import org.kodein.di.instance
import org.kodein.di.provider
import org.kodein.di.singleton

class EmailTemplatesActivity : BaseActivity() {
    companion object IntentFactory {
        fun createIntent(
            context: Context,
            to: String?,
            bcc: String?,
            dealId: Long? = null,
            leadLocalId: Long? = null,
            personId: Long? = null,
            organizationId: Long? = null,
        ): Intent = Intent(context, EmailTemplatesActivity::class.java).apply {
            putExtra("toAddress", to)
            putExtra("bcc", bcc)
            putExtra("dealId", dealId)
            // Stored under "leadId" even though the parameter is leadLocalId; onCreate reads the
            // same key back.
            putExtra("leadId", leadLocalId)
            putExtra("personId", personId)
            putExtra("organizationId", organizationId)
        }
    }

    // Resolves the view model through the factory provided by DI
    private val viewModelLazy = lazy {
        val factory = di.direct.instance<ViewModelFactory>() as ViewModelProvider.Factory
        ViewModelProvider(this, factory).get(TrialExpiredViewModel::class.java)
    }
    /**
     * The first access runs the lazy lookup, and every later access returns the same instance.
     */
    val viewModel get() = viewModelLazy.value

    override val diBindings: DI.Builder.() -> Unit = {
        import(diModule)
    }

    private val diModule = DI.Module("EmailTemplatesModule") {
        bind<EmailTemplatesPresenter>() with singleton {
            EmailTemplatesPresenter(
                instance(),
                instance(),
                instance(),
                instance(),
                instance(),
                instance(),
            )
        }
        // Provider binding, so each lookup builds a new TrialExpiredViewModel with this activity's
        // DI.
        bind<TrialExpiredViewModel>(tag = TrialExpiredViewModel::class.java.simpleName) with provider {
            TrialExpiredViewModel(di)
        }
    }

    /**
     * Missing extras and a stored 0 both read as 0L, so an id of 0 counts as not linked and yields
     * null.
     */
    private fun getOptionalLongExtra(name: String): Long? {
        val value = intent.getLongExtra(name, 0L)
        return if (value != 0L) value else null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Logs the close event before finishing, so every back navigation is tracked.
        onBackPressedDispatcher.addCallback {
            getSession().getAnalytics().trackEmailTemplatesClosed()
            finish()
        }

        setContent {
            EmailTemplatesScreen(viewModel)
        }

        getSession().getAnalytics().trackEmailTemplatesOpened()

        // Goes through onBackPressed so that the dispatcher callback above logs the close event
        // too.
        viewModel.getCloseEvent().observe(this, Observer {
            onBackPressed()
        })

        viewModel.getSelectedTemplate().observe(
            this,
            Observer {
                val toAddress = intent.getStringExtra("toAddress")
                val bcc = intent.getStringExtra("bcc")

                // With a null template, the composer still opens with only the recipients and no
                // subject or body.
                it?.let { template ->
                    EmailComposer.sendEmail(
                        this,
                        toAddress,
                        bcc,
                        template.subject,
                        template.body,
                    )
                } ?: EmailComposer.sendEmail(
                    this,
                    toAddress,
                    bcc,
                    null,
                    null,
                )

                // The activity closes after the hand-off, whether or not a template was chosen.
                finish()
            }
        )

        viewModel.loadEmailTemplates()
        viewModel.setLinkedEntities(
            getOptionalLongExtra("dealId"),
            getOptionalLongExtra("leadId"),
            getOptionalLongExtra("personId"),
            getOptionalLongExtra("organizationId")
        )
    }
}
