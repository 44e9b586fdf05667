package app.activity4

/**
 * A stored deal with the order number of its stage and the number of stages of its pipeline.
 */
class DealWithOrder(
    private val bundle: DealBundle,
    val orderNumber: Long,
    val count: Long
) {
    fun buildDeal(): DealRoom = bundle.buildDeal()
}
