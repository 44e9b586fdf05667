// Stand-in for ML Kit's Latin-script recognizer options (see TextRecognition).
package com.google.mlkit.vision.text.latin;

public class TextRecognizerOptions {

    public static class Builder {
        public TextRecognizerOptions build() {
            return new TextRecognizerOptions();
        }
    }
}
