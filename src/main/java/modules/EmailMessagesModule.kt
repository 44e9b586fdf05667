package modules

import app.mail.messages.MailActions
import com.jalvolor.domain.emailreader.EmailMessagesUseCase
import com.jalvolor.domain.emailreader.EmailThreadManager
import com.jalvolor.ui.activities.emailreader.ui.messages.EmailThreadViewModel
import org.kodein.di.DI
import org.kodein.di.bind
import org.kodein.di.instance
import org.kodein.di.provider
import org.kodein.di.singleton

/**
 * The mail message screen's bindings (EmailMessagesActivity): the thread id it shows and its mail
 * actions under the tags EmailThreadViewModel reads them by, the use cases, and the view model
 * under its simple name as the activity's KodeinViewModelFactory looks it up. [mailActions] is
 * called when the view model first asks for it.
 */
fun emailMessagesModule(mailActions: () -> MailActions, threadId: Long): DI.Builder.() -> Unit = {
    bind<Long>(tag = "thread_id_binding_key") with provider { threadId }
    bind<MailActions>(tag = "mail_actions_binding_key") with provider { mailActions() }
    bind<EmailThreadManager>() with singleton {
        EmailThreadManager(
            instance(), instance(), instance(), instance(),
            instance(), instance(), instance(), instance(),
        )
    }
    bind<EmailMessagesUseCase>() with singleton { EmailMessagesUseCase(instance()) }
    bind<EmailThreadViewModel>(tag = EmailThreadViewModel::class.java.simpleName) with singleton {
        EmailThreadViewModel(di)
    }
}
