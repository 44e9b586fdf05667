package me

// Counts the remaining elements down while yielding them in index order.
internal class ReversedElementIterator(private val descriptor: f_2) : Iterator<f_2> {
    private var remaining = descriptor.d()

    override fun hasNext(): Boolean {
        return remaining > 0
    }

    override fun next(): f_2 {
        // With d() = 3, remaining reads 3, 2, 1, giving indices 0, 1, 2.
        return descriptor.g(descriptor.d() - remaining--)
    }
}
