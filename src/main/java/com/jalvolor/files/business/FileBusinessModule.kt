/*
 * Registers a Kodein module binding FileManager to a PdFileManagerImpl built from the injected
 * PdFileRepository, reachable through getModule and fileBusinessModule.
 */
package com.jalvolor.files.business

import com.jalvolor.repositories.PdFileRepository
import manager.FileManager
import org.kodein.di.DI
import org.kodein.di.bind
import org.kodein.di.instance
import org.kodein.di.singleton

private val module = DI.Module(name = "FileBusinessModule") {
    // Singleton: each DI container builds one manager, on first request.
    bind<FileManager>() with singleton {
        val fileRepository: PdFileRepository = instance()
        PdFileManagerImpl(fileRepository)
    }
}

internal fun getModule(): DI.Module {
    return module
}

/** The module under the name that the business logic module imports. */
val fileBusinessModule: DI.Module get() = getModule()
