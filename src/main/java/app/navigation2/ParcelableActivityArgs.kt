package app.navigation2

import android.os.Parcelable

/**
 * Marker interface for Parcelable-based Activity args.
 */
interface ParcelableActivityArgs : Parcelable
