package app.navigation2

import android.os.Parcelable

/**
 * Marker interface for Parcelable args.
 */
interface ParcelableArgs : Parcelable
