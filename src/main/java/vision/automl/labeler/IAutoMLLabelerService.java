/*
 * Declares a labeling service whose calls may all throw RemoteException; labelImage returns
 * ImageLabel results for an ImageWrapper.
 */
package vision.automl.labeler;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.internal.firebase_ml.zzsj;

import wrapper.ImageWrapper;

public interface IAutoMLLabelerService extends IInterface {
  void initialize() throws RemoteException;

  ImageLabel[] labelImage(ImageWrapper image, zzsj options) throws RemoteException;

  void close() throws RemoteException;

  boolean isLoaded() throws RemoteException;
}
