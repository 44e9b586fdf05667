/*
 * Extracts text from a photo of a business card by scaling the bitmap and running it through
 * either cloud text recognition or the on-device recognizer. Recognition is asynchronous: each
 * method returns at once and later hands its result to a callback, passing null on failure.
 * recognizeText keeps lines grouped by text block, while recognizeBusinessCards always uses the
 * cloud recognizer and flattens all lines into one list.
 */
package com.jalvolor.util

import android.content.Context
import android.graphics.Bitmap
import android.util.Log
import com.google.firebase.ml.vision.FirebaseVision
import com.google.gson.Gson
import core.datetime.Clock2
import com.google.mlkit.vision.common.InputImage as RecognitionImage
import app.resources3.ResourceIds
import com.google.mlkit.vision.text.latin.TextRecognizerOptions as RecognizerOptions
import com.google.mlkit.vision.text.TextRecognition as TextRecognizers
import com.google.firebase.ml.vision.common.FirebaseVisionImage as VisionImage
import java.util.Date
import kotlin.math.roundToInt

internal object BusinessCardReader {
    /**
     * Fills the scan date format resource with the current time from Clock2, rendered as a
     * relative date by the given formatter.
     */
    fun getScanDateText(localeHelper: DateFormatter, context: Context): String {
        return String.format(
            context.getString(ResourceIds.scanDateFormat),
            localeHelper.formatRelativeDate(Date(Clock2.getInstance().currentTimeMillis()))
        )
    }

    fun recognizeText(
        originalBitmap: Bitmap,
        online: Boolean,
        callback: TextBlocksCallback,
    ) {
        // The short side is scaled to 600 pixels on this path, against 1000 in
        // recognizeBusinessCards.
        val bitmap = scaleBitmap(originalBitmap, 600f)
        // Filled inside the success listener of whichever branch runs, so it is complete only when
        // the callback receives it.
        val allText: MutableList<List<String>> = mutableListOf()
        if (online) {
            Log.d("BusinessCardReader", "Online ImageToText")
            val image = VisionImage.fromBitmap(bitmap)

            val detector = FirebaseVision.getInstance().cloudTextRecognizer

            val result = detector.processImage(image)
                .addOnSuccessListener { result ->
                    for (block in result.textBlocks) {
                        val items: MutableList<String> = ArrayList()
                        for (line in block.lines) {
                            val lineTxt = line.text
                            items.add(lineTxt)
                        }
                        allText.add(items)
                    }
                    callback.onTextBlocks(allText)
                }
                .addOnFailureListener { e ->
                    Log.e("BusinessCardReader", "Failed", e)
                    callback.onTextBlocks(null)
                }
        } else {
            Log.d("BusinessCardReader", "Offline ImageToText")
            val options = RecognizerOptions.Builder().build()
            //From bitmap
            val image = RecognitionImage.fromBitmap(bitmap, 0)
            val recognizer = TextRecognizers.getClient(options)
            // Pass image to the recognizer
            val result = recognizer.process(image)
                .addOnSuccessListener { result ->
                    for (block in result.textBlocks) {
                        val items: MutableList<String> = ArrayList()
                        for (line in block.lines) {
                            val lineTxt = line.text
                            items.add(lineTxt)
                        }
                        allText.add(items)
                    }
                    callback.onTextBlocks(allText)
                }
                .addOnFailureListener { e ->
                    Log.e("BusinessCardReader",
                        "Failed",
                        e)
                    callback.onTextBlocks(null)
                }
                .addOnCompleteListener { recognizer.close() }
        }
    }

    fun recognizeBusinessCards(
        originalBitmap: Bitmap,
        callback: BusinessCardsCallback
    ) {
        val bitmap = scaleBitmap(originalBitmap, 1000f)
        val image = VisionImage.fromBitmap(bitmap)

        val detector = FirebaseVision.getInstance().cloudTextRecognizer

        val result = detector.processImage(image)
            .addOnSuccessListener { businessCards ->
                val items: MutableList<String> = ArrayList()
                // Lines from all blocks go into one list in block order, so block boundaries are
                // lost.
                for (block in businessCards.textBlocks) {
                    for (line in block.lines) {
                        val lineTxt = line.text
                        items.add(lineTxt)
                    }
                }
                Log.d("BusinessCardReader", "Result " + Gson().toJson(items) + " ")
                callback.onBusinessCards(items)
            }
            .addOnFailureListener { e ->
                Log.e("BusinessCardReader", "Failed", e)
                callback.onBusinessCards(null)
            }
    }

    // Scales the shorter side to the limit, keeping the aspect ratio
    private fun scaleBitmap(originalBitmap: Bitmap, limit: Float): Bitmap {
        var newWidth = limit
        var newHeight = limit

        // Example: a 2000x1000 bitmap with limit 600 has height below width, so width becomes 2000
        // / (1000 / 600) = 1200 and height 600. A square bitmap takes the else branch and gets the
        // limit on both sides, and smaller images are scaled up, so 300x400 becomes 600x800.
        if (originalBitmap.height < originalBitmap.width) {
            newWidth = originalBitmap.width / (originalBitmap.height / limit)
        } else {
            newHeight = originalBitmap.height / (originalBitmap.width / limit)
        }

        return Bitmap.createScaledBitmap(
            originalBitmap,
            newWidth.roundToInt(),
            newHeight.roundToInt(),
            false
        )
    }

    /**
     * Receives one list of line texts per recognized block; null means recognition failed, while
     * an empty list means no text was found.
     */
    interface TextBlocksCallback {
        fun onTextBlocks(blocks: List<List<String>>?)
    }

    /**
     * Receives every recognized line as one flat list, or null if recognition failed.
     */
    interface BusinessCardsCallback {
        fun onBusinessCards(businessCards: List<String>?)
    }
}
