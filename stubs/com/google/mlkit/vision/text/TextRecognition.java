// Stand-in for ML Kit's on-device text recognition (com.google.mlkit:text-recognition, not
// served by the registries here). Written from the app's calls: TextRecognition.getClient(options)
// .process(InputImage.fromBitmap(bitmap, 0)), with the result's text blocks and their lines. No
// recognition model is available, so the recognizer finds no text in the image it is given.
package com.google.mlkit.vision.text;

import com.google.mlkit.vision.text.latin.TextRecognizerOptions;

public final class TextRecognition {

    private TextRecognition() {
    }

    public static TextRecognizer getClient(TextRecognizerOptions options) {
        return new TextRecognizer();
    }
}
