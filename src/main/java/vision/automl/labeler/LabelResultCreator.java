/*
 * Rebuilds an ImageLabel from a Parcel written by ImageLabel.writeToParcel, reading one numbered
 * field at a time until the end position returned by N is reached.
 */
package vision.automl.labeler;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class LabelResultCreator implements Parcelable.Creator {

  @Override
  public final Object createFromParcel(Parcel parcel) {
    int end = SafeParcelReader.N(parcel);
    String text = null;
    String entityId = null;
    // Fields absent from the parcel keep these defaults. For example, a parcel with only field 1
    // gives a null entityId and a confidence of 0.0F.
    float confidence = 0.0F;

    while (parcel.dataPosition() < end) {
      int header = SafeParcelReader.E(parcel);
      switch (SafeParcelReader.w(header)) {
        case 1:
          text = SafeParcelReader.q(parcel, header);
          break;
        case 2:
          entityId = SafeParcelReader.q(parcel, header);
          break;
        case 3:
          confidence = SafeParcelReader.C(parcel, header);
          break;
        // Numbers other than 1 to 3 go to M with their header instead of ending the loop.
        default:
          SafeParcelReader.M(parcel, header);
      }
    }

    SafeParcelReader.v(parcel, end);
    return new ImageLabel(text, entityId, confidence);
  }

  @Override
  public final Object[] newArray(int size) {
    return new ImageLabel[size];
  }
}
