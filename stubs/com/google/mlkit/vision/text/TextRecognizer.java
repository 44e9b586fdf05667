// Stand-in for ML Kit's text recognizer (see TextRecognition): it has no model, so each image
// yields a result without text blocks.
package com.google.mlkit.vision.text;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.common.InputImage;
import java.util.Collections;

public class TextRecognizer {

    public Task<Text> process(InputImage image) {
        return Tasks.forResult(new Text(Collections.<Text.TextBlock>emptyList()));
    }
}
