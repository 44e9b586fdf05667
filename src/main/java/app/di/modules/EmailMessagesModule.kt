/*
 * Builds a Kodein configuration for one email thread: the returned lambda imports the thread
 * view-model module, applies getModule(), then binds the mail actions and thread id under string
 * tags.
 */
package app.di.modules

import app.mail.messages.DefaultMailActions
import com.jalvolor.ui.activities.emailreader.ui.messages.EmailThreadViewModel
import org.kodein.di.DI
import org.kodein.di.bind
import org.kodein.di.singleton

private val module = DI.Module("EmailMessagesModule") {

    registerMessagesViewModel()
}

/**
 * Nothing is bound until a DI builder runs the returned lambda, and mailActionsLambda is called
 * lazily, once per container, on first retrieval.
 */
fun createMailActionsConfig(mailActionsLambda: () -> DefaultMailActions, threadId: Long): DI.Builder.() -> Unit {
    return { bindMailActions(mailActionsLambda, threadId) }
}

@Suppress("MaxLineLength")
private fun DI.Builder.bindMailActions(mailActionsLambda: () -> DefaultMailActions, threadId: Long) {
    import(module)
    getModule().invoke(this)

    bind<DefaultMailActions>(tag = "mail_actions_binding_key") with
        singleton { mailActionsLambda() }

    bind<Long>(tag = "thread_id_binding_key") with
        singleton { threadId }
}

private fun DI.Builder.registerMessagesViewModel() {
    bind<EmailThreadViewModel>(tag = EmailThreadViewModel::class.java.simpleName) with
        singleton { EmailThreadViewModel(di) }
}
