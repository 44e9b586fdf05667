package manager

/**
 * The files' business-layer manager that the file business module binds (PdFileManagerImpl); no
 * screen or worker calls a member of it.
 */
interface FileManager
