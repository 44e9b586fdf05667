package provider

/**
 * The authority of the app's FileProvider (the manifest's provider, sharing the private files
 * folder, res/xml/file_paths.xml), through which files are handed to other apps.
 */
object FileProviderSettings {
    const val AUTHORITY = "com.jalvolor.fileprovider"
}
