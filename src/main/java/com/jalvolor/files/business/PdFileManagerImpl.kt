package com.jalvolor.files.business

import com.jalvolor.repositories.PdFileRepository
import manager.FileManager

/**
 * Implementation of [FileManager] interface.
 */
internal class PdFileManagerImpl(private val pdFileRepository: PdFileRepository) : FileManager {

}
