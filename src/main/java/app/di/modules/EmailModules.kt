/*
 * Builds per-screen Kodein modules for the email detail, email thread list and email template
 * screens, each handing the container and that screen's args to its view model. The view models
 * are tagged with their class simple name, so retrieval must pass the same tag.
 */
package app.di.modules

import com.jalvolor.base.presentation.utils.CustomFieldValueFormatter
import com.jalvolor.commonfeatures.emailtemplates.EmailTemplatesViewModel
import com.jalvolor.mails.presentation.viewmodel.MailThreadsViewModel
import com.jalvolor.mails.presentation.viewmodel.MailViewModel
import app.router.screen.Screen
import org.kodein.di.DI
import org.kodein.di.bind
import org.kodein.di.instance
import org.kodein.di.provider
import org.kodein.di.singleton

fun emailDetailModule(args: Screen.EmailDetail) = DI.Module("EmailDetail") {
    // A provider binding builds a new view model on every retrieval rather than caching one.
    bind<MailViewModel>(tag = MailViewModel::class.java.simpleName) with provider {
        MailViewModel(
            di = di,
            arguments = args.args
        )
    }
}

fun emailListModule(args: Screen.EmailList) = DI.Module("EmailList") {
    bind<MailThreadsViewModel>(tag = MailThreadsViewModel::class.java.simpleName) with provider {
        MailThreadsViewModel(
            di = di,
            arguments = args.args
        )
    }
}

fun emailTemplatesModule(args: Screen.EmailTemplates) = DI.Module("EmailTemplates") {
    bind<CustomFieldValueFormatter>() with singleton {
        // Created once per container; each instance() is resolved by type at first retrieval and
        // fails if no matching binding exists.
        CustomFieldValueFormatter(instance(), instance(), instance(), instance(), instance(), instance())
    }
    bind<EmailTemplatesViewModel>(tag = EmailTemplatesViewModel::class.java.simpleName) with provider {
        EmailTemplatesViewModel(
            di = di,
            args = args.args
        )
    }
}
