package app.initials

/**
 * Returns `true` if this CharSequence is null, empty or contains only whitespace.
 *
 * @see CharSequence.isEmpty
 */
public fun CharSequence?.isBlank(): Boolean = this == null || this.isEmpty() || this.trim().isEmpty()
