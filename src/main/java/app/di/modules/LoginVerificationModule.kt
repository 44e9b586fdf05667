/*
 * Produces a builder extension that imports a named module binding LoginVerificationLinkViewModel
 * and adds tagged singletons for the given link string and Application. The view model takes its
 * first and third arguments by those tags and its second by type alone, so the tag strings must
 * match on both sides.
 */
package app.di.modules

import android.app.Application

import com.jalvolor.ui.activities.loginverification.LoginVerificationLinkViewModel

import org.kodein.di.DI
import org.kodein.di.bind
import org.kodein.di.instance
import org.kodein.di.singleton

private val loginVerificationModule =
    DI.Module(name = "LoginVerificationModule") {
        configureLoginVerificationModule(this)
    }

fun createLoginVerificationModule(
    extraLink: String,
    application: Application,
): DI.Builder.() -> Unit {
    return {
        bindLoginVerification(extraLink, application, this)
    }
}

private fun bindLoginVerification(
    extraLink: String,
    application: Application,
    builder: DI.Builder
) {
    builder.import(loginVerificationModule)

    builder.bind<String>(
        tag = "extra_link_binding_key"
    ) with builder.singleton {
        provideExtraLink(extraLink)
    }

    builder.bind<Application>(
        tag = "application_binding_key"
    ) with builder.singleton {
        provideApplication(application)
    }
}

private fun provideExtraLink(extraLink: String): String {
    return extraLink
}

private fun provideApplication(application: Application): Application {
    return application
}

private fun configureLoginVerificationModule(module: DI.Builder) {
    module.bind<LoginVerificationLinkViewModel>(
        tag = LoginVerificationLinkViewModel::class.java.simpleName
    ) with module.singleton {
        // The arguments are positional: the tagged Application, then an untagged dependency of
        // whatever type the second parameter has, then the tagged link; their order must follow
        // the constructor.
        LoginVerificationLinkViewModel(
            instance("application_binding_key"),
            instance(),
            instance("extra_link_binding_key")
        )
    }
}
