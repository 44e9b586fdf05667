/*
 * Pairs a zzqn value with a zzqo model source; both are set once in the constructor and are not
 * exposed.
 */
package vision.automl.labeler;

import com.google.android.gms.internal.firebase_ml.zzqn;
import com.google.android.gms.internal.firebase_ml.zzqo;

public class LabelerOptions {

  private final zzqn options;
  private final zzqo modelSource;

  public LabelerOptions(zzqn options, zzqo modelSource) {
    this.options = options;
    this.modelSource = modelSource;
  }
}
