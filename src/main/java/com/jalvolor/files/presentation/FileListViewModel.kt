package com.jalvolor.files.presentation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.files.LinkedFile
import app.router.screen.Screen
import com.jalvolor.common.util.launchWithDefaultHandler
import com.jalvolor.repositories.PdFileRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.instance

/**
 * The files of the route's deal, person, organization or lead, as the session database holds them
 * (read off the main thread: the database's file queries block).
 */
class FileListViewModel(override val di: DI, private val screen: Screen.FileList) : ViewModel(), DIAware {
    private val fileRepository: PdFileRepository by instance()

    private val mutableFiles = MutableStateFlow<List<LinkedFile>>(emptyList())
    val files: StateFlow<List<LinkedFile>> = mutableFiles.asStateFlow()

    init {
        viewModelScope.launchWithDefaultHandler(Dispatchers.IO) {
            mutableFiles.value = fileRepository.getFilesForEntity(screen.entityLocalId, screen.entityType)
        }
    }
}

/**
 * One file of the session database and, once fetched, its copy on the device (null until then, or
 * when it cannot be fetched).
 */
class FileViewerViewModel(override val di: DI, private val screen: Screen.FileViewer) : ViewModel(), DIAware {
    private val fileRepository: PdFileRepository by instance()

    private val mutableFile = MutableStateFlow<LinkedFile?>(null)
    val file: StateFlow<LinkedFile?> = mutableFile.asStateFlow()

    private val mutableLocalFile = MutableStateFlow<java.io.File?>(null)
    val localFile: StateFlow<java.io.File?> = mutableLocalFile.asStateFlow()

    init {
        viewModelScope.launchWithDefaultHandler(Dispatchers.IO) {
            val file = fileRepository.getFileByLocalId(screen.fileLocalId) ?: return@launchWithDefaultHandler
            mutableFile.value = file
            mutableLocalFile.value = fileRepository.getLocalFile(file)
        }
    }
}
