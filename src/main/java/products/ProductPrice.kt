package products

import com.jalvolor.models.ModelData
import java.io.Serializable

/** One price of a product or variation; parentSqlId is the owner's local id. */
data class ProductPrice(
    val identity: ModelData,
    val parentSqlId: Long?,
    val price: Price
) : Serializable
