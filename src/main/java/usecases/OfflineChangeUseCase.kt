package usecases

/**
 * Sends every pending local change to the server.
 */
interface OfflineChangeUseCase {
    fun execute()
}
