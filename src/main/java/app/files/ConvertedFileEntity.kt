package app.files

/**
 * The file the converter service stores: the same entity as any uploaded file.
 */
typealias ConvertedFileEntity = jalvolor.files.PdFileEntity
