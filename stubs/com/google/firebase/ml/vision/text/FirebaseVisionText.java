// Stand-in for firebase-ml-vision's recognized text (see FirebaseVision): blocks of lines.
package com.google.firebase.ml.vision.text;

import java.util.List;

/**
 * Lines' text only; Firebase's text result also gives full text and bounding boxes.
 */
public class FirebaseVisionText {

    private final List<TextBlock> textBlocks;

    public FirebaseVisionText(List<TextBlock> textBlocks) {
        this.textBlocks = textBlocks;
    }

    public List<TextBlock> getTextBlocks() {
        return textBlocks;
    }

    public static class TextBlock {
        private final List<Line> lines;

        public TextBlock(List<Line> lines) {
            this.lines = lines;
        }

        public List<Line> getLines() {
            return lines;
        }
    }

    public static class Line {
        private final String text;

        public Line(String text) {
            this.text = text;
        }

        public String getText() {
            return text;
        }
    }
}
