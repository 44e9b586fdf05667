/*
 * Models one selectable choice, passed as a Parcelable or through kotlinx.serialization under a
 * fixed serial name.
 */
package router.args

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property has a default, so Option() has a null id and value and is unselected.
 */
@Serializable
@SerialName("com.jalvolor.router.args.Option")
@Parcelize
data class Option(
    var id: String? = null,
    var value: String? = null,
    val isSelected: Boolean = false
) : Parcelable
