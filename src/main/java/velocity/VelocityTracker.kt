/*
 * Estimates pointer velocity from timed samples. addPointerEvent feeds each event into a
 * VelocityTrackerState and picks one of two ways by the useImpulseStrategy flag. The first records
 * the event's own listed samples. The second records a running position built from offset
 * differences. Separately, estimateVelocity turns arrays of values and times into a single speed,
 * and fitPolynomial returns least-squares polynomial coefficients. The strategy flag lives on the
 * object, so every tracker passed in follows the same choice.
 */
package velocity

import androidx.compose.ui.input.pointer.o_2
import androidx.compose.ui.input.pointer.y_2
import checks.Checks
import geometry.OffsetMath
import kotlin.math.abs
import kotlin.math.sign
import kotlin.math.sqrt

object VelocityTracker {

    private var useImpulseStrategy = true
    var isEnabled: Boolean = false
        private set

    // Least-squares polynomial fit: QR decomposition (Gram-Schmidt), then back substitution into [out].
    fun fitPolynomial(x: FloatArray, y: FloatArray, numPoints: Int, degree: Int, out: FloatArray): FloatArray {
        // Points given minus one caps the degree, so 2 points with degree 2 fit a line.
        var effectiveDegree = degree
        if (effectiveDegree < 1) {
            Checks.illegalArgument("The degree must be at positive integer")
        }
        if (numPoints == 0) {
            Checks.illegalArgument("At least one point must be provided")
        }
        if (effectiveDegree >= numPoints) {
            effectiveDegree = numPoints - 1
        }
        val degree2 = effectiveDegree + 1
        // Row i holds x raised to the power i for each point. Row 0 is all ones, which gives the
        // constant term.
        val xMat = Array(degree2) { FloatArray(numPoints) }
        for (j in 0 until numPoints) {
            xMat[0][j] = 1.0f
            for (i in 1 until degree2) {
                xMat[i][j] = xMat[i - 1][j] * x[j]
            }
        }
        val qtArray = Array(degree2) { FloatArray(numPoints) }
        val rArray = Array(degree2) { FloatArray(degree2) }
        for (i in 0 until degree2) {
            val qq0 = qtArray[i]
            xMat[i].copyInto(qq0, 0, 0, numPoints)
            // Subtracts the projections onto the earlier orthonormal rows, leaving the part of
            // this power that is new.
            for (j in 0 until i) {
                val qq1 = qtArray[j]
                val dotProduct = dotProduct(qq0, qq1)
                for (k in 0 until numPoints) {
                    qq0[k] = qq0[k] - (qq1[k] * dotProduct)
                }
            }
            var norm = sqrt(dotProduct(qq0, qq0))
            // Nearly dependent powers, such as when all x values are equal, would give a zero
            // norm. The floor keeps the division finite.
            if (norm < 1.0E-6f) {
                norm = 1.0E-6f
            }
            val reciprocal = 1.0f / norm
            for (k in 0 until numPoints) {
                qq0[k] = qq0[k] * reciprocal
            }
            val rr = rArray[i]
            for (j in 0 until degree2) {
                // R is upper triangular: entries left of the diagonal are zero.
                rr[j] = if (j < i) 0.0f else dotProduct(qq0, xMat[j])
            }
        }

        // Solves from the highest power down, so each out[j] for j > i is already known. For
        // x=[0,1], y=[1,3] and degree 1, out becomes [1, 2], which is y = 1 + 2x.
        for (i in effectiveDegree downTo 0) {
            var sum = dotProduct(qtArray[i], y)
            val rr = rArray[i]
            var j = degree2 - 1
            while (j > i) {
                sum -= rr[j] * out[j]
                j--
            }
            out[i] = sum / rr[i]
        }
        return out
    }

    private fun dotProduct(a: FloatArray, b: FloatArray): Float {
        var result = 0.0f
        // Iterates over a's length, so y must hold at least numPoints values.
        for (k in a.indices) {
            result += a[k] * b[k]
        }
        return result
    }

    fun addPointerEvent(tracker: VelocityTrackerState, event: y_2) {
        if (useImpulseStrategy) {
            addEventSimple(tracker, event)
        } else {
            addEventHistory(tracker, event)
        }
    }

    private fun addEventSimple(tracker: VelocityTrackerState, event: y_2) {
        if (o_2.b(event)) {
            tracker.reset()
        }
        if (!o_2.d(event)) {
            for (change in event.e()) {
                tracker.addSample(change.c(), change.a())
            }
            tracker.addSample(event.o(), event.g())
        }
        // Clears the samples when o_2.d holds and more than 40 has passed since the previous
        // event's o().
        if (o_2.d(event) && event.o() - tracker.lastTime() > 40L) {
            tracker.reset()
        }
        // Runs after the gap check. Setting it earlier would make the measured gap always zero.
        tracker.setLastTime(event.o())
    }

    private fun addEventHistory(tracker: VelocityTrackerState, event: y_2) {
        if (o_2.b(event)) {
            tracker.setPosition(event.h())
            tracker.reset()
        }
        var previousTime = event.k()
        for (change in event.e()) {
            // Despite its name, previousTime holds the previous offset, starting at event.k().
            // Shifting by each difference makes the position a running sum.
            val historicalOffsetDelta = OffsetMath.difference(change.b(), previousTime)
            previousTime = change.b()
            tracker.setPosition(OffsetMath.shiftBy(tracker.position(), historicalOffsetDelta))
            tracker.addSample(change.c(), tracker.position())
        }
        val currentOffsetDelta = OffsetMath.difference(event.h(), previousTime)
        tracker.setPosition(OffsetMath.shiftBy(tracker.position(), currentOffsetDelta))
        tracker.addSample(event.o(), tracker.position())
    }

    // Walks the samples from newest to oldest, accumulating the work done between neighbouring samples.
    fun estimateVelocity(dataPoints: FloatArray, time: FloatArray, sampleCount: Int, isDataDifferential: Boolean): Float {
        // With one sample the loop never runs, so the result is 0.
        val lastIndex = sampleCount - 1
        var currentTime = time[lastIndex]
        var velocity = 0.0f
        var i = lastIndex
        while (i > 0) {
            val previousTime = time[i - 1]
            if (currentTime != previousTime) {
                // Differential data already stores the change, so only the earlier value is used,
                // with its sign flipped.
                val delta = if (isDataDifferential) -dataPoints[i - 1] else dataPoints[i] - dataPoints[i - 1]
                val instantaneousVelocity = delta / (currentTime - previousTime)
                // The accumulator is updated from the speed it currently implies, sign times
                // sqrt(2·|v|), the inverse of v²/2.
                velocity += (instantaneousVelocity - sign(velocity) * sqrt((2.0f * abs(velocity)).toDouble()).toFloat()) * abs(instantaneousVelocity)
                if (i == lastIndex) {
                    // Halving the newest pair keeps a single segment exact. For data [0,10] and
                    // times [0,2], the speed is 5, the accumulator is 25·0.5=12.5, and the result
                    // is sqrt(25)=5.
                    velocity *= 0.5f
                }
            }
            i--
            currentTime = previousTime
        }
        return sign(velocity) * sqrt((2.0f * abs(velocity)).toDouble()).toFloat()
    }

    fun recordSample(samples: Array<DataPoint?>, index: Int, time: Long, data: Float) {
        // An existing DataPoint at the index is updated in place. A new one is created only for an
        // empty slot.
        val dataPoint = samples[index]
        if (dataPoint == null) {
            samples[index] = DataPoint(time, data)
        } else {
            dataPoint.setTime(time)
            dataPoint.setValue(data)
        }
    }
}
