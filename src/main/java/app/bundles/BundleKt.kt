/*
 * Wraps an Android Bundle in an inline value class whose typed put methods each forward straight
 * to the matching Bundle call on the wrapped instance. Callers outside the module can use a writer
 * but cannot build one, because the constructor is internal but published for inline code.
 */
package app.bundles

import android.os.Bundle
import android.os.Parcelable

/** Writes values into the wrapped [Bundle]. */
@JvmInline
value class BundleWriter @PublishedApi internal constructor(private val source: Bundle) {
    fun putBoolean(key: String, value: Boolean) = source.putBoolean(key, value)
    fun putBooleanArray(key: String, value: BooleanArray) = source.putBooleanArray(key, value)
    fun putDouble(key: String, value: Double) = source.putDouble(key, value)
    fun putDoubleArray(key: String, value: DoubleArray) = source.putDoubleArray(key, value)
    fun putFloat(key: String, value: Float) = source.putFloat(key, value)
    fun putFloatArray(key: String, value: FloatArray) = source.putFloatArray(key, value)
    fun putInt(key: String, value: Int) = source.putInt(key, value)
    fun putLong(key: String, value: Long) = source.putLong(key, value)
    fun putLongArray(key: String, value: LongArray) = source.putLongArray(key, value)
    /**
     * Stores an explicit null, so the key stays present, unlike removeBundleKey, which drops it.
     */
    fun putNullString(key: String) = source.putString(key, null)
    fun putString(key: String, value: String) = source.putString(key, value)
    fun <T : Parcelable> putParcelable(key: String, value: T) = source.putParcelable(key, value)
    /**
     * An ArrayList argument is passed through as is; any other list is first copied into a new
     * ArrayList.
     */
    fun <T : Parcelable> putParcelableList(key: String, value: List<T>) =
        source.putParcelableArrayList(key, value.toArrayList<T>())
    fun putBundle(key: String, value: Bundle) = source.putBundle(key, value)
    /**
     * Bundle is Parcelable, so bundle lists reuse the parcelable-list path.
     */
    fun putBundleList(key: String, value: List<Bundle>) = putParcelableList(key, value)
    /**
     * Copies every mapping from the other bundle, overwriting keys that already exist here.
     */
    fun putAllBundle(from: Bundle) = source.putAll(from)
    fun putIntArray(key: String, value: IntArray) = source.putIntArray(key, value)
    fun putStringArray(key: String, value: Array<String>) = source.putStringArray(key, value)
    fun putStringList(key: String, value: List<String>) = source.putStringArrayList(key, value.toArrayList<String>())
    fun removeBundleKey(key: String) = source.remove(key)
}
