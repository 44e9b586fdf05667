/*
 * Turns an IBinder into an AutoMLLabelerCreator. It returns an in-process implementation when the
 * binder has one, and an AutoMLLabelerCreatorProxy otherwise.
 */
package vision.automl.labeler;

import android.os.IBinder;
import android.os.IInterface;

import com.google.android.gms.internal.firebase_ml.zza;

public abstract class AutoMLLabelerCreatorStub extends zza implements AutoMLLabelerCreator {
    public static AutoMLLabelerCreator asInterface(IBinder binder) {
      // A null binder yields null rather than a proxy, so callers must check the result.
      if (binder == null) {
        return null;
      } else {
        // Use the local implementation when in-process, otherwise wrap the binder in a proxy.
        IInterface local = binder.queryLocalInterface("com.google.firebase.ml.vision.automl.internal.IOnDeviceAutoMLImageLabelerCreator");
        // The descriptor queried above must match the one the proxy passes to its superclass, or
        // local lookups and remote calls disagree.
        return (AutoMLLabelerCreator) (local instanceof AutoMLLabelerCreator ? (AutoMLLabelerCreator) local : new AutoMLLabelerCreatorProxy(binder));
      }
    }

  protected AutoMLLabelerCreatorStub() {
      super(null);
    }
}
