package app.cache.keys

import coil.request.Options

/**
 * A class that converts an instance of type [T] to a unique string key.
 */
public fun interface Keyer<in T : Any> {

    /**
     * Convert [data] to a unique and deterministic key.
     */
    public fun key(data: T, options: Options): String
}
