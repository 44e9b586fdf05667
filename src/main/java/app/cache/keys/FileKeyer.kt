/*
 * Builds a file's cache key from its path, optionally followed by its modification time.
 */
package app.cache.keys

import coil.request.Options
import java.io.File

/**
 * A [Keyer] that converts [File]s to their paths.
 */
internal class FileKeyer(private val addLastModifiedToFileCacheKey: Boolean) : Keyer<File> {
    override fun key(data: File, options: Options): String {
        // With the flag on, "/a/b.png" last modified at 1000 yields "/a/b.png:1000".
        return if (addLastModifiedToFileCacheKey) {
            "${data.path}:${data.lastModified()}"
        } else {
            data.path
        }
    }
}
