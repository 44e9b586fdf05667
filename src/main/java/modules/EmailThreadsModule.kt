package modules

import android.app.Application
import android.content.Context
import com.jalvolor.domain.emailreader.EmailThreadManager
import com.jalvolor.ui.activities.emailreader.ui.viewmodels.EmailThreadsViewModel
import com.jalvolor.ui.activities.emailreader.ui.viewmodels.ThreadListViewModelImpl
import org.kodein.di.DI
import org.kodein.di.bind
import org.kodein.di.instance
import org.kodein.di.singleton

/**
 * The mail thread list screen's bindings (EmailThreadsActivity): its use case and its two view
 * models, each under its simple name as the activity's KodeinViewModelFactory looks them up. The
 * filter view model starts on the inbox, or on the unread filter alone when the screen is opened
 * for unread mail.
 */
fun emailThreadsModule(applyUnreadFilterOnly: Boolean): DI.Builder.() -> Unit = {
    bind<EmailThreadManager>() with singleton {
        EmailThreadManager(
            instance(), instance(), instance(), instance(),
            instance(), instance(), instance(), instance(),
        )
    }
    bind<EmailThreadsViewModel>(tag = EmailThreadsViewModel::class.java.simpleName) with singleton {
        EmailThreadsViewModel(di)
    }
    bind<ThreadListViewModelImpl>(tag = ThreadListViewModelImpl::class.java.simpleName) with singleton {
        ThreadListViewModelImpl(
            instance(),
            instance<Context>(tag = "application_context") as Application,
            "inbox",
            applyUnreadFilterOnly,
            instance(),
        )
    }
}
