/*
 * Wraps a remote IBinder as an AutoMLLabelerCreator, tagged with the same descriptor string that
 * AutoMLLabelerCreatorStub.asInterface queries.
 */
package vision.automl.labeler;

import android.os.IBinder;

import com.google.android.gms.internal.firebase_ml.zzb;

public final class AutoMLLabelerCreatorProxy extends zzb implements AutoMLLabelerCreator {
  AutoMLLabelerCreatorProxy(IBinder remote) {
    super(remote, "com.google.firebase.ml.vision.automl.internal.IOnDeviceAutoMLImageLabelerCreator");
  }
}
