/*
 * Draws stacked sine waves whose height follows an amplitude clamped to 0..1. Each amplitude
 * assignment also advances the phase, so repeated updates keep the waves moving even when the
 * level stays the same. Any setter that changes a value sets shouldUpdate, which calls
 * postInvalidate. onSizeChanged records the width that onDraw uses to space the path points.
 * Styled XML attributes replace the defaults at construction.
 */
package com.jalvolor.ui.activities.note.audionote

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import app.util2.CustomFieldsAttrs
import kotlin.math.floor
import kotlin.math.max
import kotlin.math.min
import kotlin.math.pow
import kotlin.math.sin

class SoundWavesView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {

    private var viewWidth = 0
    private var viewHeight = 0

    var numberOfWaves = 4
    var step = 4
    var period = 4
    var waveColor = Color.BLACK
    var firstLineWidth = 1.5f
    var nextLineWidth = 1f

    var amplitude = 0.0f
        set(value) {
            // Example: 1.7 becomes 1.0 and -0.2 becomes 0.0. The phase advances before the
            // equality check, so even an unchanged value moves the waves.
            val coercedAmplitude = min(1.0f, max(0.0f, value))

            phaseShiftCoefficient += phaseShiftVelocity

            if (field == coercedAmplitude) return

            field = coercedAmplitude

            shouldUpdate = true
        }

    var phaseShiftVelocity = 0.1f // added to the phase shift on every amplitude update

    var phaseShiftCoefficient = 0.1f // phase shift of the waves, in units of pi
        set(value) {
            // wraps the integer part modulo 2
            val truncatedValue = value.toInt()

            // Example: 2.3 gives 0 + 0.3 = 0.3, 3.25 gives 1.25, and -2.5 gives -0.5. The sine
            // repeats every 2 pi, so the drawn waves are unchanged.
            val coercedValue = truncatedValue % 2 + value - truncatedValue

            if (field == coercedValue) return

            field = coercedValue

            shouldUpdate = true
        }

    private var shouldUpdate = false
        set(value) {
            field = value

            // postInvalidate may be called from any thread, so amplitude can be fed from a
            // background thread.
            if (field) {
                postInvalidate()
            }
        }

    init {
        attrs?.let {
            val typedArray = context.obtainStyledAttributes(attrs, CustomFieldsAttrs.soundWavesView)

            numberOfWaves = typedArray.getInt(CustomFieldsAttrs.numberOfWaves, numberOfWaves)
            step = typedArray.getInt(CustomFieldsAttrs.step, step)
            period = typedArray.getInt(CustomFieldsAttrs.period, period)
            waveColor = typedArray.getColor(CustomFieldsAttrs.waveColor, waveColor)
            // Assigned through the setter, so the XML value is clamped.
            amplitude = typedArray.getFloat(CustomFieldsAttrs.amplitude, amplitude)
            phaseShiftVelocity =
                typedArray.getFloat(CustomFieldsAttrs.phaseShiftVelocity, phaseShiftVelocity)
            phaseShiftCoefficient =
                typedArray.getFloat(CustomFieldsAttrs.phaseShiftCoefficient, phaseShiftCoefficient)
            firstLineWidth = typedArray.getFloat(CustomFieldsAttrs.firstLineWidth, firstLineWidth)
            nextLineWidth = typedArray.getFloat(CustomFieldsAttrs.nextLineWidth, nextLineWidth)

            typedArray.recycle()
        }
    }

    private fun computeWaveY(
        x: Float,
        width: Int,
        cy: Int,
        amplitude: Float,
        viewHeightCoefficient: Float,
        pointIndex: Int,
        pathPointsCount: Int
    ): Float {
        // Computes 1 - ((x - width) / width)^2. With halfWidth passed in, this is 1 at the center
        // and 0 at both edges. Example: width 100 and x 50 give 0.75.
        val scale = -(1.0 / width * (x - width)).pow(2.0).toFloat() + 1
        val fi = pointIndex.toDouble() / pathPointsCount

        // The sine argument spans period * pi across the view, so the default 4 gives two full
        // cycles. Canvas y grows downward, so a positive sine draws below cy.
        return cy + scale * viewHeightCoefficient * amplitude * sin((fi * period + phaseShiftCoefficient) * Math.PI).toFloat()
    }

    private fun createWavePaint(waveIndex: Int): Paint = Paint().apply {
        strokeWidth = if (waveIndex == 0) firstLineWidth else this@SoundWavesView.nextLineWidth
        color = waveColor
        isAntiAlias = true
        style = Paint.Style.STROKE
        // Example with 4 waves: index 0 gets alpha 255 and index 1 gets 191.
        alpha = (255 * (1 - waveIndex.toFloat() / (numberOfWaves))).toInt()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        val cx = viewWidth
        val cy = height / 2
        val halfWidth = viewWidth / 2
        // Leaves a 2 px margin at full amplitude.
        val viewHeightCoefficient = (cy - 2).toFloat()
        // Example: width 403 and step 4 give 100 points. The integer pointsDelta is 4, and the
        // last point sits at x 404.
        val pathPointsCount = floor(viewWidth / step.toDouble()).toInt()
        val pointsDelta = cx / pathPointsCount // delta coefficient for x value

        for (waveIndex in 0..numberOfWaves) {
            val paint = createWavePaint(waveIndex = waveIndex)

            // waves amplitude should be less when they are located farther from center
            val fadeCoefficient = 1 - waveIndex / (numberOfWaves + 1f)
            val waveAmplitude = amplitude * fadeCoefficient

            // define the sequence
            val p = Path()

            // The range is inclusive and runs one point past pathPointsCount, so the path extends
            // to or beyond the right edge.
            for (pointIndex in 0..pathPointsCount + 1) {
                val x = pointsDelta * pointIndex
                val y = computeWaveY(x = x.toFloat(),
                    width = halfWidth,
                    cy = cy,
                    amplitude = waveAmplitude,
                    viewHeightCoefficient = viewHeightCoefficient,
                    pointIndex = pointIndex,
                    pathPointsCount = pathPointsCount
                )

                if (pointIndex == 0) {
                    p.moveTo(x.toFloat(), y)
                } else {
                    p.lineTo(x.toFloat(), y)
                }
            }

            canvas.drawPath(p, paint)
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)

        // Stored for onDraw, which reads viewWidth for point spacing.
        viewWidth = w
        viewHeight = h
    }
}
