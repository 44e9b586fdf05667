/*
 * Hosts the email-templates Compose screen and turns the user's choice into a prefilled email. The
 * recipient address, bcc and optional related deal, lead, person and organization IDs arrive as
 * intent extras. The view model is fetched from a factory taken from the DI graph, while this
 * activity's own module binds the view model and its custom field helper. When a template is
 * selected, the address and template text go to the email composer and the activity finishes. A
 * close event simply navigates back.
 */
package com.jalvolor.base.presentation.emailtemplates

import analytics.AnalyticsManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.lifecycle.ViewModelProvider
import com.jalvolor.analytics.event.unsorted.MailTemplatesOpened
import com.jalvolor.base.presentation.core.BaseActivity
import com.jalvolor.base.presentation.core.BaseViewModel
import com.jalvolor.base.presentation.view.customfield.CustomFieldHelper
import mail.EmailComposer
import org.kodein.di.DI
import org.kodein.di.bind
import org.kodein.di.direct
import org.kodein.di.instance
import org.kodein.di.provider
import org.kodein.di.singleton

class EmailTemplatesActivity : BaseActivity() {

    /**
     * Built lazily on first access, so the DI graph is already set up by then; the factory bound
     * as BaseViewModel must also implement ViewModelProvider.Factory or the cast throws.
     */
    val viewModel: EmailTemplatesViewModel by lazy {
        ViewModelProvider(
            this,
            di.direct.instance<BaseViewModel>() as ViewModelProvider.Factory
        )[EmailTemplatesViewModel::class.java]
    }

    val analyticsManager: AnalyticsManager by instance()

    companion object IntentFactory {

        // The extra keys written here must match the keys read back in onCreate and
        // getLongExtraOrNull.
        fun newIntent(
            context: Context,
            toAddress: String?,
            bcc: String?,
            dealId: Long? = null,
            leadId: Long? = null,
            personId: Long? = null,
            organizationId: Long? = null
        ) = Intent(context, EmailTemplatesActivity::class.java).apply {
            putExtra("toAddress", toAddress)
            putExtra("bcc", bcc)
            putExtra("dealId", dealId)
            putExtra("leadId", leadId)
            putExtra("personId", personId)
            putExtra("organizationId", organizationId)
        }
    }

    /**
     * Adds this screen's bindings to the activity's DI container.
     */
    override fun diBuilder(): (DI.Builder.() -> Unit) {
        return diModuleBuilder
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            EmailTemplatesScreen(
                viewModel
            )
        }

        analyticsManager.track(MailTemplatesOpened())

        viewModel.closeEvent().observe(this) {
            onBackPressed()
        }

        // A null template still opens the composer, only without subject and body; finish() keeps
        // the user from coming back to this picker.
        viewModel.templateSelectedEvent().observe(this) { emailTemplate ->
            val toAddress = intent.getStringExtra("toAddress")
            val bcc = intent.getStringExtra("bcc")

            if (emailTemplate != null) {
                EmailComposer.compose(this, toAddress, bcc, emailTemplate.subject, emailTemplate.body)
            } else {
                EmailComposer.compose(this, toAddress, bcc, null, null)
            }

            finish()
        }

        // start() is called before the related IDs are passed in.
        viewModel.start()

        viewModel.setRelatedIds(
            dealId = getLongExtraOrNull("dealId"),
            leadId = getLongExtraOrNull("leadId"),
            personId = getLongExtraOrNull("personId"),
            organizationId = getLongExtraOrNull("organizationId")
        )
    }

    // A value of 0 means the extra was not set.
    private fun getLongExtraOrNull(name: String): Long? {
        // A missing extra or an ID of 0 both come back as null.
        return intent.getLongExtra(name, 0).takeUnless { it == 0L }
    }


    private val diModuleBuilder: DI.Builder.() -> Unit = {
        import(diModule)
    }

    /**
     * Setting allowSilentOverride to false makes any binding that replaces an existing one have to
     * be declared as an override.
     */
    private val diModule: DI.Module = DI.Module(
        name = "EmailTemplatesModule",
        allowSilentOverride = false
    ) {
        bind<CustomFieldHelper>() with singleton {
            CustomFieldHelper(instance(), instance(), instance(), instance(), instance(), instance())
        }
        bind<EmailTemplatesViewModel>(
            tag = EmailTemplatesViewModel::class.java.simpleName,
            overrides = null
        ) with provider { EmailTemplatesViewModel(di) }
    }
}
