/*
 * Draws a set of stacked sine waves whose height follows a clamped `amplitude` and whose phase
 * advances each time the amplitude is set, so feeding amplitude values repeatedly animates the
 * waves. Setting `amplitude` or `phaseShiftCoefficient` flips `shouldUpdate`, which posts an
 * invalidate. `onDraw` then builds one path per wave from points spaced `step` pixels apart, with
 * `computeWaveY` tapering each wave to zero at the edges. Width comes from `onSizeChanged`, so
 * drawing relies on a layout pass having happened first.
 */
package com.jalvolor.ui.views.audionote

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import res.Styleable
import kotlin.math.floor
import kotlin.math.max
import kotlin.math.min
import kotlin.math.pow
import kotlin.math.sin

class SoundWavesView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {

    var numberOfWaves = 4
    var step = 4
    var period = 4
    /**
     * Clamped to 0..1, so 1.7 becomes 1 and -0.2 becomes 0.
     */
    var amplitude: Float = 0.0f
        set(value) {
            val newValue = min(1f, max(0f, value))
            // The phase advances on every assignment, even when the clamped amplitude is
            // unchanged, so repeated calls keep the waves moving.
            phaseShiftCoefficient += phaseShiftVelocity

            if (field == newValue) return
            field = newValue
            shouldUpdate = true
        }

    var waveColor = Color.BLACK
    var firstLineWidth = 1.5f
    var nextLineWidth = 1.0f
    var phaseShiftVelocity = 0.1f
    var phaseShiftCoefficient = 0.1f
        set(shift) {
            // Wraps the phase into one period of sin(θ·π): 3.3 gives 3 % 2 + 0.3 = 1.3, and 2.3
            // gives 0.3, so non-negative values stay in 0..2.
            if (field == (shift.toInt() % 2 + shift - shift.toInt())) return

            field = (shift.toInt() % 2 + shift - shift.toInt())
            shouldUpdate = true
        }

    init {
        if (attrs != null) {
            val themedAttributes =
                context.obtainStyledAttributes(attrs, Styleable.SoundWavesView)
            numberOfWaves = themedAttributes.getInt(Styleable.SoundWavesView_numberOfWaves, numberOfWaves)
            step = themedAttributes.getInt(Styleable.SoundWavesView_step, step)
            period = themedAttributes.getInt(Styleable.SoundWavesView_period, period)
            waveColor = themedAttributes.getColor(Styleable.SoundWavesView_waveColor, waveColor)
            // Going through the setter also advances the phase, but `phaseShiftCoefficient` is
            // read two lines later and replaces that shifted value.
            amplitude = themedAttributes.getFloat(Styleable.SoundWavesView_amplitude, amplitude)
            phaseShiftVelocity = themedAttributes.getFloat(Styleable.SoundWavesView_phaseShiftVelocity, phaseShiftVelocity)
            phaseShiftCoefficient = themedAttributes.getFloat(Styleable.SoundWavesView_phaseShiftCoefficient, phaseShiftCoefficient)
            firstLineWidth = themedAttributes.getFloat(Styleable.SoundWavesView_firstLineWidth, firstLineWidth)
            nextLineWidth = themedAttributes.getFloat(Styleable.SoundWavesView_nextLineWidth, nextLineWidth)
            // The typed array must be recycled after reading.
            themedAttributes.recycle()
        }
    }

    private var width: Int = 0
    private var height: Int = 0

    private fun computeWaveY(
        x: Float, xOrigin: Int, yOrigin: Int, amp: Float, yScaling: Float, xOffset: Int, xInterval: Int
    ): Float {

        val b = period * 1.0

        // Ec(x) = -x^2 + 1
        val coefficient = (-(1.0 / xOrigin * (x - xOrigin)).pow(2.0) + 1).toFloat()

        // The angle runs over `period` half-cycles across the width, so the default period 4 draws
        // two full sine cycles; y grows downward from `yOrigin`.
        val sinWave = coefficient * yScaling * amp *
            sin((xOffset / xInterval.toDouble() * b + phaseShiftCoefficient) * Math.PI).toFloat()

        return sinWave + yOrigin
    }

    private fun createWavePaint(waveID: Int): Paint {
        val paint = Paint()
        paint.strokeWidth = if (waveID == 0) firstLineWidth else nextLineWidth
        paint.color = waveColor
        paint.isAntiAlias = true
        paint.style = Paint.Style.STROKE
        // Later waves fade: with 4 waves, waveID 2 gives (1 − 0.5)·255 = 127.
        paint.alpha = ((1f - waveID.toFloat() / numberOfWaves) * 255).toInt()
        return paint
    }

    private var shouldUpdate: Boolean = false
        set(should) {
            field = should

            if (field) {
                // `postInvalidate` may be called from any thread and schedules `onDraw` on the UI
                // thread.
                postInvalidate()
            }
        }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // Uses the width stored by `onSizeChanged` and `getHeight()` for the vertical centre.
        val width = width
        val centerY = getHeight() / 2
        val centerX = width / 2

        // Internal padding - reduces effective graph height while maximizing space.
        val yScaling = (getHeight() / 2) - 2.0f

        // `interval` is the segment count: width 200 and step 4 give 50 segments of 200 / 50 = 4
        // px.
        val interval = floor((width / step.toDouble())).toInt()
        val intervalLength = width / interval

        // The range is inclusive, so numberOfWaves + 1 paths are drawn.
        for (waveIndex in 0..numberOfWaves) {
            val paint = createWavePaint(waveIndex)
            // With numberOfWaves 4 the five factors are 1, 0.8, 0.6, 0.4 and 0.2, so farther waves are lower.
            val waveAmplitude = 1f - waveIndex.toFloat() / (numberOfWaves + 1)
            val curAmplitude = waveAmplitude * amplitude

            val path = Path()

            // Runs to interval + 1, so the last point lies one segment past the width (x = 204 in
            // the example above).
            for (i in 0..interval + 1) {
                val x = intervalLength * i.toFloat()
                val y = computeWaveY(x, centerX, centerY, curAmplitude, yScaling, i, interval)

                if (i == 0) {
                    // The first point starts the path and each later point adds a straight
                    // segment, so the curve is a polyline.
                    path.moveTo(x, y)
                } else {
                    path.lineTo(x, y)
                }
            }

            canvas.drawPath(path, paint)
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        width = w
        height = h
    }
}
