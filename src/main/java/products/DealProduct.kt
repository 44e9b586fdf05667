package products

import com.jalvolor.models.ModelData
import java.io.Serializable

/**
 * A product on a deal: the product (and variation) at a price, with quantity, duration and
 * discount; parentSqlId is the deal's local id.
 */
data class DealProduct(
    val identity: ModelData,
    val parentSqlId: Long?,
    val product: Product,
    val productVariation: ProductVariation?,
    val price: Price,
    val quantity: Double,
    val duration: Double,
    val discountPercentage: Double,
    val isActive: Boolean?,
    val order: Int?
) : Serializable
