// Stand-in for ML Kit's text recognizer (see TextRecognition): it has no model, so each image
// yields a result without text blocks.
package com.google.mlkit.vision.text;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.common.InputImage;
import java.io.Closeable;
import java.util.Collections;

public class TextRecognizer implements Closeable {

    public Task<Text> process(InputImage image) {
        return Tasks.forResult(new Text(Collections.<Text.TextBlock>emptyList()));
    }

    // ML Kit's recognizer is Closeable and releases its model here; the stand-in holds none.
    @Override
    public void close() {
    }
}
