package me

// Counts the remaining names down while yielding them in index order.
internal class ReversedNameIterator(private val descriptor: f_2) : Iterator<String> {
    private var remaining = descriptor.d()

    override fun hasNext(): Boolean {
        return remaining > 0
    }

    override fun next(): String {
        // With d() = 3, remaining reads 3, 2, 1, giving indices 0, 1, 2.
        return descriptor.e(descriptor.d() - remaining--)
    }
}
