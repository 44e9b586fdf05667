package focuslocal

/**
 * The Focus widgets' local store (LocalAdapter over LocalInfo), as the focus business module binds
 * it for its use cases; they call no member of it.
 */
interface LocalContract
