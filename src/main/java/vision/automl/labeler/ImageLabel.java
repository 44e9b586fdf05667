/*
 * Holds one labeling result: a text, an entity id and a confidence. It writes these to a Parcel as
 * numbered fields, which LabelResultCreator, its CREATOR, reads back.
 */
package vision.automl.labeler;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.q_2;

import parcel.ParcelFieldWriter;
import parcel.ParcelableBase;

public final class ImageLabel extends ParcelableBase {
  public static final Parcelable.Creator<ImageLabel> CREATOR = new LabelResultCreator();
  public final String text;
  public final String entityId;
  public final float confidence;

  public ImageLabel(String text, String entityId, float confidence) {
    this.text = text;
    this.entityId = entityId;
    this.confidence = confidence;
  }

  @Override
  public final boolean equals(Object o) {
    if (o == this) {
      return true;
    } else if (!(o instanceof ImageLabel)) {
      return false;
    } else {
      ImageLabel other = (ImageLabel) o;
      // Float.compare treats NaN as equal to NaN and treats 0.0F as different from -0.0F, unlike
      // ==.
      return q_2.b(this.text, other.text)
              && q_2.b(this.entityId, other.entityId)
              && Float.compare(this.confidence, other.confidence) == 0;
    }
  }

  @Override
  public final int hashCode() {
    // Built from the same three fields that equals compares, so equal labels get equal hash codes.
    return q_2.c(this.text, this.entityId, this.confidence);
  }

  @Override
  public final void writeToParcel(Parcel parcel, int flags) {
    // The position returned by beginHeader is handed to finishHeader. The field numbers 1 to 3
    // must match the cases in LabelResultCreator.
    int start = ParcelFieldWriter.beginHeader(parcel);
    ParcelFieldWriter.writeString(parcel, 1, this.text, false);
    ParcelFieldWriter.writeString(parcel, 2, this.entityId, false);
    ParcelFieldWriter.writeFloat(parcel, 3, this.confidence);
    ParcelFieldWriter.finishHeader(parcel, start);
  }
}
