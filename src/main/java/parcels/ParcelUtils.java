package parcels;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

/**
 * Copies and compares the legacy Parcelable models through a Parcel round trip: a copy holds
 * exactly what writeToParcel writes, and two models are equal when they write the same bytes.
 */
public final class ParcelUtils {

    private ParcelUtils() {
    }

    @SuppressWarnings("unchecked")
    public static <T extends Parcelable> T cloneParcelable(T source) {
        if (source == null) {
            return null;
        }
        Parcel parcel = Parcel.obtain();
        try {
            parcel.writeParcelable(source, 0);
            parcel.setDataPosition(0);
            return (T) parcel.readParcelable(source.getClass().getClassLoader());
        } finally {
            parcel.recycle();
        }
    }

    public static boolean isEqual(Parcelable first, Parcelable second) {
        if (first == second) {
            return true;
        }
        if (first == null || second == null) {
            return false;
        }
        return Arrays.equals(marshall(first), marshall(second));
    }

    private static byte[] marshall(Parcelable parcelable) {
        Parcel parcel = Parcel.obtain();
        try {
            parcel.writeParcelable(parcelable, 0);
            return parcel.marshall();
        } finally {
            parcel.recycle();
        }
    }
}
