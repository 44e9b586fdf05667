// Stand-in for firebase-ml-vision's cloud text recognizer (see FirebaseVision): the cloud service
// cannot be reached, so recognition fails.
package com.google.firebase.ml.vision.text;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.ml.vision.common.FirebaseVisionImage;
import java.io.IOException;

public class FirebaseVisionTextRecognizer {

    public Task<FirebaseVisionText> processImage(FirebaseVisionImage image) {
        return Tasks.forException(new IOException("The cloud text recognition service cannot be reached"));
    }
}
