/*
 * Runs a contact import for a list of contact ids, one at a time per runner. It builds a
 * ContactImporter from the session's DI container and the given organization repository, and
 * passes it contacts read from the content resolver. Progress goes to one presenter, which callers
 * see as importState. If the import throws, the runner closes the presenter's state itself and
 * logs the error.
 */
package com.jalvolor.commonfeatures.importcontacts.service

import analytics.AnalyticsFacade
import analytics3.CrashReporter
import app.data.repository.PersonRepository
import app.session.SessionDependencies
import com.jalvolor.common.database.TransactionRunner
import com.jalvolor.commonfeatures.importcontacts.ResolverContactsProvider
import com.jalvolor.repositories.OrganizationRepository
import com.jalvolor.util.contactsimport.ContactsImportPresenter
import com.jalvolor.util.contactsimport.ContactsImportResettable
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.direct
import org.kodein.di.instance

class ContactImportRunner(override val di: DI) : DIAware {
    /**
     * Non-null only while runImport is running, so it doubles as the guard against a second
     * concurrent start.
     */
    private var importer: ContactImporter? = null

    private val importStateImpl = ContactsImportPresenter(di)
    /**
     * Callers get only the resettable view of the same presenter that receives progress from the
     * importer.
     */
    val importState: ContactsImportResettable = importStateImpl

    suspend fun runImport(
        session: SessionDependencies,
        organizationRepository: OrganizationRepository,
        contactIds: List<Long>,
    ) {
        // A call made while an import is already in progress returns at once, without reporting
        // anything.
        if (importer != null) {
            return
        }

        val personsDataSource = session.di!!.direct.instance<PersonRepository>()
        val importState = importStateImpl
        val contentResolver = session.context.contentResolver
        val transactionManager = session.di!!.direct.instance<TransactionRunner>()

        importer = ContactImporter(
            di = session.di!!,
            personsDataSource = personsDataSource,
            organizationRepository = organizationRepository,
            importStateConsumer = importState,
            contentResolver = contentResolver,
            transactionManager = transactionManager
        )

        val contactsProvider = ResolverContactsProvider(session.context.contentResolver)

        try {
            importer?.importContacts(contactIds, contactsProvider)
        } catch (e: Exception) {
            // A throw skips the importer's own finishImport call, so the presenter is marked
            // cancelled and finished here instead.
            importStateImpl.markCancelled()
            val analyticsManager = session.di!!.direct.instance<AnalyticsFacade>()
            importStateImpl.finishImport(analyticsManager)
            CrashReporter.logError(e)
        }

        // Cleared after success or after a caught exception, so a later call can start a new
        // import.
        importer = null
    }

}
