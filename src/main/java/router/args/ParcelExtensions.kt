/*
 * Extension helpers for reading and writing optional ints, longs, booleans and enums on a Parcel.
 */
package router.args

import android.os.Parcel

internal fun Parcel.readNullableInt(): Int? {
    // readValue returns whatever typed value was stored, and anything that is not an Int, null
    // included, becomes null.
    val value = readValue(Int::class.java.classLoader)
    return if (value is Int) value else null
}

internal fun Parcel.readNullableLong(): Long? {
    val value = readValue(Long::class.java.classLoader)
    return if (value is Long) value else null
}

// -1 marks a null value.
internal fun Parcel.readNullableBoolean(): Boolean? = when (readInt()) {
    -1 -> null
    0 -> false
    else -> true
}

internal fun <T : Enum<T>> Parcel.writeEnum(value: T?) {
    // Null becomes -1, otherwise the ordinal is written; for example, an enum's second constant
    // writes 1.
    writeInt(value?.ordinal ?: -1)
}

internal fun Parcel.writeNullableBoolean(value: Boolean?) {
    when (value) {
        // This pairs with readNullableBoolean: true writes 1 and false writes 0.
        null -> writeInt(-1)
        else -> writeInt(if (value) 1 else 0)
    }
}
