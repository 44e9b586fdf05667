// Stand-in for com.google.firebase:firebase-ml-vision (no registry serves it; its cloud text
// recognizer is a Google service that cannot be reached here). Written from the app's calls:
// FirebaseVision.getInstance().getCloudTextRecognizer().processImage(image), with the result's
// text blocks and their lines. The recognizer cannot reach its service, so each task fails, as it
// does on a device without a connection; the app then lets the user fill the card in by hand.
package com.google.firebase.ml.vision;

import com.google.firebase.ml.vision.text.FirebaseVisionTextRecognizer;

public class FirebaseVision {

    private static final FirebaseVision INSTANCE = new FirebaseVision();

    private FirebaseVision() {
    }

    public static FirebaseVision getInstance() {
        return INSTANCE;
    }

    public FirebaseVisionTextRecognizer getCloudTextRecognizer() {
        return new FirebaseVisionTextRecognizer();
    }
}
